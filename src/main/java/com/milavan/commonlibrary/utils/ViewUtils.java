/*
 * Helpers for views: a single reused, centered toast built on a styled text view; measuring a view
 * before layout; sizing a ListView to a set number of rows; and reading the status bar height.
 * showToast needs CommonLibraryApplication.application to be set, since both the toast and its
 * text view are built from it.
 */
package com.milavan.commonlibrary.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.commonlibrary.R;
import com.milavan.commonlibrary.base.CommonLibraryApplication;

public class ViewUtils {
    /**
     * Shared across calls so that a new message replaces the current one instead of stacking;
     * showToast's lock guards it.
     */
    private static Toast toast;

    public static synchronized void showToast(String msg) {
        if ((CommonLibraryApplication.application == null)
                || (TextUtils.isEmpty(msg))) {
            return;
        }
        if (toast == null) {
            toast = new Toast(CommonLibraryApplication.application);
            toast.setView(getTextView(msg));
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            // Each call gets a fresh TextView with the new text; the duration was set only when
            // the toast was first created.
            toast.setView(getTextView(msg));
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    private static TextView getTextView(String msg) {
        TextView textView = new TextView(CommonLibraryApplication.application);
        textView.setTextSize(19);
        textView.setText(msg);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.libs_toast_background);
        textView.setPadding(100, 40, 100, 40);
        return textView;
    }

    public static void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With a zero parent spec, a fixed width stays exact and any other width is left
        // unbounded.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int h = p.height;
        int childHeightSpec;
        // Only a positive fixed height is enforced; wrap or match heights are measured unbounded,
        // so the view reports its natural height.
        if (h > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    public static void setListHeightByItemCount(ListView listView, int itemCount) {
        Adapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        if (itemCount > adapter.getCount()) {
            itemCount = adapter.getCount();
        }
        int totalHeight = 0;
        try {
            for (int i = 0; i < itemCount; i++) {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between rows: 3 rows of 100px with a 2px divider give 300 + 2 * 2
            // = 304, and zero rows give 0.
            params.height = totalHeight + (listView.getDividerHeight() * Math.max(itemCount - 1, 0));
            listView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static int getStatusBarHeight(Context context) {
        int height = 0;
        try {
            // Reads the status_bar_height resource id from the platform's internal dimension class
            // by reflection, then converts it to pixels; any failure returns 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height_id = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            height = context.getResources().getDimensionPixelSize(height_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }
}
