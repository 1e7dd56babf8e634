/*
 * Screen listing four permission groups with their purpose and current status. Tapping any row or
 * the system-permission text opens the app's settings page. Status is read only in onCreate,
 * through setData. onCreate must call initView before registerListener, because the listeners are
 * attached to the title bar and adapter that initView creates.
 */
package com.milavan.netcom.permission;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.milavan.netcom.widget.titlebar.NetcomTitleBar;
import com.milavan.station.netcom.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionManagementAct extends FragmentActivity {

    private NetcomTitleBar mTitleBar;

    private RecyclerView mRvPermission;

    private PermissionManagementAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netcom_permission_management);

        // Order matters: registerListener uses mTitleBar and mAdapter, which are null until
        // initView runs.
        initView();
        registerListener();
        setData();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.station_title_bar);
        mRvPermission = findViewById(R.id.rv_list_permission);

        mRvPermission.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PermissionManagementAdapter(this);
        mRvPermission.setAdapter(mAdapter);
    }

    private void registerListener() {
        mTitleBar.setBackgroundColor("#FFFFFF");
        mTitleBar.setTitle("系统权限管理", "#333333");
        mTitleBar.setBackImgUrl(R.drawable.icon_netcom_titlebar_back_grey, view -> finish());

        // The position is ignored; every row opens the same app settings page.
        mAdapter.setOnItemClickListener((view, position) -> {
            PermissionsUtil.goToAppSetting(PermissionManagementAct.this);
        });

        findViewById(R.id.tv_system_permission).setOnClickListener(v -> {
            PermissionsUtil.goToAppSetting(PermissionManagementAct.this);
        });
    }

    private void setData() {
        List<BeanPermission> list = new ArrayList<>();
        BeanPermission bean = new BeanPermission();
        bean.permission = "位置";
        bean.desc = "位置权限用于根据位置，检测送货路径从而判断派送的真实履约性";
        // Location takes the value of hasLocationPermission as-is, so it can carry any code the
        // adapter labels. The other rows only use 0 (held) or 1 (not held).
        bean.access = PermissionsUtil.hasLocationPermission(this);
        list.add(bean);

        bean = new BeanPermission();
        bean.permission = "设备信息";
        bean.desc = "根据设备信息生成该设备的唯一识别符";
        // Maps true to 0 and false to 1, so the adapter shows "总是允许" or "禁止" for this row.
        bean.access = PermissionsUtil.hasPermission(this, Manifest.permission.READ_PHONE_STATE) ? 0 : 1;
        list.add(bean);

        bean = new BeanPermission();
        bean.permission = "SD卡存储";
        bean.desc = "存储部分业务配置信息";
        bean.access = PermissionsUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ? 0 : 1;
        list.add(bean);

        bean = new BeanPermission();
        bean.permission = "相机";
        bean.desc = "相机权限用于扫一扫等，如使用入库识别面单号、拍照上传图片等";
        bean.access = PermissionsUtil.hasPermission(this, Manifest.permission.CAMERA) ? 0 : 1;
        list.add(bean);

        mAdapter.setItems(list, true);
    }

}
