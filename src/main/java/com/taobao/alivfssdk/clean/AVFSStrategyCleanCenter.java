/*
 * Trims a module's cache back under its configured size limit on one background thread. Callers
 * queue a module name with scheduleCleanModule. The handler thread then resolves the module's
 * config, taking overrides from setConfigs first and the module cache's own config otherwise. It
 * compares the cache's total size with limitSize and, when over, deletes expired non-persistent
 * items until enough bytes are freed. Listeners registered on the singleton are told when each
 * clean starts and stops, and the stop is sent even if cleaning throws.
 */
package com.taobao.alivfssdk.clean;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheConfig;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.utils.AVFSCacheLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AVFSStrategyCleanCenter {
    private static final String TAG = "AVFSCleanStrategyCenter";
    private static final int EVENT_CLEAN_MODULE = 6;
    /**
     * volatile is required by the double-checked locking in getInstance, so other threads never
     * see a half-built instance.
     */
    private static volatile AVFSStrategyCleanCenter sInstance = null;
    /**
     * Per-module config overrides, consulted before the cache's own config in getConfig; entries
     * are only added or replaced, never removed.
     */
    private final ConcurrentHashMap<String, AVFSCacheConfig> mConfigs;
    /**
     * Created lazily on first registration and only touched under synchronized(this); dispatchers
     * iterate a copy, so a listener may register or unregister during its own callback.
     */
    private List<AVFSStrategyCleanListener> mAVFSStrategyCleanListeners;
    private final InternalHandler mHandler;

    private AVFSStrategyCleanCenter() {
        mConfigs = new ConcurrentHashMap<>();

        // The thread is started here and never quit, so all scheduled cleans for all modules run
        // one after another on this single looper for the life of the singleton.
        HandlerThread avfsTemplateManager = new HandlerThread("AVFSMonitorCleanThread",
                Process.THREAD_PRIORITY_BACKGROUND);
        avfsTemplateManager.start();
        mHandler = new InternalHandler(avfsTemplateManager.getLooper());
    }

    public static AVFSStrategyCleanCenter getInstance() {
        if (sInstance == null) {
            synchronized (AVFSStrategyCleanCenter.class) {
                if (sInstance == null) {
                    sInstance = new AVFSStrategyCleanCenter();
                }
            }
        }
        return sInstance;
    }

    public void scheduleCleanModule(String module) {
        // Only a still-queued message for the same module object suppresses a new one; a clean
        // that is already running has left the queue and does not block another request.
        boolean hasMessages = mHandler.hasMessages(EVENT_CLEAN_MODULE, module);
        if (!hasMessages) {
            Message msg = mHandler.obtainMessage(EVENT_CLEAN_MODULE);
            msg.obj = module;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on the caller's thread, so a direct call is not serialized with cleans running on the
     * handler thread; a missing config only logs and returns.
     */
    public void cleanModule(final String module) {
        AVFSCacheConfig config = getConfig(module);
        if (config == null) {
            AVFSCacheLog.d(TAG, "清理策略为空 module=" + module);
            return;
        }
        cleanModule(module, config);
    }

    void cleanModule(final String module, final AVFSCacheConfig config) {
        // Start is sent before the limitSize check, and the finally block sends the matching stop
        // on early return or exception, so listeners always get paired calls.
        dispatchCleanStart(module);
        try {
            Long limitSize = config.limitSize;
            if (limitSize == null) {
                AVFSCacheLog.w(TAG, "limitSize为空 module=" + module);
                return;
            }
            // The total size is read once; the final over-limit check in the overload works from
            // this figure minus what was freed, not from a fresh read.
            long totalSize = AVFSCacheManager.getInstance().cacheForModule(module).getTotalSize();
            String strategy = config.strategy;
            long expireDate = config.expireDate;
            int dismission = config.dismission;
            cleanModule(module, totalSize, limitSize, strategy, expireDate, dismission);
        } catch (Exception e) {
            AVFSCacheLog.e(TAG, e, "Fail to handle clean ", module, config);
        } finally {
            dispatchCleanStop(module);
        }
    }

    private void cleanModule(final String module, long totalSize, long limitSize, final String strategy,
            final long expireDate, final int dismission) throws Exception {
        // limitBytes is the overshoot: totalSize 120 MB with limitSize 100 MB gives 20 MB to free,
        // while a size at or under the limit does nothing.
        long limitBytes = totalSize - limitSize;
        if (limitBytes > 0) {
            // exceed
            if (null != strategy) {
                // With a null strategy nothing is deleted, yet the warning below still fires
                // because totalSize is unchanged.
                totalSize -= limit(module, dismission, expireDate, limitBytes);
            }
            if (totalSize > limitSize) {
                AVFSCacheLog.w(TAG, "清理之后 ", module, " ", totalSize, "byte", " > ", limitSize, "byte ",
                        "报警");
            }
        }
    }

    private long limit(final String module, final int dismission, final long expireDate, long limitBytes)
            throws Exception {
        long result = 0;
        long now = System.currentTimeMillis();
        // expireDate is treated as seconds and turned into a millisecond cutoff: expireDate 86400
        // gives now minus one day.
        long lastLimitDuration = now - expireDate * 1000L;
        IAVFSCacheItemInfoDao dao = AVFSCacheManager.getInstance().cacheForModule(module).getCacheItemInfoCache();
        final AVFSCacheItemInfo[] items = dao.getExpireItems(lastLimitDuration);
        if (items != null) {
            for (final AVFSCacheItemInfo itemInfo : items) {
                // Persistent items are never deleted and do not count toward the bytes freed.
                if (itemInfo.isPersist()) {
                    AVFSCacheLog.i(TAG, "不允许清理", itemInfo, limitBytes);
                    continue;
                }
                int source = itemInfo.getSource();
                boolean deleted;
                AVFSCache cache = AVFSCacheManager.getInstance().cacheForModule(module);
                // source: 0 = file cache, 1 = level file cache, 2 = SQLite cache
                switch (source) {
                    case 0:
                        deleted = cache.getFileCache().removeObjectForKey(itemInfo.getKey());
                        break;
                    case 1:
                        deleted = cache.getLevelFileCache().removeObjectForKey(itemInfo.getKey(),
                                itemInfo.getExtendKey());
                        break;
                    case 2:
                        deleted = cache.getSQLiteCache().removeObjectForKey(itemInfo.getKey());
                        break;
                    // An unknown source counts as a failed deletion and is only logged.
                    default:
                        deleted = false;
                }
                // Only successful deletions add the item's recorded size. With limitBytes 20 and
                // items of 8, 8 and 8, the third deletion brings result to 24 and the loop stops.
                // If items run out first, the smaller total is returned and the caller logs the
                // over-limit warning.
                if (deleted) {
                    result += itemInfo.getSize();
                    if (result < limitBytes) {
                        continue;
                    }
                    break;
                } else {
                    AVFSCacheLog.w(TAG, "删除失败", ", module = ", module, ", itemInfo = ", itemInfo);
                }

            }
        }
        return result;
    }

    /**
     * Can still return null when neither an override nor the cache supplies a config; cleanModule
     * checks for that.
     */
    public AVFSCacheConfig getConfig(String module) {
        AVFSCacheConfig result = null;
        if (mConfigs != null) {
            AVFSCacheConfig config = mConfigs.get(module);
            if (config != null) {
                result = config;
            }
        }
        if (result == null) {
            result = AVFSCacheManager.getInstance().cacheForModule(module).getConfig();
        }
        return result;
    }

    /**
     * Replaces any existing override for the same module; ConcurrentHashMap throws
     * NullPointerException for a null key or value.
     */
    public void setConfigs(Map<String, AVFSCacheConfig> configs) {
        mConfigs.putAll(configs);
    }

    private static String getFileDateColumn(final int dismission) {
        switch (dismission) {
            case 0:
                return "accessDate";
            case 1:
                return "createDate";
            case 2:
                return "modifyDate";
            default:
                throw new IllegalArgumentException("Invalid dismission " + dismission);
        }
    }

    private static String fileDateToString(final int dismission) {
        switch (dismission) {
            case 0:
                return "访问时间";
            case 1:
                return "创建时间";
            case 2:
                return "修改时间";
            default:
                throw new IllegalArgumentException("Invalid dismission " + dismission);
        }
    }

    private class InternalHandler extends Handler {
        public InternalHandler(Looper looper) {
            super(looper);
        }

        /**
         * Catching Throwable keeps one failing clean from killing the looper thread, so modules
         * queued later are still cleaned.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case EVENT_CLEAN_MODULE:
                        cleanModule((String) msg.obj);
                        break;
                }
            } catch (Throwable throwable) {
                AVFSCacheLog.e(TAG, throwable, "Fail to handle msg ", msg);
            }
        }
    }

    public void registerAVFSStrategyCleanListener(AVFSStrategyCleanListener listener) {
        synchronized (this) {
            if (mAVFSStrategyCleanListeners == null) {
                mAVFSStrategyCleanListeners = new ArrayList<AVFSStrategyCleanListener>();
            }
            // Duplicates are detected with equals, so a listener is notified once per event
            // however often it registers.
            if (!mAVFSStrategyCleanListeners.contains(listener)) {
                mAVFSStrategyCleanListeners.add(listener);
            }
        }
    }

    public void unregisterAVFSStrategyCleanListener(AVFSStrategyCleanListener listener) {
        synchronized (this) {
            if (mAVFSStrategyCleanListeners != null) {
                mAVFSStrategyCleanListeners.remove(listener);
            }
        }
    }

    void dispatchCleanStart(String module) {
        final List<AVFSStrategyCleanListener> list;
        synchronized (this) {
            if (mAVFSStrategyCleanListeners == null) {
                return;
            }
            // Listeners are called on the cleaning thread outside the lock, from this snapshot.
            list = new ArrayList<AVFSStrategyCleanListener>(mAVFSStrategyCleanListeners);
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            list.get(i).onCleanStart(module);
        }
    }

    void dispatchCleanStop(String module) {
        final List<AVFSStrategyCleanListener> list;
        synchronized (this) {
            if (mAVFSStrategyCleanListeners == null) {
                return;
            }
            list = new ArrayList<AVFSStrategyCleanListener>(mAVFSStrategyCleanListeners);
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            list.get(i).onCleanStop(module);
        }
    }

    public interface AVFSStrategyCleanListener {
        void onCleanStart(String module);

        void onCleanStop(String module);
    }
}
