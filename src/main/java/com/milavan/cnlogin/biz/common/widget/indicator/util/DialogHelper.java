/*
 * Shows alerts built by the configured IAlertHelper and, when that helper supports blocking, keeps
 * one on screen at a time by queuing later ones. alert builds the dialog, registers a dismiss listener
 * that calls onDismiss only while that dialog is current, and then shows or queues it; onDismiss clears the current dialog and shows
 * the next queued one. Context and fragment manager are held weakly, so each entry point does
 * nothing once either is gone.
 */
package com.milavan.cnlogin.biz.common.widget.indicator.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.common.config.CnUserLogin;
import com.milavan.cnlogin.biz.common.widget.indicator.service.IAlertHelper;
import com.milavan.cnlogin.biz.common.widget.indicator.service.IDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;

/**
 * description:
 * dialog helper 可以设置 拓展
 * <p>
 * 1 弹窗优先级
 * 2 弹窗，等某些特殊处理
 */
public class DialogHelper implements DialogInterface.OnDismissListener {
    private final WeakReference<Context> contextWeakReference;
    private final WeakReference<FragmentManager> fragmentManagerWeakReference;
    /**
     * Pending alerts that wait for the current one to close; offer adds at the tail and poll takes
     * from the head, so they show in the order they were requested.
     */
    private final ArrayDeque<IDialog> dialogQueue;
    private final IAlertHelper alertHelper;
    /**
     * The dialog on screen, or null when there is none; it is set only in show and cleared only in
     * onDismiss.
     */
    @Nullable
    private IDialog curDialog;

    public DialogHelper(Context context, FragmentManager fragmentManager) {
        this.contextWeakReference = new WeakReference<>(context);
        this.fragmentManagerWeakReference = new WeakReference<>(fragmentManager);
        this.dialogQueue = new ArrayDeque<>();
        alertHelper = CnUserLogin.getInstance().mAppreanceExtentions.getAlertHelper();
    }

    /**
     * 销毁时，移除所有的对话框，避免内存泄露
     */
    public void onDestroy() {
        // The queue is emptied before dismissing, so that onDismiss, if it runs, finds nothing to
        // show next.
        dialogQueue.clear();
        dismiss();
        contextWeakReference.clear();
        fragmentManagerWeakReference.clear();
    }

    /**
     * 展示 dialog
     *
     * @param expoTag   expo track tag
     * @param title                   title
     * @param msg                     msg
     * @param positiveBtnName         positive name
     * @param positiveOnClickListener positive listener
     * @param negativeBtnName         negative name
     * @param negativeOnClickListener negative listener
     */
    public void alert(@Nullable String expoTag, String title, String msg, String positiveBtnName, DialogInterface.OnClickListener positiveOnClickListener,
                      String negativeBtnName, DialogInterface.OnClickListener negativeOnClickListener) {
        final Context context = contextWeakReference.get();
        final FragmentManager fragmentManager = fragmentManagerWeakReference.get();
        if (context == null || fragmentManager == null) {
            return;
        }

        final IDialog iDialog = alertHelper.alert(context,
                fragmentManager,
                title,
                msg,
                positiveBtnName,
                positiveOnClickListener, negativeBtnName, negativeOnClickListener);
        iDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (curDialog == iDialog) {
                    DialogHelper.this.onDismiss(dialog);
                }
            }
        });
        // Example with blocking on: while A is showing, alerts B and C are queued; when A closes,
        // B shows, and C follows when B closes. Without blocking, the current dialog is dismissed
        // and the new one replaces it.
        if (alertHelper.supportBlock() && curDialog != null) {
            dialogQueue.offer(iDialog);
        } else {
            dismiss();
            show(iDialog);
            // Exposure is tracked only for dialogs shown right away; a queued dialog's tag is not
            // kept.
            if (!TextUtils.isEmpty(expoTag)) {
                TrackUtil.trackExpo(expoTag);
            }
        }

    }

    /**
     * 展示dialog
     *
     * @param dialog dialog
     */
    protected void show(@NonNull IDialog dialog) {
        this.curDialog = dialog;
        this.curDialog.show();
    }

    /**
     * 关闭 当前的 dialog
     */
    public void dismiss() {
        Context context = contextWeakReference.get();
        FragmentManager fragmentManager = fragmentManagerWeakReference.get();
        if (context == null || fragmentManager == null || curDialog == null) {
            return;
        }
        // curDialog is not cleared here; that happens in onDismiss.
        curDialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.curDialog = null;
        if (dialogQueue.isEmpty()) {
            return;
        }

        if (alertHelper.supportBlock() && !dialogQueue.isEmpty()) {
            show(dialogQueue.poll());
        }
    }
}
