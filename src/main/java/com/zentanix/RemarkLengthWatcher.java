/*
 * Enforces a symbol filter and a length limit on NewOrder's askEditText and shows the remaining
 * count in endNumText. onTextChanged rewrites the text when stripSymbols changes it and then
 * records the field's length in lastLength. afterTextChanged shows maxLength minus that length.
 * When the length is over maxLength, it deletes the character before the cursor, turns the counter
 * red and shows a toast. It also refreshes the submit button on every edit.
 */
package com.zentanix;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.pritetra.zentanix.util.CustomToast;
import com.pritetra.zentanix.util.DialogHelper;

class RemarkLengthWatcher implements TextWatcher {
    final NewOrder order;
    /**
     * These fields carry values from onTextChanged to afterTextChanged within one edit.
     */
    private int remaining;
    private int selectionStart;
    private int selectionEnd;
    private int lastLength;

    RemarkLengthWatcher(final NewOrder order) {
        this.order = order;
        lastLength = 0;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // With maxLength 200 and lastLength 150, the counter shows 50.
        this.remaining = order.maxLength - this.lastLength;
        order.endNumText.setText("" + this.remaining);
        // Gray is the normal counter color, and the red set below applies only when the text is
        // over the limit.
        order.endNumText.setTextColor(Color.rgb(128, 128, 128));
        this.selectionStart = order.askEditText.getSelectionStart();
        this.selectionEnd = order.askEditText.getSelectionEnd();
        if (this.lastLength > order.maxLength) {
            // Deletes from one before the selection start up to its end; with the cursor at 201,
            // this removes the character at index 200.
            s.delete(this.selectionStart - 1, this.selectionEnd);
            final int tempSelection = this.selectionStart;
            order.askEditText.setText(s);
            order.askEditText.setSelection(order.askEditText.length());
            order.endNumText.setTextColor(Color.rgb(208, 87, 68));
            final CustomToast toast = CustomToast.makeText(NewOrder.appContext, "无法输入更多文字了", 2000);
            toast.setAnimation(R.style.PopToast);
            toast.show();
        }
        // Runs on every edit, whether or not the limit was passed.
        order.updateSubmitButton();
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        this.lastLength = before + count;

        final String tileString = s.toString();
        final String nameTitle = AmountFormatter.stripSymbols(tileString.toString());
        // Text that stripSymbols changes is replaced by its filtered form, or cleared when nothing
        // is left, and a message dialog is shown.
        if (!tileString.equals(nameTitle)) {
            if (nameTitle == null || nameTitle.length() == 0) {
                order.askEditText.setText("");
                this.remaining = order.maxLength;
                order.askEditText.setSelection(order.askEditText.length());
                DialogHelper.showMessage(NewOrder.appContext, "非常抱歉，无法输入特殊字符");
            } else {
                order.askEditText.setText(nameTitle);
                this.remaining = order.maxLength - nameTitle.length();
                order.askEditText.setSelection(order.askEditText.length());
                DialogHelper.showMessage(NewOrder.appContext, "非常抱歉，无法输入特殊字符");
            }
        }

        // lastLength is set to the field's full length after any rewrite, and this is the value
        // afterTextChanged compares with maxLength.
        this.lastLength = order.askEditText.length();
    }
}
