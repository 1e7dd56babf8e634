/*
 * Runs a chain of privacy-consent dialogs and reports the user's final choice through
 * IAuthorizePermissionCallback. The first dialog shows the text set by setTitleAndContent.
 * Agreeing reports true and dismisses everything; disagreeing opens a second dialog, which either
 * reports false or leads back to the first. The dialogs, plus the context and callback they were
 * built for, live in static fields, so the same instances are shown again. releaseDialog dismisses
 * and clears them all, and the next show builds new ones.
 */
package com.milavan.netcom.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;

import com.milavan.netcom.dialog.AuthorizeDialog;
import com.milavan.netcom.dto.GlobalPopuoAction;
import com.milavan.netcom.dto.GlobalPopupDTO;
import com.milavan.station.netcom.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 处理权限授权的工具类
 */
public class AuthorizePermissionUtil {

    // 第一次询问是否同意隐私授权的title
    private static String authorizeTitle = "";
    // 第一次询问是否同意隐私授权的content
    private static String authorizeContent = "";

    /**
     * Cached dialogs, created lazily and reused on later shows until releaseDialog clears them.
     */
    private static AuthorizeDialog popDialogFirst;
    private static AuthorizeDialog popDialogSecond;
    private static AuthorizeDialog popDialogThree;
    // 当前弹窗所属的context和callback
    private static Context dialogContext;
    /**
     * The context and callback that the cached dialogs were built for. showAuthenticationDialog
     * compares them by reference to decide whether the cache can be reused.
     */
    private static IAuthorizePermissionCallback dialogCallback;

    /**
     * 设置title和content
     */
    public static void setTitleAndContent(String title, String content) {
        // New text only reaches the first dialog when it is next created, because a cached dialog
        // keeps the data it was built with.
        authorizeTitle = title;
        authorizeContent = content;
    }

    /**
     * 显示第一个隐私授权弹窗
     */
    public static void showAuthenticationDialog(Context context, IAuthorizePermissionCallback callback) {
        // The popup data is rebuilt on each call but is only handed to a dialog when one is
        // created below. Action value 1 means disagree and 2 means agree; the click handler
        // branches on these numbers, not on the names.
        GlobalPopupDTO data = new GlobalPopupDTO();
        GlobalPopuoAction left = new GlobalPopuoAction();
        left.setValue(1);
        left.setName("不同意");
        GlobalPopuoAction right = new GlobalPopuoAction();
        right.setName("同意");
        right.setValue(2);
        List<GlobalPopuoAction> actions = new ArrayList<>();
        actions.add(left);
        actions.add(right);
        data.setActions(actions);
        data.setTitle(authorizeTitle);
        data.setContent(authorizeContent);
        // A cached dialog built for a different context or callback is discarded along with the
        // other two, so its handlers cannot report to an earlier caller. If dismissing throws
        // IllegalArgumentException, the three references are simply nulled.
        if (popDialogFirst != null && (dialogContext != context || dialogCallback != callback)) {
            try {
                releaseDialog();
            } catch (IllegalArgumentException ignored) {
                popDialogFirst = null;
                popDialogSecond = null;
                popDialogThree = null;
            }
        }
        // These are recorded after the release step because releaseDialog clears both fields.
        dialogContext = context;
        dialogCallback = callback;
        if (popDialogFirst == null) {
            popDialogFirst = new AuthorizeDialog(context, action -> {
                // Disagree opens the second dialog and only hides the first, so the first can be
                // shown again when the user comes back. Agree reports true and then releases all
                // dialogs.
                if (action.getValue() == 1) {
                    showSecondAuthenticationDialog(context, callback);
                    popDialogFirst.hide();
                } else if (action.getValue() == 2) {
                    callback.onCallback(true);
                    releaseDialog();
                }
            }, data);
            popDialogFirst.setContentHeight(context.getResources().getDimension(R.dimen.default_size_300dp));
            // Cancelling by touching outside or by pressing back follows the popup data's
            // isCanClose flag.
            popDialogFirst.setCanceledOnTouchOutside(data.isCanClose());
            popDialogFirst.setCancelable(data.isCanClose());
        }
        popDialogFirst.show();
    }

