/*
 * Process-wide singleton that buffers formatted log lines and appends them to a daily file.
 * logToFile posts each line to a dedicated HandlerThread, which adds it to an in-memory pool. When
 * the pool reaches the configured size, or force flush is on, a snapshot goes to a single-thread
 * executor and is written through initLogDirAndFile. flush drains the pool through the same
 * handler, so it comes after every line already posted. writeFile appends one message to a
 * caller-named file on the same executor. release stops both threads and drops the pool.
 */
package com.milavan.android.log;

import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * FileLog的代理类，FileLog的缓存和写入功能都被委托给该类实现。
 * 
 */
class FileLogDelegate {
	static final String TAG = "FileLogDelegate";
	public static final int MSG_WRITE_LOG = 1;
	/**
	 * 线程池，确保写入顺序
	 */
	private ExecutorService executorService;
	/**
	 * 日志配置
	 */
	private  static LogConfigs logConfigs;
	/**
	 * 文件读写锁
	 */
	private ReentrantLock reentrantLock;
	/**
	 * 文件缓存池
	 */
	private List<String> logCachePool = null;
	/**
	 * LooperThread
	 */
	private HandlerThread thread;
	/**
	 * Bound to the FileLog thread's looper; writeLogToFile and the flush drain both run there, so
	 * the pool is filled and drained on one thread.
	 */
	private Handler handler;
	/**
	 * Set by release; the entry points check it so that no work is queued onto stopped threads.
	 */
	private boolean released = false;

	/**
	 * 使用静态内部类构建FileLogDelegate
	 */
	private static class LazyLoad{
		/**
		 * Created on the first getInstance call through the holder class. The constructor reads
		 * the static logConfigs, so those configs must be set before this point.
		 */
		static FileLogDelegate INSTANCE = new FileLogDelegate();
	}

	private FileLogDelegate(){
		// Initial capacity equals the flush threshold; later getInstance calls can replace the
		// configs but not this capacity.
		logCachePool = new ArrayList<String>(logConfigs.getLogCachePollSize());
		// One worker thread runs batches in submission order, so appended lines keep their logging
		// order.
		executorService = Executors.newSingleThreadExecutor();
		reentrantLock = new ReentrantLock();
		initHandlerThread();
	}

	private void initHandlerThread() {
		thread = new HandlerThread("FileLog");
		thread.start();
		handler = new Handler(thread.getLooper()){
			@Override
			public void handleMessage(Message msg){
				switch (msg.what){
					case MSG_WRITE_LOG:
						// String.valueOf turns a null obj into the text "null" instead of
						// throwing.
						String logMsg = String.valueOf(msg.obj);
						writeLogToFile(logMsg);
						break;
					default:
				}
			}
		};
	}

	/**
	 * 保存配置并返回静态内部类持有的单例
	 * @param logConfigs
	 * @return
	 */
	static FileLogDelegate getInstance(LogConfigs logConfigs){
		// Assigned before LazyLoad is touched, so the first construction sees these configs.
		FileLogDelegate.logConfigs = logConfigs;
		return LazyLoad.INSTANCE;
	}

	void writeLogToFile(String logMsg){
		if (released) return;
		addLogToCache(logMsg);
		//缓存消息数量超过阈值或立即清空缓存
		if (getCacheSize() >= logConfigs.getLogCachePollSize() || logConfigs.isForceFlush()) {
			// The copy lets the executor write a list that the handler thread no longer changes.
			final List<String> diskLogCachePool = new ArrayList<String>(logConfigs.getLogCachePollSize());
			try {
				diskLogCachePool.addAll(logCachePool);
				//清空日志缓存池
				logCachePool.clear();
			} catch (Exception e) { }
			executorService.execute(new Runnable() {
				@Override public void run() {
					saveToFile(diskLogCachePool);
				}
			});
		}
	}




