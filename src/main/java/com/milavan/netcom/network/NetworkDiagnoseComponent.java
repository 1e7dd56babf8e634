/*
 * A network error panel that inflates one layout into itself and fills two title/content pairs
 * from HTML string resources. Callers can show an error code and configure two action buttons. The
 * script-error block and the right button start hidden, and setRightAction changes only the right
 * button's text and listener, not its visibility.
 */
package com.milavan.netcom.network;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.station.netcom.R;

public class NetworkDiagnoseComponent extends FrameLayout {

    private TextView tvTips;
    private TextView tvTitle1, tvContent1, tvTitle2, tvContent2, mTvErrorCode;
    private Button mBtnLeftAction;
    private Button mBtnRightAction;
    private LinearLayout mLlContainer1;
    private LinearLayout mLlContainer2;
    private LinearLayout mLlJsError;
    private TextView mTvJsError;
    private TextView mTvJsErrorExplain, mTvJsErrorCode;

    public NetworkDiagnoseComponent(Context context) {
        // The one- and two-argument constructors both end in the three-argument one, so initView
        // runs once whichever is used, with -1 as defStyleAttr when none is given.
        this(context, null);
    }

    public NetworkDiagnoseComponent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NetworkDiagnoseComponent(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化View
     *
     * @param context context
     */
    protected void initView(Context context) {
        // Inflating with this as root adds the layout's views as children of this FrameLayout,
        // which is why the findViewById calls below look them up on this view.
        inflate(getContext(), R.layout.layout_network_for_station, this);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        tvTitle1 = (TextView) findViewById(R.id.tv_network_for_station_title_1);
        tvContent1 = (TextView) findViewById(R.id.tv_network_for_station_content_1);
        tvTitle2 = (TextView) findViewById(R.id.tv_network_for_station_title_2);
        tvContent2 = (TextView) findViewById(R.id.tv_network_for_station_content_2);
        mTvErrorCode = (TextView) findViewById(R.id.tv_network_for_station_error_code);

        mBtnLeftAction = (Button) findViewById(R.id.btn_reload);
        mBtnRightAction = (Button) findViewById(R.id.btn_diagnose);

        // Html.fromHtml renders the markup in the string resources, so styling written there
        // appears in the text views.
        tvTitle1.setText(Html.fromHtml(context.getString(R.string.network_for_station_title1)));
        tvContent1.setText(Html.fromHtml(context.getString(R.string.network_for_station_content1)));
        tvTitle2.setText(Html.fromHtml(context.getString(R.string.network_for_station_title2)));
        tvContent2.setText(Html.fromHtml(context.getString(R.string.network_for_station_content2)));

        mLlContainer1 = (LinearLayout) findViewById(R.id.ll_container_1);
        mLlContainer2 = (LinearLayout) findViewById(R.id.ll_container_2);
        mLlJsError = (LinearLayout) findViewById(R.id.ll_js_error);
        mTvJsError = (TextView) findViewById(R.id.tv_js_error);
        mTvJsErrorExplain = (TextView) findViewById(R.id.tv_js_error_explain);
        mTvJsErrorCode = (TextView) findViewById(R.id.tv_js_error_error_code);

        // Both start hidden, and no setter here makes them visible again.
        mLlJsError.setVisibility(GONE);
        mBtnRightAction.setVisibility(GONE);
    }

    public void setErrorCode(String errorCode) {
        if (mTvErrorCode != null) {
            // A non-empty code is shown as given. Null or empty hides the code line and reloads
            // the four default texts; for example, setErrorCode("") after setErrorCode("E1") hides
            // "E1".
            if (!TextUtils.isEmpty(errorCode)) {
                mTvErrorCode.setText(errorCode);
                mTvErrorCode.setVisibility(VISIBLE);
            } else {
                mTvErrorCode.setVisibility(GONE);
                tvTitle1.setText(Html.fromHtml(getContext().getString(R.string.network_for_station_title1)));
                tvContent1.setText(Html.fromHtml(getContext().getString(R.string.network_for_station_content1)));
                tvTitle2.setText(Html.fromHtml(getContext().getString(R.string.network_for_station_title2)));
                tvContent2.setText(Html.fromHtml(getContext().getString(R.string.network_for_station_content2)));
            }
        }
    }

    public void setLeftAction(String text, View.OnClickListener listener) {
        if (mBtnLeftAction != null) {
            // Empty text keeps the current label and a null listener keeps the previous one, so
            // setLeftAction(null, l) only swaps the handler.
            if (!TextUtils.isEmpty(text)) {
                mBtnLeftAction.setText(text);
            }

            if (listener != null) {
                mBtnLeftAction.setOnClickListener(listener);
            }
        }
    }

    public void setVisibilityLeftAction(boolean isVisibility) {
        if (mBtnLeftAction != null) {
            // false uses GONE, so the hidden button also gives up its space in the layout.
            mBtnLeftAction.setVisibility(isVisibility ? VISIBLE : GONE);
        }
    }


    public void setRightAction(String text, View.OnClickListener listener) {
        if (mBtnRightAction != null) {
            // Same partial-update rule as setLeftAction: empty text or a null listener leaves the
            // earlier value in place.
            if (!TextUtils.isEmpty(text)) {
                mBtnRightAction.setText(text);
            }

            if (listener != null) {
                mBtnRightAction.setOnClickListener(listener);
            }
        }

    }

}
