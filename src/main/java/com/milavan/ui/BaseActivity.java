package com.milavan.ui;

import android.support.v4.app.FragmentActivity;

/**
 * The base of the app's own activities.
 */
public class BaseActivity extends FragmentActivity {
}
