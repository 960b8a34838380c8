/*
 * Handles the confirm button of the game-account dialog. It reads the entered account and password
 * and checks them. If they pass, it copies them into the two text views and onto the activity,
 * then asks for a final submit confirmation through the activity's dialog handler. If they fail,
 * it shows a format warning toast.
 */
package com.zentanix;

import android.content.Context;
import android.widget.TextView;

import com.pritetra.zentanix.util.CustomToast;
import com.pritetra.zentanix.util.DialogHelper;

class AccountConfirmCallback implements Dialogs.ConfirmCallback {
	final QiangDanRenActivity activity;
	private final TextView accountView;
	private final TextView passwordView;
	private final Context context;

	AccountConfirmCallback(QiangDanRenActivity activity,TextView accountView,TextView passwordView,Context context) {
		this.activity = activity;
		this.accountView = accountView;
		this.passwordView = passwordView;
		this.context = context;
	}

	@Override
	public void onConfirm() {
		String title = activity.confirmDialog.getAccount();
		String titles = AmountFormatter.keepAsciiOnly(title.toString());
		String message = activity.confirmDialog.getPassword();
		String messages = AmountFormatter.keepAsciiOnly(message.toString());
		// Both values pass only when each differs from its keepAsciiOnly result. If either equals
		// its filtered form, the toast branch runs instead.
		if(!title.equals(titles) && !message.equals(messages)){
			String account = title.toString();
			accountView.setText(account);
			String password = message.toString();
			passwordView.setText(password);
			// Kept on the activity because the later submit step reads these two fields rather
			// than the dialog.
			activity.dialogTitle = account;
			activity.dialogMessage = password;
			DialogHelper.showCancelableMessage(context,activity.dialogHandler, 1, "确定游戏信息提交吗？");
		}else{
			CustomToast.makeText(QiangDanRenActivity.context, "请检查账户密码格式", 2000).setAnimation(R.style.PopToast).show();
		}
	}
}
