/*
 * Broadcast receiver for bond state changes on the serial-port API. It stores each new state in
 * the shared bondState field and logs which state it was.
 */
package com.brinovia.controler;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BondStateReceiver extends BroadcastReceiver {
    final FscSppApiImp api;

    BondStateReceiver(FscSppApiImp api) {
        this.api = api;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
            // A missing extra reads as 0, which matches none of the three bond constants, so it
            // falls through to the default log.
            api.bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0);
            if (api.bondState == BluetoothDevice.BOND_NONE) {
                FscSppApiImp.log("BOND_NONE");
                // Only losing the bond clears the bonded flag, and nothing in this receiver sets
                // it back to true.
                api.bonded = false;
            } else if (api.bondState == BluetoothDevice.BOND_BONDING) {
                FscSppApiImp.log("BOND_BONDING");
            } else if (api.bondState == BluetoothDevice.BOND_BONDED) {
                FscSppApiImp.log("BOND_BONDED");
            }else {
                FscSppApiImp.log("BOND_DEFAULT");
            }
        }
    }
}
