/*
 * Confirm callback shared by the MyInfoActivity input dialogs, choosing its check by the id of the
 * field being edited. Each case runs the entered text through an AmountFormatter helper and
 * compares the result with the input. One outcome shows a field-specific format-error toast and
 * keeps the dialog open. The other puts the text in the view, dismisses the dialog and passes the
 * field id, the view and a new String copy of the text to MyInfoActivity.updateField. An id
 * outside the four cases does nothing.
 */
package com.zentanix;

import android.widget.TextView;

import com.pritetra.zentanix.util.CustomToast;

class MyInfoFieldConfirmListener implements Dialogs.ConfirmCallback {

    final MyInfoActivity activity;
    private final int fieldId;
    private final Dialogs.InputDialog dialog;
    private final TextView view;

    MyInfoFieldConfirmListener(MyInfoActivity activity, int fieldId, Dialogs.InputDialog dialog, TextView view) {
        this.activity = activity;
        this.fieldId = fieldId;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onConfirm() {
        switch (fieldId) {
            // An address is accepted only when keepAlnumDash returns it unchanged.
            case R.id.address: {
                String newAddress = dialog.getInputText();
                String resultAddress = AmountFormatter.keepAlnumDash(newAddress.toString());
                if (!newAddress.equals(resultAddress)) {
                    CustomToast
                            .makeText(activity,
                                    "非常抱歉，收货地址格式错误", 2000)
                            .setAnimation(R.style.PopToast).show();
                } else {
                    // The view is updated before updateField is called, so it shows the new value
                    // first.
                    view.setText(newAddress);
                    dialog.dismiss();
                    MyInfoActivity.updateField(fieldId, view,
                            new String(newAddress));
                }
                break;
            }
            // A real name is accepted only when keepChineseOnly returns it unchanged.
            case R.id.real_name: {
                String newRealname = dialog.getInputText();
                String resultRealname = AmountFormatter.keepChineseOnly(newRealname.toString());
                if (!newRealname.equals(resultRealname)) {
                    CustomToast
                            .makeText(activity,
                                    "非常抱歉，姓名格式错误", 2000)
                            .setAnimation(R.style.PopToast).show();
                } else {
                    view.setText(newRealname);
                    dialog.dismiss();
                    MyInfoActivity.updateField(fieldId, view,
                            new String(newRealname));
                }
                break;
            }
            case R.id.ID: {
                String newID = dialog.getInputText();
                String resultID = AmountFormatter.removeIdNumber(newID.toString());
                if (newID.equals(resultID)) {
                    CustomToast
                            .makeText(activity,
                                    "非常抱歉，身份证格式错误", 2000)
                            .setAnimation(R.style.PopToast).show();
                } else {
                    // The view shows the ID as typed here, while MyInfoFillRunnable shows it
                    // masked when the screen is refilled from cached data.
                    view.setText(newID);
                    dialog.dismiss();
                    MyInfoActivity.updateField(fieldId, view,
                            new String(newID));
                }
                break;
            }
            case R.id.email: {
                String newEmail = dialog.getInputText();
                String resultEmail = AmountFormatter.keepEmail(newEmail.toString());
                if (newEmail.equals(resultEmail)) {
                    CustomToast.makeText(activity,
                            "非常抱歉，电子邮箱格式错误", 2000)
                            .setAnimation(R.style.PopToast).show();
                } else {
                    view.setText(newEmail);
                    dialog.dismiss();
                    MyInfoActivity.updateField(fieldId, view,
                            new String(newEmail));
                }
                break;
            }
        }
    }
}
