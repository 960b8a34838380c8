/*
 * Confirm callback for the MyInfoActivity2 nickname input dialog. For the my_username field it
 * compares the entered text with the result of AmountFormatter.keepNameChars applied to that text.
 * Any difference shows a format-error toast and keeps the dialog open. Otherwise the view shows
 * the new nickname, the dialog closes and MyInfoActivity2.updateField is called.
 */
package com.zentanix;

import android.widget.TextView;

import com.pritetra.zentanix.util.CustomToast;

class MyInfo2UsernameConfirmListener implements Dialogs.ConfirmCallback {

    final MyInfoActivity2 activity;
    private final int fieldId;
    private final Dialogs.InputDialog dialog;
    private final TextView view;

    MyInfo2UsernameConfirmListener(MyInfoActivity2 activity, int fieldId, Dialogs.InputDialog dialog, TextView view) {
        this.activity = activity;
        this.fieldId = fieldId;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onConfirm() {
        // Any fieldId other than my_username does nothing and leaves the dialog open.
        switch (fieldId) {
            case R.id.my_username: {
                String nickName = dialog.getInputText();
                String nickNameResult = AmountFormatter.keepNameChars(nickName.toString());
                if (!nickName.equals(nickNameResult)) {
                    CustomToast
                            .makeText(activity,
                                    "非常抱歉，昵称格式错误", 2000)
                            .setAnimation(R.style.PopToast).show();
                } else {
                    view.setText(nickName);
                    dialog.dismiss();
                    MyInfoActivity2.updateField(fieldId, view,
                            new String(nickName));
                }
                break;
            }
        }
    }
}
