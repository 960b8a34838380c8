/*
 * Toggles the activity's phoneWrongText as the phone field changes, deciding from the whole
 * current text on every change.
 */
package com.pritetra.zentanix.goodd.tab;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zentanix.AmountFormatter;

class PhoneTextWatcher implements TextWatcher {
    final private GoodTuiHuoActivity activity;

    PhoneTextWatcher(GoodTuiHuoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        // 11位且格式化后不变时才显示提示
        if (!text.equals(AmountFormatter.keepPhoneNumber(s.toString())) && text != null && !text.equals("") && text.length() == 11) {
            activity.phoneWrongText.setVisibility(View.GONE);
        } else {
            activity.phoneWrongText.setVisibility(View.GONE);
            if (text.length() == 11) {
                activity.phoneWrongText.setVisibility(View.VISIBLE);
            } else {
                activity.phoneWrongText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
