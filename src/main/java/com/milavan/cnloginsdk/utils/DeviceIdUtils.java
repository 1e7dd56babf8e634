/*
 * Keeps a device identifier in a static cache and stores it as UTF-8 text in a file under a "wms"
 * folder on external storage. The file name is prefixed with the current environment index, so an
 * index of 2 gives "2_did". getDeviceId reads that file only while the cache is empty.
 * writeDeviceId overwrites the file only when nothing is cached yet. toByteArray does the actual
 * read, and getFile creates the folder and file before either of them uses it.
 */
package com.milavan.cnloginsdk.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.milavan.cnloginsdk.config.CNSDKConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class DeviceIdUtils {
    /**
     * Cached identifier. A null or empty value makes getDeviceId read the file again on its next
     * call.
     */
    private static String deviceId;

    private static final String NAME_ID = "did";

    private DeviceIdUtils(){

    }

    /**
     * Creates the "wms" folder and the id file if they are absent, so a first read finds an empty
     * file rather than failing. Returns null only when the external storage directory itself is
     * null.
     */
    private static File getFile() throws IOException {
        File sdFile = Environment.getExternalStorageDirectory();
        if(sdFile != null){
            File dir = new File(sdFile, "wms");
            if(!dir.exists()){
                dir.mkdirs();
            }
            File file = new File(dir, CNSDKConfig.getCnEvnEnum().getIdx() + "_" + NAME_ID);
            if(!file.exists()){
                file.createNewFile();
            }
            return file;
        }
        return null;
    }

    /**
     * Returns the cached id if it is non-empty; otherwise it reads the whole file and caches the
     * text. An empty file caches "", so the next call reads the file again. Any I/O or encoding
     * failure, or a missing storage directory, returns "".
     */
    public static String getDeviceId(){
        if(!TextUtils.isEmpty(deviceId))
            return deviceId;
        FileInputStream fis = null;
        try {
            File file = getFile();
            if(file == null){
                return "";
            }
            fis = new FileInputStream(file);
            // toByteArray already closes the stream, so the close in the finally block below is a
            // second close on the same stream.
            byte bufferForId[] = toByteArray(fis);
            deviceId = new String(bufferForId, "utf-8");
            return deviceId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Does nothing when an id is already cached or when the argument is empty. It does not update
     * the cache, so the next getDeviceId call reads the written value back from the file.
     * FileOutputStream truncates, so any earlier content is replaced.
     */
    public static void writeDeviceId(String deviceId){
        if(!TextUtils.isEmpty(DeviceIdUtils.deviceId))
            return;
        if(TextUtils.isEmpty(deviceId))
            return;
        FileOutputStream fos = null;
        try {
            File file = getFile();
            if(file == null){
                return;
            }
            fos = new FileOutputStream(file);
            fos.write(deviceId.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * InputStream -> byte[]
     * @param inStream Stream 流
     * @return Stream bytes
     * @throws IOException
     */
    public static byte[] toByteArray(InputStream inStream) throws IOException {
        // The buffer is sized from available(), which for a file stream is the number of remaining
        // bytes. The loop fills the buffer through repeated reads until it is full or a read
        // returns -1. A read error stops the loop and returns the buffer partly filled, with the
        // rest left as zeros. The stream is closed in every case.
        int totalAvailableSize = inStream.available();
        byte receivedBytes[] = new byte[totalAvailableSize];
        int returnValue = 0;
        int hasReadSize = 0;
        try {
            do {
                if(returnValue == -1 || hasReadSize >= totalAvailableSize)
                    break;
                try {
                    int realAvailableSize = totalAvailableSize - hasReadSize;
                    returnValue = inStream.read(receivedBytes, hasReadSize, realAvailableSize);
                    hasReadSize += returnValue;
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            } while(true);
        } finally {
            inStream.close();
        }
        return receivedBytes;
    }
}
