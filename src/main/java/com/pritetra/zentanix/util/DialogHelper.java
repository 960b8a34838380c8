/*
 * Static helpers build a ButtonDialog with a visible title area, a message and two button labels,
 * show it, and then attach a left and a right listener. In showMessage, showTitledMessage and
 * showTitledDialog both listeners only dismiss. In showCancelableMessage and showCustomDialog the
 * left listener sends -1 and the right one sends the caller's what to the caller's Handler, so
 * that Handler tells the buttons apart by msg.what.
 */
package com.pritetra.zentanix.util;

import android.content.Context;
import android.os.Handler;

import com.pritetra.zentanix.goodd.tab.ButtonDialog;

public class DialogHelper {
    // 取消按钮为空白
    public static void showMessage(Context context, String message) {
        // The left button has an empty label and the right reads 确定; the listeners are attached
        // after show(), and both only dismiss.
        ButtonDialog dialog = new ButtonDialog(context);
        dialog.setTitleVisible(true).setMessageText(message).setButtonTexts("", "确定").show();
        dialog.setLeftListener(new DismissConfirmListener(dialog));
        dialog.setRightListener(new DismissCancelListener(dialog));
    }

    public static void showTitledMessage(Context context, String title, String message) {
        ButtonDialog dialog = new ButtonDialog(context);
        dialog.setTitleVisible(true).setTitleText(title).setMessageText(message).setButtonTexts("", "确定").show();
        dialog.setLeftListener(new DismissTitledConfirmListener(dialog));
        dialog.setRightListener(new DismissTitledCancelListener(dialog));
    }

    // 取消按钮不为空白，而不是空白
    public static void showCancelableMessage(Context context, Handler handler, int what, String message) {
        // The caller's Handler receives -1 for the left 取消 button and what for the right button,
        // so what must differ from -1 for the two to be told apart.
        ButtonDialog dialog = new ButtonDialog(context);
        dialog.setTitleVisible(true).setMessageText(message).setButtonTexts("取消", "确定").show();
        dialog.setLeftListener(new DismissAndCancelMessageListener(dialog, handler));
        dialog.setRightListener(new DismissAndSendWhatListener(dialog, handler, what));
    }

    /**
     * 左按钮为空白，右按钮文字自定义
     */
    public static void showTitledDialog(Context context, String title, String message, String button2) {
        ButtonDialog dialog = new ButtonDialog(context);
        dialog.setTitleVisible(true).setTitleText(title).setMessageText(message).setButtonTexts("", button2).show();
        dialog.setLeftListener(new DismissDialogListener(dialog));
        dialog.setRightListener(new DismissDialogCancelListener(dialog));
    }

    /**
     * 自定义Dialog
     * 
     * @param context
     * @param handler
     * @param what
     * @param title
     * @param message
     * @param button1
     * @param button2
     */
    public static void showCustomDialog(Context context, Handler handler, int what, String title, String message,
            String button1, String button2) {
        // Uses the same -1 and what split as showCancelableMessage, but these listeners send the
        // message before dismissing; either way the Handler sees it only once its queue reaches
        // it.
        ButtonDialog dialog = new ButtonDialog(context);
        dialog.setTitleVisible(true).setTitleText(title).setMessageText(message).setButtonTexts(button1, button2)
                .show();
        dialog.setLeftListener(new SendConfirmDismissListener(handler, dialog));
        dialog.setRightListener(new SendMessageDismissCancelListener(handler, what, dialog));
    }
}
