/*
 * Contract for building alert dialogs: alert returns an IDialog that DialogHelper then shows or
 * queues, and supportBlock tells DialogHelper which of the two to do.
 */
package com.milavan.cnlogin.biz.common.widget.indicator.service;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

/**
 * When supportBlock returns true, DialogHelper holds a new alert in a first-in, first-out queue
 * while another is on screen. When it returns false, each new alert dismisses the current one and
 * shows at once.
 */
public interface IAlertHelper {

    /**
     * alert dialog with text
     *
     * @param context               context
     * @param fragmentManager       fragment manager
     * @param title                 title of the dialog
     * @param msg                   content of the dialog
     * @param positiveBtnName       positive button name
     * @param positiveOnClickListener positive button listener
     * @param negativeBtnName       negative name
     * @param negativeOnClickListener negative listener
     * @return IDialog
     */
    IDialog alert(Context context, FragmentManager fragmentManager,
                  String title,
                  String msg,
                  String positiveBtnName,
                  DialogInterface.OnClickListener positiveOnClickListener,
                  String negativeBtnName,
                  DialogInterface.OnClickListener negativeOnClickListener);

    /**
     * 支持不支持优先级
     *
     * @return boolean
     */
    boolean supportBlock();
}
