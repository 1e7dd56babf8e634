/*
 * Shows the accounts saved on the device and lets the user add, switch to, or remove one, handing
 * off to the shared login flow when needed. drawView reads the saved session list off the main
 * thread, stores it in mSessionList and mListAccounts, then builds the adapter and attaches the
 * item listeners; an empty list goes straight to login. Add, switch and delete share one guard: if
 * the current session is invalid but a user id and login token exist, a silent auto-login runs
 * first and the chosen action resumes in its success callback; a business failure opens login
 * prefilled with the current account. A switch either restores the stored session in place or
 * auto-logs in with the target's own token, chosen by a degrade flag and by the target's sid and
 * expiry. mListAccounts is the one list shared by the adapter and the delete path, and positions
 * index straight into it.
 */
package com.taobao.login4android.membercenter.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.BaseLoginFragment;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.base.helper.LoginDataHelper;
import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.log.ApiReferer;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.AutoLoginCallback;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.login.model.SessionList;
import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.utils.SiteUtil;
import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.constants.LoginConstants;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.membercenter.R;
import com.taobao.login4android.membercenter.account.adapter.AccountAdapter;
import com.taobao.login4android.membercenter.account.adapter.AccountHelper;
import com.taobao.login4android.session.ISession;
import com.taobao.login4android.session.SessionManager;
import com.taobao.login4android.thread.LoginAsyncTask;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Item click switches account and item long click deletes one; the plain view click and focus
 * callbacks have empty bodies.
 */
