/*
 * FileInputStream that also remembers the path it was opened from, for the File and String
 * constructors.
 */
package com.taobao.alivfssdk.storage.file;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AVFSFileInputStream extends FileInputStream{
    private static final String TAG = "AVFSFileInputStream";

    public static AtomicInteger sFileCount = new AtomicInteger(0);
    public static CopyOnWriteArrayList<WeakReference<AVFSFileInputStream>> sStreams = new CopyOnWriteArrayList<WeakReference<AVFSFileInputStream>>();
    /**
     * The value is File.getPath() or the name exactly as passed; the descriptor constructor leaves
     * it null.
     */
    public String mPath;


    public AVFSFileInputStream(File file) throws FileNotFoundException {
        super(file);
        mPath = file.getPath();

    }

    public AVFSFileInputStream(FileDescriptor fdObj) {
        super(fdObj);
    }

    public AVFSFileInputStream(String name) throws FileNotFoundException {
        super(name);
        mPath = name;
    }


    @Override
    public void close() throws IOException {
        // Only delegates, so closing releases the file exactly as FileInputStream does.
        super.close();
    }

}
