/*
 * Keeps values in memory as byte arrays keyed by string, tracking the summed buffer length and
 * evicting the first-inserted entries when trimmed to a limit. Values go in through putObject,
 * which writes strings and boxed primitives as an ASCII type tag followed by their text form, and
 * other Serializable values as raw Java serialization bytes. getObject looks for a tag in the
 * stored bytes to choose the decoder. Buffers come from offer, which reuses a length-sorted free
 * list before allocating, and release returns evicted buffers to that list within its own byte
 * budget. mKeyLength records the meaningful length per key because a reused buffer may be longer
 * than the data in it.
 */
package com.taobao.alivfssdk.cache.impl.memory;

import android.text.TextUtils;

import com.taobao.alivfssdk.storage.converter.AVFSObjectInputStream;
import com.taobao.alivfssdk.utils.AVFSCacheLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVFSLruCache {
    private static final String TAG = "AVFSLruCache";

    /**
     * Orders buffers by ascending length, so the binarySearch in release keeps mFreeBytes sorted
     * smallest first and offer's linear scan finds the smallest buffer that fits.
     */
    protected static final Comparator<byte[]> BUF_COMPARATOR = new Comparator<byte[]>() {

        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };

    /**
     * Limit checked only by trimToSize, which replaces it when given a positive value; puts never
     * evict on their own.
     */
    public long mMaxSize = 1048576; // Byte
    /**
     * Sum of the lengths of the buffers mapped in mCurrentMemMap, which can exceed the data
     * actually stored in them.
     */
    public long mCurrentSize = 0;
    /**
     * Caps both the total bytes pooled in mFreeBytes and the largest single buffer that release
     * will accept.
     */
    private long mMaxFreeSize = 1048576;
    private long mCurrentFreeSize = 0;
    /**
     * Insertion-ordered map, so trimToSize removes from the head and the first-inserted key goes
     * first; re-putting an existing key keeps its place.
     */
    public LinkedHashMap<String, byte[]> mCurrentMemMap = new LinkedHashMap<String, byte[]>();

    /**
     * Reusable buffers kept sorted by ascending length; mCurrentFreeSize holds their total length.
     */
    private List<byte[]> mFreeBytes = new ArrayList<>(64);

    /**
     * Data length per key: a byte count for raw and serialized values, and the char count of the
     * text form for tagged values.
     */
    protected HashMap<String, Integer> mKeyLength = new HashMap<String, Integer>();

    private ClassLoader mClassLoader;

    /**
     * A maxFreeSize of zero or below keeps the default 1048576.
     */
    public AVFSLruCache(long maxSize, long maxFreeSize){
        this.mMaxSize = maxSize;
        if(maxFreeSize > 0){
            mMaxFreeSize = maxFreeSize;
        }
    }

    protected boolean contain(String key){
        if(TextUtils.isEmpty(key)){
            return false;
        }
        if(mCurrentMemMap.get(key) == null){
            return false;
        } else {
            return true;
        }
    }

    /**
     * Copies value into a pooled buffer, so the caller's array is not kept; returns the buffer
     * previously mapped to the key, which is not released to the pool.
     */
    protected synchronized byte[] putBytes(String key, byte[] value) {
        if(TextUtils.isEmpty(key) || value== null || value.length< 0){
            return null;
        }
        AVFSCacheLog.d(TAG, "putBytes", value.length);
        // offer may return a longer buffer, for example a 100-byte value can get a 128-byte free
        // buffer; all 128 are added to mCurrentSize while mKeyLength records 100.
        byte[] buffer = offer(value.length);
        System.arraycopy(value, 0, buffer, 0, value.length);
        AVFSCacheLog.d(TAG, "putBytes length", value.length, buffer.length);
        mKeyLength.put(key, value.length);
        mCurrentSize += buffer.length;
        byte[] old = mCurrentMemMap.put(key, buffer);
        if (old != null) {
            mCurrentSize -= old.length;
        }
        return old;
    }

    private synchronized String putString(String key, String value) {
        if(TextUtils.isEmpty(key) || value ==null){
            return null;
        }

        byte[] buffer;
        // Layout is the tag "STRING" followed by the value's bytes in the platform default
        // charset; getString skips the 6 tag characters.
        buffer = offer("STRING".getBytes().length + value.getBytes().length);
        System.arraycopy("STRING".getBytes(), 0, buffer, 0, "STRING".getBytes().length);
        System.arraycopy(value.getBytes(), 0, buffer, "STRING".getBytes().length,
                value.getBytes().length);
        // The previous buffer is dropped and the method always returns null, so putObject reports
        // no old value for strings and boxed numbers.
        byte[] olddata = mCurrentMemMap.put(key, buffer);
        mCurrentSize += buffer.length - (olddata == null ? 0 : olddata.length);
        mKeyLength.put(key, value.length());
        return null;

    }

    private synchronized Boolean putBoolean(String key, Boolean value) {
        if(TextUtils.isEmpty(key) || value == null){
            return null;
        }
        // String.valueOf gives "true" or "false", so a stored true is "BOOLEANtrue", 11 bytes,
        // with 4 recorded in mKeyLength.
        String text = String.valueOf(value);

        byte[] buffer;
        buffer = offer("BOOLEAN".getBytes().length + text.getBytes().length); // 取能放入要存对象的最小byte[]
        System.arraycopy("BOOLEAN".getBytes(), 0, buffer, 0, "BOOLEAN".getBytes().length);
        System.arraycopy(text.getBytes(), 0, buffer, "BOOLEAN".getBytes().length,
                text.getBytes().length);
        byte[] olddata = mCurrentMemMap.put(key, buffer);
        mCurrentSize += buffer.length - (olddata == null ? 0 : olddata.length);
        mKeyLength.put(key, text.length());
        return null;

    }

    private synchronized Long putLong(String key, Long value) {
        if(TextUtils.isEmpty(key) || value == null){
            return null;
        }
        // For example 42L is stored as "LONG42", 6 bytes, with mKeyLength recording 2.
        String text = String.valueOf(value);

        byte[] buffer;
        buffer = offer("LONG".getBytes().length + text.getBytes().length); // 取能放入要存对象的最小byte[]
        System.arraycopy("LONG".getBytes(), 0, buffer, 0, "LONG".getBytes().length);
        System.arraycopy(text.getBytes(), 0, buffer, "LONG".getBytes().length,
                text.getBytes().length);
        byte[] olddata = mCurrentMemMap.put(key, buffer);
        mCurrentSize += buffer.length - (olddata == null ? 0 : olddata.length);
        mKeyLength.put(key, text.length());
        return null;

    }

    private synchronized Float putFloat(String key, Float value) {
        if(TextUtils.isEmpty(key) || value == null){
            return null;
        }
        // For example 1.5f is stored as "FLOAT1.5"; getFloat parses the 3 characters after offset
        // 5.
        String text = String.valueOf(value);
        byte[] buffer;
        buffer = offer("FLOAT".getBytes().length + text.getBytes().length); // 取能放入要存对象的最小byte[]
        System.arraycopy("FLOAT".getBytes(), 0, buffer, 0, "FLOAT".getBytes().length);
        System.arraycopy(text.getBytes(), 0, buffer, "FLOAT".getBytes().length,
                text.getBytes().length);
        byte[] olddata = mCurrentMemMap.put(key, buffer);
        mCurrentSize += buffer.length - (olddata == null ? 0 : olddata.length);
        mKeyLength.put(key, text.length());
        return null;
    }

    private synchronized Float putDouble(String key, Double value) {
        if(TextUtils.isEmpty(key) || value == null){
            return null;
        }
        // The tag "DOUBLE" is 6 characters, like "STRING", so getDouble also reads from offset 6.
        String text = String.valueOf(value);
        byte[] buffer;
        buffer = offer("DOUBLE".getBytes().length + text.getBytes().length); // 取能放入要存对象的最小byte[]
        System.arraycopy("DOUBLE".getBytes(), 0, buffer, 0, "DOUBLE".getBytes().length);
        System.arraycopy(text.getBytes(), 0, buffer, "DOUBLE".getBytes().length,
                text.getBytes().length);
        byte[] olddata = mCurrentMemMap.put(key, buffer);
        mCurrentSize += buffer.length - (olddata == null ? 0 : olddata.length);
        mKeyLength.put(key, text.length());
        return null;
    }

    private synchronized Integer putInteger(String key, Integer value) {
        if(TextUtils.isEmpty(key) || value == null){
            return null;
        }

        // For example -7 is stored as "INT-7", with mKeyLength recording 2.
        String text = String.valueOf(value);
        byte[] buffer;
        buffer = offer("INT".getBytes().length + text.getBytes().length); // 取能放入要存对象的最小byte[]
        System.arraycopy("INT".getBytes(), 0, buffer, 0, "INT".getBytes().length);
        System.arraycopy(text.getBytes(), 0, buffer, "INT".getBytes().length,
                text.getBytes().length);
        byte[] olddata = mCurrentMemMap.put(key, buffer);
        mCurrentSize += buffer.length - (olddata == null ? 0 : olddata.length);
        mKeyLength.put(key, text.length());
        return null;
    }

    public synchronized Object putObject(String key, Object value) {
        Object oldValue = null;
        // A null value throws NullPointerException here, before any key check; dispatch is on the
        // exact runtime class name.
        String type = value.getClass().getName();
        if (type.equals("java.lang.String")) {
            oldValue = putString(key, (String) value);
        } else if (type.equals("java.lang.Integer")) {
            oldValue = putInteger(key, (Integer) value);
        } else if (type.equals("java.lang.Float")) {
            oldValue = putFloat(key, (Float) value);
        } else if (type.equals("java.lang.Long")) {
            oldValue = putLong(key, (Long) value);
        } else if (type.equals("java.lang.Boolean")) {
            oldValue = putBoolean(key, (Boolean) value);
        } else if (type.equals("java.lang.Double")) {
            oldValue = putDouble(key, (Double) value);
        } else if (value instanceof Serializable) {
            // The old value is read before overwriting so it can be returned; serialized bytes
            // carry no tag, and getObject reaches them only when their decoded text starts with
            // none of the tag strings.
            oldValue = getObject(key);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(bos);
                oos.writeObject(value);
                byte[] data = bos.toByteArray();
                byte[] buft = offer(data.length);
                System.arraycopy(data, 0, buft, 0, data.length);
                mKeyLength.put(key, data.length);
                byte[] olddata = mCurrentMemMap.put(key, buft);
                mCurrentSize += buft.length - (olddata == null ? 0 : olddata.length);

            } catch (Exception e) {
                AVFSCacheLog.d(TAG, e, "Error putObject: ", key);
                oldValue = null;
            } finally {
                try {
                    if (oos != null) {
                        oos.close();
                    }
                    bos.close();
                } catch (Exception ignore) {}
            }
        } else {
            // Values that are not Serializable are rejected with an unchecked exception instead of
            // being stored.
            throw new RuntimeException("Object not Serializable!");
        }

        return oldValue;
    }

    protected synchronized byte[] getBytes(String key) {
        return mCurrentMemMap.get(key);
    }

    private synchronized String getString(String key) {
        String str = new String(mCurrentMemMap.get(key)); // byte[]->String

        // Skips the 6-character tag and takes mKeyLength characters, so "STRINGabc" in a 16-byte
        // reused buffer yields "abc" and ignores the leftover bytes.
        str = str.substring(6, mKeyLength.get(key) + 6);
        return str;
    }

    private synchronized Integer getInteger(String key) {
        String str = new String(mCurrentMemMap.get(key)); // byte[]->String
        str = str.substring(3, mKeyLength.get(key) + 3);
        return Integer.valueOf(str);
    }

    private synchronized Long getLong(String key) {
        String str = new String(mCurrentMemMap.get(key)); // byte[]->String
        str = str.substring(4, mKeyLength.get(key) + 4);
        return Long.valueOf(str);
    }

    private synchronized Float getFloat(String key) {
        String str = new String(mCurrentMemMap.get(key)); // byte[]->String
        str = str.substring(5, mKeyLength.get(key) + 5);
        return Float.valueOf(str);
    }

    private synchronized Double getDouble(String key) {
        String str = new String(mCurrentMemMap.get(key)); // byte[]->String
        str = str.substring(6, mKeyLength.get(key) + 6);
        return Double.valueOf(str);
    }

    private synchronized Boolean getBoolean(String key) {
        String str = new String(mCurrentMemMap.get(key)); // byte[]->String
        // The end index is 7 plus the stored length, for example 7 + 4 = 11 for "true".
        str = str.substring(7, "BOOLEAN".getBytes().length + mKeyLength.get(key));
        return Boolean.valueOf(str);
    }

    public synchronized Object getObject(String key) {
        Object ret = null;

        // A missing key returns null.
        if (mCurrentMemMap.get(key) == null || mCurrentMemMap.get(key).length< 0) {
            return null;
        }

        String str = new String(mCurrentMemMap.get(key)); // byte[]->String
        // Tags are tested as prefixes of the stored text, so a value stored by putString whose
        // text includes "INT" is still decoded as a string, since it starts with "STRING".
        if (str.startsWith("STRING")) {
            ret = getString(key);
        } else if (str.startsWith("INT")) {
            ret = getInteger(key);
        } else if (str.startsWith("LONG")) {
            ret = getLong(key);
        } else if (str.startsWith("FLOAT")) {
            ret = getFloat(key);
        } else if (str.startsWith("BOOLEAN")) {
            ret = getBoolean(key);
        } else if (str.startsWith("DOUBLE")) {
            ret = getDouble(key);
        } else {
            // Only the first mKeyLength bytes are deserialized, so trailing bytes of a reused
            // buffer are never read; mClassLoader comes from setClassLoader.
            ByteArrayInputStream bis = new ByteArrayInputStream(getBytes(key), 0,
                    mKeyLength.get(key));
            AVFSObjectInputStream ois = null;
            try {
                ois = new AVFSObjectInputStream(bis, mClassLoader);
                ret = ois.readObject();
            } catch (Exception e) {
                // Deserialization failures are logged and the method returns null.
                AVFSCacheLog.d(TAG, e, "Error getObject: ", key);
            } finally {
                try {
                    bis.close();
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return ret;
    }

    protected synchronized byte[] remove(String key) {
        mKeyLength.remove(key);
        byte[] buff = mCurrentMemMap.get(key);
        if (buff != null) {
            // Subtracts the length before removal so mCurrentSize stays the sum of mapped buffers;
            // the buffer goes back to the caller, not to the pool.
            mCurrentSize -= buff.length;
        }

        return mCurrentMemMap.remove(key);
    }

    protected synchronized void evictAll() {
        // A limit of -1 takes the clear-everything branch of trimToSize.
        trimToSize(-1);
    }

    protected synchronized void trimToSize(long maxSize) {
        AVFSCacheLog.d(TAG, "trimToSize", "mCurrentSize:" + mCurrentSize + ", mCurrentCount:" + mCurrentMemMap.size() + ", MaxSize:" + mMaxSize);
        // Zero or a negative value empties the map, returning every buffer to the free pool, and
        // leaves mMaxSize unchanged.
        if (maxSize <= 0) {
            while (mCurrentMemMap.size() > 0) {
                String key = mCurrentMemMap.entrySet().iterator().next().getKey();
                byte[] entryVlue = mCurrentMemMap.remove(key);
                release(entryVlue);
            }

            mKeyLength.clear();
            mCurrentSize = 0;
        } else {
            mMaxSize = maxSize;
            // Removes head entries until the total fits, for example limit 100 with entries of 60
            // and 60 in that order drops the first and leaves 60.
            while (mCurrentSize > mMaxSize) {
                if (mCurrentMemMap.size() > 0) {
                    String key = mCurrentMemMap.entrySet().iterator().next().getKey();
                    byte[] entryVlue = mCurrentMemMap.remove(key);
                    mKeyLength.remove(key);
                    release(entryVlue);
                    mCurrentSize -= entryVlue.length;
                } else {
                    break;
                }
            }

            // Because mFreeBytes is sorted ascending, removing from the end drops pooled buffers
            // longer than the new limit and stops at the first one that fits.
            while (mFreeBytes.size() > 0) {
                byte[] freeByte = mFreeBytes.get(mFreeBytes.size() - 1);
                if (freeByte.length > mMaxSize) {
                    mFreeBytes.remove(mFreeBytes.size() - 1);
                    mCurrentFreeSize -= freeByte.length;
                } else {
                    break;
                }
            }

        }
    }

    protected synchronized byte[] offer(int len) {
        AVFSCacheLog.d(TAG, "offer", "required length:", len, "size of mFreeBytes:", mFreeBytes.size());
        // First fit over an ascending list is also best fit, for example free buffers of 32, 64
        // and 128 with len 50 return the 64 one; it may hold stale bytes beyond len.
        for (int i = 0; i < mFreeBytes.size(); i++) {
            byte[] buff = mFreeBytes.get(i);
            if (buff.length >= len) {
                mFreeBytes.remove(i);
                mCurrentFreeSize -= buff.length;
                AVFSCacheLog.d(TAG, "offer from mFreeBytes");
                return buff;
            }
        }
        // to create a new buff
        AVFSCacheLog.d(TAG, "offer from new");
        return new byte[len];
    }

    protected synchronized byte[] offerMaxAvailable() {
        byte[] ret = null;
        // Takes the largest pooled buffer, or allocates DEFAULT_MAX_BUFFER_SIZE (40 KB) when the
        // pool is empty.
        if (mFreeBytes.size() > 0) {
            ret = mFreeBytes.remove(mFreeBytes.size() - 1);
            mCurrentFreeSize -= ret.length;

        } else {
            ret = new byte[AVFSMemoryCacheConfig.DEFAULT_MAX_BUFFER_SIZE];
        }
        return ret;
    }

    protected synchronized void release(byte[] buffer) {
        // Ignores null, buffers longer than mMaxFreeSize, and an array already pooled, since
        // contains on arrays compares references.
        if (buffer == null || buffer.length > mMaxFreeSize || mFreeBytes.contains(buffer) == true) {
            return;
        }
        AVFSCacheLog.d(TAG, "release", buffer.length);
        int pos = Collections.binarySearch(mFreeBytes, buffer, BUF_COMPARATOR);
        if (pos < 0) {
            // A miss returns -(insertion point) - 1, so -3 becomes 2; a hit inserts beside an
            // equal-length buffer, and either way the order holds.
            pos = -pos - 1;
        }
        mFreeBytes.add(pos, buffer);
        mCurrentFreeSize += buffer.length;

        trimEmptyBufferToSize();
    }

    private synchronized void trimEmptyBufferToSize() {
        AVFSCacheLog.d(TAG, "trimEmptyBufferToSize", "mMaxFreeSize:", mMaxFreeSize, "mCurrentFreeSize:", mCurrentFreeSize);
        // Drops the largest pooled buffers first until the total is within mMaxFreeSize.
        while (mCurrentFreeSize > mMaxFreeSize) {
            byte[] freeByte = mFreeBytes.remove(mFreeBytes.size() - 1);
            mCurrentFreeSize -= freeByte.length;
        }
    }

    /**
     * Class loader handed to AVFSObjectInputStream when getObject deserializes; this setter is not
     * synchronized.
     */
    public void setClassLoader(ClassLoader classLoader) {
        this.mClassLoader = classLoader;
    }
}
