/*
 * Builds the agreement line for login and register screens. generateProtocolModel assembles the
 * text: an optional lead-in, each item title followed by a space, and optional trailing text. It
 * also maps every title to its URL. generateProtocol then turns that model into clickable spans on
 * a TextView. Titles come from the "custom_protocol" config array; when that yields nothing, the
 * default service and privacy agreements are used instead. Their URLs come from the data provider,
 * or else from built-in addresses chosen by environment. Clicking a title records a click event
 * and opens WebViewerActivity with that title's URL under "UrlKey".
 */
package com.milavan.cnlogin.biz.common.util;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.init.CNEnv;
import com.milavan.cnlogin.base.utils.config.ConfigAdapter;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.entity.ProtocolModel;
import com.milavan.cnlogin.biz.h5.WebViewerActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ProtocolHelper {
    private static final String TAG = "ProtocolHelper";
    /**
     * Separator written after every title in generateProtocolModel. It is the character that
     * generateProtocol styles just after each title.
     */
    private static final String KEY_SPLIT = " ";
    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";
    /**
     * These built-in addresses are used only when the data provider returns an empty URL. The PRE_
     * pair is chosen when the environment is CNEnv.PRE.
     */
    private static String PRIVATE_PROTOCL= "https://accounts.example/privacyPolicy";
    private static String SERVICE_PROTOCOL = "https://accounts.example/serviceAgreement";
    private static String PRE_PRIVATE_PROTOCL= "https://pre-accounts.example/privacyPolicy";
    private static String PRE_SERVICE_PROTOCOL = "https://pre-accounts.example/serviceAgreement";


    /**
     * Does nothing when the view, the model or its title is null or empty, leaving the view's text
     * and visibility as they were. Each item key is found by its first occurrence in the title. If
     * the lead-in text also contains a title, the spans land on that earlier copy. setUserLine
     * decides whether item titles are underlined.
     */
    public static void generateProtocol(ProtocolModel protocolModel, TextView textView,boolean setUserLine) {
        if (textView != null && protocolModel != null && !TextUtils.isEmpty(protocolModel.protocolTitle)) {
            try {

                final SpannableString spanStr = new SpannableString(protocolModel.protocolTitle);
                if (protocolModel.protocolItems != null) {
                    Set<String> keySet = protocolModel.protocolItems.keySet();
                    for (String key : keySet) {
                        final int start = protocolModel.protocolTitle.indexOf(key);
                        final int end = start + key.length();
                        // A zero-length key leaves end equal to start, so no link or styling is
                        // added for it.
                        if (end > start) {
                            //set span that opens the protocol url
                            spanStr.setSpan(new URLSpan(protocolModel.protocolItems.get(key)) {
                                @Override
                                public void onClick(View widget) {
                                    if (widget != null && widget.getContext() != null) {
                                        TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_protocolSpan));
                                        Context context = widget.getContext();
                                        Intent intent = new Intent();
                                        intent.setClass(context, WebViewerActivity.class);
                                        intent.putExtra("UrlKey", getURL());
                                        context.startActivity(intent);
                                    }
                                }
                            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            //set color and ctrl whether it has underline of text
                            spanStr.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {

                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    // protocolItemColor holds a color resource id. Zero or less
                                    // keeps the paint's default link color.
                                    if (protocolModel.protocolItemColor > 0) {
                                        ds.setColor(ResourceUtil.getColor(protocolModel.protocolItemColor));
                                    }
                                    ds.setUnderlineText(setUserLine);
                                }
                            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // Styles the single character after each title, which is the KEY_SPLIT
                        // space, in item color and without underline. It is skipped when the title
                        // ends the text, so end + 1 never passes the length. Example: in "see X
                        // more", key "X" spans 4..5, so this span covers 5..6, the space.
                        if (protocolModel.protocolTitle.length() != end) {
                            spanStr.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {

                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    if (protocolModel.protocolItemColor > 0) {
                                        ds.setColor(ResourceUtil.getColor(protocolModel.protocolItemColor));
                                    }
                                    ds.setUnderlineText(false);
                                }
                            }, end, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                textView.setText(spanStr);
                // ClickableSpans only receive taps when a LinkMovementMethod is installed; without
                // it the titles render but do nothing when touched.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setVisibility(View.VISIBLE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-empty URL from the data provider is returned as is, with no parameters added. Only the
     * built-in defaults get the locale and app key query.
     */
    public static String getServiceProtocol() {
        if (!TextUtils.isEmpty(DataProviderFactory.getDataProvider().getServiceProtocol())) {
            return DataProviderFactory.getDataProvider().getServiceProtocol();
        } else {
            if (DataProviderFactory.getDataProvider().getEnv() == CNEnv.PRE) {
                return appendProtocolParameters(PRE_SERVICE_PROTOCOL);
            }
            return appendProtocolParameters(SERVICE_PROTOCOL);
        }
    }

    /**
     * Same choice as getServiceProtocol, applied to the privacy policy URL.
     */
    public static String getPrivacyProtocol() {
        if (!TextUtils.isEmpty(DataProviderFactory.getDataProvider().getPrivacyProtocol())) {
            return DataProviderFactory.getDataProvider().getPrivacyProtocol();
        } else {
            if (DataProviderFactory.getDataProvider().getEnv() == CNEnv.PRE) {
                return appendProtocolParameters(PRE_PRIVATE_PROTOCL);
            }
            return appendProtocolParameters(PRIVATE_PROTOCL);
        }

    }
    /**
     * Always starts a new query with '?', so originUrl must not already contain one. Example:
     * locale "en_US" and app key "k" give originUrl + "?protocolLang=en_US&appKey=k".
     */
    private static String appendProtocolParameters(String originUrl){
        StringBuilder builder = new StringBuilder(originUrl).append("?");
        builder.append("protocolLang=").append(DataProviderFactory.getDataProvider().getLocale()).append("&");
        builder.append("appKey=").append(DataProviderFactory.getDataProvider().getAppkey());
        return builder.toString();
    }

    /**
     * Builds the protocol text and its title-to-url items from the custom config,
     * falling back to the default service and privacy protocols.
     */
    public static ProtocolModel generateProtocolModel(@Nullable String before, @Nullable String appendUrlTitle, @Nullable String appendUrl, @Nullable String after) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(before)) {
            sb.append(before);
        }
        Map<String, String> protocolItems = new HashMap<>();
        // Expects a JSON array of objects with "title" and "url" keys. The "none" default means no
        // custom config is set.
        String customProtocols = ConfigAdapter.getConfig("custom_protocol", "none");
        if (!"none".equals(customProtocols)) {
            try {
                // If parsing fails partway, items read so far stay in both the text and the map.
                // The error is logged, and the defaults are added only if the map is still empty.
                JSONArray jsonArray = JSON.parseArray(customProtocols);
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    sb.append(item.getString(KEY_TITLE));
                    sb.append(KEY_SPLIT);

                    // A title listed twice appears twice in the text, but the map keeps only the
                    // later URL.
                    protocolItems.put(item.getString(KEY_TITLE), item.getString(KEY_URL));
                }
            } catch (Throwable throwable) {
                LogAdapter.e(TAG, "generateProtocolModel error in parse json string:" + customProtocols, throwable);
            }
        }
        // The defaults apply only when the config produced no item: absent, unparsable, or an
        // empty array.
        if (protocolItems.isEmpty()) {
            // Titles are wrapped by the same format resource used for both the displayed text and
            // the map key. That exact match is what indexOf in generateProtocol depends on.
            String serviceTitle = ResourceUtil.getString(R.string.cnUserBiz_bookTitleMark_format, ResourceUtil.getString(R.string.cnUserBiz_serviceAgreement_milavan));
            String privacyTitle = ResourceUtil.getString(R.string.cnUserBiz_bookTitleMark_format, ResourceUtil.getString(R.string.cnUserBiz_privacyPolicy));
            protocolItems.put(serviceTitle, getServiceProtocol());
            protocolItems.put(privacyTitle, getPrivacyProtocol());
            sb.append(serviceTitle);
            sb.append(KEY_SPLIT);
            sb.append(privacyTitle);
            sb.append(KEY_SPLIT);
            LogAdapter.i(TAG, "generateProtocolModel there is empty config");
        }
        // The extra item is added only when both its title and URL are non-empty. Its title is
        // wrapped the same way as the defaults.
        if (!TextUtils.isEmpty(appendUrlTitle) && !TextUtils.isEmpty(appendUrl)) {
            appendUrlTitle = ResourceUtil.getString(R.string.cnUserBiz_bookTitleMark_format, appendUrlTitle);
            sb.append(appendUrlTitle);
            sb.append(KEY_SPLIT);

            protocolItems.put(appendUrlTitle, appendUrl);
        }
        if (!TextUtils.isEmpty(after)) {
            sb.append(after);
        }
        ProtocolModel protocolModel = new ProtocolModel();
        protocolModel.protocolTitle = sb.toString();
        protocolModel.protocolItems = protocolItems;
        // A resource id, which is positive, so generateProtocol applies this color to every item.
        protocolModel.protocolItemColor = R.color.cnloginsdk_register_Protocol_bg;
        return protocolModel;
    }
}
