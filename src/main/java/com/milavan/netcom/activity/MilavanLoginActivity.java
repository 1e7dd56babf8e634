/*
 * Declares an empty login activity whose behavior all comes from BaseActivity.
 */
package com.milavan.netcom.activity;

import com.milavan.netcom.activity.base.BaseActivity;

public class MilavanLoginActivity extends BaseActivity {
}