public class MultiAccountFragment extends BaseLoginFragment implements
        View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Log tag for every TLogAdapter call in this class.
     */
    public static final String TAG = "login.MultiAccount";
    /**
     * Page name used for the tracker page-appear call in onResume and for the control events sent
     * from this screen; deleteSession sends under a different page name.
     */
    public static final String PAGE_NAME = "Page_AccountManager";
    /**
     * Set in onAttach by a cast, so the host activity must be a MultiAccountActivity; it supplies
     * strings, the adapter context and finish().
     */
    protected MultiAccountActivity mAttachedActivity;
    /**
     * Replaced on every drawView with the list read from the session file.
     */
    protected SessionList mSessionList;
    /**
     * The sessionModels list of mSessionList, passed as-is to the adapter; deleteSession removes
     * entries from this same list object.
     */
    protected List<SessionModel> mListAccounts;
    protected ListView mAccountListView;
    /**
     * Rebuilt by initAdapter on every load and after every delete.
     */
    protected AccountAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TLogAdapter.d(TAG, "onCreate");
        // Set before super.onCreate so the flag is already true while the base class's onCreate
        // runs.
        isLoginObserver = true;
        super.onCreate(savedInstanceState);
        LoginStatus.resetLoginFlag();

        // With no valid session on entry, login starts at once, prefilled with the current email
        // or nick when one is known; the list still loads later in onActivityCreated.
        if (!Login.checkSessionValid()) {
            TLogAdapter.d(TAG, "session invalid onCreate");
            Bundle bundle = new Bundle();
            String hintInput = getHintInput();
            if (!TextUtils.isEmpty(hintInput)) {
                LoginParam loginParam = new LoginParam();
                loginParam.loginAccount = hintInput;
                // Same bundle key and JSON-serialized LoginParam format that gotoLoginActivity
                // uses.
                bundle.putString("key_loginParam", JSON.toJSONString(loginParam));
            }
            Login.login(true, bundle);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        TLogAdapter.d(TAG, "onAttach");
        super.onAttach(activity);
        // A host of any other type throws ClassCastException here.
        mAttachedActivity = (MultiAccountActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        TLogAdapter.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Loading starts only once the activity exists, and runs again on each login success
        // through doWhenReceiveSuccess.
        drawView();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.com_ali_user_multiaccount_list_layout;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already in the menu, so only this screen's menu shows and
        // items are not added twice.
        menu.clear();
        inflater.inflate(R.menu.aliuser_multi_account_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add item is handled here; every item still falls through to the superclass.
        if (item.getItemId() == R.id.aliuser_menu_item_add) {
            doAddThing();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        TLogAdapter.d(TAG, "onResume");
        super.onResume();
        // Closes the tracker page currently open for this activity before opening PAGE_NAME, so
        // each resume records one fresh page view.
        UTAnalytics.getInstance().getDefaultTracker()
                .pageDisAppear(getActivity());
        UTAnalytics
                .getInstance()
                .getDefaultTracker()
                .pageAppearDonotSkip(getActivity(), PAGE_NAME);
    }

    @Override
    public void initViews(View parentView) {
        TLogAdapter.d(TAG, "initViews");
        // initAdapter and afterViews use this field, so initViews must have run before drawView's
        // onPostExecute.
        mAccountListView = (ListView) parentView
                .findViewById(R.id.accountListView);
        // The action bar may be absent, and the title is set only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(
                    getResources().getString(R.string.com_ali_user_multi_title));
        }
    }

    @Override
    protected void doWhenReceiveSuccess() {
        // After a successful login, including one from switching accounts, the list is re-read
        // from file so the new current account shows.
        drawView();
    }

    @Override
    protected void doWhenReceiveFail() {
        // On failure only the progress dialog is closed; the list stays as it was.
        dismissProgress();
    }

    @Override
    protected void doWhenReceivedCancel() {
        //没有登录态的情况只能退出
        if(!Login.checkSessionValid()){
          mAttachedActivity.finish();
        }
        dismissProgress();
    }

    @SuppressLint("StaticFieldLeak")
    protected void drawView() {
        // The session file is read in doInBackground; fields and views are touched only in
        // onPostExecute.
        CoordinatorWrapper<Object, Void, SessionList> coordinatorWrapper = new CoordinatorWrapper<>();
        coordinatorWrapper.execute(new AsyncTask<Object, Void, SessionList>() {
            @Override
            protected SessionList doInBackground(Object[] params) {
                return SecurityGuardManagerWraper.getSessionListFromFile();
            }

            @Override
            protected void onPostExecute(SessionList sessionList) {
                // If the fragment is no longer added, none of the fields or views are touched
                // before the code falls back to login.
                if (!MultiAccountFragment.this.isAdded()) {
                    //出错的异常流程，只能重新启动登录页面
                    gotoLoginActivity("");
                    return;
                }
                mSessionList = sessionList;
                // A null list leaves mListAccounts at its old value, but sessionListEmpty then
                // returns true and the method leaves for login before that value is used.
                if (mSessionList != null) {
                    mListAccounts = mSessionList.sessionModels;
                }
                // Hook that runs after the fields are set and before the emptiness check, so an
                // override can read or change mListAccounts first.
                initParams();
                // A list with zero models, e.g. after the last saved account was removed, opens
                // login with an empty hint, and no adapter is built.
                if (sessionListEmpty(mSessionList)) {
                    gotoLoginActivity("");
                    return;
                }
                // Adapter first, then listeners, then the progress dialog is closed, so taps only
                // reach rows backed by data.
                initAdapter();
                afterViews();
                dismissProgress();
                return;
            }
        });
    }

    /**
     * Empty here; an override point called from drawView.
     */
    protected void initParams() {
    }

    /**
     * Adds another account by opening login. When the session has expired, it first tries a silent
     * auto-login with the stored token so the new account is added alongside a live current one.
     */
    protected void doAddThing() {
        UserTrackAdapter.sendControlUT(PAGE_NAME,
                "Button_Add");
        // Same commit event that doChangeThing sends.
        Properties properties = new Properties();
        properties.setProperty("monitor", "T");
        UserTrackAdapter.sendUT("universal_login_commit", properties);

        if (Login.checkSessionValid()) {//当前账号登录态有效，直接调用添加账号
            gotoLoginActivity("");
        } else {
            // Both user id and login token must be non-empty; if either is missing, auto-login is
            // skipped and login opens prefilled.
            if (!TextUtils.isEmpty(Login.getUserId()) && !TextUtils.isEmpty(Login.getLoginToken())) {
                LoginController
                        .getInstance()
                        .doAutoLoginWithCallback(
                                Login.getLoginToken(),
                                Login.getUserId(),
                                SiteUtil.getDefaultLoginSite(),
                                ApiReferer.generateApiReferer(),
                                false,
                                new AutoLoginCallback() {
                                    @Override
                                    public void onSuccess() {
                                        //使用当前登录态自动登录成功，直接调用添加账号
                                        gotoLoginActivity("");
                                    }

                                    @Override
                                    public void onBizFail(
                                            int errorCode, String errorMsg) {
                                        //自动登录失败，携带当前账号到登录页
                                        toLoginWithCurrent();
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        // On network error only a toast is shown; the user stays
                                        // on the list and must retry.
                                        Toast.makeText(
                                                DataProviderFactory.getApplicationContext(),
                                                mAttachedActivity
                                                        .getString(R.string.aliuser_network_error),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
            } else {
                //异常情况，没有登录但是却没有sid和autotoken
                toLoginWithCurrent();
            }

        }
    }

    /**
     * Opens login prefilled with the current account's email or nick.
     */
    protected void toLoginWithCurrent() {
        gotoLoginActivity(getHintInput());
    }

    /**
     * Prefers the email and falls back to the nick, e.g. an empty email with nick "abc" returns
     * "abc"; the result can be empty when both are.
     */
    protected String getHintInput() {
        String value = Login.getEmail();
        return TextUtils.isEmpty(value) ? Login.getNick() : value;
    }

    /**
     * True for a null list, null sessionModels or zero entries, so callers need only one check
     * before using mListAccounts.
     */
    private boolean sessionListEmpty(SessionList sessionList) {
        if (sessionList == null)
            return true;
        if (sessionList.sessionModels == null)
            return true;
        return sessionList.sessionModels.size() == 0;
    }

    /**
     * Closes any progress dialog first so it does not stay behind the login screen; every fallback
     * in this class ends here.
     */
    protected void gotoLoginActivity(String hintInputValue) {
        dismissProgress();
        // Same status call doChange makes before a switch, made here before login starts.
        LoginStatus.compareAndSetFromChangeAccount(false, true);
        Bundle bundle = new Bundle();
        LoginParam loginParam = new LoginParam();
        loginParam.loginAccount = hintInputValue;
        bundle.putString("key_loginParam", JSON.toJSONString(loginParam));
        // forceNormalMode is always true for logins started from this screen.
        bundle.putBoolean("forceNormalMode", true);
        LoginController.getInstance().userLogin(true, true, bundle);
    }

    protected void initAdapter() {
        // Passes mListAccounts itself, not a copy, so the list must be non-null here; drawView
        // ensures this by checking emptiness first.
        mAdapter = new AccountAdapter(mAttachedActivity, mListAccounts);
        mAccountListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Logs the current account count, e.g. "size=3" for three saved accounts.
        UserTrackAdapter.sendUT(PAGE_NAME, "OnlineAccountList", "size=" + mListAccounts.size(), null);
    }

    protected void afterViews() {
        // Called on every drawView, so each reload replaces the previous listeners.
        mAccountListView.setOnItemClickListener(this);
        mAccountListView.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position is used by doChange as an index into mListAccounts.
        doChangeThing(position);
    }

    /**
     * position is final so the auto-login callback can switch to the same row once the current
     * session is silently restored.
     */
    public void doChangeThing(final int position) {
        UserTrackAdapter.sendControlUT(PAGE_NAME,
                "Button_Change");
        Properties properties = new Properties();
        properties.setProperty("monitor", "T");
        UserTrackAdapter.sendUT("universal_login_commit", properties);
        // A valid current session skips auto-login and switches at once.
        if (Login.checkSessionValid()) {
            doChange(position);
        } else {
            //先使用当前账号进行静默登录，再执行切换账号
            if (!TextUtils.isEmpty(Login.getUserId()) && !TextUtils.isEmpty(Login.getLoginToken())) {
                LoginController
                        .getInstance()
                        .doAutoLoginWithCallback(
                                Login.getLoginToken(),
                                Login.getUserId(),
                                SiteUtil.getDefaultLoginSite(),
                                ApiReferer.generateApiReferer(),
                                false,
                                new AutoLoginCallback() {
                                    @Override
                                    public void onSuccess() {
                                        //自动登录成功后完成预约的切换账号操作
                                        doChange(position);
                                    }

                                    @Override
                                    public void onBizFail(
                                            int errorCode, String errorMsg) {
                                        //出现BIZ异常，携带当前账号到登录页
                                        toLoginWithCurrent();
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        Toast.makeText(
                                                DataProviderFactory.getApplicationContext(),
                                                mAttachedActivity
                                                        .getString(R.string.aliuser_network_error),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
            } else {
                //异常情况，没有登录但是却没有sid和autotoken
                toLoginWithCurrent();
            }

        }
    }

    /**
     * Uses the target's email, else its nick; a null target leaves the hint empty.
     */
    public void toLoginWithTarget(SessionModel targetAccount) {
        String hintInputValue = "";
        if (targetAccount != null) {
            hintInputValue = targetAccount.email;
            if (TextUtils.isEmpty(hintInputValue)) {
                hintInputValue = targetAccount.nick;
            }
        }
        gotoLoginActivity(hintInputValue);
    }

    protected void doChange(final int position) {
        // An out-of-range position throws from get; a null entry is ignored.
        final SessionModel clickedAccount = mListAccounts.get(position);
        if (clickedAccount == null) {
            return;
        }

        // Returns before showProgress, so tapping the current account shows nothing.
        if (AccountHelper.isCurrentLoginUser(clickedAccount))// 自己已经是登录用户，即为自己
        {
            return;
        }

        UserTrackAdapter.sendControlUT(PAGE_NAME,
                "Button_Change");
        String title = getResources()
                .getString(R.string.con_ali_multi_account_change);
        // This dialog is closed by recoverTarget's onPostExecute, by gotoLoginActivity, or by the
        // reload after a login-success notification.
        showProgress(title);

        // Example: degrade false, sid non-empty and expiry in the future gives recoverTarget;
        // degrade true, an empty sid or an expired session gives autologinTarget.
        boolean isChangeAccountDegrade = DataProviderFactory.getDataProvider().isAccountChangeDegrade();
        // Set before either path starts, so both the in-place restore and the auto-login run with
        // the change-account status set.
        LoginStatus.compareAndSetFromChangeAccount(false, true);

        // change
        if (!isChangeAccountDegrade && checkSessionValid(clickedAccount)) {
            recoverTarget(clickedAccount);
        } else {
            autologinTarget(clickedAccount);
        }
    }

    @SuppressLint("StaticFieldLeak")
    protected void recoverTarget(final SessionModel targetAccount) {
        CoordinatorWrapper<Object, Void, Void> coordinatorWrapper = new CoordinatorWrapper<>();
        // Any Throwable from these steps is caught and printed, and onPostExecute still runs
        // afterwards.
        coordinatorWrapper.execute(new LoginAsyncTask<Object, Void, Void>() {
            private boolean recoverFailed;

            @Override
            public Void excuteTask(Object[] objects) {
                try {
                    // 切换之前, 为了不影响之前未完成的请求, 需要先清除cookie
                    Login.session.clearCookieManager();
                    // The logout notice carries the outgoing account's nick and uid, so it is sent
                    // before the target's session is written over them.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("logoutType", LoginConstants.LogoutType.CHANGE_ACCOUNT
                            .getType());
                    params.put("nick", Login.session.getOldNick());
                    params.put("uid", Login.session.getOldUserId());
                    BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGOUT,
                            false, params, "before recover account");

                    // onLoginSuccess writes the target's stored data into this session; the ext
                    // JSON is stored only when both it and the session are non-null.
                    ISession newSession = SessionManager
                            .getInstance(DataProviderFactory.getApplicationContext());

                    // 设置新用户的session

                    LoginDataHelper.onLoginSuccess(null, targetAccount, newSession);

                    // 把ext信息也存入sdk
                    if (targetAccount.loginServiceExt != null && newSession != null) {
                        newSession.setExtJson(JSON.toJSONString(targetAccount.loginServiceExt));
                    }

                    // A site of -1 keeps whatever login site the session already has.
                    if (targetAccount.site != -1) {
                        newSession.setLoginSite(targetAccount.site);
                    }

                    // Seconds, the same unit checkSessionValid compares expires against; the
                    // updated model is then written back to the file.
                    targetAccount.loginTime = System.currentTimeMillis() / 1000;
                    //存入sessionmodel
                    SecurityGuardManagerWraper
                            .putSessionModelToFile(targetAccount);

                } catch (Throwable e) {
                    e.printStackTrace();
                    recoverFailed = true;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // If the restore failed, login opens prefilled with the target account; otherwise
                // a local success broadcast is sent, followed by closing the dialog opened in
                // doChange.
                if (recoverFailed) {
                    toLoginWithTarget(targetAccount);
                    return;
                }
                BroadCastHelper.sendLocalBroadCast(new Intent("com.ali.user.sdk.login.SUCCESS"));
                dismissProgress();
            }
        });
    }

    /**
     * Needs a non-empty sid and an expiry strictly after now, in seconds. Example: expires 1000
     * and now 999 is valid; now 1000 is not.
     */
    protected boolean checkSessionValid(SessionModel targetAccount) {
        return !TextUtils.isEmpty(targetAccount.sid) && System.currentTimeMillis() / 1000 < targetAccount.expires;
    }

    /**
     * Logs in with the target's own autoLoginToken and userId after clearing cookies; a business
     * failure opens login prefilled with the target's email or nick, and a network error only
     * shows a toast.
     */
    protected void autologinTarget(final SessionModel clickedAccount) {
        // 使用目标账号的autoLoginToken自动登录
        Login.session.clearCookieManager();
        LoginController.getInstance()
                .doAutoLoginWithCallback(
                        clickedAccount.autoLoginToken,
                        clickedAccount.userId,
                        SiteUtil.getDefaultLoginSite(),
                        ApiReferer.generateApiReferer(),
                        true,
                        new AutoLoginCallback() {

                            @Override
                            public void onSuccess() {
                                //切换账号成功在login 成功消息回调中处理
                            }

                            @Override
                            public void onBizFail(int errorCode, String errorMsg) {
                                toLoginWithTarget(clickedAccount);
                            }

                            @Override
                            public void onNetworkError() {
                                Toast.makeText(
                                        DataProviderFactory.getApplicationContext(),
                                        mAttachedActivity
                                                .getString(R.string.aliuser_network_error),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                );


    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // doDeleteThing always returns true, which consumes the long press so the item click does
        // not also fire.
        return doDeleteThing(position);
    }

    /**
     * Same auto-login guard as add and switch, but a successful silent login continues to the
     * delete dialog.
     */
    public boolean doDeleteThing(final int position) {
        UserTrackAdapter.sendControlUT(PAGE_NAME,
                "Button_Delete");
        if (Login.checkSessionValid()) {//已经登录
            doDelete(position);
        } else {
            if (!TextUtils.isEmpty(Login.getUserId()) && !TextUtils.isEmpty(Login.getLoginToken())) {
                LoginController
                        .getInstance()
                        .doAutoLoginWithCallback(
                                Login.getLoginToken(),
                                Login.getUserId(),
                                SiteUtil.getDefaultLoginSite(),
                                ApiReferer.generateApiReferer(),
                                false,
                                new AutoLoginCallback() {
                                    @Override
                                    public void onSuccess() {
                                        //自动登录成功后，执行删除账号，无需重新登录
                                        doDelete(position);
                                    }

                                    @Override
                                    public void onBizFail(
                                            int errorCode, String errorMsg) {
                                        //自动登录失败，携带当前账号进入登录页
                                        toLoginWithCurrent();
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        Toast.makeText(
                                                DataProviderFactory.getApplicationContext(),
                                                mAttachedActivity
                                                        .getString(R.string.aliuser_network_error),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
            } else {
                //异常情况，没有登录但是却没有sid和autotoken
                toLoginWithCurrent();
            }

        }
        return true;
    }

    protected boolean doDelete(final int position) {
        // The current login user cannot be removed, so its row opens no dialog.
        SessionModel targetAccount = mListAccounts.get(position);
        if (targetAccount != null) {

            // 当前登录用户不可删除
            if (AccountHelper.isCurrentLoginUser(targetAccount)) {
                return true;
            }
            String dialogMessage = mAttachedActivity.getResources().getString(
                    R.string.com_ali_user_multi_delete_other_hint);
            String negativeButtonLabel = mAttachedActivity.getResources()
                    .getString(
                            R.string.aliuser_tb_account_remove_cancel);
            DialogInterface.OnClickListener negativeButtonClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel only closes the dialog; nothing is removed.
                    mActivityHelper.dismissAlertDialog();
                }
            };
            String postiveButtonLabel = mAttachedActivity.getResources()
                    .getString(R.string.alimember_alert_agree);
            DialogInterface.OnClickListener postiveButtonClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes the row at the position captured when the dialog was opened.
                    deleteSession(position);
                }

            };
            // The dialog has an empty title; only the message and two buttons are shown.
            mActivityHelper.alert("", dialogMessage, postiveButtonLabel,
                    postiveButtonClickListener, negativeButtonLabel,
                    negativeButtonClickListener);
        }
        return true;
    }

    /**
     * Removes the account from both the in-memory list and the session file by userId, then
     * refreshes the list or leaves for login when none remain.
     */
    public void deleteSession(int position) {

        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("Page_Login5", "Button-DeleteUser");
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());

        // The size check keeps remove from running on an empty list, which instead closes the
        // screen and opens login.
        if (mListAccounts.size() > 0) {
            SessionModel sessionModel = mListAccounts.remove(position);
            SecurityGuardManagerWraper
                    .removeSessionModelFromFile(sessionModel.userId);

            // Example: with two accounts, deleting one leaves one and the list is rebuilt;
            // deleting the only one leaves zero, so the screen closes and login opens.
            if (mListAccounts.size() > 0) {
                // The adapter is detached and rebuilt from mListAccounts rather than notified in
                // place.
                mAccountListView.setAdapter(null);
                mAdapter = null;
                initAdapter();
            } else {
                mAttachedActivity.finish();
                gotoLoginActivity("");
            }
        } else {
            mAttachedActivity.finish();
            gotoLoginActivity("");
        }
    }

}
