/*
 * Pairs a scanned BluetoothDevice with the signal strength and mode fixed at construction. It also
 * holds mutable slots for the name, the raw advertisement text and whichever beacon frame was
 * filled in. Unset slots stay null, and nothing here parses or checks them.
 */
package com.brinovia.bean;

import android.bluetooth.BluetoothDevice;

/** A device seen by a scan, with what its advertisement was parsed into. */
public class BluetoothDeviceWrapper {
    /**
     * The only mode constant declared here; the constructor accepts any int.
     */
    public static final int BLE_MODE = 1;

    /**
     * Final, so a wrapper always refers to the device it was created for.
     */
    private final BluetoothDevice device;
    private final int rssi;
    private final int mode;
    private String name;
    private String advData;
    private Object monitor;
    private IBeaconBean iBeacon;
    private GBeaconBean gBeacon;
    private AltBeaconBean altBeacon;
    /**
     * Typed as Object, so callers must know the concrete type and cast it.
     */
    private Object feasyBeacon;

    public BluetoothDeviceWrapper(BluetoothDevice device, int rssi, int mode) {
        this.device = device;
        this.rssi = rssi;
        this.mode = mode;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        // Delegates to the device, so a wrapper built with a null device throws here.
        return device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdvData() {
        return advData;
    }

    public void setAdvData(String advData) {
        this.advData = advData;
    }

    public Object getMonitor() {
        return monitor;
    }

    public void setMonitor(Object monitor) {
        this.monitor = monitor;
    }

    public IBeaconBean getiBeacon() {
        return iBeacon;
    }

    public void setiBeacon(IBeaconBean iBeacon) {
        this.iBeacon = iBeacon;
    }

    public GBeaconBean getgBeacon() {
        return gBeacon;
    }

    public void setgBeacon(GBeaconBean gBeacon) {
        this.gBeacon = gBeacon;
    }

    public AltBeaconBean getAltBeacon() {
        return altBeacon;
    }

    public void setAltBeacon(AltBeaconBean altBeacon) {
        this.altBeacon = altBeacon;
    }

    public Object getFeasyBeacon() {
        return feasyBeacon;
    }

    public void setFeasyBeacon(Object feasyBeacon) {
        this.feasyBeacon = feasyBeacon;
    }
}
