/*
 * Debug screen for choosing the server stage. It shows the stage stored in SharedPreUtils, and a
 * tap on a stage button stores the new value and sets a result code. After a short delay it
 * finishes preActivity, launches SplashActivity in a new task and ends the process. It also opens
 * the mtop header editor and a mock screen loaded by class name.
 */
package com.milavan.netcom.activity.mock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milavan.commonlibrary.base.Stage;
import com.milavan.netcom.activity.SplashActivity;
import com.milavan.netcom.activity.base.BaseActivity;
import com.milavan.netcom.utils.SharedPreUtils;
import com.milavan.netcom.widget.titlebar.NetcomTitleBar;
import com.milavan.station.netcom.R;

public class MockEnterActivity extends BaseActivity implements View.OnClickListener {
    public static final int MOCK_EXIT_RESULT_CODE = 3001;
    /**
     * Static, so it is shared across instances; onDestroy clears it so the reference is not kept
     * after this screen goes.
     */
    public static Activity preActivity;//环境切换后需要销毁的前一个页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mock_enter_layout);
        initView();
        setPageName("Page_Netcom_MockEnter");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        findViewById(R.id.test_environment_button).setOnClickListener(this);
        findViewById(R.id.pre_environment_button).setOnClickListener(this);
        findViewById(R.id.online_environment_button).setOnClickListener(this);
        findViewById(R.id.btn_mtop_add_header).setOnClickListener(v -> startActivity(new Intent(this, MtopHeaderSettingActivity.class)));

        NetcomTitleBar titleBar = (NetcomTitleBar) findViewById(R.id.station_title_bar);
        titleBar.setBackgroundColor("#FFFFFF");
        titleBar.setTitle("调试工具页面","#333333");
        titleBar.setBackImgUrl(R.drawable.icon_titlebar_back_grey, view -> finish());
        TextView switchEnvironmentTextView = (TextView) findViewById(R.id.switch_environment_textview);
        String stageEnv = SharedPreUtils.getInstance(this).getEnvFlag();
        // An empty flag means no stage was ever saved, so the label keeps the online text. A
        // non-empty value that matches no Stage leaves the label blank.
        String currentEnvDesc = "线上";
        if (!TextUtils.isEmpty(stageEnv)) {
            if (stageEnv.equals(Stage.PRE.getValue())) {
                currentEnvDesc = "预发";
            } else if (stageEnv.equals(Stage.TEST.getValue())) {
                currentEnvDesc = "日常";
            } else if (stageEnv.equals(Stage.ONLINE.getValue())) {
                currentEnvDesc = "线上";
            } else {
                currentEnvDesc = "";
            }
        }
        switchEnvironmentTextView.setText("当前环境为: " + currentEnvDesc);

        findViewById(R.id.btn_easy_mock).setOnClickListener(view -> {
            // 动态加载 com.tmall.wireless.disguiser.main.MockActivity
            try {
                Intent intent = new Intent();
                // The class is looked up at run time; if it is absent, the ClassNotFoundException
                // is only printed and the tap does nothing.
                intent.setClass(this, this.getClassLoader().loadClass("com.tmall.wireless.disguiser.main.MockActivity"));
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.test_environment_button) {
            switchEnvironment(Stage.TEST);

        } else if (viewId == R.id.pre_environment_button) {
            switchEnvironment(Stage.PRE);

        } else if (viewId == R.id.online_environment_button) {
            switchEnvironment(Stage.ONLINE);

        }
    }

    /**
     * 切换环境
     * @param stage
     */
    public void switchEnvironment(Stage stage) {
        saveEnv(stage);
        // The result code is set before the delayed restart, so it is already in place when this
        // screen finishes.
        setResult(MOCK_EXIT_RESULT_CODE);

        // The Handler is bound to the calling thread's looper, here the main thread, so the
        // restart runs on the UI thread 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (preActivity != null && !preActivity.isFinishing()) {//销毁前一个页面
                    preActivity.finish();
                }
                Intent intent = new Intent(MockEnterActivity.this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                MockEnterActivity.this.finish();
                // Ends the whole process right after the splash start request, so no in-memory
                // state from the previous stage survives.
                System.exit(0);
            }
        }, 500);
    }

    public void saveEnv(@NonNull Stage stage) {//记录环境标识
        // Stored through the application context, so the saved flag is what initView reads back on
        // the next visit.
        SharedPreUtils.getInstance(this.getApplication()).setEnvFlag(stage.getValue());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        preActivity = null;
    }
}
