/*
 * Keeps one static, process-wide stack of BaseActivity pages so any code can reach the newest page
 * or close pages without holding references. push adds to the top, pop and finish remove by
 * identity, and finishAll empties the stack. Access is not synchronized.
 */
package com.milavan.netcom.activity;

import com.milavan.netcom.activity.base.BaseActivity;

import java.util.Stack;

public class ActivityStack {

    private static final Stack<BaseActivity> ActivityStack = new Stack<>();

    private ActivityStack() {

    }

    // 结束指定Activity
    public static void finish(BaseActivity activity) {
        if (activity != null) {
            activity.finish();
            // remove drops only the first matching entry, so a page pushed twice stays listed
            // once.
            ActivityStack.remove(activity);
        }
    }

    // 获得当前Activity，即栈顶
    public static BaseActivity getTopActivity() {
        BaseActivity activity = null;
        if (!ActivityStack.isEmpty()) {
            activity = ActivityStack.peek();
        }
        return activity;
    }

    public static BaseActivity getLastActivity() {
        BaseActivity activity = null;
        if (!ActivityStack.isEmpty()) {
            activity = ActivityStack.lastElement();
        }
        return activity;
    }

    // 出栈
    public static void pop(BaseActivity activity) {
        if (activity != null) {
            ActivityStack.remove(activity);
        }
    }

    // 入栈
    public static void push(BaseActivity base) {
        if (base != null && ActivityStack != null) {
            ActivityStack.push(base);
        }
    }

    // 结束所有页面
    public static void finishAll() {
        // Pops newest first, so pages finish in reverse push order; the remove inside finish then
        // finds nothing.
        while (!ActivityStack.isEmpty()) {
            BaseActivity activity = ActivityStack.pop();
            finish(activity);
        }
        ActivityStack.clear();
    }

    public static int size() {
        return null != ActivityStack ? ActivityStack.size() : 0;
    }
}