	/**
	 * 添加Log信息
	 *
	 * @param msg
	 * @param flattener
	 */
	void logToFile(String msg, DataFilePrinter.FileLogFlattener flattener, String tag, int logLevel) {
		if (released) return;
		// Flattening runs on the caller's thread, so the timestamp and tid come from the logging
		// thread, not the HandlerThread.
		final CharSequence content = flattener.flatten(logLevel, tag, msg);

		Message message = new Message();
		message.what = MSG_WRITE_LOG;
		message.obj = content.toString();
		handler.sendMessage(message);
	}

	/**
	 * 写入文件
	 * @param path
	 * @param fileName
	 * @param msg
	 */
	public void writeFile(final String path, final String fileName, final String msg) {
		if (released) return;
		executorService.execute(new Runnable() {

			@Override public void run() {
				// Resolved on the executor, which also runs the retention and size cleanup in
				// getLogDirAndFile.
				final String logFileName = getLogDirAndFile(path, fileName);
				// Null when directory or file setup threw; the message is then dropped.
				if (logFileName == null || logFileName.trim().length() <= 0) {
					return;
				}
				BufferedWriter buffWriter = null;
				// Held only around this append and released in finally, before the writer is
				// closed.
				reentrantLock.lock();
				try {
					buffWriter = new BufferedWriter(new FileWriter(logFileName, true), 1024);
					buffWriter.write(msg);
					buffWriter.newLine();
					buffWriter.flush();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				} finally {
					reentrantLock.unlock();
					closeQuietly(buffWriter);
				}
			}
		});
	}

	/**
	 * 将缓存日志立即写入文件
	 */
	void flush() {
		// Posting to the handler orders this drain after every line already queued by logToFile.
		// Its executor task then follows any earlier batches.
		handler.post(new Runnable() {
			@Override public void run() {
				if (released) return;
				final List<String> diskLogCachePool = new ArrayList<String>(logCachePool);
				logCachePool.clear();
				executorService.execute(new Runnable() {
					@Override public void run() {
						saveToFile(diskLogCachePool);
					}
				});
			}
		});
	}

