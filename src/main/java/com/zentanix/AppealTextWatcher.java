/*
 * Enforces the appeal reason field's rules as the user types. onTextChanged strips symbols with
 * AmountFormatter.stripSymbols and rewrites the field when any were removed; afterTextChanged
 * shows how many characters remain below the activity's maxTextLength and cuts input past that
 * limit. The two callbacks share lastLength, the field length measured at the end of
 * onTextChanged, and the submit state is refreshed after every edit.
 */
package com.zentanix;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.pritetra.zentanix.util.CustomToast;

class AppealTextWatcher implements TextWatcher {
    final AppealDetailActivity activity;
    /**
     * Field length after the latest onTextChanged; afterTextChanged reads it to compute the
     * remaining count.
     */
    private int lastLength;
    private int removedCount;
    private int selectionEnd;
    private int selectionStart;

    AppealTextWatcher(AppealDetailActivity appealDetailActivity) {
        this.activity = appealDetailActivity;
        this.lastLength = 0;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        this.lastLength = before + count;
        String text = charSequence.toString();
        String filtered = AmountFormatter.stripSymbols(text.toString());
        if (!text.equals(filtered)) {
            if (filtered == null || filtered.length() == 0) {
                this.activity.reasonEdit.setText("");
                this.removedCount = this.activity.maxTextLength;
                this.activity.reasonEdit.setSelection(this.activity.reasonEdit.length());
                CustomToast.makeText(AppealDetailActivity.context, "无法输入特殊字符", 2000).setAnimation(R.style.PopToast).show();
            } else {
                this.activity.reasonEdit.setText(filtered);
                this.removedCount = this.activity.maxTextLength - filtered.length();
                this.activity.reasonEdit.setSelection(this.activity.reasonEdit.length());
                CustomToast.makeText(AppealDetailActivity.context, "无法输入特殊字符", 2000).setAnimation(R.style.PopToast).show();
            }
        }
        // Re-measured from the field itself so that a replacement made above is counted, not just
        // before + count.
        this.lastLength = this.activity.reasonEdit.length();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // With maxTextLength 200 and 195 characters the counter shows 5; at 203 it shows -3, and
        // the block below paints it red.
        this.removedCount = this.activity.maxTextLength - this.lastLength;
        AppealDetailActivity.textNumView.setText("" + this.removedCount);
        AppealDetailActivity.textNumView.setTextColor(Color.rgb(128, 128, 128));
        this.selectionStart = this.activity.reasonEdit.getSelectionStart();
        this.selectionEnd = this.activity.reasonEdit.getSelectionEnd();
        // Over the limit: drop the excess typed characters and mark the counter red.
        if (this.lastLength > this.activity.maxTextLength) {
            // Deleting from selectionStart - excess removes the excess characters just before the
            // caret; the caret must be at least excess characters in.
            int excess = this.lastLength - this.activity.maxTextLength;
            // Example: limit 200, length 203, caret at 150 gives excess 3, so characters 147 to
            // 149 are deleted.
            editable.delete(this.selectionStart - excess, this.selectionEnd);
            int i = this.selectionStart - excess;
            this.activity.reasonEdit.setText(editable);
            // Math.min keeps the caret within the shortened text so setSelection gets a valid
            // index.
            this.activity.reasonEdit.setSelection(Math.min(i, this.activity.reasonEdit.length()));
            AppealDetailActivity.textNumView.setTextColor(Color.rgb(208, 87, 68));
        }
        // Runs after any trimming so the submit state sees the final text.
        this.activity.updateSubmitState();
    }
}
