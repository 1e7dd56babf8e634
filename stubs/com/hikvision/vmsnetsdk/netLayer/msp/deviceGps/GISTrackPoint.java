// Stand-in for the Hikvision VMS net SDK's GIS track point: one entry of a device's position list.
package com.hikvision.vmsnetsdk.netLayer.msp.deviceGps;

public class GISTrackPoint {
}
