/*
 * Shows one company entry taken from the SDK configuration and lets the user make it the session's
 * active company. onCreate installs a message handler before the base setup runs. initViews then
 * finds the text views and calls initDatas and initListeners. initDatas compares the entry's
 * employee id with the session's current employee id to pick one of three description texts, and
 * hides the switch button when the two ids match. A switch goes through CNSDKConfig.switchCompany,
 * and its callbacks post messages to the handler to close the progress dialog and finish, setting
 * an OK result on success.
 */
package com.milavan.cnloginsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.responseData.CnCompanyInfo;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;
import com.milavan.cnloginsdk.ui.widget.CNTitleBar;
import com.milavan.cnloginsdk.utils.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * 公司详情
 */
public class CompanyDetailActivity extends BaseActivity{
	private static final String TAG = "CnloginSDK.CompanyDetailActivity";
	protected TextView mCompanyName;
	protected TextView mOrganization;
	protected TextView mWorKNo;
	protected TextView mStation;
	protected TextView mDesc;
	protected TextView mSwitchBtn;
	protected TextView mCurrentCompany;
	protected CNTitleBar mTitleBar;
	/**
	 * Message codes for the handler built in onCreate: DIALOG_CLOSE_CODE dismisses the progress
	 * dialog and FINISH_ACTIVITY finishes the activity.
	 */
	protected static final int DIALOG_CLOSE_CODE = 1006;
	protected static final int FINISH_ACTIVITY = 1007;
	/**
	 * Both are copied from the configured company info in initDatas; mEmployeeId is the id sent by
	 * switchCompany and mCompanyNameText is appended to the success toast.
	 */
	protected String mCompanyNameText;
	protected Long mEmployeeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the field is already set while the base class setup
		// runs.
		mMsgHandler = new MsgHandler(this){
			@Override
			public void handleMessage(Message msg) {
				// Messages are dropped when getActivity() returns null.
				if (getActivity() != null){
					switch (msg.what){
						case DIALOG_CLOSE_CODE:
							dismissProgressDialog();
							break;
						case FINISH_ACTIVITY:
							finish();
							break;
						default: 
							break;
					}
				}
			}
		};
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getLayoutContent() {
		return R.layout.cnloginsdk_activity_companydetail;
	}

	@Override
	protected void initViews() {
		mTitleBar = (CNTitleBar)findViewById(R.id.cnloginsdk_companydetail_titlebar);
		mCompanyName = (TextView)findViewById(R.id.cnloginsdk_companydetail_companyname);
		
		mOrganization = (TextView)findViewById(R.id.cnloginsdk_companydetail_organization);
		mWorKNo = (TextView)findViewById(R.id.cnloginsdk_companydetail_workno);
		mStation = (TextView)findViewById(R.id.cnloginsdk_companydetail_station);
		
		mSwitchBtn = (TextView)findViewById(R.id.cnloginsdk_companydetail_switch);
		mDesc = (TextView)findViewById(R.id.cnloginsdk_companydetail_desc);
		mCurrentCompany = (TextView)findViewById(R.id.cnloginsdk_companydetail_current);
		
		initDatas();
		initListeners();
	}

