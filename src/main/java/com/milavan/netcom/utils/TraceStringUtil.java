/*
 * Extracts the part of a crash report that comes before its logcat section. It reads the report
 * text line by line and stops at the first line starting with "logcat main:".
 */
package com.milavan.netcom.utils;

import com.alibaba.motu.crashreporter.CrashReport;

import java.io.BufferedReader;
import java.io.StringReader;

/**
 * 获取traceString工具
 */
public class TraceStringUtil {

    /**
     * 获取traceString，读到"logcat main:"为止
     */
    public static String getCrashStack(CrashReport crashReport){
        BufferedReader r = new BufferedReader(new StringReader(crashReport.getReportContent()));
        StringBuilder traceBuilder = new StringBuilder();
        try {
            String line ;
            // Each kept line gets a trailing newline. If no line starts with the marker, the whole
            // report is returned; if a read error occurs, it is logged and the lines gathered so
            // far are returned.
            while((line = r.readLine())!=null){
                if(line.startsWith("logcat main:")){
                    break;
                }
                traceBuilder.append(line).append("\n");
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return traceBuilder.toString();
    }
}