	private void saveToFile(List<String> diskLogCachePool) {
		String logFileName = initLogDirAndFile();
		if (logFileName != null && logFileName.trim().length() > 0) {
			BufferedWriter buffWriter = null;
			try {
				buffWriter = new BufferedWriter(new FileWriter(logFileName, true), 1024);
				for (String logString : diskLogCachePool) {
					buffWriter.write(logString);
					buffWriter.newLine();
					buffWriter.flush();
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			} finally {
				closeQuietly(buffWriter);
			}
		}

		// Runs even when no file path could be resolved, so the batch is discarded in that case.
		diskLogCachePool.clear(); //清空日志缓存池
	}

	/**
	 * Same setup as initLogDirAndFile, but uses the caller's directory and an optional file name;
	 * an empty name falls back to today's name plus ".txt".
	 */
	private String getLogDirAndFile(String path, String fileName) {
		String absolutePath;
		try {
			File logDir = new File(path);
			// 1.1 文件目录不存在，则创建这个目录
			// 1.2 删除掉过期的日志文件(及日志文件存放时间设置)
			// 1.3 磁盘空间
			if (!logDir.exists()) {
				logDir.mkdirs();
			}
			// Cleanup order: first delete files older than the save days, then delete every file
			// if the directory still exceeds the disk limit.
			FileUtil.deleteOutDateFile(logDir, logConfigs.getLogSaveDays());
			if (FileUtil.logFileDirSpaceMax(logDir, logConfigs.getLogDiskMemSize())) {
				FileUtil.deleteAllFileByDir(logDir);
			}
			String logFileNameDay = "";
			if(TextUtils.isEmpty(fileName)) {
				logFileNameDay = FileUtil.getTodayLogFileName() + ".txt";
			}else{
				logFileNameDay = fileName;
			}
			String logFilePath = path + File.separator + logFileNameDay;
			// 2.1 创建程序用的日志log文件目录
			// 2.2 创建当天日志文件，如果不存在日志文件，则创建(新建一个文件)
			// 2.3 删除当天日志文件，单个日志文件超过上限时
			File logFileDir = new File(path + File.separator );
			if (!logFileDir.exists()) {
				logFileDir.mkdirs();
			}
			File logFile = new File(logFilePath);
			// A file that reached the single-file limit is deleted and recreated empty, so that
			// day's log starts over.
			if (logFile.exists() && logFile.length() >= logConfigs.getSinglelogMaxSize()) {
				FileUtil.deleteFile(logFile);//单个日志文件超过上限，删除当天的日志文件
			}
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			absolutePath = logFile.getAbsolutePath();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			absolutePath = null;
		}
		return absolutePath;
	}

	/**
	 * 获取日志目录以及日志文件的绝对路径<br/>
	 * 1、创建日志目录<br/>
	 * 2、删除过期日志<br/>
	 * 3、以日期为单位构造日志文件<br/>
	 * 4、注意日志文件大小<br/>
	 * 5、磁盘空间
	 */
	private String initLogDirAndFile() {
		String absolutePath;
		try {

			// Depends on CNLog.filePrinter, so this path needs CNLog to have been initialized.
			String logDirPath = CNLog.filePrinter.dirPath;

			File logDir = new File(logDirPath);
			// 1.1 文件目录不存在，则创建这个目录
			// 1.2 删除掉过期的日志文件(及日志文件存放时间设置)
			// 1.3 磁盘空间
			if (!logDir.exists()) {
				logDir.mkdirs();
			}
			FileUtil.deleteOutDateFile(logDir, logConfigs.getLogSaveDays());
			if (FileUtil.logFileDirSpaceMax(logDir, logConfigs.getLogDiskMemSize())) {
				FileUtil.deleteAllFileByDir(logDir);
			}
			String logFileNameDay = FileUtil.getTodayLogFileName() + ".txt";
			String logFilePath = logDirPath + File.separator + logFileNameDay;
			// 2.1 创建当天日志文件，如果不存在日志文件，则创建(新建一个文件)
			// 2.2 删除当天日志文件，单个日志文件超过上限时

			File logFile = new File(logFilePath);
			if (logFile.exists() && logFile.length() >= logConfigs.getSinglelogMaxSize()) {
				FileUtil.deleteFile(logFile);//单个日志文件超过上限，删除当天的日志文件
			}
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			absolutePath = logFile.getAbsolutePath();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			absolutePath = null;
		}
		return absolutePath;
	}

	/**
	 * 释放日志接口
	 */
	public void release() {
		// Set first so that handler and flush runnables still queued return without touching the
		// pool.
		released = true;
		thread.quit();
		if (executorService != null && !executorService.isShutdown()) {
			executorService.shutdown();
		}
		// Later writeFile and batch calls return early because released is already true.
		executorService = null;
		releaseCache();
		// Unlocks only if the calling thread holds the lock, which avoids
		// IllegalMonitorStateException.
		if (reentrantLock.isHeldByCurrentThread()) {
			reentrantLock.unlock();
		}
	}

	private void addLogToCache(String logMsg){
		// The pool is null after release, and lines are then dropped.
		if (logCachePool == null) {
			return;
		}
		logCachePool.add(logMsg);
	}

	/**
	 * 释放日志消息缓存池
	 */
	private void releaseCache() {
		clearCache(true);
	}

	private void clearCache(boolean setNull) {
		logCachePool.clear();
		if (setNull) {
			logCachePool = null;
		}
	}

	/**
	 * 获取日志消息缓存池的消息数量
	 * @return 消息条数
	 */
	private int getCacheSize() {
		// Reports 0 once release has nulled the pool.
		return logCachePool == null ? 0 : logCachePool.size();
	}

	private void closeQuietly(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	public void closeQuietly(Cursor cursor) {
		try {
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
}
