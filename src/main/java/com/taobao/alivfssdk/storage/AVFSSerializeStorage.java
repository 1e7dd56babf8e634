/*
 * Reads and writes cached values through per-class stream converters. The constructor registers
 * dedicated converters for String and five boxed primitive types, keyed by class name; any other
 * class falls back to the object converter. Reading looks up the class name stored on the item,
 * while writing looks up the runtime class of the value. A value therefore reads back with the
 * converter that wrote it only if the item records that same class name. Subclasses supply the raw
 * streams for an index item.
 */
package com.taobao.alivfssdk.storage;

import android.support.annotation.NonNull;

import com.taobao.alivfssdk.storage.converter.AVFSBooleanStreamConverter;
import com.taobao.alivfssdk.storage.converter.AVFSDoubleStreamConverter;
import com.taobao.alivfssdk.storage.converter.AVFSFloatStreamConverter;
import com.taobao.alivfssdk.storage.converter.AVFSIntegerStreamConverter;
import com.taobao.alivfssdk.storage.converter.AVFSLongStreamConverter;
import com.taobao.alivfssdk.storage.converter.AVFSObjectStreamConverter;
import com.taobao.alivfssdk.storage.converter.AVFSStreamConverter;
import com.taobao.alivfssdk.storage.converter.AVFSStringStreamConverter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public abstract class AVFSSerializeStorage<T extends AVFSCacheItem> extends AVFSStreamConverter<T, Object> {

    //支持的反序列化业务类型集合
    private final HashMap<String, AVFSStreamConverter> mStreamConverterMap = new HashMap<String, AVFSStreamConverter>();

    /**
     * Used whenever a class name has no entry in the map.
     */
    private final AVFSObjectStreamConverter<T, Object> mObjectStreamConverter = new AVFSObjectStreamConverter<T, Object>();

    /**
     * Registration order does not matter because each class maps to its own name.
     */
    protected AVFSSerializeStorage() {
        addConverter(String.class, new AVFSStringStreamConverter<T>());
        addConverter(Integer.class, new AVFSIntegerStreamConverter<T>());
        addConverter(Long.class, new AVFSLongStreamConverter<T>());
        addConverter(Float.class, new AVFSFloatStreamConverter<T>());
        addConverter(Boolean.class, new AVFSBooleanStreamConverter<T>());
        addConverter(Double.class, new AVFSDoubleStreamConverter<T>());
    }

    /**
     * 获取输入流
     * @param indexItem
     * @return
     * @throws Exception
     */
    @NonNull
    protected abstract InputStream getRawInputStream(@NonNull T indexItem) throws Exception;

    /**
     * 获取输出流
     * @param indexItem
     * @return
     * @throws Exception
     */
    @NonNull
    protected abstract OutputStream getRawOutputStream(@NonNull T indexItem) throws Exception;

    @Override
    public Object objectForInputStream(T item, InputStream is, ClassLoader classloader) throws Exception {
        // A null or unregistered class name finds no entry, because addConverter never stores a
        // null key, so the fallback converter is used.
        AVFSStreamConverter converter =  mStreamConverterMap.get(item.getClassName());
        if(converter != null) {
            return converter.objectForInputStream(item, is, classloader);
        }
        return mObjectStreamConverter.objectForInputStream(item, is, classloader);
    }

    @Override
    public void setObjectForOutputStream(T item, Object value, OutputStream os) throws Exception {
        // A null value throws NullPointerException here, before any converter is chosen.
        AVFSStreamConverter converter = mStreamConverterMap.get(value.getClass().getName());
        if(converter != null) {
            converter.setObjectForOutputStream(item, value, os);
            return;
        }

        mObjectStreamConverter.setObjectForOutputStream(item, value, os);
    }


    /**
     * Returns the converter previously registered under that class name, or null; registering a
     * class again replaces its converter.
     */
    public AVFSStreamConverter addConverter(Class cls, AVFSStreamConverter converter) {
        return mStreamConverterMap.put(cls.getName(), converter);
    }

}
