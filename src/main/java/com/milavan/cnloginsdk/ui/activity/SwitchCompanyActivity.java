/*
 * Lists the logged-in user's companies so one can be chosen as the session's active company.
 * initDatas shows a loading dialog and builds the list from the session manager's cached full
 * info, or fetches it through CNSDKConfig and builds it on the UI thread. initListView copies the
 * list and removes configured cpCodes. If nothing is left it reports login success and finishes;
 * otherwise it preselects the first entry's employee id and sizes the ListView to fit every row.
 * The switch button sends the chosen id. On success the full info is refetched, login success is
 * reported and a local broadcast sent, while a failure clears stored login info and reports login
 * failure. Back reports cancellation with code 186011.
 */
package com.milavan.cnloginsdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.cnloginsdk.R;
import com.milavan.cnlogin.biz.init.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.callback.CustomItemView;
import com.milavan.cnloginsdk.network.responseData.CnCompanyInfo;
import com.milavan.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;
import com.milavan.cnloginsdk.ui.adapter.SwitchCompanyAdapter;
import com.milavan.cnloginsdk.ui.widget.CNTitleBar;
import com.milavan.cnloginsdk.utils.ToastUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.login.LoginController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mtopsdk.common.util.TBSdkLog;

/**
 * 切换公司
 *
 */
public class SwitchCompanyActivity extends BaseActivity implements CustomItemView{

