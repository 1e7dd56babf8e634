/*
 * Runs an account-upgrade flow inside one Activity, with one step shown at a time as a fragment in
 * a single content frame. initViews fetches an upgrade strategy from the server and stores it in
 * mCnAccountUpgradeData, and isForceUpgrade is set from it; later steps read both. Each fragment
 * reports the user's choice back as an integer event code through onEventHandler. That method
 * either shows the next fragment or starts async work: SNS sign-in, server checks on the auth
 * code, mobile, IV token and names, or a status report. Public static fields carry data between
 * fragments and must be written before the event that reads them. The flow ends in
 * loginSuccessCallback, a logout when the upgrade is forced, or loginFailureCallback.
 */
package com.milavan.cnloginsdk.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.model.UrlParam;
import com.ali.user.mobile.service.NavigatorService;
import com.ali.user.mobile.service.ServiceFactory;
import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.responseData.CnAccountUpgradeStrategyDTO;
import com.milavan.cnlogin.biz.cnloginsdk.network.responseData.CnAccountsInfo;
import com.milavan.cnloginsdk.network.responseData.CnAlipayAuthDTO;
import com.milavan.cnloginsdk.network.responseData.CnCheckNameSame;
import com.milavan.cnloginsdk.network.responseData.CnMobileCheck;
import com.milavan.cnloginsdk.network.responseData.CnMobileOtherOwner;
import com.milavan.cnloginsdk.ui.fragment.AccountUpgradeFragment;
import com.milavan.cnloginsdk.ui.fragment.AccountUpgradeSuccessFragment;
import com.milavan.cnloginsdk.ui.fragment.AlipayBindedFragment;
import com.milavan.cnloginsdk.ui.fragment.BindAlipayFragment;
import com.milavan.cnloginsdk.ui.fragment.BindedAccountFragment;
import com.milavan.cnloginsdk.ui.fragment.CheckFailedFragment;
import com.milavan.cnloginsdk.ui.fragment.CheckIdInfoFragment;
import com.milavan.cnloginsdk.ui.fragment.CnBaseFragment;
import com.milavan.cnloginsdk.ui.fragment.ExistAccountFragment;
import com.milavan.cnloginsdk.ui.fragment.MobileAuthFragment;
import com.milavan.cnloginsdk.ui.fragment.MultiAccountFragment;
import com.milavan.cnloginsdk.ui.fragment.NewMobileFragment;
import com.milavan.cnloginsdk.utils.DialogUtil;
import com.milavan.cnloginsdk.utils.ToastUtil;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.android.sns4android.SNSSignInListener;

import java.util.ArrayList;

import mtopsdk.common.util.TBSdkLog;

/**
 * 账号升级
 */

public class AccountUpgradeActivity extends BaseActivity implements CnBaseFragment.FragmentListener {

    /**
     * Event codes that fragments pass to onEventHandler; each code with a case there selects the
     * next step, and a code that matches no case does nothing.
     */
    public static final int ACCOUNT_UPGRADE = 1;//账号升级
    public static final int NOT_ACCOUNT_UPGRADE = 0;//不升级
    public static final int ACCOUNT_INFO_RIGHT = 3;//账号信息正确
    public static final int ACCOUNT_INFO_ERROR = 4;//账号信息错误
    public static final int CHECK_ALIPAY = 5;//申请支付宝认证
    public static final int CONTINUE_LOGIN = 6;//申请支付宝认证时继续登录
    public static final int NEW_MOBILE = 7;//更换新手机号
    public static final int GRAB_MOBILE = 8;//手机号被抢先检查自动更新到抢手机号的账号
    public static final int CHECK_IDINFO = 9;//身份证，手机号检查
    public static final int MOBILE_AUTH_SUCCESS = 10;//认证成功
    public static final int MOBILE_AUTH_FAILED = 11;//认证失败
    public static final int NOT_SELECT_ONE = 12;//不存在自动更新到无对应账号
    public static final int NOT_CHANGE_AUTH_ALIPAY = 13;//不更换支付宝认证
    public static final int CHANGE_AUTH_ALIPAY = 14;//更换支付宝认证
    public static final int UPDATE_MOBILE_SUCCESS = 15;//更新手机号成功
    public static final int MOBILE_ALREADLY_EXIST_ACCOUNT = 16;//手机号正好绑定了其他自然人主账户
    public static final int MULTI_ACCOUNT_ENSURE_MOBILE = 17;//多账号确认手机号
    public static final int MULTI_ACCOUNT_EMPLOYEE_CONFILICT = 18;//多账号员工号冲突失败
    public static final int MULTI_ACCOUNT_DISPLAY_ACCOUNT = 19;//多账号显示账号
    public static final int MOBILE_AUTH_CHANGE_MOBILE = 20;//换一个手机号验证
    //账号升级的状态
    private static final String NOT_UPGRADE = "notUpgrade";//不升级
    /**
     * Values compared with getIsNeedUpgrade() in getAccountUpgradeStatus: needUpgrade and
     * forceUpgrade both open the upgrade fragment with a different force flag, and notUpgrade ends
     * the flow straight away.
     */
    private static final String FORCE_UPGRADE = "forceUpgrade";//强制更新
    private static final String NEDD_UPGRADE = "needUpgrade";//需要更新


