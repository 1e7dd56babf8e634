/*
 * Shows a dialog asking the user to authorize through the Alipay SDK and reports the outcome to
 * AlipayAuthorizeCallBack. Tapping authorize starts a worker thread that loads the SDK's AuthTask
 * by reflection, calls authV2 with authorizeUrl and parses the returned map. The outcome is posted
 * as a Message to mHandler, which was created on the thread that ran onCreate. On success the
 * parsed auth code, target id and scope go to MtopCNRequest.requestHealthyCodePerm. Every path
 * that ends the flow finishes the activity held in activityReference.
 */
package com.milavan.cnloginsdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ali.user.mobile.log.TLogAdapter;
import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.AlipayAuthorizeCallBack;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class AlipayAuthorizeDialog extends DialogFragment {
    private static final String TAG = "CnloginSDK.AlipayAuthorizeDialog";
    private static final String CITY_NAME_KEY = "cityName";
    private static final String CONTENT_KEY = "content";
    private static final String TITLE_KEY = "title";
    private static final String SUB_TITLE_KEY = "subTitle";
    private static final String AUTH_COE_KEY = "authCode";
    private static final String TARGET_ID_KEY = "targetId";
    private static final String SCOPE_KEY = "scope";
    private static final String CITY_NAME_COLOR = "#1F9BF0";
    /**
     * Fractions of the screen width and height applied to the dialog window in onStart.
     */
    private static final double DIALOG_WIDTH_FACTOR = 0.64;
    private static final double DIALOG_HEIGHT_FACTOR = 0.44;
    /**
     * Values for Message.what, posted by the worker thread to mHandler. NO_MATCH_ALIPAY is instead
     * compared against the failure code from requestHealthyCodePerm.
     */
    private static final int AUTHORIZE_SUCCESS = 101;
    private static final int AUTHORIZE_ERROR = 102;
    private static final int NO_CLASS_FOUND = 103;
    private static final int NO_MATCH_ALIPAY = 50023;
    /**
     * Held weakly so the dialog does not keep the host activity alive; finishActivity and the
     * toasts check for a cleared reference.
     */
    private WeakReference<Activity> activityReference;
    private TextView mTitleView;
    private TextView mSubtitleView;
    private TextView mContentView;
    private Button mCancelBtn;
    private Button mAuthorizeBtn;
    private Handler mHandler;
    private AlipayAuthorizeCallBack callBack;
    private boolean showCancelBtn = true;
    private String authorizeUrl;

    /**
     * The callback, activity, cancel-button flag and URL are kept in fields. The four display
     * strings go into the arguments Bundle, which onViewCreated reads back.
     */
    public static AlipayAuthorizeDialog newInstance(final String cityName, final String content, String title, String subTitle, AlipayAuthorizeCallBack callBack, Activity activity, boolean showCancelBtn, String authorizeUrl) {
        AlipayAuthorizeDialog dialog = new AlipayAuthorizeDialog();
        dialog.callBack = callBack;
        dialog.activityReference = new WeakReference<>(activity);
        dialog.showCancelBtn = showCancelBtn;
        dialog.authorizeUrl = authorizeUrl;
        Bundle args = new Bundle();
        args.putString(CITY_NAME_KEY, cityName);
        args.putString(CONTENT_KEY, content);
        args.putString(TITLE_KEY, title);
        args.putString(SUB_TITLE_KEY, subTitle);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler built without a Looper binds to the current thread's looper, the main thread
        // here, so results from the worker thread are handled where views and toasts may be
        // touched.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Activity activity = null;
                switch (msg.what) {
                    case AUTHORIZE_SUCCESS:
                        Bundle bundle = msg.getData();

                        String authCode = bundle.getString(AUTH_COE_KEY);
                        String targetId = bundle.getString(TARGET_ID_KEY);
                        String scope = bundle.getString(SCOPE_KEY);

                        // The server request reports success or failure through callBack itself.
                        requestHealthyCodePerm(authCode, targetId, scope);
                        break;
                    case AUTHORIZE_ERROR:
                        activity = activityReference.get();
                        if (activity != null) {
                            ToastUtil.Show2UI(activity, activity.getResources().getString(R.string.cnloginsdk_auth_health_code));
                        }
                        // A rejection and a missing SDK both finish the host activity and report
                        // failure with their own fixed code, with no server call.
                        finishActivity();
                        onFailedCallback(186020, "用户点击拒绝授权按钮");
                        break;
                    case NO_CLASS_FOUND:
                        finishActivity();
                        onFailedCallback(186018, "未集成支付宝SDK");
                        break;
                    default:
                        break;

                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.cnloginsdk_dialog_alipay_authorize, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mTitleView = (TextView) view.findViewById(R.id.cnloginsdk_dialog_text_title);
        mSubtitleView = (TextView) view.findViewById(R.id.cnloginsdk_dialog_text_subtitle);
        mContentView = (TextView) view.findViewById(R.id.cnloginsdk_dialog_text_content);
        mCancelBtn = (Button) view.findViewById(R.id.cnloginsdk_dialog_btn_cancel);
        mAuthorizeBtn = (Button) view.findViewById(R.id.cnloginsdk_dialog_btn_authorize);
        Bundle args = getArguments();
        String cityName = args.getString(CITY_NAME_KEY);
        String content = args.getString(CONTENT_KEY);
        String title = args.getString(TITLE_KEY);
        String subTitle = args.getString(SUB_TITLE_KEY);

        if (!TextUtils.isEmpty(subTitle)) {
            // Looks for the city name inside the subtitle so it can be coloured; a null cityName
            // or no match leaves the subtitle plain. E.g. subtitle "Hangzhou health code" with
            // cityName "Hangzhou" gives start 0 and a span over characters 0 to 8.
            int start = cityName == null ? -1 : subTitle.indexOf(cityName);
            if (start == -1) {
                mSubtitleView.setText(subTitle);
            } else {
                SpannableString subTitleStr = new SpannableString(subTitle);
                // An empty cityName matches at index 0 and yields a zero-length span, which
                // colours nothing.
                subTitleStr.setSpan(new ForegroundColorSpan(Color.parseColor(CITY_NAME_COLOR)), start, start + (TextUtils.isEmpty(cityName) ? 0 : cityName.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSubtitleView.setText(subTitleStr);
            }
        } else {
            mSubtitleView.setText(subTitle);
        }

        mContentView.setText(content);
        mTitleView.setText(title);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel dismisses the dialog and finishes the host activity before reporting the
                // failure.
                finishAuthorize();
                onFailedCallback(186016, "用户点击关闭按钮不同意授权");
            }
        });
        mAuthorizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reflective SDK call runs on a new thread while the dialog is dismissed at
                // once; the result returns later through mHandler, which this fragment instance
                // still holds.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        navAlipayAuthorizeActivity();
                    }
                }).start();
                AlipayAuthorizeDialog.this.dismiss();
            }
        });

        // Without the cancel button, the authorize button gets the bordered background and is the
        // only choice.
        if (!showCancelBtn) {
            mAuthorizeBtn.setBackground(getResources().getDrawable(R.drawable.cnloginsdk_border_btn_bg));
            mCancelBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            // E.g. a 1080x1920 display gives a 691x844 dialog, since the casts truncate 691.2 and
            // 844.8.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = (int) (dm.widthPixels * DIALOG_WIDTH_FACTOR);
            int height = (int) (dm.heightPixels * DIALOG_HEIGHT_FACTOR);
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * With a null callBack the failure is not reported anywhere.
     */
    private void onFailedCallback(int errorCode, String errorInfo) {
        if (callBack != null) {
            callBack.onResult(false, errorCode, errorInfo);
        }
    }

    private void finishAuthorize() {
        // 关闭 Dialog
        AlipayAuthorizeDialog.this.dismiss();
        // 关闭引导授权页面
        finishActivity();
    }

    private void navAlipayAuthorizeActivity() {
        Message message = new Message();
        try {
            // AuthTask is looked up by name, so this code builds without the SDK. If the class is
            // absent, or any lookup, constructor, call or null map throws, the catch below reports
            // NO_CLASS_FOUND.
            Class authClass = Class.forName("com.alipay.sdk.app.AuthTask");
            Constructor authConstruct = authClass.getConstructor(Activity.class);
            Object authTask = authConstruct.newInstance(activityReference.get());
            Method method = authClass.getMethod("authV2", String.class, boolean.class);

            Map map = (Map) method.invoke(authTask, this.authorizeUrl, true);

            TLogAdapter.d(TAG, "map = " + map.toString());

            // Any resultStatus other than the literal "9000", including a missing one, is treated
            // as an authorization error.
            if ("9000".equals(map.get("resultStatus"))) {
                String result = (String) map.get("result");
                String authCode = "";
                String targetId = "";
                String scope = "";

                // 解析result字符串(格式：auth_code=...&target_id=...&scope=...)
                if (!TextUtils.isEmpty(result)) {
                    // E.g. "auth_code=A1&target_id=T9&scope=s" yields "A1", "T9" and "s".
                    // Splitting on the first "=" only keeps any later "=" in the value. Pieces
                    // without "=" are skipped, and keys never found stay empty strings.
                    String[] pairs = result.split("&");
                    if (pairs != null && pairs.length > 0) {
                        for (int index = 0; index < pairs.length; index++) {
                            String pair = pairs[index];
                            String[] param = pair.split("=", 2);
                            if (param != null && param.length == 2) {
                                if ("auth_code".equals(param[0])) {
                                    authCode = param[1];
                                } else if ("target_id".equals(param[0])) {
                                    targetId = param[1];
                                } else if ("scope".equals(param[0])) {
                                    scope = param[1];
                                }
                                // Stops scanning once all three values are non-empty, so a later
                                // repeat of a key cannot overwrite them.
                                if (!TextUtils.isEmpty(authCode) && !TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(scope)) {
                                    break;
                                }
                            }
                        }
                    }
                }

                message.what = AUTHORIZE_SUCCESS;
                Bundle bundle = new Bundle();
                bundle.putString(AUTH_COE_KEY, authCode);
                bundle.putString(TARGET_ID_KEY, targetId);
                bundle.putString(SCOPE_KEY, scope);
                message.setData(bundle);
            } else {
                message.what = AUTHORIZE_ERROR;
            }
        } catch (Exception e) {
            // Every exception lands here, not only a missing class.
            message.what = NO_CLASS_FOUND;
            TLogAdapter.e(TAG, "alipay authorize failed, business side has not integrated aplipay sdk", e);
        }
        // Posted from the worker thread; handleMessage then runs on mHandler's thread.
        mHandler.sendMessage(message);
    }

    private void requestHealthyCodePerm(String authCode, String targetId, String scope) {
        MtopCNRequest.requestHealthyCodePerm(authCode, targetId, scope, new CNCommonCallBack<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Activity activity = activityReference.get();
                if (activity != null) {
                    ToastUtil.Show2UI(activity, activity.getResources().getString(R.string.cnloginsdk_auth_success));
                }
                finishActivity();
                if (callBack != null) {
                    callBack.onResult(true, 0, "");
                }
            }

            @Override
            public void onFailure(int failureCode, String errorMsg) {
                finishActivity();
                // The server's NO_MATCH_ALIPAY failure gets its own code and fixed message; any
                // other failure passes the server's message through with a general code.
                if (failureCode == NO_MATCH_ALIPAY) {
                    onFailedCallback(186017, "授权支付宝和菜鸟账号绑定的支付宝身份证信息不一致");
                } else {
                    onFailedCallback(186006, errorMsg);
                }
            }
        });
    }

    /**
     * Does what DialogFragment.show does, setting its private mDismissed and mShownByMe fields by
     * reflection before adding itself in a transaction. commitAllowingStateLoss lets the dialog be
     * shown even after the activity has saved its state, where commit would throw. If the
     * reflection fails, the error is logged and the dialog is still added.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            Field fieldDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            fieldDismissed.setAccessible(true);
            fieldDismissed.set(this, false);
            Field fieldShown = DialogFragment.class.getDeclaredField("mShownByMe");
            fieldShown.setAccessible(true);
            fieldShown.set(this, true);
        } catch (Exception e) {
            Log.e(TAG, "DialogFragment reflect assignment failed", e);
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Skips a null or cleared reference, and an activity that is already finishing, so finish is
     * not requested twice.
     */
    private void finishActivity() {
        Activity activity = activityReference != null ? activityReference.get() : null;
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