	private static final String TAG = "CnLoginSDK.SwitchCompanyActivity";
	protected ListView listView;
	protected TextView switchBtn;
	protected CNTitleBar cnTitleBar;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, so the adapter and
     * getCnCompanyInfos share this one instance.
     */
    protected List<CnCompanyInfo> mCnCompanyInfos = new ArrayList<CnCompanyInfo>();
	protected SwitchCompanyAdapter mListAdapter;
	/**
	 * Message codes for the handler built in onCreate: DISMISSDIALOG closes the progress dialog
	 * and FINISHACTIVITY finishes the activity.
	 */
	protected static final int DISMISSDIALOG = 100;
	protected static final int FINISHACTIVITY = 200;
	/**
	 * Target of the switch: set to the first row in initListView and replaced on item click; null
	 * or 0 blocks switching.
	 */
	protected Long mEmployeeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mMsgHandler = new MsgHandler(this){
			@Override
			public void handleMessage(Message msg) {
				if (getActivity() != null){
					switch (msg.what){
						case DISMISSDIALOG:
							dismissProgressDialog();
							break;
						case FINISHACTIVITY:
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
		return R.layout.cnloginsdk_activity_switchcompany;
	}

	@Override
	protected void initViews() {
		super.initViews();
		listView = (ListView)findViewById(R.id.cnloginsdk_switchcompany_list);
		switchBtn = (TextView)findViewById(R.id.cnloginsdk_switchcompany_switchbtn);
		cnTitleBar = (CNTitleBar)findViewById(R.id.cnloginsdk_switchcompany_titleBar);

		initDatas();
	}

	@Override
	protected void initDatas() {
		String itemText = getResources().getString(R.string.cnloginsdk_loading);
		showProgress(itemText);
		CnFullInfo cnFullInfo = CNSessionManager.getInstance().getCnFullInfo();
		if(cnFullInfo != null){
			initListView(cnFullInfo);
			mMsgHandler.sendEmptyMessage(DISMISSDIALOG);
		}else{
			// No cached full info, so it is fetched; the list is built inside runOnUiThread
			// because it touches views.
			CNSDKConfig.internalCnFullInfo(getApplicationContext(), new CNCommonCallBack<CnFullInfo>() {

				@Override
				public void onSuccess(final CnFullInfo cnFullInfo) {
					mMsgHandler.sendEmptyMessage(DISMISSDIALOG);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							initListView(cnFullInfo);
						}
					});

				}

				@Override
				public void onFailure(int errorCode, String errorMessage) {
					mMsgHandler.sendEmptyMessage(DISMISSDIALOG);
					TBSdkLog.e(TAG,"errorCode ==" +errorCode+ ":errorMessage" + errorMessage);

					ToastUtil.Show2UI(SwitchCompanyActivity.this, errorMessage);
				}
			});
		}

		// Listeners are attached on both paths, even while the list is still empty and waiting for
		// the fetch.
		setListener();
	}
	
	
	protected void initListView(CnFullInfo cnFullInfo){

		if (cnFullInfo == null){
			return;
		}

		// The list is read from the session manager; the argument only serves as the null check
		// above.
		List<CnCompanyInfo> cnCompanyInfos = CNSessionManager.getInstance().getCnFullInfo().getCnCompanyInfos();
        // A null list leaves the earlier contents of mCnCompanyInfos in place.
        if( null != cnCompanyInfos){
            mCnCompanyInfos.clear();
            mCnCompanyInfos.addAll(cnCompanyInfos);
        }
		// An empty list before filtering shows a toast and returns before any adapter is set.
		if (mCnCompanyInfos == null || mCnCompanyInfos.size() == 0){
			ToastUtil.Show2UI(this, getResources().getString(R.string.cnloginsdk_request_data_empty));
			return;
		}

		// Removes every entry whose cpCode equals any filter code. Example: filter {"A"} with
		// entries A and B leaves only B.
		if (CNSDKConfig.getFilter() != null && CNSDKConfig.getFilter().length != 0){
			Iterator<CnCompanyInfo> iterator = mCnCompanyInfos.iterator();
			while (iterator.hasNext()){
				CnCompanyInfo cnCompanyInfo = iterator.next();
				String filterCpcodes[] = CNSDKConfig.getFilter();
				for (int i = 0; i < filterCpcodes.length; i++){
					if (filterCpcodes[i].equals(cnCompanyInfo.getCpCode())){
						iterator.remove();
					}
				}
			}
		}

		// When filtering removes everything, login success is reported and the activity finishes
		// without showing the list.
		if (mCnCompanyInfos.size() == 0){
			TBSdkLog.d(TAG,"进入到服务队逻辑");
			CNSDKConfig.loginSuccessCallback();
			finish();
			return;
		}
		
		if (mCnCompanyInfos.size() > 0){
			// The first remaining entry becomes the default target, although no row is marked
			// selected.
			mEmployeeId = mCnCompanyInfos.get(0).getEmployeeId();
		}
		
		mListAdapter = new SwitchCompanyAdapter(getApplicationContext(), mCnCompanyInfos,this);
		listView.setAdapter(mListAdapter); 
		// Each row is measured with unspecified size and the heights summed, plus one divider per
		// gap. Example: 3 rows of 120px with 2px dividers give 360 + 2*2 = 364px.
		int totalHeight = 0; 
		for (int i = 0, len = mListAdapter.getCount(); i < len; i++) { 
			View listItem = mListAdapter.getView(i, null, listView);
			if (listItem != null){
				try {
					listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT));
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				} catch (Exception e) {
					TBSdkLog.e(TAG, e.getMessage());
				}
				
			}
		} 
		ViewGroup.LayoutParams params = listView.getLayoutParams(); 
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, mListAdapter.getCount() -1); 
		listView.setLayoutParams(params); 
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clears the selected flag on every item, then marks the clicked one and refreshes
				// the list.
				for (int i = 0; i < parent.getCount(); i++) {
					SwitchCompanyAdapter adapter = (SwitchCompanyAdapter)parent.getAdapter();
					adapter.getItem(i).setSelected(false);
				}
				if (mCnCompanyInfos != null) {
					mEmployeeId = mCnCompanyInfos.get(position).getEmployeeId();
				}
				SwitchCompanyAdapter adapter = (SwitchCompanyAdapter)parent.getAdapter();
				adapter.getItem(position).setSelected(true);
				adapter.notifyDataSetChanged();
			}
		});
		
		switchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// An id of 0 counts as no choice and shows a short toast instead of switching.
				if (mEmployeeId != null && mEmployeeId != 0){
					// 切换公司
					switchCompany();
				} else {
					String toastStr = getResources().getString(R.string.cnloginsdk_choose_enterprise);
					Toast.makeText(getApplicationContext(), toastStr, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		cnTitleBar.setOnBackLisstener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title bar back reports cancellation with code 186011 but does not finish the
				// activity here.
				CNSDKConfig.loginFailureCallback(186011, "取消登录");
			}
		});
		
	}

	protected void switchCompany(){
		showProgress("正在切换企业...");
		CNSDKConfig.internalSwitchCompany(getApplicationContext(), mEmployeeId, new CNCommonCallBack<CnLoginInfo>() {
			@Override
			public void onSuccess(CnLoginInfo cnLoginInfo) {

				// After the switch, the full info is fetched again before success is reported.
				// Then the dialog closes, the callback runs, the CN_NOTIFY_SWITCH_COMPANY
				// broadcast is sent, and the activity finishes.
				CNSDKConfig.internalCnFullInfo(getApplicationContext(), new CNCommonCallBack<CnFullInfo>() {
					@Override
					public void onSuccess(CnFullInfo cnFullInfo) {
						mMsgHandler.sendEmptyMessage(DISMISSDIALOG);
						CNSDKConfig.loginSuccessCallback();
						Intent intent = new Intent(CNLoginAction.CN_NOTIFY_SWITCH_COMPANY.name());
						LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
						mMsgHandler.sendEmptyMessage(FINISHACTIVITY);
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						mMsgHandler.sendEmptyMessage(DISMISSDIALOG);
						// If the refetch fails, stored login info for the current user id is
						// cleared and the failure is reported; no toast, and the activity stays
						// open.
						LoginController.getInstance().clearLoginInfo(Login.getUserId());
						CNSDKConfig.loginFailureCallback(errorCode,errorMessage);
					}
				});


			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				mMsgHandler.sendEmptyMessage(DISMISSDIALOG);
				// A failed switch clears login info for the current user, shows the error message
				// and reports the failure.
				LoginController.getInstance().clearLoginInfo(Login.getUserId());
				ToastUtil.Show2UI(SwitchCompanyActivity.this, errorMessage);
				CNSDKConfig.loginFailureCallback(errorCode,errorMessage);
			}
		});
	}
	
	/**
	 * Returns the live list, so changes made through it affect the adapter's data.
	 */
	public List<CnCompanyInfo> getCnCompanyInfos() {
		return mCnCompanyInfos;
	}
	
	@Override
	public void getView(int position, View convertView, ViewGroup parent) {
		
	}
	
	protected void notifyData(){
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed runs first, then cancellation is reported with code 186011.
		super.onBackPressed();
		CNSDKConfig.loginFailureCallback(186011, "取消登录");
		
	}

}
