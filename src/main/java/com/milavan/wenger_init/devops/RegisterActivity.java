/*
 * Provides a manual screen for taking a device onto the network. The user types a product code and
 * a device ID, then taps one button to register or another to connect. Both handlers read the same
 * two fields and reject empty input with a toast before handing the values to WengerInit. Every
 * callback result goes to the on-screen log through log, which posts to the main thread.
 */
package com.milavan.wenger_init.devops;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.milavan.android.keyboard.KeyboardEditText;
import com.milavan.cabinet.push.PushActionObserver;
import com.milavan.cabinet.push.PushActionRequest;
import com.milavan.cabinet.push.PushActionResponse;
import com.milavan.cabinet.push.PushMapRequest;
import com.milavan.wenger_base.activity.BaseActivity;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_init.R;
import com.milavan.wenger_init.WengerInit;
import com.milavan.wenger_init.channel.MQTTConnectListener;
import com.milavan.wenger_init.manager.OnRegisterListener;

/**
 * Holds the two input fields and two buttons bound in onCreate; the handlers reread the fields on
 * each tap, so the latest typed text is used.
 */
public class RegisterActivity extends BaseActivity {

    private KeyboardEditText productCode;
    private KeyboardEditText deviceId;
    private Button register;
    private Button connect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.wenger_init_activity_register);
        // header
        setupHeader("运维入网", false);
        // screen log
        setupScreenLog();

        // views binding
        productCode = findViewById(R.id.productCode);
        deviceId = findViewById(R.id.deviceId);
        register = findViewById(R.id.register);
        connect = findViewById(R.id.connect);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRegister();
            }
        });

        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConnect();
            }
        });
    }

    private void onRegister() {
        // Both fields are read with getRealText; an empty value stops the call with a toast before
        // anything is sent.
        String productCode = this.productCode.getRealText();
        String deviceId = this.deviceId.getRealText();
        // Both values must be non-empty. The entered deviceId is then passed twice, and both
        // ext-info maps are passed as null.
        if (StringUtil.isNull(productCode)) {
            Toast.makeText(this, "productCode不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isNull(deviceId)) {
            Toast.makeText(this, "deviceId不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // 运维入网注册
        WengerInit.registerDevice(this, productCode, deviceId,
                deviceId, null, null, new OnRegisterListener() {
                    @Override
                    public void onSuccess(String registeredDeviceId, String deviceSecret) {
                        // Results are only logged; this screen does not keep the returned ID or
                        // secret.
                        log("registerDevice onSuccess deviceId: " + registeredDeviceId + " deviceSecret: " + deviceSecret);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        log("registerDevice onError errorMessage: " + errorMessage);
                    }
                });
    }

    private void onConnect() {
        String productCode = this.productCode.getRealText();
        String deviceId = this.deviceId.getRealText();
        // Same checks as onRegister. The connection and the reboot observer are then set up
        // without waiting for any registration result.
        if (StringUtil.isNull(productCode)) {
            Toast.makeText(this, "productCode不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isNull(deviceId)) {
            Toast.makeText(this, "deviceId不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // 开始建连接
        WengerInit.startConnect(productCode, deviceId, new MQTTConnectListener() {
            @Override
            public void onConnected(String message) {
                log(message);
            }

            @Override
            public void onDisConnected(String message) {
                log(message);
            }
        });
        // 消息订阅
        WengerInit.addMessageObserver("DEVICE_REBOOT", Void.class, new PushActionObserver<Void>() {
            @Override
            public PushActionRequest onReceiveMessage(PushActionResponse<Void> response) {
                // Answers each DEVICE_REBOOT push with a success reply and only logs the action;
                // nothing here reboots the device.
                log("onReceiveMessage: " + response.getAction());
                return PushMapRequest.newBuilder().setSuccess(true).build();
            }
        });
    }

    private void log(String message) {
        // Callbacks may arrive off the UI thread, so the write to the inherited screen log is
        // posted through runOnMainThread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                log.log(message);
            }
        });
    }


}
