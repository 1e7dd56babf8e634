/*
 * A started Service that takes an upload request naming a log file, flushes the shared file-log
 * delegate and hands the file to a subclass's onUploadLog. startService builds the intent with the
 * action and the file-name extra. onStartCommand acts only on that action and calls
 * onHandleIntent. onHandleIntent checks that the name is a plain file name and resolves it with
 * FileUtil.getLogFilePath. A name ending in "-logcat" gets a fresh logcat dump written into it;
 * any other name is uploaded only if the file already exists.
 */
package com.milavan.android.log;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 一个用于上传日志的service
 */
public abstract class AbsUploadLogService extends Service {
    private static final String TAG = "AbsUploadLogService";
    public static final String ACTION_UPLOAD_LOG = "com.milavan.android.log.action_upload_log";
    private static final String EXTRA_FILE_NAME = "extra_file_name";

    /**
     * Obtained in onCreate from the configs CNLog currently holds; it is used only to flush
     * buffered lines before a file is read.
     */
    private FileLogDelegate delegate;

    /**
     * The intent targets clazzService explicitly, so this should be the concrete subclass that
     * implements onUploadLog.
     */
    public static void startService(
            Context context, Class<?> clazzService, String fileName) {
        Intent intent = new Intent(context, clazzService);
        intent.setAction(ACTION_UPLOAD_LOG);
        intent.putExtra(EXTRA_FILE_NAME, fileName);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        delegate = FileLogDelegate.getInstance(CNLog.getLogConfigs());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every path returns the base Service result, so the restart behaviour stays the platform
        // default.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        if (action == null || action.trim().length() <= 0) {
            return super.onStartCommand(intent, flags, startId);
        } else {
            if (ACTION_UPLOAD_LOG.equals(action)) {
                // Runs synchronously on the thread that delivers onStartCommand, including the
                // blocking logcat wait below.
                onHandleIntent(intent);
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_UPLOAD_LOG.equals(intent.getAction())) {
            return;
        }

        String fileName = intent.getStringExtra(EXTRA_FILE_NAME);

        if (fileName == null || fileName.isEmpty()) {
            Log.e(TAG, "File name is null or empty");
            return;
        }

        // Rejects names such as "../x" or "a/b", which could otherwise point outside the log
        // directory.
        if (!isPlainFileName(fileName)) {
            Log.e(TAG, String.format("Invalid file name(%s).", fileName));
            return;
        }

        // flush only queues work on the delegate's handler thread and executor and returns without
        // waiting for the write.
        delegate.flush();

        String filePath = FileUtil.getLogFilePath(fileName);

        // For example, "app-logcat" takes the logcat branch; "app.txt" is looked up as an existing
        // file.
        if (fileName.endsWith("-logcat")) {
            createAndUploadLogcat(fileName, filePath);
            return;
        }
        uploadCNLog(fileName, filePath);
    }




    private void createAndUploadLogcat(String fileName, String filePath) {
        File logcatFile = new File(filePath);
        try {
            // The result is ignored: an existing file is left as it is, and an IOException is only
            // printed before logcat is still run.
            logcatFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i("logcatFile: ", logcatFile.getAbsolutePath());
        try{
         // "-d" dumps the current buffer and exits, and waitFor blocks until then, so the file is
         // complete before onUploadLog sees it.
         Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-f", logcatFile.getAbsolutePath()}).waitFor();
        } catch (IOException e){
            Log.e(TAG, "exec", e);
        } catch (InterruptedException e){
            // Restores the interrupt flag; the upload still proceeds with whatever logcat wrote.
            Thread.currentThread().interrupt();
            Log.e(TAG, "exec", e);
        }
        onUploadLog(logcatFile);
    }


    private void uploadCNLog(String fileName, String filePath) {
        File uploadLogFile = new File(filePath);
        // A missing file is only logged, and onUploadLog is not called.
        if (uploadLogFile.exists()) {

            onUploadLog(uploadLogFile);

        } else {
            Log.e(TAG, String.format("File is not exists, check your file name(%s) please.", fileName));
        }
    }

    /**
     * Three checks in order: the literal "." and "..", any '/', '\\' or platform separator, and
     * finally File.getName must return the input unchanged.
     */
    private static boolean isPlainFileName(String fileName) {
        if (".".equals(fileName) || "..".equals(fileName)) {
            return false;
        }
        if (fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0
                || fileName.indexOf(File.separatorChar) >= 0) {
            return false;
        }
        return new File(fileName).getName().equals(fileName);
    }

    /**
     * Subclass hook, called on the same thread as onStartCommand, once per accepted request.
     */
    protected abstract void onUploadLog(File uploadFile);
}