    //在各Fragment之间传递的数据
    public static CnMobileOtherOwner bindedAccountFragment_CnMobileOtherOwner;
    /**
     * Written by mobileCheck (even when the server returns a null mobile) and by the
     * ACCOUNT_INFO_ERROR branch; read when the success fragment is built, both on
     * UPDATE_MOBILE_SUCCESS and after changeBindAlipay succeeds. Being static, it keeps its value
     * beyond this Activity instance until the next write.
     */
    public static String mobileAuthFragment_mobile;
    /**
     * This field and bindedAccountFragment_CnMobileOtherOwner are only read here, on
     * MULTI_ACCOUNT_DISPLAY_ACCOUNT and MOBILE_ALREADLY_EXIST_ACCOUNT, so whoever fires those
     * events has to store the value first.
     */
    public static CnAccountsInfo multiAccountFragment_CnAccountsInfo;

    private static final String TAG = "CnLoginSDK.AccountUpgradeActivity";
    // 数据
    protected CnAccountUpgradeStrategyDTO mCnAccountUpgradeData;
    // View
    protected FrameLayout contentFrame;
    // fragment
    protected FragmentManager mFragmentManager;
    /**
     * Assigned by the create helpers from createNewMobileFragment onward, but not by the
     * account-upgrade, binded-account, exist-account or mobile-auth helpers. onActivityResult
     * therefore forwards to the fragment last set here, and only while it is still visible.
     */
    protected CnBaseFragment mCurrentFragment;
    /**
     * Every addFragment call passes this field back in, so the tag stays at its initial value and
     * each replace swaps out the previous step under the same tag.
     */
    protected String mCurrentFragmentTag = "account_upgrade_fragment";
    //是否强制升级
    protected boolean isForceUpgrade = false;

    /**
     * Status strings sent by updateAccountStatus; once the server accepts one, each maps to a
     * matching CheckFailedFragment code.
     */
    private static final String verifyFailed = "verifyFailed"; //IV认证失败
    private static final String mobileVerifyFailed = "mobileVerifyFailed"; //手机验证失败
    private static final String noBindMobile = "noBindMobile";//未绑定手机号
    private static final String noCheckAccount = "noCheckAccount";//未选择账号

    //上报状态
    private static final String BUC_EMPLOYEE = "BUC_EMPLOYEE";//员工号
    /**
     * Matched against CnAlipayAuthDTO.getStatus(): EMP_ALIPAY_AUTH_DIFF and BUC_EMPLOYEE in
     * checkAlipayAuth, the other statuses in handlerStatus.
     */
    private static final String MOBILE_ENSURE = "MOBILE_ENSURE";//手机号确认
    private static final String CREATE_ACCOUNT = "CREATE_ACCOUNT";//创建账号
    private static final String BIND_ALIPAY = "BIND_ALIPAY";//未绑定认证支付宝
    private static final String EMP_ALIPAY_AUTH_DIFF = "EMP_ALIPAY_AUTH_DIFF"; //账号使用非认证支付宝
    private static final String CHANGE_ALIPAY = "CHANGE_ALIPAY";//更换绑定的支付宝
    private static final String DISPLAY_ACCOUNTINFO = "DISPLAY_ACCOUNTINFO"; //展示多个账号供选择
    private static final String EMPLOYEE_CONFILICT = "EMPLOYEE_CONFILICT";

    protected BroadcastReceiver mCheckReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutContent() {
        // The layout must contain cnloginsdk_account_upgrade_content_frame, the container that
        // addFragment replaces into.
        return R.layout.cnloginsdk_acitviy_account_upgrade;
    }

    @Override
    protected void initViews() {
        // mFragmentManager is assigned before getAccountUpgradeStatus runs, because its success
        // callback calls addFragment, which uses the manager.
        super.initViews();
        TBSdkLog.d(TAG, "initViews");
        mFragmentManager = getSupportFragmentManager();
        contentFrame = (FrameLayout) findViewById(R.id.cnloginsdk_account_upgrade_content_frame);
        getAccountUpgradeStatus();
    }

