/*
 * Builds a bottom-anchored dialog that lists button titles with a cancel button beneath, and
 * reports which entry was tapped. Both constructors end in initActionSheet, which stores the items
 * and context, inflates the layout, wires the inner adapter and row listener, and styles the
 * window; the adapter reads mItems and mContext from the outer instance. The list-based
 * constructor sends the chosen item's id to an IHybridCallback, while the title-array constructor
 * hands row clicks to the caller's listener. setCancelButton can afterwards retitle the cancel
 * button and make it report its own id; show displays the dialog only when there is at least one
 * item.
 */
package com.milavan.one.hybrid.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.milavan.one.hybrid.common.base.BaseHybridModel;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.base.IHybridCallback;
import com.milavan.weex.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that shows actions as a list of buttons with a cancel button below.
 */
public class CNActionSheetDialog {
    public static final String CANCEL = "cancel";
    /**
     * Created anew by each initActionSheet call; show, dismiss and setDissmissListener all act on
     * this instance.
     */
    private Dialog mActionSheet;
    /** Cancel button */
    private Button mCancelButton;
    /** The list of buttons BEFORE cancel button */
    private List<CNWXButtonConfig> mItems;
    /** Current context  */
    private Context mContext;

    /**
     * Groups the action buttons with an optional cancel entry, the same two kinds of input the
     * list constructor and setCancelButton take.
     */
    public static class CNWXActionConfig extends BaseHybridModel{
        public List<CNWXButtonConfig> buttons = new ArrayList<CNWXButtonConfig>();
        public CNWXButtonConfig cancelButton;
    }

    public static class CNWXButtonConfig extends BaseHybridModel{
        public int id;
        public String title;

        /**
         * Leaves id at 0 and title null until the public fields are set.
         */
        public CNWXButtonConfig() {}

        public CNWXButtonConfig(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    /**
     * Row taps report to the callback: with items whose ids are 5 and 9, a tap on position 1
     * dismisses the dialog, then sends a successful response whose data is {"id":9}.
     */
    public CNActionSheetDialog(Context context, List<CNWXButtonConfig> items, final IHybridCallback callback) {
        initActionSheet(context, items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                JSONObject jsonObject = new JSONObject();
                // Reads mItems at click time, which initActionSheet has already set to items
                // before any row can be shown.
                jsonObject.put("id", mItems.get(position).id);
                HybridResponse hybridResponse = new HybridResponse(true);
                hybridResponse.data = jsonObject;
                callback.onResult(hybridResponse);
            }
        });
    }

    /**
     * Construct an ActionSheetDialog with given list of string-titles and OnItemClickListener that handles object
     */
    public CNActionSheetDialog(Context context, String[] titles, AdapterView.OnItemClickListener ItemClickListener){
        //make itemlist
        this.mItems = new ArrayList<CNWXButtonConfig>();
        // Ids follow array order, so titles {"Share","Delete"} get ids 0 and 1, matching their
        // list positions.
        int ptr = 0;
        for(String title: titles) {
            CNWXButtonConfig buttonConfig = new CNWXButtonConfig(ptr++, title);
            mItems.add(buttonConfig);
        }
        initActionSheet(context, mItems, ItemClickListener);
    }

    /**
     * Init actionsheet dialog
     */
    public void initActionSheet(Context context, List<CNWXButtonConfig> items,
            AdapterView.OnItemClickListener listener) {

        mContext = context;
        mItems = items;
        // The translucent, title-less theme leaves only the inflated sheet visible, with the
        // darkening added by the window settings below.
        mActionSheet = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        View view = LayoutInflater.from(context).inflate(R.layout.cnwx_action_sheet, null);

        mCancelButton = (Button)view.findViewById(R.id.cn_wx_btn_cancel);
        // The default cancel action only dismisses and reports nothing; setCancelButton replaces
        // this listener.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionSheet.dismiss();
            }
        });
        ListView listView = (ListView)view.findViewById(R.id.cn_wx_list);
        listView.setAdapter(new ActionSheetItemAdapter());
        // The listener receives the row position, and getItemId also returns the position, so its
        // id argument is not the config's id.
        listView.setOnItemClickListener(listener);

        // dimAmount only darkens the screen because FLAG_DIM_BEHIND is added below; BOTTOM gravity
        // with full width and wrap-content height pins the sheet to the lower edge.
        WindowManager.LayoutParams attributes = mActionSheet.getWindow().getAttributes();
        //set background darken
        attributes.dimAmount = 0.5f;
        //set view position
        attributes.x = 0;
        attributes.y = 0;
        //set size
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mActionSheet.getWindow().setWindowAnimations(R.style.cn_wx_anim_translate_bottom);
        mActionSheet.getWindow().setGravity(Gravity.BOTTOM);
        mActionSheet.getWindow().setAttributes(attributes);
        mActionSheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActionSheet.setContentView(view);

        // The back key or a tap outside the sheet closes it without running the row or
        // cancel-button handlers.
        mActionSheet.setCancelable(true);
        mActionSheet.setCanceledOnTouchOutside(true);
    }


    /**
     * set dismiss listener
     */
    public void setDissmissListener(DialogInterface.OnDismissListener listener){
        // Returns quietly if no dialog has been built yet.
        if(mActionSheet == null) return;
        mActionSheet.setOnDismissListener(listener);
    }

    /**
     * Called to show actionsheet
     */
    public void show(){
        // A null or empty item list leaves the dialog hidden, so a sheet holding only a cancel
        // button is never shown.
        if(mItems != null && mItems.size() > 0){
            mActionSheet.show();
        }
    }

    /**
     * Called to dismiss actionSheet
     */
    public void dismiss(){
        // Does nothing when the dialog is absent or already closed.
        if(mActionSheet != null && mActionSheet.isShowing()) {
            mActionSheet.dismiss();
        }
    }

    /**
     * Called to set the cancel-button of this actionSheet, by which user can easily set button title
     */
    public void setCancelButton(final CNWXButtonConfig cancelConfig, final IHybridCallback callback){
        // A null config leaves the default title and the dismiss-only behaviour in place.
        if(cancelConfig == null || mCancelButton == null)
            return;
        mCancelButton.setText(cancelConfig.title);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before reporting, in the same order as the row handler.
                mActionSheet.dismiss();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", cancelConfig.id);
                HybridResponse hybridResponse = new HybridResponse(true);
                hybridResponse.data = jsonObject;
                callback.onResult(hybridResponse);
            }
        });
    }

    /**
     * Non-static inner class, so every row reads the outer instance's mItems and mContext
     * directly.
     */
    class ActionSheetItemAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return (mItems == null )? 0 : mItems.size();
        }

        @Override
        public CNWXButtonConfig getItem(int position) {
            return (mItems == null) ? null : mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new TextView with a fixed height taken from a dimension resource.
            int height = mContext.getResources().getDimensionPixelSize(R.dimen.cn_wx_actionsheet_item_height);
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, height));
            textView.setGravity(Gravity.CENTER);
            // getDimension already returns pixels, so the size is set in PX units to avoid scaling
            // it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimension(R.dimen.cn_wx_actionsheet_textsize));
            // A null entry in mItems yields a blank row with the default text color instead of
            // throwing.
            if(mItems != null && mItems.get(position) != null) {
                textView.setTextColor(mContext.getResources().getColor(R.color.cn_wx_actionsheet_text_normal));
                textView.setText(mItems.get(position).title);
            }
            return textView;
        }
    }
}
