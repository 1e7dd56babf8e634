/*
 * Process-wide holder for the single VoicePlayAdapter that plays key sounds. Callers register an
 * implementation, read it back with getAdapter, and clear it with unregisterVoiceAdapter.
 */
package com.milavan.android.keyboard.voice;

/**
 * keyboard and parent dependence adapter
 */
public class VoiceManager {

    private final String TAG = VoiceManager.class.getSimpleName();

    private VoicePlayAdapter adapter;

    private static volatile VoiceManager adapterManager;

    private VoiceManager() {
    }

    /**
     * Double-checked locking; the volatile field makes other threads see the fully built instance.
     */
    public static VoiceManager getInstance() {
        if (adapterManager == null) {
            synchronized (VoiceManager.class) {
                if (adapterManager == null) {
                    adapterManager = new VoiceManager();
                }
            }
        }
        return adapterManager;
    }

    public void registerVoiceAdapter(VoicePlayAdapter impl) {
        adapter =  impl ;
    }

    public void registerVoiceAdapter(Class<VoicePlayAdapter> clazz){
    }

    /**
     * Null until an adapter is registered, and null again after unregistering.
     */
    public VoicePlayAdapter getAdapter(){
        return adapter;
    }


    public void unregisterVoiceAdapter() {
        adapter = null;
    }

}