	@Override
	protected void initDatas() {
		// Only the intent's presence is checked; every value shown comes from
		// CNSDKConfig.getCnCompanyInfo(), not from intent extras.
		if (getIntent() != null){
			CnCompanyInfo cnCompanyInfo = CNSDKConfig.getCnCompanyInfo();
			
			if (cnCompanyInfo != null){
				mEmployeeId = cnCompanyInfo.getEmployeeId();
				mCompanyNameText = cnCompanyInfo.getEnterpriseName();
				
				// Each field is written only when non-null, so a null keeps the layout's default
				// text.
				if (cnCompanyInfo.getEnterpriseName() != null){
					mCompanyName.setText(cnCompanyInfo.getEnterpriseName());
				}
				if (cnCompanyInfo.getDepartmentName() != null){
					mOrganization.setText(cnCompanyInfo.getDepartmentName());
				}
				if (cnCompanyInfo.getEmployeeNo() != null){
					mWorKNo.setText(cnCompanyInfo.getEmployeeNo());
				}
				if (cnCompanyInfo.getDutyName() != null){
					mStation.setText(cnCompanyInfo.getDutyName());
				}
				
				Long currentEmployeeId = CNSessionManager.getInstance().getCnEmployeeId();
				// The session's own company entry supplies the "before" name used in the
				// description.
				CnCompanyInfo beforeCnCompanyInfo = getCurrentCompany();
				String desc = "";
				// Three cases: ids differ gives the switch text from the current to this company;
				// ids equal gives the business text with the current name twice; anything else (no
				// current entry or a null id) gives the select text with this company's name.
				// Example: shown id 7 and session id 9 take the first branch.
				if (beforeCnCompanyInfo != null && mEmployeeId != null && currentEmployeeId != null && mEmployeeId.longValue() != currentEmployeeId.longValue()){
					desc = String.format(getResources().getString(R.string.cnloginsdk_switch__company),beforeCnCompanyInfo.getEnterpriseName(),cnCompanyInfo.getEnterpriseName());
				} else if (beforeCnCompanyInfo != null && mEmployeeId != null && currentEmployeeId != null && mEmployeeId.longValue() == currentEmployeeId.longValue()){
					desc = String.format(getResources().getString(R.string.cnloginsdk_business),beforeCnCompanyInfo.getEnterpriseName(),beforeCnCompanyInfo.getEnterpriseName());
				} else {
					desc = String.format(getResources().getString(R.string.cnloginsdk_select_company),cnCompanyInfo.getEnterpriseName());
				}
				mDesc.setText(desc);
				
				// This check does not need the current entry to be found, so the button is hidden
				// whenever the ids match.
				if (mEmployeeId != null && currentEmployeeId != null && mEmployeeId.longValue() == currentEmployeeId.longValue()){
					mCurrentCompany.setVisibility(View.VISIBLE);
					mSwitchBtn.setVisibility(View.GONE);
				}
			}
		}
	}

	protected void initListeners() {
		// 切换公司
		mSwitchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchCompany();
				
			}
		});
	}
	
	protected void switchCompany(){
		
		
		CNSDKConfig.switchCompany(getApplicationContext(), mEmployeeId, new CNCommonCallBack<CnLoginInfo>() {
			@Override
			public void onSuccess(CnLoginInfo cnLoginInfo) {
				
				// Dismiss, result and finish all go through the handler, so they run in that
				// order.
				mMsgHandler.sendEmptyMessage(DIALOG_CLOSE_CODE);
				
				// Defaults to UserInfoActivity and is replaced by the "UserInfo" entry of the UI
				// class map when one exists.
				Class<UserInfoActivity> cls = UserInfoActivity.class;
        		Map<String, Class> uiClassMap = CNSDKConfig.getUIClassMap();
        		if (uiClassMap != null && uiClassMap.get("UserInfo") != null){//uiClassMap内容不能为空，否则一直会是默认值
        			cls = uiClassMap.get("UserInfo");
        		}
        		
				Intent intent = new Intent(CompanyDetailActivity.this, cls);
				// The intent is only returned as result data to the caller; it is not started
				// here.
				setResult(Activity.RESULT_OK, intent);
				
				mMsgHandler.sendEmptyMessage(FINISH_ACTIVITY);
				
				String itemText = getResources().getString(R.string.cnloginsdk_switch);
				// Toast text is the switch string followed by the company name read in initDatas.
				String toastStr = itemText + mCompanyNameText;
				ToastUtil.Show2UI(CompanyDetailActivity.this, toastStr);			
			}
			@Override
			public void onFailure(int errorCode, String errorMessage) {
				
				mMsgHandler.sendEmptyMessage(DIALOG_CLOSE_CODE);
				// 切换公司失败，弹toast提示错误消息
				ToastUtil.Show2UI(CompanyDetailActivity.this, errorMessage);
			}
		});
	}
	
	/**
	 * 获取当前公司信息
	 */
	private CnCompanyInfo getCurrentCompany(){
		// Returns the first entry whose employee id equals the session's id, or null when there is
		// no full info, no current id, no list or no match.
		if (CNSessionManager.getInstance().getCnFullInfo() == null){
			return null;
		}
		List<CnCompanyInfo> cnCompanyInfos = CNSessionManager.getInstance().getCnFullInfo().getCnCompanyInfos();
		Long currentEmployeeId = CNSessionManager.getInstance().getCnEmployeeId();
		if (currentEmployeeId != null && cnCompanyInfos != null){
			for (CnCompanyInfo cnCompanyInfo : cnCompanyInfos) {
				Long employeeId = cnCompanyInfo.getEmployeeId();
				if (employeeId != null && employeeId.longValue() == currentEmployeeId.longValue()){
					return cnCompanyInfo;
				}
			}
		}
		return null;
	}

}
