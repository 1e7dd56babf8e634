/*
 * Shows the most recent log messages as text in a container view of an activity. The constructor
 * adds one full-width TextView to that container. Each log call appends to a list, trims it to the
 * shared maximum and rewrites the whole text.
 */
package com.milavan.wenger_base.utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * 在页面的某个容器里显示最近的若干条日志
 */
public class OnScreenLog {

    /**
     * Shared by all instances. A new value takes effect on the next log call, which trims any
     * lines above it.
     */
    private static int sLogCountMax = 20;

    private final LinkedList<String> mLines = new LinkedList<>();
    private final TextView mTextView;

    public OnScreenLog(Activity activity, int containerId) {
        ViewGroup container = activity.findViewById(containerId);
        mTextView = new TextView(activity);
        container.addView(mTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static void setLogCountMax(int max) {
        sLogCountMax = max;
    }

    public void log(String message) {
        mLines.add(message);
        // Removes from the head, so with the default of 20 the 21st message pushes out the first.
        while (mLines.size() > sLogCountMax) {
            mLines.removeFirst();
        }
        StringBuilder sb = new StringBuilder();
        for (String line : mLines) {
            sb.append(line).append('\n');
        }
        mTextView.setText(sb);
    }

    public void clearLog() {
        mLines.clear();
        mTextView.setText("");
    }
}
