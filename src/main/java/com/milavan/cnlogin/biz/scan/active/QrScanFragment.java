package com.milavan.cnlogin.biz.scan.active;

import android.support.v4.app.Fragment;

/**
 * The scan page that LoginAppearanceExtensions hands out. Nothing in the SDK opens it and no part
 * of its flow is in the sources, so it shows nothing.
 */
public class QrScanFragment extends Fragment {
}
