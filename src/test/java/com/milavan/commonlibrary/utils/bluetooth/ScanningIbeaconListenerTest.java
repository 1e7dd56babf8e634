/*
 * Robolectric test for the iBeacon scan listener. It enables Bluetooth LE in the shadow package
 * manager and adapter, registers a listener for one UUID, and feeds hand-built advertisements
 * straight into the LE scan callback that the listener registered. Only the record with the wanted
 * UUID may reach the result listener, together with its major and minor; a different UUID and a
 * short record are ignored. Unregistering must remove the callback and leave the adapter enabled.
 */
package com.milavan.commonlibrary.utils.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.milavan.commonlibrary.base.CommonLibraryApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(application = ScanningIbeaconListenerTest.App.class)
public class ScanningIbeaconListenerTest {

    public static class App extends CommonLibraryApplication {
    }

    private static byte[] advert(String uuidHex, int major, int minor) {
        // Builds a 30-byte record: fixed bytes fill 0 to 8, the UUID's 16 bytes fill 9 to 24,
        // major and minor each take two big-endian bytes at 25 and 27, and byte 29 closes the
        // record.
        byte[] record = new byte[30];
        record[0] = 0x02;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = 0x1a;
        record[4] = (byte) 0xff;
        record[5] = 0x4c;
        record[6] = 0x00;
        record[7] = 0x02;
        record[8] = 0x15;
        for (int i = 0; i < 16; i++) {
            // Each pair of hex characters becomes one byte, so the input must be 32 hex digits
            // with no dashes.
            record[9 + i] = (byte) Integer.parseInt(uuidHex.substring(i * 2, i * 2 + 2), 16);
        }
        // For major 10 this writes 0 and then 10; any value above 65535 loses its high bits.
        record[25] = (byte) (major >> 8);
        record[26] = (byte) major;
        record[27] = (byte) (minor >> 8);
        record[28] = (byte) minor;
        record[29] = (byte) 0xc5;
        return record;
    }

    @Test
    public void wantedBeaconReachesTheUserAndOthersDoNot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();

        UUID wanted = UUID.fromString("fda50693-a4e2-4fb1-afcf-c6eb07647825");
        final List<IBeaconUtlis.iBeacon> found = new ArrayList<>();
        ScanningIbeaconListener listener = new ScanningIbeaconListener(new UUID[]{wanted});
        listener.setListener(new ScaningResultListener() {
            @Override
            public void ScanningResult(boolean hasIbeacon, IBeaconUtlis.iBeacon ibeacon, int type) {
                assertEquals(ScanningIbeaconManager.TYPE_SUCCESS, type);
                found.add(ibeacon);
            }
        });
        listener.registerScanning();
        // Waits up to about 30 seconds for the listener's scan callback to be registered with the
        // adapter.
        for (int i = 0; i < 3000 && shadowOf(adapter).getLeScanCallbacks().isEmpty(); i++) {
            Thread.sleep(10);
        }
        BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getLeScanCallbacks().iterator().next();

        callback.onLeScan(null, -60, advert("fda50693a4e24fb1afcfc6eb07647825", 10, 7));
        callback.onLeScan(null, -60, advert("00000000000000000000000000000001", 1, 1));
        // A three-byte record is too short to hold a beacon, and it must neither reach the
        // listener nor throw.
        callback.onLeScan(null, -60, new byte[]{0x02, 0x01, 0x06});
        assertEquals(1, found.size());
        assertEquals(10, found.get(0).major);
        assertEquals(7, found.get(0).minor);

        listener.unRegisterScanning();
        assertTrue(adapter.isEnabled());
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }
}
