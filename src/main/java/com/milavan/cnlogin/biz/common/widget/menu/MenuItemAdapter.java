/*
 * List adapter that shows one text row per MenuItem, using a row layout set by the caller or the
 * default menu item layout. It applies each item's text, optional color and size, and click
 * listener.
 */
package com.milavan.cnlogin.biz.common.widget.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.util.SingleClick;

import java.util.List;

public class MenuItemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<MenuItem> menuItems;
    //itemview
    private int layoutId;
    private ColorStateList defaultTextColors;
    private float defaultTextSize;

    public MenuItemAdapter(Context context, List<MenuItem> menuItems) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.menuItems = menuItems;
    }

    /**
     * Call this before the list first asks for views, because recycled rows keep the layout they
     * were inflated with.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        if (position >= menuItems.size() || position < 0) {
            return null;
        }
        return menuItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Any row layout used must contain a TextView with id cnuser_menu_item; a layoutId of
            // 0 or below selects the default.
            convertView = layoutInflater.inflate(layoutId <= 0? R.layout.cnuser_menu_item : layoutId, null);
            if (defaultTextColors == null) {
                TextView freshText = (TextView) convertView.findViewById(R.id.cnuser_menu_item);
                defaultTextColors = freshText.getTextColors();
                defaultTextSize = freshText.getTextSize();
            }
        }
        MenuItem menuItem = menuItems.get(position);

        TextView textView = (TextView) convertView.findViewById(R.id.cnuser_menu_item);
        textView.setText(menuItem.getText());
        // A color of 0 keeps the layout's text color, and a size of 0 or less keeps the layout's size.
        // The size is in pixels, so 30 means 30 px.
        if(menuItem.textColor != 0) {
            textView.setTextColor(menuItem.textColor);
        } else if (defaultTextColors != null) {
            textView.setTextColor(defaultTextColors);
        }
        if(menuItem.textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuItem.textSize);
        } else if (defaultTextColors != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        }
        SingleClick.set(textView, menuItem.getMenuItemOnClickListener());
        return convertView;
    }
}