    /**
     * 显示第二个隐私授权弹窗
     */
    private static void showSecondAuthenticationDialog(Context context, IAuthorizePermissionCallback callback) {
        GlobalPopupDTO data = new GlobalPopupDTO();
        GlobalPopuoAction left = new GlobalPopuoAction();
        left.setValue(1);
        left.setName("仍不同意");
        GlobalPopuoAction right = new GlobalPopuoAction();
        right.setName("查看协议");
        right.setValue(2);
        List<GlobalPopuoAction> actions = new ArrayList<>();
        actions.add(left);
        actions.add(right);
        data.setActions(actions);
        // Only content is set for this dialog; it has no title.
        data.setContent(context.getResources().getString(R.string.authorize_content_again));
        if (popDialogSecond == null) {
            popDialogSecond = new AuthorizeDialog(context, new AuthorizeDialog.DialogClick() {
                @Override
                public void onButtonClick(GlobalPopuoAction action) {
                    // Value 1 releases all dialogs before reporting false. Value 2 goes back to
                    // the first dialog with the same context and callback; because these match the
                    // recorded ones, the cached first dialog is reused rather than rebuilt.
                    if (action.getValue() == 1) {
                        releaseDialog();
                        callback.onCallback(false);
                    } else if (action.getValue() == 2) {
                        showAuthenticationDialog(context, callback);
                    }
                    // releaseDialog() may already have cleared it
                    if (popDialogSecond != null) {
                        popDialogSecond.hide();
                    }
                }
            }, data);
            popDialogSecond.setContentGravity(Gravity.CENTER_HORIZONTAL);
            popDialogSecond.setCanceledOnTouchOutside(data.isCanClose());
            popDialogSecond.setCancelable(data.isCanClose());
        }
        popDialogSecond.show();
    }

    /**
     * 显示第三个隐私授权弹窗
     */
    private static void showThreeAuthenticationDialog(Context context, IAuthorizePermissionCallback callback) {
        // Follows the same two-action pattern: value 1 releases everything and reports false, and
        // value 2 hides this dialog and returns to the first.
        GlobalPopupDTO data = new GlobalPopupDTO();
        GlobalPopuoAction left = new GlobalPopuoAction();
        left.setValue(1);
        left.setName("退出应用");
        GlobalPopuoAction right = new GlobalPopuoAction();
        right.setName("再次查看");
        right.setValue(2);
        List<GlobalPopuoAction> actions = new ArrayList<>();
        actions.add(left);
        actions.add(right);
        data.setActions(actions);
        data.setContent("要不再想想？");
        if (popDialogThree == null) {
            popDialogThree = new AuthorizeDialog(context, new AuthorizeDialog.DialogClick() {
                @Override
                public void onButtonClick(GlobalPopuoAction action) {
                    if (action.getValue() == 1) {
                        releaseDialog();
                        callback.onCallback(false);
                    } else if (action.getValue() == 2) {
                        popDialogThree.hide();
                        showAuthenticationDialog(context, callback);
                    }
                }
            }, data);
            popDialogSecond.setContentGravity(Gravity.CENTER_HORIZONTAL);
            popDialogThree.setCanceledOnTouchOutside(data.isCanClose());
            popDialogThree.setCancelable(data.isCanClose());
        }
        popDialogThree.show();
    }

    /**
     * Clears the recorded context and callback first, then dismisses and nulls each cached dialog
     * in order, first, second, third.
     */
    private static void releaseDialog() {
        dialogContext = null;
        dialogCallback = null;
        if (popDialogFirst != null) {
            popDialogFirst.dismiss();
            popDialogFirst = null;
        }
        if (popDialogSecond != null) {
            popDialogSecond.dismiss();
            popDialogSecond = null;
        }
        if (popDialogThree != null) {
            popDialogThree.dismiss();
            popDialogThree = null;
        }
    }


    public static void showDialogTipUserGoToAppSettting(final Context context) {
    }

    // 跳转到系统设置页
    private static void goToAppSetting(Context context) {
        // Opens the system app-details settings screen for this package, using a package: URI
        // built from the context's package name.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);

    }

    /**
     * Receives true when the user agrees in the first dialog, and false when the user declines
     * from the second or third dialog.
     */
    public interface IAuthorizePermissionCallback {
        void onCallback(boolean isAgreee);
    }

}
