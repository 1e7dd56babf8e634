/*
 * Collects per-day statistics on log calls that TLog reports: how many calls and how many
 * characters, split by level, module and, optionally, tag. It then writes them to per-day record
 * files and later reports each earlier day to UT analytics. init draws a sampling number, reads
 * the Orange settings and installs a track listener and an APM event listener. Each sampled log
 * goes through recordLog into the in-memory dayHashMap. APM event type 1 makes saveRecordToFile
 * append each day's JSON to its file, and trackToUt then merges, sends and deletes the files for
 * earlier days. All map and file work runs as tasks on one single-thread pool, so those tasks run
 * one at a time in the order they were queued.
 */
package com.taobao.tlog.adapter;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListener;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.OnTrackTLogListener;
import com.taobao.tao.log.TLog;
import com.taobao.tao.log.TLogInitializer;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds only static state: the Orange-driven switches, the per-day counters and the worker pool
 * that serialises access to them.
 */
public class TLogAnalysis {

    /**
     * One string serves as the Orange namespace, the log tag, the worker thread name and the UT
     * custom event name.
     */
    private static final String TAG = "tlog_analysis";
    /**
     * Stays empty until init sets it to TLog's file directory plus "/record".
     */
    private static String recordDir = "";
    private static final String FORMAT = "yyyyMMdd";
    /**
     * Default until init replaces it. It is copied into each new DayData and into each record file
     * name.
     */
    private static String processName = "com.taobao.taobao";
    /**
     * Keyed by the yyyyMMdd string of the day a task ran. In the shown code it is read and changed
     * only inside tasks on threadPool.
     */
    private static HashMap<String, DayData> dayHashMap = new HashMap<>();
    /**
     * One core and one maximum thread with an unbounded queue. Tasks from recordLog,
     * saveRecordToFile and trackToUt therefore run strictly one after another in submission order.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, TAG);
        }
    });
    /**
     * Master switch read by isWork. It is false until Orange provides "status".
     */
    private static AtomicBoolean openStatus = new AtomicBoolean(false);
    /**
     * Sampling threshold out of 10000, compared against randomInt. The default 0 samples nobody.
     */
    private static AtomicInteger sampleRate = new AtomicInteger(0);
    /**
     * -1 means not drawn yet. init draws it once, so a process stays either inside or outside the
     * sample for its lifetime.
     */
    private static AtomicInteger randomInt = new AtomicInteger(-1);
    private static AtomicInteger trackLogLevel = new AtomicInteger(4);
    private static AtomicBoolean needTags = new AtomicBoolean(false);
    //记录超过特定大小的误用，上报至emas
    private static AtomicBoolean trackBigToEmas = new AtomicBoolean(false);
    //保存多少天的log
    private static AtomicInteger trackDaysBefore = new AtomicInteger(7);
    //判定为过大的日志长度阈值
    private static AtomicInteger trackBigLength = new AtomicInteger(3000);

