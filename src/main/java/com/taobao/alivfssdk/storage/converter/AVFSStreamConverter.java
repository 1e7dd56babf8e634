/*
 * Base for converters that read a value of type V from a cache item's stream and write a value
 * back to one, plus two byte helpers. byteStreamForInputStream buffers a whole input stream in
 * memory and closes the source stream. setByteStreamForOutputStream copies bytes across and never
 * closes or flushes either stream.
 */
package com.taobao.alivfssdk.storage.converter;

import com.taobao.alivfssdk.storage.AVFSCacheItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AVFSStreamConverter<T extends AVFSCacheItem, V> {

    public abstract V objectForInputStream(T item, InputStream is, ClassLoader classLoader) throws Exception;

    public abstract void setObjectForOutputStream(T item, V value, OutputStream os) throws Exception;

    /**
     * 获得关闭流内部封装的流
     * 注意：此接口的实现一定要在最后释放stream，不然会导致io关闭异常
     * @param item
     * @param is
     * @return
     */
    public ByteArrayInputStream byteStreamForInputStream(T item, InputStream is) throws Exception {//转换成二进制流，若已是字节流则直接返回

        // Both item and stream are required; the error message includes the key whenever the item
        // is present.
        if ((null == item) || (null == is)) {
            throw new Exception("Error when getting byte inputstream for key: " + (item == null ? null : item.getKey()));
        }

        // A stream that is already in memory is returned unchanged and is not closed.
        if (is instanceof ByteArrayInputStream) {
            return (ByteArrayInputStream) is;
        }

        // Reads in blocks of 1024 bytes; a 2500-byte stream takes reads of 1024, 1024 and 452
        // bytes, then read returns -1.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] block = new byte[1024];
        int len = 0;
        try {
            while ((len = is.read(block)) != -1) {
                baos.write(block, 0, len);
            }

        } finally {
            // The source is closed even when a read throws, so the caller must not use it
            // afterwards.
            if (is != null) {
                is.close();
            }
        }
        return new ByteArrayInputStream(baos.toByteArray());
    }

    public void setByteStreamForOutputStream(T item, InputStream is, OutputStream os) throws Exception {

        if ((null == item) || (null == is) || (null == os)) {
            throw new Exception("Error when writting bytes into outputstream for key: " + (item == null ? null : item.getKey()));
        }

        int len = 0;
        byte[] block = new byte[1024];

        // Copies until end of stream; the caller owns both streams and must close them.
        while ((len = is.read(block)) != -1) {
            os.write(block, 0, len);
        }
    }
}
