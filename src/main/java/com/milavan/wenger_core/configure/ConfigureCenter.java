/*
 * Holds the single process-wide configuration object, loading it from the cabinet configuration
 * file the first time the class is used. If the file is empty or cannot be parsed, the default
 * field values are used instead. Updates arrive as JSON text: setConfigureItem overlays the
 * incoming top-level keys onto the current settings, writes the merged result back to the same
 * file, then calls each registered listener's onChange. A successful update replaces the held
 * object rather than changing it, so callers should read settings through config() again instead
 * of keeping an old reference.
 */
package com.milavan.wenger_core.configure;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.utils.FileExternalStorage;
import com.milavan.wenger_base.utils.FileUtils;
import com.milavan.wenger_base.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigureCenter {
    private static final String TAG = "ConfigureCenter";

    /**
     * Created eagerly during class initialisation, so the file read in the constructor happens
     * once, the first time the class is touched.
     */
    private static final ConfigureCenter ourInstance = new ConfigureCenter();


    private ConfigureItem configureItem;
    /**
     * Listeners can only be added here, never removed, so each one is notified on every later
     * update.
     */
    private List<ConfigChangeListener> configChangeListeners=new ArrayList<>();
    private ConfigureCenter() {
        try {
            String jsonConfigure= FileUtils.readFromFile(FileExternalStorage.getCabinetConfigureFilePath());
            if(!StringUtil.isNull(jsonConfigure)){
                configureItem= JSON.parseObject(jsonConfigure,ConfigureItem.class);
            }
        }catch (Exception e){
            WLog.e(TAG,"Init ConfigureCenter error: "+e.getMessage());
        }
        // Covers both a missing or empty file and a parse failure, so the constructor always
        // leaves a non-null item.
        if(configureItem==null){
            configureItem=new ConfigureItem();
        }

        WLog.i(TAG,"Init ConfigureCenter configureItem: "+JSON.toJSONString(configureItem));
    }

    public static ConfigureCenter getInstance() {
        return ourInstance;
    }

    public ConfigureItem getConfigureItem(){
        return configureItem;
    }

    public void setConfigureItem(String jsonConfigure){
        WLog.i(TAG,"setConfigureItem configure: "+jsonConfigure);
        try{
            // The merge round-trips through maps: the current item becomes a key-to-value map,
            // incoming keys overwrite matching entries, and the map is parsed back into a
            // ConfigureItem. For example, with weakSignalAlarmThreshold at -90 and input
            // {"weakSignalAlarmThreshold":-85}, only that field changes and keys absent from the
            // input keep their current values.
            Map<String,Object> mapCongifure= JSON.parseObject(JSON.toJSONString(configureItem),Map.class);
            Map<String,Object> map= JSON.parseObject(jsonConfigure,Map.class);
            for(Map.Entry<String, Object> entry: map.entrySet()){
                mapCongifure.put(entry.getKey(),entry.getValue());
            }
            configureItem= JSON.parseObject(JSON.toJSONString(mapCongifure),ConfigureItem.class);
        }catch (Exception e){
            // On a parse error the previous item is kept, and the steps below still write it to
            // the file and notify listeners.
            WLog.e(TAG,"setConfigureItem update error: "+e.getMessage());
        }
        WLog.i(TAG,"setConfigureItem configureItem: "+JSON.toJSONString(configureItem));
        if(configureItem!=null){
            FileUtils.writeToFile(FileExternalStorage.getCabinetConfigureFilePath(),JSON.toJSONString(configureItem));
        }
        // A listener that throws ends the loop, so listeners after it are not called for this
        // update.
        try{
            if(configChangeListeners!=null&&configChangeListeners.size()>0){
                for(ConfigChangeListener configChangeListener:configChangeListeners){
                    configChangeListener.onChange();
                }
            }
        }catch (Exception ex){
            WLog.e(TAG,"setConfigureItem notify error: "+ex.getMessage());
        }
    }
    public void addConfigChangeListener(ConfigChangeListener configChangeListener){
        if(configChangeListeners!=null){
            configChangeListeners.add(configChangeListener);
        }
    }

    public static ConfigureItem config(){
        return ConfigureCenter.getInstance().getConfigureItem();
    }

    public interface ConfigChangeListener{
        public void onChange();
    }

    /**
     * Input judged null or empty by StringUtil.isNull is ignored, so nothing is written and no
     * listener is notified.
     */
    public static void setConfigure(String jsonConfigure) {
        if(!StringUtil.isNull(jsonConfigure)){
            ConfigureCenter.getInstance().setConfigureItem(jsonConfigure);
        }
    }
}