    /**
     * Must run before any statistics are gathered: until then openStatus is false and recordLog
     * and the APM hooks do nothing. Any exception aborts the remaining steps, for example leaving
     * recordDir empty.
     */
    public static void init() {
        try {
            // A second init call keeps the number already drawn.
            if (randomInt.get() < 0) {
                Random random = new Random();
                // Math.abs plus modulo gives 0..9999 for every draw except Integer.MIN_VALUE,
                // whose abs stays negative and gives -3648. Example: nextInt -123456789 →
                // 123456789 % 10000 = 6789.
                randomInt.set(Math.abs(random.nextInt()) % 10000);
                TLog.logd(TAG, "", "randomInt = " + randomInt.get());
            }
            // Read once up front so the switches hold values even if Orange never sends an update.
            updateOrangeConfig();
            // Any update to the namespace re-reads every key, not only the one that changed.
            OrangeConfig.getInstance().registerListener(new String[]{TAG}, new OrangeConfigListener() {
                @Override
                public void onConfigUpdate(String s) {
                    updateOrangeConfig();
                }
            });

            recordDir = TLogInitializer.getInstance().getFileDir() + "/record";
            processName = TLogInitializer.getInstance().getProcessName();
            // From here on, every log TLog tracks is routed into recordLog.
            TLogInitializer.getInstance().setOnTrackTLogListener(new MyOnTrackTLogListener());
            //保存文件，进行上报
            ApmManager.addApmEventListener(new Apm.OnApmEventListener() {
                @Override
                public void onEvent(int type) {
                    // Saving is queued before reporting, so the pool writes memory to files first
                    // and then scans them. Today's freshly written file is not sent because
                    // trackToUt only handles earlier days.
                    if (type == 1) {
                        saveRecordToFile();
                        trackToUt();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each key is read in its own try block, so a malformed value for one key leaves it at its
     * previous value without stopping the others. status, level and need_tags fall back to their
     * defaults when empty. The other four keys keep their last value when empty.
     */
    private static void updateOrangeConfig() {
        try {
            String status = OrangeConfig.getInstance().getConfig(TAG, "status", "");
            if (TextUtils.isEmpty(status)) {
                openStatus.set(false);
            } else {
                // parseBoolean is true only for "true", ignoring case. Any other text turns the
                // switch off.
                openStatus.set(Boolean.parseBoolean(status));
            }
            TLog.loge(TAG, "", "get orange config is " + openStatus.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //记录的日志等级，0:全部; 1:不含V; 2:不含V,D; 3:不含V,D,I; 4:不含V,D,I,W; 5:不含V,D,I,W,E; 其它:不记录
        try {
            String level = OrangeConfig.getInstance().getConfig(TAG, "level", "");
            if (TextUtils.isEmpty(level)) {
                trackLogLevel.set(4);
            } else {
                // A non-numeric value throws NumberFormatException, which is caught, so the
                // previous level stays.
                trackLogLevel.set(Integer.parseInt(level));
            }
            TLog.loge(TAG, "", "get orange config, level is " + trackLogLevel.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String tag = OrangeConfig.getInstance().getConfig(TAG, "need_tags", "");
            if (TextUtils.isEmpty(tag)) {
                needTags.set(false);
            } else {
                needTags.set(Boolean.parseBoolean(tag));
            }
            TLog.loge(TAG, "", "get orange config, needTags is " + needTags.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String rate = OrangeConfig.getInstance().getConfig(TAG, "sample_rate", "");
            if (!TextUtils.isEmpty(rate)) {
                // Example: "100" with randomInt drawn in 0..9999 samples processes whose number is
                // 0..99, about 1 percent. "10000" samples all of them.
                sampleRate.set(Integer.valueOf(rate));
            }
            TLog.loge(TAG, "", "get orange config, sampleRate is " + sampleRate.get() + ", and randomInt is " + randomInt.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String emas = OrangeConfig.getInstance().getConfig(TAG, "track_big_to_emas", "");
            if (!TextUtils.isEmpty(emas)) {
                // Boolean.valueOf follows the same rule as parseBoolean: only "true" in any case
                // enables the report.
                trackBigToEmas.set(Boolean.valueOf(emas));
            }
            TLog.loge(TAG, "", "get orange config, trackBigToEmas is " + trackBigToEmas.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String day = OrangeConfig.getInstance().getConfig(TAG, "track_days_before", "");
            if (!TextUtils.isEmpty(day)) {
                // Files whose day lies more than this many days before today are deleted by
                // trackToUt without being sent.
                trackDaysBefore.set(Integer.valueOf(day));
            }
            TLog.loge(TAG, "", "get orange config, trackDaysBefore is " + trackDaysBefore.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String big = OrangeConfig.getInstance().getConfig(TAG, "track_big_length", "");
            if (!TextUtils.isEmpty(big)) {
                trackBigLength.set(Integer.valueOf(big));
            }
            TLog.loge(TAG, "", "get orange config, trackBigLength is " + trackBigLength.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called after all local keys, whatever happened to each of them.
        TLogFlowAnalysis.updateOrangeConfig();
    }

    /**
     * Evaluated at every call, so an Orange change takes effect on the next log or APM event.
     * Example: sampleRate 500 with randomInt 312 → true; randomInt 500 → false, since the
     * comparison is strict.
     */
    private static boolean isWork() {
        if (!openStatus.get()) {
            return false;
        }
        return randomInt.get() < sampleRate.get();
    }

    /**
     * Adapts TLog's callback to recordLog, passing the text length as the size. A null log counts
     * as size 0.
     */
    public static class MyOnTrackTLogListener implements OnTrackTLogListener {
        @Override
        public void onTrackTLog(LogLevel logLevel, String module, String tag, String log) {
            TLogAnalysis.recordLog(logLevel, module, tag, log, log == null ? 0 : log.length());
        }
    }

    /**
     * The sampling check runs on the caller's thread, so logs from processes outside the sample
     * never reach the queue. The counting runs later on the worker. length is added to the size
     * totals, and log itself is only used as detail in the oversize report.
     */
    public static void recordLog(final LogLevel logLevel, final String module, final String tag, final String log, final int length) {
        if (!isWork()) {
            return;
        }
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The day comes from when the task runs, not when the log was made. A log
                    // queued just before midnight can therefore count toward the next day.
                    String today = new SimpleDateFormat(FORMAT).format(new Date());

                    DayData dayData;
                    // A new day entry is built here but only enters the map at the put further
                    // down, after all updates.
                    if (dayHashMap.containsKey(today)) {
                        dayData = dayHashMap.get(today);
                    } else {
                        dayData = new DayData();
                        dayData.date = today;
                        dayData.process = processName;
                    }
                    // Day totals count every sampled log, including those compareLevel rejects.
                    // The level maps only hold logs that pass.
                    dayData.totalCount++;
                    dayData.totalSize += length;
                    ModuleData moduleData = null;
                    // Picks the level map and finds or creates the module entry. When the level
                    // fails compareLevel, or is not one of E, W, I, D or V, moduleData stays null
                    // and only the day totals change.
                    if (logLevel == LogLevel.E && compareLevel(logLevel)) {
                        if (dayData.error.containsKey(module)) {
                            moduleData = dayData.error.get(module);
                        } else {
                            moduleData = new ModuleData();
                            moduleData.name = module;
                        }
                    } else if (logLevel == LogLevel.W && compareLevel(logLevel)) {
                        if (dayData.warn.containsKey(module)) {
                            moduleData = dayData.warn.get(module);
                        } else {
                            moduleData = new ModuleData();
                            moduleData.name = module;
                        }
                    } else if (logLevel == LogLevel.I && compareLevel(logLevel)) {
                        if (dayData.info.containsKey(module)) {
                            moduleData = dayData.info.get(module);
                        } else {
                            moduleData = new ModuleData();
                            moduleData.name = module;
                        }
                    } else if (logLevel == LogLevel.D && compareLevel(logLevel)) {
                        if (dayData.debug.containsKey(module)) {
                            moduleData = dayData.debug.get(module);
                        } else {
                            moduleData = new ModuleData();
                            moduleData.name = module;
                        }
                    } else if (logLevel == LogLevel.V && compareLevel(logLevel)) {
                        if (dayData.verbose.containsKey(module)) {
                            moduleData = dayData.verbose.get(module);
                        } else {
                            moduleData = new ModuleData();
                            moduleData.name = module;
                        }
                    }
                    TagData tagData = null;
                    if (moduleData != null) {
                        moduleData.totalCount++;
                        moduleData.totalSize += length;
                        // Per-tag counts are kept only while need_tags is on. Turning it on later
                        // starts tag counts from that point, so tag sums can be lower than module
                        // sums.
                        if (needTags.get()) {
                            if (moduleData.tags.containsKey(tag)) {
                                tagData = moduleData.tags.get(tag);
                            } else {
                                tagData = new TagData();
                                tagData.name = tag;
                            }
                            tagData.totalCount++;
                            tagData.totalSize += length;
                            // Needed because a newly created TagData is not yet in the map. For an
                            // existing one it just stores the same object again.
                            moduleData.tags.put(tag, tagData);
                        }
                        //write in data
                        if (logLevel == LogLevel.E && compareLevel(logLevel)) {
                            dayData.error.put(module, moduleData);
                        } else if (logLevel == LogLevel.W && compareLevel(logLevel)) {
                            dayData.warn.put(module, moduleData);
                        } else if (logLevel == LogLevel.D && compareLevel(logLevel)) {
                            dayData.debug.put(module, moduleData);
                        } else if (logLevel == LogLevel.I && compareLevel(logLevel)) {
                            dayData.info.put(module, moduleData);
                        } else if (logLevel == LogLevel.V && compareLevel(logLevel)) {
                            dayData.verbose.put(module, moduleData);
                        }
                    }

                    //在内存中保留一份数据
                    dayHashMap.put(today, dayData);
                    //记录超过特定长度的误用，上报至emas
                    if (compareLevel(logLevel) && trackBigToEmas.get()) {
                        // Strictly greater: with the default threshold 3000, a 3001-character log
                        // is reported and a 3000-character one is not. Each oversized log produces
                        // its own report, with no per-day limit.
                        if (length > trackBigLength.get()) {
                            Log.e(TAG, "track big to emas," + module + "." + tag);
                            BizErrorModule bizErrorModule = new BizErrorModule();
                            // Grouped by content. exceptionId combines module, tag and level, so
                            // reports for the same source share an id, while exceptionDetail
                            // carries the whole log text.
                            bizErrorModule.aggregationType = AggregationType.CONTENT;
                            bizErrorModule.businessType = "TLOG_MONITOR";
                            bizErrorModule.exceptionCode = module + ":" + tag + ":" + logLevel.getName() + " is too big";
                            bizErrorModule.exceptionId = "too big: " + module + "." + tag + ".level=" + logLevel.getName();
                            bizErrorModule.exceptionDetail = log;
                            bizErrorModule.exceptionVersion = "1.0.0.0";
                            // Without a context the report is dropped. The statistics above have
                            // already been updated.
                            if (TLogInitializer.getInstance().getContext() != null) {
                                BizErrorReporter.getInstance().send(TLogInitializer.getInstance().getContext(), bizErrorModule);
                            }
                        }
                    }
                    // Only levels that pass the filter are forwarded to TLogFlowAnalysis.
                    if (compareLevel(logLevel)) {
                        TLogFlowAnalysis.trackLog(logLevel.getName(), module);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps the Orange "level" value to a yes/no per log level. 0 admits everything, including ALL.
     * 1 to 5 each reject one more level, in the order ALL with V, then D, I, W, E. Any value
     * outside 0..5 rejects every level. Example: level 2 admits I, W and E.
     */
    private static boolean compareLevel(LogLevel logLevel) {
        if (trackLogLevel.get() == 0) {
            return true;
        }
        if (trackLogLevel.get() == 1) {
            if (logLevel == LogLevel.ALL || logLevel == LogLevel.V) {
                return false;
            }
        } else if (trackLogLevel.get() == 2) {
            if (logLevel == LogLevel.ALL || logLevel == LogLevel.V || logLevel == LogLevel.D) {
                return false;
            }
        } else if (trackLogLevel.get() == 3) {
            if (logLevel == LogLevel.ALL || logLevel == LogLevel.V || logLevel == LogLevel.D || logLevel == LogLevel.I) {
                return false;
            }
        } else if (trackLogLevel.get() == 4) {
            if (logLevel == LogLevel.ALL || logLevel == LogLevel.V || logLevel == LogLevel.D || logLevel == LogLevel.I || logLevel == LogLevel.W) {
                return false;
            }
        } else if (trackLogLevel.get() == 5) {
            if (logLevel == LogLevel.ALL || logLevel == LogLevel.V || logLevel == LogLevel.D || logLevel == LogLevel.I || logLevel == LogLevel.W || logLevel == LogLevel.E) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Also gated by isWork, so when sampling is off at event time the in-memory data is neither
     * written nor cleared.
     */
    private static void saveRecordToFile() {
        if (!isWork()) {
            return;
        }
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(recordDir);
                    if (!dir.exists()) {
                        // The result of mkdirs is not checked. If the directory cannot be made,
                        // the FileWriter below throws and that day stays in memory.
                        dir.mkdirs();
                    }
                    // Goes through every day in memory, not only today. Each one is removed
                    // through the iterator, which avoids a ConcurrentModificationException, and
                    // only after its write succeeded, so a failed day is retried at the next
                    // event.
                    Iterator<String> iterator = dayHashMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        String today = iterator.next();
                        String data = dayHashMap.get(today).toString();
                        // One file per day and process, named yyyyMMdd_process_tlog.record.
                        // trackToUt reads the day back from the part before the first underscore.
                        File file = new File(recordDir + "/" + today + "_" + processName + "_tlog.record");
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        FileWriter fileWriter = null;
                        BufferedWriter bufferedWriter = null;
                        try {
                            // Opened in append mode. Because the day is dropped from memory after
                            // each save, each line holds only the counts since the previous save,
                            // and trackToUt adds the lines together.
                            fileWriter = new FileWriter(file, true);
                            bufferedWriter = new BufferedWriter(fileWriter);
                            bufferedWriter.write(data + "\n");
                            bufferedWriter.flush();
                            Log.d(TAG, "save to file = " + file.getAbsolutePath() + "\nsave = " + data);
                            // The next log for this day starts a new DayData from zero, which
                            // keeps the appended lines from counting anything twice.
                            iterator.remove();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (bufferedWriter != null) {
                                try {
                                    bufferedWriter.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (fileWriter != null) {
                                try {
                                    fileWriter.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Sends only files for days strictly before today, so today's file keeps collecting lines.
     * Files too old are deleted without being sent. Each other file becomes one UT hit and is then
     * deleted.
     */
    private static void trackToUt() {
        if (!isWork()) {
            return;
        }
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                String today = new SimpleDateFormat(FORMAT).format(new Date());
                File dir = new File(recordDir);
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // A missing file ends the whole scan with return, not just this file, so
                        // the remaining files wait for the next event.
                        if (!file.exists()) {
                            Log.d(TAG, "file is not exists");
                            return;
                        }

                        String name = file.getName();
                        // Skips anything in the directory that is not a record file.
                        if (!name.endsWith(".record")) {
                            continue;
                        }

                        String fileDay = name.substring(0, name.indexOf("_"));
                        Log.d(TAG, "parse file date is " + fileDay);
                        // yyyyMMdd strings compare correctly as integers, because year, month and
                        // day go from most to least significant digits.
                        if (Integer.valueOf(fileDay) < Integer.valueOf(today)) {
                            // Example with the default 7: a file 8 days old is deleted unsent,
                            // while a file exactly 7 days old is still reported.
                            if (daysBetween(fileDay, today) > trackDaysBefore.get()) {
                                file.delete();
                                continue;
                            }
                            FileReader fileReader = null;
                            BufferedReader bufferedReader = null;
                            String line;
                            DayData dayData = null;
                            try {
                                fileReader = new FileReader(file);
                                bufferedReader = new BufferedReader(fileReader);
                                // Every line is one DayData JSON snapshot. The first line becomes
                                // the base and later lines are summed into it. DayData.add ignores
                                // lines whose date or process differs from the first line.
                                while ((line = bufferedReader.readLine()) != null) {
                                    Log.d(TAG, "read = " + line);
                                    if (dayData == null) {
                                        dayData = new DayData(line);
                                    } else {
                                        dayData.add(new DayData(line));
                                    }
                                }
                                // The file is deleted only after the send call returns. If
                                // reading, parsing or sending throws, the catch below keeps the
                                // file, and it is tried again at a later event.
                                track(fileDay, dayData.toString());
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (bufferedReader != null) {
                                    try {
                                        bufferedReader.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (fileReader != null) {
                                    try {
                                        fileReader.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns whole days from one yyyyMMdd date to another. Rounding absorbs clock shifts: a
     * 23-hour span gives 0.958, which rounds to 1.
     */
    private static long daysBetween(String from, String to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(FORMAT);
            long diff = format.parse(to).getTime() - format.parse(from).getTime();
            return Math.round((double) diff / (24L * 60 * 60 * 1000));
        } catch (ParseException e) {
            // Fallback if parsing fails: the plain difference of the two numbers, which equals the
            // day count only when both days fall in the same month.
            return Integer.valueOf(to) - Integer.valueOf(from);
        }
    }

    /**
     * Sends a single UT custom hit named by TAG, carrying the day and the merged JSON as the
     * "date" and "value" properties.
     */
    private static void track(String day, String value) {
        Log.d(TAG, "track date = " + day);
        Log.d(TAG, "track value = " + value);
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(TAG);
        builder.setProperty("date", day);
        builder.setProperty("value", value);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }


    @Keep
    public static class DayData {
        private String date;
        private String process;
        private int totalCount;
        /**
         * The sum of character counts, held in an int.
         */
        private int totalSize;
        private HashMap<String, ModuleData> error = new HashMap<>();
        private HashMap<String, ModuleData> warn = new HashMap<>();
        private HashMap<String, ModuleData> info = new HashMap<>();
        private HashMap<String, ModuleData> debug = new HashMap<>();
        private HashMap<String, ModuleData> verbose = new HashMap<>();

        /**
         * Used by recordLog, which fills date and process itself.
         */
        DayData() {

        }

        /**
         * Rebuilds an object from the JSON that toString produces. All five level keys and both
         * totals must be present: a missing totalCount or totalSize makes the unboxing of
         * getInteger throw, and a missing level object makes keySet throw.
         */
        DayData(String data) {
            JSONObject jsonObject = JSON.parseObject(data);
            date = jsonObject.getString("date");
            process = jsonObject.getString("process");
            totalCount = jsonObject.getInteger("totalCount");
            totalSize = jsonObject.getInteger("totalSize");
            JSONObject errorObject = jsonObject.getJSONObject("error");
            Set<String> set = errorObject.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each module is read as a JSON string and parsed again by the ModuleData
                // constructor.
                String value = errorObject.getString(key);
                ModuleData moduleData = new ModuleData(value);
                error.put(key, moduleData);
            }
            JSONObject warnObject = jsonObject.getJSONObject("warn");
            set = warnObject.keySet();
            iterator = set.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = warnObject.getString(key);
                ModuleData moduleData = new ModuleData(value);
                warn.put(key, moduleData);
            }

            JSONObject infoObject = jsonObject.getJSONObject("info");
            set = infoObject.keySet();
            iterator = set.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = infoObject.getString(key);
                ModuleData moduleData = new ModuleData(value);
                info.put(key, moduleData);
            }

            JSONObject debugObject = jsonObject.getJSONObject("debug");
            set = debugObject.keySet();
            iterator = set.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = debugObject.getString(key);
                ModuleData moduleData = new ModuleData(value);
                debug.put(key, moduleData);
            }


            JSONObject verboseObject = jsonObject.getJSONObject("verbose");
            set = verboseObject.keySet();
            iterator = set.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = verboseObject.getString(key);
                ModuleData moduleData = new ModuleData(value);
                verbose.put(key, moduleData);
            }
        }


        /**
         * Adds another snapshot of the same day and process into this one. A mismatch in either
         * field makes the call do nothing. Modules present in both are summed through
         * ModuleData.add, and modules only in the other snapshot are taken over as the same
         * objects.
         */
        void add(DayData dayData) {
            if (!this.date.equals(dayData.date) || !this.process.equals(dayData.process)) {
                return;
            }
            totalSize += dayData.totalSize;
            totalCount += dayData.totalCount;
            if (dayData.error != null && dayData.error.size() > 0) {
                if (error == null) {
                    error = new HashMap<>();
                }
                Iterator<String> iterator = dayData.error.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    ModuleData moduleData = dayData.error.get(key);
                    // In this branch only, a null module in the other snapshot is stored as null
                    // rather than merged.
                    if (moduleData != null && error.containsKey(key)) {
                        ModuleData moduleData1 = error.get(key);
                        moduleData1.add(moduleData);
                        error.put(key, moduleData1);
                    } else {
                        error.put(key, moduleData);
                    }
                }
            }
            if (dayData.warn != null && dayData.warn.size() > 0) {
                if (warn == null) {
                    warn = new HashMap<>();
                }
                Iterator<String> iterator = dayData.warn.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    ModuleData moduleData = dayData.warn.get(key);
                    // Same merge as for errors: shared modules are summed, new ones are adopted.
                    if (warn.containsKey(key)) {
                        ModuleData moduleData1 = warn.get(key);
                        moduleData1.add(moduleData);
                        warn.put(key, moduleData1);
                    } else {
                        warn.put(key, moduleData);
                    }
                }
            }
            if (dayData.info != null && dayData.info.size() > 0) {
                if (info == null) {
                    info = new HashMap<>();
                }
                Iterator<String> iterator = dayData.info.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    ModuleData moduleData = dayData.info.get(key);
                    // Same merge rule for info modules.
                    if (info.containsKey(key)) {
                        ModuleData moduleData1 = info.get(key);
                        moduleData1.add(moduleData);
                        info.put(key, moduleData1);
                    } else {
                        info.put(key, moduleData);
                    }
                }
            }
            if (dayData.debug != null && dayData.debug.size() > 0) {
                if (debug == null) {
                    debug = new HashMap<>();
                }
                Iterator<String> iterator = dayData.debug.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    ModuleData moduleData = dayData.debug.get(key);
                    // Same merge rule for debug modules.
                    if (debug.containsKey(key)) {
                        ModuleData moduleData1 = debug.get(key);
                        moduleData1.add(moduleData);
                        debug.put(key, moduleData1);
                    } else {
                        debug.put(key, moduleData);
                    }
                }
            }

            if (dayData.verbose != null && dayData.verbose.size() > 0) {
                if (verbose == null) {
                    verbose = new HashMap<>();
                }
                Iterator<String> iterator = dayData.verbose.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    ModuleData moduleData = dayData.verbose.get(key);
                    // Same merge rule for verbose modules.
                    if (verbose.containsKey(key)) {
                        ModuleData moduleData1 = verbose.get(key);
                        moduleData1.add(moduleData);
                        verbose.put(key, moduleData1);
                    } else {
                        verbose.put(key, moduleData);
                    }
                }
            }
        }


        /**
         * Writes the format the String constructor reads: date, process, the two totals and one
         * object per level, each mapping module name to its ModuleData JSON. This is the line
         * appended to record files and the value sent to UT.
         */
        @Override
        public String toString() {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("date", date);
            jsonObject.put("process", process);
            jsonObject.put("totalSize", totalSize);
            jsonObject.put("totalCount", totalCount);
            JSONObject errorObject = new JSONObject();
            Iterator<String> iterator = error.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Stored as a nested JSON object, so the whole day becomes one JSON document
                // rather than strings inside strings.
                errorObject.put(key, error.get(key).toJSONObject());
            }
            jsonObject.put("error", errorObject);

            JSONObject warnObject = new JSONObject();
            iterator = warn.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                warnObject.put(key, warn.get(key).toJSONObject());
            }
            jsonObject.put("warn", warnObject);

            JSONObject infoObject = new JSONObject();
            iterator = info.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                infoObject.put(key, info.get(key).toJSONObject());
            }
            jsonObject.put("info", infoObject);

            JSONObject debugObject = new JSONObject();
            iterator = debug.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                debugObject.put(key, debug.get(key).toJSONObject());
            }
            jsonObject.put("debug", debugObject);

            JSONObject verboseObject = new JSONObject();
            iterator = verbose.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                verboseObject.put(key, verbose.get(key).toJSONObject());
            }
            jsonObject.put("verbose", verboseObject);
            return jsonObject.toString();
        }

    }


    /**
     * Counts for one module at one level, with optional per-tag counts. Serialised with
     * toJSONObject and read back with the String constructor.
     */
    @Keep
    public static class ModuleData {
        private String name;//模块名
        private int totalCount;
        private int totalSize;
        private HashMap<String, TagData> tags = new HashMap<>();

        ModuleData() {

        }

        /**
         * A missing "tags" object makes keySet throw, so this only reads JSON that has a tags
         * entry. An empty tags object leaves the map empty.
         */
        ModuleData(String data) {
            JSONObject jsonObject = JSON.parseObject(data);
            name = jsonObject.getString("name");
            totalSize = jsonObject.getInteger("totalSize");
            totalCount = jsonObject.getInteger("totalCount");
            JSONObject jsonObject1 = jsonObject.getJSONObject("tags");
            Set<String> set = jsonObject1.keySet();
            if (set != null && set.size() > 0) {
                Iterator<String> iterator = set.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject1.getString(key);
                    TagData tagData = new TagData(value);
                    tags.put(key, tagData);
                }
            }
        }

        /**
         * Sums another entry for the same module name into this one and ignores it otherwise. Tags
         * present in both are summed through TagData.add, and other tags are taken over by
         * reference.
         */
        void add(ModuleData moduleData) {
            if (!name.equals(moduleData.name)) {
                return;
            }
            totalSize += moduleData.totalSize;
            totalCount += moduleData.totalCount;
            if (moduleData.tags != null && moduleData.tags.size() > 0) {
                if (tags == null) {
                    tags = new HashMap<>();
                }
                Iterator<String> iterator = moduleData.tags.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    TagData data = moduleData.tags.get(key);
                    if (data != null && tags.containsKey(key)) {
                        TagData origin = tags.get(key);
                        origin.add(data);
                        tags.put(key, origin);
                    } else {
                        tags.put(key, data);
                    }
                }
            }
        }

        /**
         * Returns an object rather than a string so DayData.toString can nest it directly.
         */
        JSONObject toJSONObject() {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("totalSize", totalSize);
            jsonObject.put("totalCount", totalCount);
            JSONObject tagsObject = new JSONObject();
            Iterator<String> iterator = tags.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                tagsObject.put(key, tags.get(key).toJSNOObject());
            }
            jsonObject.put("tags", tagsObject);
            return jsonObject;
        }


    }


    /**
     * Counts for one tag within one module at one level.
     */
    @Keep
    public static class TagData {
        private String name;
        private int totalCount;
        private int totalSize;

        TagData() {

        }

        /**
         * getInteger returns a boxed value, so a missing totalSize or totalCount makes the
         * unboxing throw.
         */
        TagData(String data) {
            JSONObject jsonObject = JSON.parseObject(data);
            name = jsonObject.getString("name");
            totalSize = jsonObject.getInteger("totalSize");
            totalCount = jsonObject.getInteger("totalCount");
        }

        /**
         * Adds another entry's counts only when the names match. Otherwise the call does nothing.
         */
        void add(TagData data) {
            if (!name.equals(data.name)) {
                return;
            }
            totalSize += data.totalSize;
            totalCount += data.totalCount;
        }

        /**
         * Writes name, totalSize and totalCount, the three keys the String constructor reads back.
         */
        JSONObject toJSNOObject() {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("totalSize", totalSize);
            jsonObject.put("totalCount", totalCount);
            return jsonObject;
        }
    }
}
