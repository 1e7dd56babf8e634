/*
 * Runs a slide check in which the user drags a ball into a frame, using the security SDK's
 * no-captcha component, and sends the outcome to a login callback, to the host activity's result,
 * or to a registration captcha-check RPC. initViews builds the views and the touch listener and
 * posts initTask, which queues INIT_START. The handler then sizes the play area and calls
 * initNoCaptcha with itself as the handler, so status messages with what 1 and 2 return to the
 * same handleMessage. A finished drag runs a two-step animation before noCaptchaVerification.
 * Results pass through callback.onResult into handleResult, which finishes the activity on every
 * path. Touch events share isFingerValid, and the code also shares the static screen size and
 * LoginContext's static callback and start time.
 */
package com.ali.user.mobile.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.app.LoginContext;
import com.ali.user.mobile.base.ui.BaseFragment;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.data.DataRepository;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.register.model.OceanRegisterParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResponseData;
import com.ali.user.mobile.service.ServiceFactory;
import com.ali.user.mobile.service.StorageService;
import com.ali.user.mobile.ui.widget.AppleView;
import com.ali.user.mobile.ui.widget.CartView;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.nocaptcha.INoCaptchaComponent;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AliUserVerificationFragment extends BaseFragment {
    /**
     * Static and public, so every instance and any outside reader share the last
     * portrait-normalised width that initViews wrote. It bounds horizontal drags and sizes the SDK
     * area.
     */
    public static int mScreenWidth;
    /**
     * Portrait-normalised height, also written by initViews. It is used only when the root view
     * has no layout yet at INIT_START.
     */
    public static int mScreenHeight;
    public static final String LOG_TAG = "VerifyActivity";
    /**
     * Taken from SecurityGuardManager at the end of initViews. The touch listener uses it without
     * a null check, but INIT_START checks it first.
     */
    private INoCaptchaComponent ncComponent;
    private AppleView mAppleView;
    private CartView mCartView;
    private TextView tipsTV, tips2TV;
    private FrameLayout mVerifyRootView;
    /**
     * Read from the "pageName" argument. The value "Page_OneKey_Reg" switches the registration
     * tracking type to oneKeyRegister.
     */
    private String mPageName;

    public static String PAGE_NAME = "Page_Slide";
    /**
     * Wrap-content params used whenever the ball view is re-added to the root, so its size follows
     * the view and not the frame.
     */
    private FrameLayout.LayoutParams lp;
    /**
     * App key from StorageService index 0, passed to both initNoCaptcha and noCaptchaVerification.
     */
    private String mAppKey;

    private IActivityCallback callback;
    /**
     * Taken from the "sid" argument. When it is empty, a success is a login-style result; when it
     * is set, a success triggers the registration captcha check.
     */
    private String sdkSessionId;
    /**
     * The four local message codes sit at 10000 and above, so they never collide with the what
     * values 1 and 2 that the handler also receives.
     */
    private static final int INIT_START = 10000;
    private static final int VERIFY_ANIMATION_START = 10001;
    private static final int VERIFY_ANIMATION_END = 10002;
    private static final int VERIFY_START = 10003;
    /**
     * Bridges handler results to handleResult. The instance built in onCreate ignores back
     * presses.
     */
    public interface IActivityCallback {
        void onResult(int resultCode, HashMap<String, String> SDKState);
        void onNotifyBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app key is read here, before any view exists, so it is ready when INIT_START runs.
        mAppKey = ServiceFactory.getService(StorageService.class).getAppKey(0);
        // Missing arguments leave both sdkSessionId and mPageName null, which makes a success take
        // the login-style path.
        Bundle bundle = getArguments();
        if (null != bundle) {
            sdkSessionId = bundle.getString("sid");
            mPageName = bundle.getString("pageName");
        }
        callback = new IActivityCallback() {
            @Override
            public void onResult(int resultCode, HashMap<String, String> SDKState) {
                 handleResult(resultCode, SDKState);
            }

            @Override
            public void onNotifyBackPressed() {
            }
        };
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.aliuser_fragment_verification;
    }

    /**
     * Builds the views and wires drag handling. The slider and frame views are created here but
     * only added to the root once a status message supplies their positions.
     */
    @SuppressLint("ClickableViewAccessibility") @Override
    public void initViews(View view) {
        super.initViews(view);
        mVerifyRootView = view.findViewById(R.id.aliuser_verify_root);
        tipsTV = view.findViewById(R.id.aliuser_verify_tips);
        tips2TV = view.findViewById(R.id.aliuser_verify_tips2);
        // Drawables come from the overridable getters below, so subclasses can reskin the ball and
        // frame.
        mAppleView = new AppleView(getContext(), getSliderDrawableResource(), getActiveSliderDrawableResource());
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // always treat the screen as portrait
            if(mScreenWidth > mScreenHeight){
                // Example: a 1920x1080 landscape reading becomes width 1080 and height 1920.
                int temp = mScreenHeight;
                mScreenHeight = mScreenWidth;
                mScreenWidth = temp;
            }
        }

        mCartView = new CartView(getContext(), getContainerDrawableResource(), getActiveContainerDrawableResource());
        // A minimum of 300 px in each direction gives the frame a usable size even before its
        // drawable is measured.
        mCartView.setMinimumHeight(300);
        mCartView.setMinimumWidth(300);
        mAppleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float motionEventX = event.getX();
                float motionEventY = event.getY();
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // A drag counts only if it starts inside the ball's initial bounds. The
                        // result is kept in isFingerValid for the MOVE and UP events that follow.
                        if (motionEventX >= mAppleView.getInitLeft() && motionEventX <= mAppleView.getInitRight() &&
                                motionEventY >= mAppleView.getInitTop() && motionEventY <= mAppleView.getInitBottom()){
                            isFingerValid = true;
                        } else {
                            isFingerValid = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves within getRadiusTouch of the screen's left or right edge are
                        // swallowed. The ball stays where it was, so it can't be drawn half off
                        // screen.
                        if (motionEventX < mAppleView.getRadiusTouch() || motionEventX > mScreenWidth - mAppleView.getRadiusTouch()){
                            return true;
                        }
                        // The vertical limit uses the root view's own height and not the screen,
                        // so the ball stays inside the visible container.
                        if(motionEventY < mAppleView.getRadiusTouch() || motionEventY > mVerifyRootView.getBottom() - mVerifyRootView.getTop() - mAppleView.getRadiusTouch()){
                            return true;
                        }
                        if (isFingerValid){
                            mAppleView.setPosition(event.getX(), event.getY());
                            mAppleView.invalidate();
                            // Each accepted move is also recorded as a trace for the no-captcha
                            // component, which its later verification can use.
                            ncComponent.putNoCaptchaTraceRecord(event);
                        } else {
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Release and cancel share one path. Only a release inside the frame's
                        // initial bounds after a valid start begins verification. A release
                        // anywhere else snaps the ball back.
                        if (motionEventX >= mCartView.getInitLeft() && motionEventX <= mCartView.getInitRight() &&
                                motionEventY >= mCartView.getInitTop() && motionEventY <= mCartView.getInitBottom()){
                            if (isFingerValid){
                                requestForVerification();
                            } else {
                                // A release inside the frame from an invalid start returns without
                                // resetting, so the ball stays where it is.
                                return true;
                            }
                        }else{
                            mAppleView.resetPostion();
                            mAppleView.invalidate();
                        }
                        break;
                }
                return true;
            }
        });
        ncComponent = SecurityGuardManager.getInstance(getContext()).getNoCaptchaComp();
        // view.post defers the init until the view is attached, so the root's bounds are more
        // likely to be laid out when INIT_START reads them. INIT_START still has a fallback for a
        // zero bottom.
        view.post(new Runnable() {
            @Override
            public void run() {
                handler.post(initTask);
            }
        });
    }

    /**
     * Overridable drawable for the ball at rest. The next getter supplies the active-state ball,
     * and the last two supply the frame in its two states.
     */
    protected int getSliderDrawableResource(){
        return R.drawable.aliuser_ball1;
    }

    protected int getActiveSliderDrawableResource(){
        return R.drawable.aliuser_ball3;
    }

    protected int getContainerDrawableResource(){
        return R.drawable.aliuser_verification_frame;
    }

    protected int getActiveContainerDrawableResource(){
        return R.drawable.aliuser_verification_frame2;
    }

    @Override
    public void onStop() {
        super.onStop();
        // If the fragment stops before the posted initTask runs, the init is dropped. A task that
        // already ran is not affected.
        handler.removeCallbacks(initTask);
    }

    @Override
    public boolean onBackPressed() {
        // Tracks the back tap and notifies the callback. The default callback does nothing with
        // it.
        UserTrackAdapter.sendControlUT(PAGE_NAME, "Button-Back");
        if (callback != null) {
            callback.onNotifyBackPressed();
        }
        return false;
    }

    /**
     * Queues INIT_START on the handler and records the init attempt for tracking.
     */
    Runnable initTask =  new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(INIT_START);
            UserTrackAdapter.sendUT(PAGE_NAME,"login_machine_verify_init_commit");
        }
    };


    /**
     * One handler serves both the local animation and init steps and the messages the no-captcha
     * component sends back. It is created on the thread that builds the fragment, so all view
     * changes here run on that thread.
     */
    Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // getData creates an empty Bundle for messages that carry none, so local messages
                // read 0 for every field and ignore the values.
                Bundle bundle = msg.getData();
                HashMap<String, String> hashMap = new HashMap<>();
                int status = bundle.getInt("status");
                int errorCode = bundle.getInt("errorCode");
                float x1 = bundle.getFloat("x1");
                float y1 = bundle.getFloat("y1");
                float x2 = bundle.getFloat("x2");
                float y2 = bundle.getFloat("y2");
                switch (msg.what){
                    // what 1 messages come after initNoCaptcha. Status 101 places the views, 104
                    // forwards token data, and 105 reports an error code.
                    case 1:
                        Properties properties = new Properties();
                        switch (status) {
                            case 101:
                                tipsTV.setVisibility(View.VISIBLE);
                                tips2TV.setVisibility(View.VISIBLE);
                                mAppleView.initPostion(x1, y1);
                                mCartView.initPostion(x2, y2);
                                // Each view is removed before it is re-added, because adding a
                                // view that already has a parent throws. A repeated status
                                // therefore just moves the existing views.
                                if (mCartView.getParent() != null){
                                    mVerifyRootView.removeView(mCartView);
                                }
                                mVerifyRootView.addView(mCartView);
                                if(mAppleView.getParent() != null){
                                    mVerifyRootView.removeView(mAppleView);
                                }
                                // The ball is added after the frame, so it is drawn on top of the
                                // frame.
                                mVerifyRootView.addView(mAppleView, lp);
                                properties.setProperty("monitor", "T");
                                UserTrackAdapter.sendUT(PAGE_NAME,"login_machine_verify_init_success", properties);
                                break;
                            case 104:
                                if(null != callback){
                                    // Status 104 is reported as 102, so handleResult takes its
                                    // success path for it.
                                    hashMap.put("token",bundle.getString("token"));
                                    hashMap.put("sig",bundle.getString("sig"));
                                    hashMap.put("sessionID",bundle.getString("sessionId"));
                                    callback.onResult(102, hashMap);
                                }
                                break;
                            case 105:
                                properties.setProperty("monitor", "T");
                                UserTrackAdapter.sendUT(PAGE_NAME,"login_machine_verify_init_failure", String.valueOf(errorCode), properties);
                                if(null!=callback){
                                    hashMap.put("errorCode",""+errorCode);
                                    callback.onResult(105, hashMap);
                                }
                                // Error code 1207 additionally shows the network-error toast. Any
                                // other code relies on handleResult's server-error handling.
                                if (1207 == errorCode){
                                    toast(getString(R.string.aliuser_network_error), Toast.LENGTH_LONG);
                                }
                                break;
                        }
                         break;
                    // what 2 messages come after noCaptchaVerification. Status 100 hides the
                    // check, 102 and 104 both report result 102, 103 re-places the views for
                    // another attempt, and 105 reports an error.
                    case 2:
                        switch (status) {
                            case 100:
                                mVerifyRootView.removeView(mCartView);
                                mVerifyRootView.removeView(mAppleView);
                                tipsTV.setVisibility(View.INVISIBLE);
                                tips2TV.setVisibility(View.INVISIBLE);
                                break;
                            case 102:
                                if(null != callback){
                                    hashMap.put("token",bundle.getString("token"));
                                    hashMap.put("sig",bundle.getString("sig"));
                                    hashMap.put("sessionID",bundle.getString("sessionId"));
                                    callback.onResult(102, hashMap);
                                }
                                break;
                            case 103:

                                // Same placement as status 101 in the what 1 branch, using the new
                                // coordinates in the message. No init-success tracking is sent
                                // here.
                                tipsTV.setVisibility(View.VISIBLE);
                                tips2TV.setVisibility(View.VISIBLE);
                                mAppleView.initPostion(x1, y1);
                                mCartView.initPostion(x2, y2);
                                if (mCartView.getParent() != null){
                                    mVerifyRootView.removeView(mCartView);
                                }
                                mVerifyRootView.addView(mCartView);
                                if(mAppleView.getParent() != null){
                                    mVerifyRootView.removeView(mAppleView);
                                }
                                mVerifyRootView.addView(mAppleView, lp);

                                break;
                            case 104:
                                if(null != callback){
                                    hashMap.put("token",bundle.getString("token"));
                                    hashMap.put("sig",bundle.getString("sig"));
                                    hashMap.put("sessionID",bundle.getString("sessionId"));
                                    // Status 104 is reported as 102, so handleResult takes its
                                    // success path for it.
                                    callback.onResult(102, hashMap);
                                }
                                break;
                            case 105:
                                if(null != callback){
                                    hashMap.put("errorCode",""+errorCode);
                                    callback.onResult(105, hashMap);
                                }
                                // Unlike the what 1 branch, this toast is shown only while
                                // isActivityAvaiable() is true.
                                if (1207 == errorCode && isActivityAvaiable()){
                                    toast(getString(R.string.aliuser_network_error), Toast.LENGTH_LONG);
                                }
                                break;
                        }
                        break;
                    // Sizes the area handed to initNoCaptcha. frameWidth is 290 if the frame view is
                    // missing.
                    case INIT_START:
                        int height;
                        int frameWidth = 290;
                        if(mCartView != null)
                            frameWidth = mCartView.getCartWidth();

                        if (mVerifyRootView.getBottom() <= 0){
                            // Fallback when the root has no layout yet. Example: height 1920,
                            // status bar 72 and frame 290 give 1920-72-112 = 1736, and then
                            // 1736-290 = 1446.
                            height = (mScreenHeight - getStatusBarHeight() - 112);
                            if (height > frameWidth)
                                height = height -  frameWidth ;
                        }else{
                            // With a laid-out root, its height less the frame width is used. A
                            // height not larger than frameWidth is passed unchanged.
                            height = mVerifyRootView.getBottom() - mVerifyRootView.getTop();
                            if (height  > frameWidth)
                                height = height - frameWidth;
                        }
                        // The width is reduced the same way. Example: 1080-290 = 790, while a
                        // width of 290 or less stays as it is.
                        int width = mScreenWidth;
                        if (width > frameWidth)
                            width  = width - frameWidth ;
                        if (null != ncComponent) {
                            // The handler is passed in so the component's status messages arrive
                            // in this same handleMessage.
                            ncComponent.initNoCaptcha(mAppKey, AliUserVerificationFragment.class.getSimpleName(), width, height, 5, handler);
                        }
                        break;
                    // First animation step: both views enter status 1 and the ball moves to the
                    // frame's centre.
                    case VERIFY_ANIMATION_START:
                        mCartView.setStatus(1);
                        mCartView.invalidate();
                        mAppleView.setStatus(1);
                        mAppleView.setPositionFinish(mCartView.getCenterX(),mCartView.getCenterY());
                        mAppleView.invalidate();
                        // After 200 ms the second step runs, and 300 ms after that the
                        // verification starts, about 500 ms in all.
                        sendEmptyMessageDelayed(VERIFY_ANIMATION_END, 200);
                        break;
                    // Second step: the views enter status 2 and the ball moves to the frame's
                    // second centre point.
                    case VERIFY_ANIMATION_END:
                        mCartView.setStatus(2);
                        mCartView.invalidate();
                        mAppleView.setStatus(2);
                        mAppleView.setPositionEnd(mCartView.getCenterX1(), mCartView.getCenterY1());
                        mAppleView.invalidate();
                        sendEmptyMessageDelayed(VERIFY_START, 300);
                        break;
                    // Starts verification. The result comes back as a what 2 message.
                    case VERIFY_START:
                        ncComponent.noCaptchaVerification(mAppKey);
                        break;
                }
            }
        };
    /**
     * Set on ACTION_DOWN and read by the MOVE and UP cases. It keeps its last value between
     * gestures until the next DOWN.
     */
    boolean isFingerValid = false;

    /**
     * Called on a valid release inside the frame. It starts the animation chain, which ends in
     * verification.
     */
    public void requestForVerification(){
        handler.sendEmptyMessage(VERIFY_ANIMATION_START);
    }


    /**
     * Reads the platform's status_bar_height dimension in pixels from the system resources, not
     * the app's. INIT_START uses it only in its fallback.
     */
    protected int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Every path ends in finish(): directly for login-style results and failures, or inside the
     * RPC callbacks for registration. Only result 102 counts as success.
     */
    private void handleResult(int result,  HashMap hashMap) {
        if (result == 102) {
            // An empty session id means a login-style check. The static callback, if set, gets the
            // token, sig and sid. Otherwise they go back as the activity result.
            if (TextUtils.isEmpty(sdkSessionId)) {
                if (null != LoginContext.sVerifyCallback){
                    Map map = new HashMap();
                    map.put("token", (String) hashMap.get("token"));
                    map.put("sig", (String) hashMap.get("sig"));
                    map.put("sid", (String) hashMap.get("sessionID"));
                    LoginContext.sVerifyCallback.onSuccess(map);
                    // The static callback is cleared after use, so it is invoked at most once per
                    // assignment.
                    LoginContext.sVerifyCallback = null;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("token", (String) hashMap.get("token"));
                    intent.putExtra("sig", (String) hashMap.get("sig"));
                    intent.putExtra("sid", (String) hashMap.get("sessionID"));
                    mAttachedActivity.setResult(Activity.RESULT_OK, intent);
                }
                // Tracked as success with code "102" before the activity closes.
                slideUT("T", "102", "");
                mAttachedActivity.finish();
            } else {
                // Registration path: records success tracking with the elapsed time since
                // LoginContext.sMachineVerifyStartTime, then sends the captcha fields with the
                // register session id.
                Properties prop = new Properties();
                prop.setProperty("monitor", "T");
                String regType =  "mobileRegister";
                if (TextUtils.equals(mPageName, "Page_OneKey_Reg")){
                    prop.setProperty("type", "oneKeyRegister");
                    regType =  "oneKeyRegister";
                } else{
                    prop.setProperty("type", "mobileRegister");
                }
                prop.setProperty("duration", System.currentTimeMillis()-LoginContext.sMachineVerifyStartTime+"");
                // The start time is reset after it is read, so a later report does not reuse it.
                LoginContext.sMachineVerifyStartTime = 0;
                UserTrackAdapter.sendUT(mPageName,"register_machine_verify_success", "", regType, prop);
                OceanRegisterParam registerBySMSParam = new OceanRegisterParam();
                registerBySMSParam.ncSessionId = (String) hashMap.get("sessionID");
                registerBySMSParam.ncSignature = (String) hashMap.get("sig");
                registerBySMSParam.ncToken = (String) hashMap.get("token");
                registerBySMSParam.sessionId = sdkSessionId;
                // The activity stays open until this RPC answers. Each callback sets the result
                // and finishes.
                DataRepository.captchaCheck(registerBySMSParam, new RpcRequestCallback() {

                    @Override
                    public void onSuccess(RpcResponse response) {
                        OceanRegisterResponseData result = (OceanRegisterResponseData) response;
                        Intent intent = new Intent();
                        // registerToken and sessionId are added only when returnValue is present.
                        // actionType needs only a non-null response.
                        if(null != result && null!= result.returnValue){
                            intent.putExtra("registerToken", result.returnValue.registerToken);
                            intent.putExtra("sessionId", result.returnValue.sdkSessionId);
                        }
                        if(null!=result)
                            intent.putExtra("actionType", result.actionType);
                        mAttachedActivity.setResult(Activity.RESULT_OK,intent);
                        // A success is tracked with code "3000" and, if present, the actionType as
                        // errorInfo.
                        slideUT("T", "3000", (null==result)?"":result.actionType);
                        mAttachedActivity.finish();
                    }

                    @Override
                    public void onSystemError(RpcResponse response) {
                        // System and business errors are handled the same way: toast, cancelled
                        // result, "406" tracking, finish.
                        onVerifyFail(response);
                        mAttachedActivity.setResult(Activity.RESULT_CANCELED);
                        slideUT("F", "406", "");
                        mAttachedActivity.finish();
                    }

                    @Override
                    public void onError(RpcResponse response) {
                        onVerifyFail(response);
                        mAttachedActivity.setResult(Activity.RESULT_CANCELED);
                        slideUT("F", "406", "");
                        mAttachedActivity.finish();
                    }
                });
            }
        } else {
            // Failure: the static callback, if set, gets onFail(-1, errorCode) and is cleared,
            // with no toast and no activity result.
            if (null != LoginContext.sVerifyCallback){
                LoginContext.sVerifyCallback.onFail(-1, (String) hashMap.get("errorCode"));
                LoginContext.sVerifyCallback = null;
            } else {
                // Without a callback, the server-error toast shows for any failure, including
                // 1207, which the handler may already have toasted.
                toast(getString(R.string.aliuser_sever_error), Toast.LENGTH_SHORT);
                slideUT("F", ""+(String) hashMap.get("errorCode"), "");

                // Registration failures also record failure tracking with the elapsed time, and
                // reset the start time the same way the success path does.
                if (!TextUtils.isEmpty(sdkSessionId)) {
                    Properties prop = new Properties();
                    prop.setProperty("monitor", "T");
                    String regType =  "mobileRegister";
                    if (TextUtils.equals(mPageName, "Page_OneKey_Reg")){
                        prop.setProperty("type", "oneKeyRegister");
                        regType =  "oneKeyRegister";
                    } else{
                        prop.setProperty("type", "mobileRegister");
                    }
                    prop.setProperty("duration", System.currentTimeMillis()-LoginContext.sMachineVerifyStartTime+"");
                    LoginContext.sMachineVerifyStartTime = 0;
                    UserTrackAdapter.sendUT(mPageName,"register_machine_verify_failure", "", regType, prop);
                }
                mAttachedActivity.setResult(Activity.RESULT_CANCELED);
            }
            mAttachedActivity.finish();
        }
    }

    /**
     * Sends one SlideResult event. errorCode is attached only when success is "F", and actionType
     * only when errorInfo is non-empty.
     */
    private void slideUT(String success, String errorCode, String errorInfo){
        Properties properties = new Properties();
        properties.put("is_success", success);
        if(TextUtils.equals("F", success)){
            properties.put("errorCode", ""+errorCode);
        }
        if (!TextUtils.isEmpty(errorInfo)) {
            properties.put("actionType", errorInfo);
        }
        UserTrackAdapter.sendUT(PAGE_NAME, "SlideResult", properties);
    }

    private void onVerifyFail(RpcResponse response) {
        // The server message is shown unless the response is missing or its code is 4. In those
        // cases the generic server-error text is used.
        if (null != response && response.code != 4 ) {
            toast(response.message, Toast.LENGTH_SHORT);
        } else {
            toast(getString(R.string.aliuser_sever_error), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onDestroy() {
        // The static callback is cleared before teardown, so nothing left in LoginContext points
        // at this check after the fragment is destroyed.
        LoginContext.sVerifyCallback = null;
        super.onDestroy();
    }
}