    private void getAccountUpgradeStatus() {
        // The progress dialog stays up until the strategy request answers; both callbacks dismiss
        // it before doing anything else.
        showProgress("");
        TBSdkLog.d(TAG, "getAccountUpgradeStatus");
        // The request carries the session's cn sid, so a session must already exist when this
        // Activity is opened.
        MtopCNRequest.getAccountUpgradeStrategy(this, CNSessionManager.getInstance().getCnSid(), new CNCommonCallBack<CnAccountUpgradeStrategyDTO>() {
            @Override
            public void onSuccess(CnAccountUpgradeStrategyDTO cnAccountUpgradeStrategyDTO) {
                TBSdkLog.d(TAG, "isMainThread =" + (Looper.myLooper() == Looper.getMainLooper()));
                dismissProgressDialog();
                // The response is stored even when it is null; accountUpgrade, checkIVInfo and the
                // other helpers guard against null, and a null response shows no fragment.
                mCnAccountUpgradeData = cnAccountUpgradeStrategyDTO;
                if (cnAccountUpgradeStrategyDTO != null) {
                    // isForceUpgrade is set before the first fragment is built, because later
                    // dialogs, failure pages and notAccountUpgrade all read it: for example,
                    // forceUpgrade leads to a logout when the user declines, while needUpgrade
                    // finishes with a login success.
                    if (NEDD_UPGRADE.equals(cnAccountUpgradeStrategyDTO.getIsNeedUpgrade())) {
                        isForceUpgrade = false;
                        createAccountUpgradeFragment(false);
                    } else if (FORCE_UPGRADE.equals(cnAccountUpgradeStrategyDTO.getIsNeedUpgrade())) {
                        isForceUpgrade = true;
                        createAccountUpgradeFragment(true);
                    } else if (NOT_UPGRADE.equals(cnAccountUpgradeStrategyDTO.getIsNeedUpgrade())) {
                        isForceUpgrade = false;
                        notAccountUpgrade();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                dismissProgressDialog();
                TBSdkLog.e(TAG, "errorCode=" + errorCode + ":errorMessage=" + errorMessage);
                ToastUtil.Show2UI(AccountUpgradeActivity.this, errorMessage);
                // On failure the user sees the server message, the Activity closes, and the SDK's
                // login failure callback receives the same code and message.
                finish();
                CNSDKConfig.loginFailureCallback(errorCode, errorMessage);
            }
        });
    }

    private void createAccountUpgradeFragment(boolean isForceUpgrade) {
        AccountUpgradeFragment accountUpgradeFragment = AccountUpgradeFragment.newInstance(isForceUpgrade);
        // Registering this Activity as the listener routes every action the fragment reports into
        // onEventHandler.
        accountUpgradeFragment.setFragmentListener(this);
        addFragment(accountUpgradeFragment, mCurrentFragmentTag);
    }

    private void createBindedAccountFragment(CnMobileOtherOwner cnMobileOtherOwner, boolean isForceUpgrade) {
        BindedAccountFragment bindedAccountFragment = BindedAccountFragment.newInstance(cnMobileOtherOwner, isForceUpgrade);
        bindedAccountFragment.setFragmentListener(this);
        addFragment(bindedAccountFragment, mCurrentFragmentTag);
    }

    private void createExistAccountFragment(CnAccountUpgradeStrategyDTO cnAccountUpgradeStrategyDTO) {
        ExistAccountFragment existAccountFragment = ExistAccountFragment.newInstance(cnAccountUpgradeStrategyDTO);
        existAccountFragment.setFragmentListener(this);
        addFragment(existAccountFragment, mCurrentFragmentTag);
    }

    private void createMobileAuthFragment(String mobile, boolean isChange, boolean isAuthEnd) {
        MobileAuthFragment mobileAuthFragment = MobileAuthFragment.newInstance(mobile, isChange, isAuthEnd);
        mobileAuthFragment.setFragmentListener(this);
        addFragment(mobileAuthFragment, mCurrentFragmentTag);
    }

    /**
     * mobile is null when opened from NEW_MOBILE or MOBILE_AUTH_CHANGE_MOBILE, and is the server's
     * security mobile when opened from mobileCheck.
     */
    private void createNewMobileFragment(String mobile){
        mCurrentFragment = NewMobileFragment.newInstance(mobile);
        mCurrentFragment.setFragmentListener(this);
        addFragment(mCurrentFragment, mCurrentFragmentTag);
    }

    private void createBindAlipayFragment(){
        mCurrentFragment = BindAlipayFragment.newInstance();
        mCurrentFragment.setFragmentListener(this);
        addFragment(mCurrentFragment, mCurrentFragmentTag);
    }

    /**
     * failType is one of the CheckFailedFragment codes chosen by the caller; the force flag is
     * passed through unchanged.
     */
    private void createCheckFailFragment(int failType, final boolean isForceUpgrade){
        mCurrentFragment = CheckFailedFragment.newInstance(failType, isForceUpgrade);
        mCurrentFragment.setFragmentListener(this);
        addFragment(mCurrentFragment, mCurrentFragmentTag);
    }

    private void createMultiAccountFragment(ArrayList<CnAccountsInfo> cnAccountsInfoList){
        mCurrentFragment = MultiAccountFragment.newInstance(cnAccountsInfoList);
        mCurrentFragment.setFragmentListener(this);
        addFragment(mCurrentFragment, mCurrentFragmentTag);
    }

    private void createCheckIdInfoFragment(){
        mCurrentFragment = CheckIdInfoFragment.newInstance();
        mCurrentFragment.setFragmentListener(this);
        addFragment(mCurrentFragment, mCurrentFragmentTag);
    }

    private void createAlipayBindedFragment(CnAccountsInfo cnAccountsInfo){
        mCurrentFragment = AlipayBindedFragment.newInstance(cnAccountsInfo);
        mCurrentFragment.setFragmentListener(this);
        addFragment(mCurrentFragment, mCurrentFragmentTag);
    }

    private void createAccountUpgradeSuccessFragment(String mobile){
        mCurrentFragment = AccountUpgradeSuccessFragment.newInstance(mobile);
        mCurrentFragment.setFragmentListener(this);
        addFragment(mCurrentFragment, mCurrentFragmentTag);
    }

    /**
     * Every step goes through this method, and replace keeps only one fragment in the frame at a
     * time.
     */
    private void addFragment(Fragment fragment, String tags) {
        // Network and SNS callbacks can arrive after the Activity has started finishing; this
        // check stops them from committing a fragment into a closing Activity.
        if (isFinishing()) {
            return;
        }
        // commitAllowingStateLoss lets async callbacks commit after onSaveInstanceState without an
        // IllegalStateException, at the cost that the transaction may be lost if the state is
        // later restored.
        mFragmentManager.beginTransaction().replace(R.id.cnloginsdk_account_upgrade_content_frame, fragment, tags).commitAllowingStateLoss();
        mCurrentFragmentTag = tags;
    }


    @Override
    public void onEventHandler(int eventType) {
        TBSdkLog.d(TAG, "eventType:" + eventType);
        switch (eventType) {
            case ACCOUNT_UPGRADE:
                accountUpgrade();
                break;
            case NOT_ACCOUNT_UPGRADE:
                notAccountUpgrade();
                break;
            case CHECK_ALIPAY:
                authAlipay();
                break;
            case CONTINUE_LOGIN:
                notAccountUpgrade();
                break;
            // NEW_MOBILE and MOBILE_AUTH_CHANGE_MOBILE both open an empty new-mobile fragment.
            case NEW_MOBILE:
                createNewMobileFragment(null);
                break;
            case CHECK_IDINFO:
                checkIVInfo();
                break;
            case MOBILE_AUTH_SUCCESS:
                changeBindAlipay();
                break;
            case MOBILE_AUTH_FAILED:
                updateAccountStatus(mobileVerifyFailed);
                break;
            case NOT_SELECT_ONE:
                updateAccountStatus(noCheckAccount);
                break;
            // NOT_CHANGE_AUTH_ALIPAY, CHANGE_AUTH_ALIPAY and MULTI_ACCOUNT_ENSURE_MOBILE all
            // continue with the same server mobile check.
            case NOT_CHANGE_AUTH_ALIPAY:
                mobileCheck();
                break;
            case CHANGE_AUTH_ALIPAY:
                mobileCheck();
                break;
            case UPDATE_MOBILE_SUCCESS:
                createAccountUpgradeSuccessFragment(mobileAuthFragment_mobile);
                break;
            case MOBILE_ALREADLY_EXIST_ACCOUNT:
                createBindedAccountFragment(bindedAccountFragment_CnMobileOtherOwner, isForceUpgrade);
                break;
            case MULTI_ACCOUNT_ENSURE_MOBILE:
                mobileCheck();
                break;
            case MULTI_ACCOUNT_DISPLAY_ACCOUNT:
                createAlipayBindedFragment(multiAccountFragment_CnAccountsInfo);
                break;
            case MULTI_ACCOUNT_EMPLOYEE_CONFILICT:
                createCheckFailFragment(CheckFailedFragment.MULTI_ACCOUNT_CODE, isForceUpgrade);
                break;
            // Relies on mCnAccountUpgradeData having been loaded by getAccountUpgradeStatus. If
            // the account is already verified, the flow skips to rebinding; otherwise it reports
            // noBindMobile when there is no mobile, or asks to verify the known mobile.
            case ACCOUNT_INFO_ERROR:
                if (mCnAccountUpgradeData.getVerify()) {
                    changeBindAlipay();
                    return;
                }

                if(mCnAccountUpgradeData.getMobile() == null){
                    updateAccountStatus(noBindMobile);
                }else{
                    // Storing the mobile here lets the success fragment show it once the update
                    // finishes.
                    mobileAuthFragment_mobile = mCnAccountUpgradeData.getMobile();
                    // isChange false and isAuthEnd true, unlike mobileCheck, which passes true and
                    // false for the same fragment.
                    createMobileAuthFragment(mCnAccountUpgradeData.getMobile(), false, true);
                }
                break;
            case ACCOUNT_INFO_RIGHT:
                // Account info confirmed correct: go on to IV verification.
                continueCheck();
                break;
            case MOBILE_AUTH_CHANGE_MOBILE:
                createNewMobileFragment(null);
                break;
            default:
                break;
        }
    }

    /**
     * 升级账号
     */
    private void accountUpgrade() {
        // The checks run in order: no account id or no identity id leads to binding; a BUC
        // employee flag of TRUE leads to the failure page; otherwise the existing account is
        // shown. For example, accountId "a1" with a null identity id opens BindAlipayFragment.
        if(mCnAccountUpgradeData == null){
           return;
        }
        /**
         * 没有账号ID时，绑定支付宝
         */
        if(mCnAccountUpgradeData.getAccountId() == null){
            createBindAlipayFragment();
            return;
        }

        if (mCnAccountUpgradeData.getIndentityId() == null) {
            createBindAlipayFragment();
        } else if(mCnAccountUpgradeData.getBucEmployee() != null && mCnAccountUpgradeData.getBucEmployee()){
            createCheckFailFragment(CheckFailedFragment.BUC_ACCOUN_CODE, isForceUpgrade);
        } else{
            createExistAccountFragment(mCnAccountUpgradeData);
        }
    }

    /**
     * 不升级账号：强制升级时退出登录，否则登录成功
     */
    private void notAccountUpgrade() {
        // Shared exit path for NOT_ACCOUNT_UPGRADE, CONTINUE_LOGIN, a notUpgrade strategy and the
        // left button of both name dialogs. A forced upgrade logs out without calling finish here;
        // otherwise the Activity finishes and then reports login success.
        if (isForceUpgrade) {
            CNSDKConfig.logout(CNSessionManager.getInstance().getContext(), null, null);
        } else {
            finish();
            CNSDKConfig.loginSuccessCallback();
        }
    }

    private void authAlipay(){
        showProgress("");
        // Signs in through SNSAuth on PLATFORM_ALIPAY3 and sends the returned token to the server
        // as an auth code; a null account only dismisses the progress dialog.
        SNSAuth.auth(SNSPlatform.PLATFORM_ALIPAY3, this, new SNSSignInListener() {
            @Override
            public void onSucceed(SNSSignInAccount snsSignInAccount) {
                dismissProgressDialog();

                if(snsSignInAccount != null){
                    String authCode = snsSignInAccount.token;
                    TBSdkLog.d(TAG, "authCode received");
                    checkAlipayAuth(authCode);
                }
            }

            @Override
            public void onCancel(String snsType) {
                TBSdkLog.d(TAG, "onCancel snsType:" + snsType);
                // Cancel and error both leave the user on the current fragment, with only a toast
                // shown.
                dismissProgressDialog();
                String textCancel = getResources().getString(R.string.cnloginsdk_alipay_auth_cancel);
                Toast.makeText(AccountUpgradeActivity.this, textCancel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String snsType, int errorCode, String errorMsg) {
                TBSdkLog.d(TAG, "onError snsType:" + snsType + " errorCode:"+errorCode+" errorMsg:"+errorMsg);
                dismissProgressDialog();
                String textFailed = getResources().getString(R.string.cnloginsdk_alipay_auth_failed);
                Toast.makeText(AccountUpgradeActivity.this, textFailed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkAlipayAuth(String authCode){
        showProgress("");
        // The server answers with a status that picks the next step; the two statuses checked
        // first end on failure pages before any names are compared.
        MtopCNRequest.getCheckAlipayAuth(authCode, new CNCommonCallBack<CnAlipayAuthDTO>() {
            @Override
            public void onSuccess(CnAlipayAuthDTO cnAlipayAuthDTO) {
                dismissProgressDialog();
                if(cnAlipayAuthDTO == null){
                    return;
                }

                TBSdkLog.d(TAG, "status=="+cnAlipayAuthDTO.getStatus());

                if(EMP_ALIPAY_AUTH_DIFF.equals(cnAlipayAuthDTO.getStatus())){
                    createCheckFailFragment(CheckFailedFragment.ALIPAY_IDCARD_NOT_SAME_CODE, isForceUpgrade);
                }else if(BUC_EMPLOYEE.equals(cnAlipayAuthDTO.getStatus())){
                    createCheckFailFragment(CheckFailedFragment.BUC_ACCOUN_CODE, isForceUpgrade);
                }else{
                    // Continues only when the employee name is non-null and equal to the real
                    // name; a null employee name counts as a mismatch and opens the dialog.
                    if(cnAlipayAuthDTO.getEmployeeName() != null && cnAlipayAuthDTO.getEmployeeName().equals(cnAlipayAuthDTO.getRealName())){
                        handlerStatus(cnAlipayAuthDTO);
                    }else{
                        String dialogTextMain = getResources().getString(R.string.cnloginsdk_detect_real_name_inconsistent);
                        String dialogTextLeft = cnAlipayAuthDTO.getEmployeeName();
                        String dialogTextRight = cnAlipayAuthDTO.getRealName();
                        String textLogout = getResources().getString(R.string.cnloginsdk_logout);
                        String textLogin = getResources().getString(R.string.cnloginsdk_login_immediately);
                        // The left button's label matches what notAccountUpgrade will do: logout
                        // under a forced upgrade, otherwise immediate login.
                        String dialogBtnLeft = isForceUpgrade ? textLogout : textLogin;
                        String dialogTitle = getResources().getString(R.string.cnloginsdk_account_upgrade_tip);
                        String dialogRight = getResources().getString(R.string.cnloginsdk_contuine_upgrade);
                        DialogUtil dialogUtil = new DialogUtil(AccountUpgradeActivity.this);
                        // The right button continues with the same DTO through handlerStatus, and
                        // the left button leaves the upgrade.
                        dialogUtil.showAlertChcekDialog(dialogTitle, dialogTextMain, dialogRight, dialogBtnLeft, dialogTextLeft, dialogTextRight, false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handlerStatus(cnAlipayAuthDTO);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                notAccountUpgrade();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                TBSdkLog.d(TAG, "checkAlipayAuth errorCode:"+errorCode+" errorMsg:"+errorMessage);
                // On failure the progress is dismissed and the current fragment stays, with no
                // message shown.
                dismissProgressDialog();
            }
        });
    }

    private void handlerStatus(CnAlipayAuthDTO cnAlipayAuthDTO){
        // MOBILE_ENSURE, CREATE_ACCOUNT and BIND_ALIPAY all go to the mobile check; a status that
        // matches no branch shows nothing new.
        if(MOBILE_ENSURE.equals(cnAlipayAuthDTO.getStatus()) || CREATE_ACCOUNT.equals(cnAlipayAuthDTO.getStatus()) || BIND_ALIPAY.equals(cnAlipayAuthDTO.getStatus())){
            mobileCheck();
        }else if(CHANGE_ALIPAY.equals(cnAlipayAuthDTO.getStatus())){
            if(cnAlipayAuthDTO.getAccountsInfo() != null){
                // Uses only the first entry, so the list is expected to be non-empty when the
                // status is CHANGE_ALIPAY.
                createAlipayBindedFragment(cnAlipayAuthDTO.getAccountsInfo().get(0));
            }
        }else if(DISPLAY_ACCOUNTINFO.equals(cnAlipayAuthDTO.getStatus())){
            createMultiAccountFragment(cnAlipayAuthDTO.getAccountsInfo());
        }else if(EMPLOYEE_CONFILICT.equals(cnAlipayAuthDTO.getStatus())){
            createCheckFailFragment(CheckFailedFragment.MULTI_ACCOUNT_CODE, isForceUpgrade);
        }
    }


    /**
     * 打开IV认证页面
     */
    private void checkIVInfo(){
        if (mCnAccountUpgradeData == null) {
            return;
        }
        String accoundId = mCnAccountUpgradeData.getAccountId();
        showProgress("");
        // The scene string passed here must match the one CheckIVTokenVerify sends. The returned
        // URL opens in a web view with requestCode 100, which onActivityResult recognises when the
        // web view returns.
        MtopCNRequest.getIVerifyToken(accoundId, "h5_employee_upgrade_verify_check", "cnloginsdk://", new CNCommonCallBack<String>() {
            @Override
            public void onSuccess(String url) {
                dismissProgressDialog();
                // A null URL only dismisses the progress; nothing is opened.
                if (url != null) {
                    UrlParam param = new UrlParam();
                    param.url = url;
                    param.requestCode = 100;
                    ServiceFactory.getService(NavigatorService.class).startWebViewForResult(AccountUpgradeActivity.this, param);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                dismissProgressDialog();
                ToastUtil.Show2UI(AccountUpgradeActivity.this, errorMessage);
            }
        });
    }

    /**
     * 账号信息正确，继续进行IV认证
     */
    private void continueCheck(){
        if(mCnAccountUpgradeData == null){
            return;
        }
        // Same path as CHECK_IDINFO; the null guard is repeated before delegating.
        checkIVInfo();
    }

    /**
     * Asks the server which mobile the account has. The answer is stored in the shared static
     * before branching, so a null mobile also clears any earlier value.
     */
    private void mobileCheck(){
        showProgress("");
        MtopCNRequest.getMobileCheck(new CNCommonCallBack<CnMobileCheck>() {
            @Override
            public void onSuccess(CnMobileCheck cnMobileCheck) {
                dismissProgressDialog();
                if(cnMobileCheck == null){
                    return;
                }
                mobileAuthFragment_mobile = cnMobileCheck.getMobile();
                // With no mobile, the new-mobile fragment is prefilled with the security mobile;
                // otherwise the known mobile goes to verification with isChange true and isAuthEnd
                // false.
                if(cnMobileCheck.getMobile() == null){
                    createNewMobileFragment(cnMobileCheck.getSecurityMobile());
                }else{
                    createMobileAuthFragment(cnMobileCheck.getMobile(), true, false);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                TBSdkLog.d(TAG, "getMobileCheck errorCode:"+errorCode+" errorMsg:"+errorMessage);
                dismissProgressDialog();
            }
        });
    }


    /**
     * 上报账号状态，成功后展示对应的失败页面
     */
    private void updateAccountStatus(final String status) {
        // No progress is shown here. The failure page appears only after the server accepts the
        // status, for example noBindMobile leads to UNBIND_MOBILE_CODE; if the report fails, the
        // user sees a toast and stays on the current fragment.
        MtopCNRequest.updateAccountStatus(status, new CNCommonCallBack<String>() {
            @Override
            public void onSuccess(String successStatus) {
                if(noCheckAccount.equals(status)){
                    createCheckFailFragment(CheckFailedFragment.UNSELECT_ACCOUNT_CODE, isForceUpgrade);
                }else if(verifyFailed.equals(status)){
                    createCheckFailFragment(CheckFailedFragment.CHECK_IDCARD_FAILED_CODE, isForceUpgrade);
                }else if(mobileVerifyFailed.equals(status)){
                   createCheckFailFragment(CheckFailedFragment.MOBILE_CHECK_FAILED_CODE, isForceUpgrade);
                }else if(noBindMobile.equals(status)){
                    createCheckFailFragment(CheckFailedFragment.UNBIND_MOBILE_CODE, isForceUpgrade);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                TBSdkLog.d(TAG, "updateAccountStatus errorCode:"+errorCode+" errorMsg:"+errorMessage);
                ToastUtil.Show2UI(AccountUpgradeActivity.this, errorMessage);
            }
        });
    }

    //换绑支付宝
    private void changeBindAlipay(){
        // Runs a fresh SNS sign-in and then asks the server to rebind using the new token; reached
        // from MOBILE_AUTH_SUCCESS and from ACCOUNT_INFO_ERROR when the account is already
        // verified.
        showProgress("");
        SNSAuth.auth(SNSPlatform.PLATFORM_ALIPAY3, this, new SNSSignInListener() {
            @Override
            public void onSucceed(SNSSignInAccount snsSignInAccount) {
                dismissProgressDialog();

                if(snsSignInAccount != null){
                    String authCode = snsSignInAccount.token;
                    TBSdkLog.d(TAG, "authCode received");
                    // The progress is shown again because the sign-in success above has already
                    // dismissed it.
                    showProgress("");
                   MtopCNRequest.changeBindAlipay(authCode, new CNCommonCallBack<String>() {
                       @Override
                       public void onSuccess(String btn) {
                           dismissProgressDialog();
                           //过渡页面为账号升级成功界面
                           createAccountUpgradeSuccessFragment(mobileAuthFragment_mobile);
                       }

                       @Override
                       public void onFailure(int errorCode, String errorMessage) {
                           dismissProgressDialog();
                           TBSdkLog.d(TAG, "changeBindAlipay errorCode:"+errorCode+" errorMsg:"+errorMessage);
                           // Error code 203009 only shows the server message as a long toast and
                           // keeps the current step. Code 3605, like every other code, opens the
                           // rebind failure page.
                           if(errorCode == 3605){
                               createCheckFailFragment(CheckFailedFragment.CHANG_BIND_ALIPAY_FAILED_IDCARD_CODE, isForceUpgrade);
                           }else if(errorCode == 203009){
                               Toast.makeText(AccountUpgradeActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                           }else{
                               createCheckFailFragment(CheckFailedFragment.CHANG_BIND_ALIPAY_FAILED_IDCARD_CODE, isForceUpgrade);
                           }
                       }
                   });
                }
            }

            @Override
            public void onCancel(String snsType) {
                TBSdkLog.d(TAG, "onCancel snsType:" + snsType);
                dismissProgressDialog();
                String textCancel = getResources().getString(R.string.cnloginsdk_alipay_auth_cancel);
                Toast.makeText(AccountUpgradeActivity.this, textCancel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String snsType, int errorCode, String errorMsg) {
                TBSdkLog.d(TAG, "onError snsType:" + snsType + " errorCode:"+errorCode+" errorMsg:"+errorMsg);
                dismissProgressDialog();
                String textFailed = getResources().getString(R.string.cnloginsdk_alipay_auth_failed);
                Toast.makeText(AccountUpgradeActivity.this, textFailed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // IV认证页面返回时处理结果，其他结果交给当前Fragment
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode 100 with resultCode 0x102 counts as the IV web view returning;
        // everything else, including code 100 with any other result, goes to mCurrentFragment.
        super.onActivityResult(requestCode, resultCode, data);
        TBSdkLog.d(TAG, "onActivityResult requestCode" + requestCode);
        TBSdkLog.d(TAG, "resultCode" + resultCode);
        if(requestCode == 100 && resultCode == 0x102){
            // A null Intent on the IV return is ignored. A missing havana_iv_token is reported to
            // the server as verifyFailed; a present token is sent for server-side verification.
            if(data != null){
                String ivToken = data.getStringExtra("havana_iv_token");
                if(ivToken == null){
                    updateAccountStatus(verifyFailed);
                }else{
                    CheckIVTokenVerify(ivToken);
                }
            }
        }else{
            if(mCurrentFragment != null && mCurrentFragment.isVisible()){
                mCurrentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void CheckIVTokenVerify(String ivToken){
        if(mCnAccountUpgradeData == null){
            return;
        }

        // Verifies the token against the stored account id, using the same scene as checkIVInfo.
        // Success continues with the name comparison; failure shows a toast and the flow stops
        // there.
        MtopCNRequest.CheckIVTokenVerify(mCnAccountUpgradeData.getAccountId(), "h5_employee_upgrade_verify_check",  ivToken, new CNCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                checkNameSame();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                ToastUtil.Show2UI(AccountUpgradeActivity.this, errorMessage);
            }
        });
    }

    private void checkNameSame(){
        MtopCNRequest.checkUpgradeNameSame(new CNCommonCallBack<CnCheckNameSame>() {
            @Override
            public void onSuccess(CnCheckNameSame cnCheckNameSame) {
                // Continues to the mobile check only when the employee account name is non-null
                // and equals the personal account name. A null response also opens the mismatch
                // dialog, with both names left empty.
                if(cnCheckNameSame != null && cnCheckNameSame.getEmployeeAccountName() != null && cnCheckNameSame.getEmployeeAccountName().equals(cnCheckNameSame.getPersonalAccountName())){
                    mobileCheck();
                }else{
                    String dialogTextMain = getResources().getString(R.string.cnloginsdk_detect_real_name_inconsistent);
                    String dialogTextLeft = "";
                    String dialogTextRight = "";
                    if(cnCheckNameSame != null){
                        dialogTextLeft = cnCheckNameSame.getEmployeeAccountName();
                        dialogTextRight = cnCheckNameSame.getPersonalAccountName();
                    }
                    String textLogout = getResources().getString(R.string.cnloginsdk_logout);
                    String textLogin = getResources().getString(R.string.cnloginsdk_login_immediately);
                    String dialogBtnLeft = isForceUpgrade ? textLogout : textLogin;
                    String dialogTitle = getResources().getString(R.string.cnloginsdk_account_upgrade_tip);
                    String dialogRight = getResources().getString(R.string.cnloginsdk_contuine_upgrade);
                    DialogUtil dialogUtil = new DialogUtil(AccountUpgradeActivity.this);
                    // Same dialog as checkAlipayAuth, but continuing here goes straight to
                    // mobileCheck instead of handlerStatus.
                    dialogUtil.showAlertChcekDialog(dialogTitle, dialogTextMain, dialogRight, dialogBtnLeft, dialogTextLeft, dialogTextRight, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mobileCheck();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notAccountUpgrade();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                ToastUtil.Show2UI(AccountUpgradeActivity.this, errorMessage);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super runs first and closes the Activity through the default back handling; the SDK then
        // gets failure code 186011 with a cancellation message. This also applies during a forced
        // upgrade, which reports a failure instead of logging out.
        super.onBackPressed();
        CNSDKConfig.loginFailureCallback(186011, "取消登录");
    }
}
