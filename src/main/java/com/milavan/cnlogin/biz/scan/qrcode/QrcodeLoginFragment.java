package com.milavan.cnlogin.biz.scan.qrcode;

import android.support.v4.app.Fragment;

/**
 * The QR code login page that LoginAppearanceExtensions hands out. Nothing in the SDK opens it
 * (gotoQrFragment has no caller) and no part of its flow is in the sources, so it shows nothing.
 */
public class QrcodeLoginFragment extends Fragment {
}
