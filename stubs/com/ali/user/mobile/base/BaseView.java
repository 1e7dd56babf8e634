// Stand-in for the AliUser login SDK's base view contract (a screen that a presenter drives).
package com.ali.user.mobile.base;

public interface BaseView {
}
