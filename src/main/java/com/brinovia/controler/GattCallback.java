/*
 * GATT callback for the central API that drives the connection lifecycle and a packet-credit
 * handshake carried on notifications. A connect starts service discovery. Successful discovery
 * sets up the service and streams, sets status 110 and notifies the UI 500 ms later. Framed,
 * checksummed notifications on the handshake characteristic update authPending, sendablePackets
 * and totalPackets, and every other notification goes to handleNotify. An MTU change resizes
 * payloadSize and starts packet sending, and a disconnect either posts a retry for status 133 or
 * reports the loss and sets status 120.
 */
package com.brinovia.controler;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.util.Log;

import com.brinovia.util.BrinoviaUtil;
import com.brinovia.util.FileUtil;

import java.nio.charset.StandardCharsets;

class GattCallback extends BluetoothGattCallback {
    final FscBleCentralApiImp api;

    GattCallback(FscBleCentralApiImp api) {
        this.api = api;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        String uuid = characteristic.getUuid().toString();
        switch (uuid) {
            case "":

                // 最后一个字节为校验和，帧头为 0xFE 0xEA，第 5 个字节为命令
                if (characteristic.getValue().length >= 5
                        && api.cacChecksum(characteristic.getValue(), characteristic.getValue().length) == characteristic.getValue()[characteristic.getValue().length - 1]
                ) {
                    if (characteristic.getValue()[0] == (byte) 0xFE
                            && characteristic.getValue()[1] == (byte) 0xEA) {
                        // Commands 0x01, 0x20 and 0x22 change state, 0x21 is only logged, and any
                        // other command is ignored.
                        switch (characteristic.getValue()[4]) {
                            case (byte) 0x01:
                                // The first handshake frame marks authentication as pending and
                                // answers with an empty write on writeChar.
                                api.authPending = true;
                                api.firstAuthOk = true;
                                FscBleCentralApiImp.log("收到第一次握手的信息：" + FileUtil.bytesToHex(characteristic.getValue(), characteristic.getValue().length));
                                api.writeChar.setValue(new byte[]{});
                                boolean write1 = gatt.writeCharacteristic(api.writeChar);
                                if (write1) {
                                    FscBleCentralApiImp.log("发送第一次握手的信息成功");
                                } else {
                                    FscBleCentralApiImp.log("发送第一次握手的信息失败" + api.writeChar.getUuid().toString());
                                }
                                break;
                            case (byte) 0x21:
                                FscBleCentralApiImp.log("收到第三次握手的信息：" + FileUtil.bytesToHex(characteristic.getValue(), characteristic.getValue().length));
                                break;
                            case (byte) 0x20:
                                // Frames shorter than 10 bytes are ignored, because bytes 6 to 9
                                // are read below.
                                if (characteristic.getValue().length < 10) {
                                    break;
                                }
                                // Bytes 6 and 7 form a big-endian 16-bit packet count; for
                                // example, 0x01 0x2C gives 256 + 44 = 300. This frame replaces
                                // both counters rather than adding to them.
                                int grantedPackets = ((characteristic.getValue()[6] & 0xFF) << 8) + (characteristic.getValue()[7] & 0xFF);
                                byte value8 = characteristic.getValue()[8];
                                byte value9 = characteristic.getValue()[9];
                                api.sendablePackets = grantedPackets;
                                api.totalPackets = grantedPackets;
                                FscBleCentralApiImp.log("收到第二次握手的信息：" + FileUtil.bytesToHex(characteristic.getValue(), characteristic.getValue().length));
                                api.writeChar.setValue(new byte[]{});
                                boolean write2 = gatt.writeCharacteristic(api.writeChar);
                                if (write2) {
                                    FscBleCentralApiImp.log("发送第二次握手信息成功");
                                } else {
                                    FscBleCentralApiImp.log("发送第二次握手信息失败");
                                }
                                // authPending is cleared once the reply write has been requested,
                                // whether or not the write was accepted.
                                api.authPending = false;
                                break;
                            case (byte) 0x22:
                                // Length 8 is enough here, because only bytes 6 and 7 are read.
                                if (characteristic.getValue().length < 8) {
                                    break;
                                }
                                // This is the same big-endian count as in 0x20, but it is added to
                                // the existing credit, so each 0x22 frame grants more packets.
                                int addedPackets = ((characteristic.getValue()[6] & 0xFF) << 8) + (characteristic.getValue()[7] & 0xFF);
                                api.sendablePackets += addedPackets;
                                api.totalPackets += addedPackets;
                                FscBleCentralApiImp.log("收到可发送包数: " + api.sendablePackets + " 共可发送包数：" + api.sendablePackets);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            default:
                // A 20-byte value whose UTF-8 text contains AUTH re-enables notifications on
                // notifyCharacteristic before the normal handling.
                if (characteristic.getValue().length == 20) {
                    String s = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        s = new String(characteristic.getValue(), StandardCharsets.UTF_8);
                    }
                    if (s.contains("AUTH") && api.notifyCharacteristic != null) {
                        api.enableNotification(api.notifyCharacteristic, true, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    }
                }
                // Every notification that is not on the handshake characteristic reaches
                // handleNotify, including one that triggered the AUTH re-enable.
                FscBleCentralApiImp.handleNotify(api, characteristic);
        }
        }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Only successful reads reach handleReadValue; a failed read is just logged with its
        // characteristic UUID.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            FscBleCentralApiImp.log("read success");
            FscBleCentralApiImp.log("" + characteristic.getUuid().toString());
            FscBleCentralApiImp.log("value" + new String(characteristic.getValue()));
            FscBleCentralApiImp.handleReadValue(api, characteristic);
        } else {
            FscBleCentralApiImp.log("read failed");
            FscBleCentralApiImp.log("" + characteristic.getUuid().toString());
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        FscBleCentralApiImp.log("newState   " + newState);
        FscBleCentralApiImp.log("status   " + status);
        Log.e("", "newState   " + newState + "  status   " + status);
        //当连接状态改变时调用 newState表示当前的连接状态  status表示改变是否成功
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            FscBleCentralApiImp.log("BluetoothProfile.STATE_CONNECTED");
            api.connected = true;
            // Service discovery starts as soon as the link is up, and onServicesDiscovered carries
            // on the setup.
            api.startServiceDiscovery();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            FscBleCentralApiImp.log("BluetoothProfile.STATE_DISCONNECTED");
            // The cached service and the queued packets are dropped on every disconnect, before
            // the code decides whether to retry.
            api.gattService = null;
            BrinoviaUtil.pendingPackets.clear();
            // Status 133 posts a ConnectRetryTask instead of reporting the disconnect, and that
            // task gives up on its own once the retry limit is passed.
            if(status==133){
                api.sHandler.post(new ConnectRetryTask(this));
            }else {
                gatt.disconnect();
                api.connected = false;
                api.mUiCallback.blePeripheralDisonnected(api.gatt, api.mBluetoothDevice);
                // The device reference is cleared only on this path. The retry path keeps it
                // because ConnectRetryTask reconnects to mBluetoothDevice.
                api.mBluetoothDevice = null;
                FscBleCentralApiImp.setConnectStatus(api, 120);
            }


        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        //mtu 包含 3 个字节的 ATT 头(操作码和属性句柄)
        //mtu - 3 为数据负载
        if (mtu >= api.payloadSize + 3) {
            // The payload only grows, since an MTU below payloadSize + 3 leaves it unchanged.
            // Without a notify characteristic the MTU is capped at 185, so MTU 247 gives a payload
            // of 182. With a notify characteristic, MTU 247 gives 244.
            if (api.notifyCharacteristic == null && mtu > 185) {
                mtu = 185;
            }
            api.payloadSize = mtu - 3;
        }
        FscBleCentralApiImp.log(mtu + "");
        // Packet sending starts after every MTU callback, whether or not the size changed or the
        // request succeeded.
        api.startPacketSending();
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {

    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {

        // Setup runs only when discovery succeeds, but the write-type adjustment below runs for
        // any status as long as writeChar is set.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // 发现服务
            api.initGattService();
            api.setupStreams();
            FscBleCentralApiImp.setConnectStatus(api, 110);

            // The UI hears about the connection 500 ms after discovery, not at link-up.
            api.sHandler.postDelayed(new ConnectedNotifyTask(this), 500);
        }
        if (api.writeChar != null) {
            // No-response writes are chosen only when the characteristic advertises that property;
            // otherwise the current write type is kept.
            if (api.writeChar.getWriteType() != BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) {
                int properties = api.writeChar.getProperties();
                if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                    api.writeChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                }
            }
        }
    }
}
