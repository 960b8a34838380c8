/*
 * Fills the MyInfoActivity detail fields from the profile cached in PublicData. Real name,
 * address, ID and email are passed through FileTool.convertMD5 before display, and the ID is also
 * masked; the phone is shown as stored. Each view is set only when its key exists with a non-empty
 * value, so absent fields keep their previous text. A null or empty profile opens Splash and
 * finishes the activity.
 */
package com.zentanix;

import android.app.Activity;
import android.content.Intent;

import com.pritetra.zentanix.util.FileTool;
import com.pritetra.zentanix.util.PublicData;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

class MyInfoFillRunnable implements Runnable {
    @Override
    public void run() {
        JSONObject myInfo = PublicData.getInstance().getMyinfo();
        if (myInfo != null && myInfo.toString().length() > 0) {
            try {
                if (myInfo.has("src")) {
                    myInfo.getString("src");
                }
                if (myInfo.has("username")) {
                    myInfo.getString("username");
                }
                String realname = null;
                if (myInfo.has("realname")) {
                    realname = myInfo.getString("realname");
                }
                String address = null;
                if (myInfo.has("address")) {
                    address = myInfo.getString("address");
                }
                String ID = null;
                if (myInfo.has("identification")) {
                    ID = myInfo.getString("identification");
                }
                String email = null;
                if (myInfo.has("email")) {
                    email = myInfo.getString("email");
                }
                String phone = null;
                if (myInfo.has("phone")) {
                    phone = myInfo.getString("phone");
                }
                // Every read happens before any view is set, so a JSONException leaves all the
                // views unchanged.
                if (realname != null) {
                    if (!realname.equals("")) {
                        MyInfoActivity.realNameView.setText(FileTool.convertMD5(realname));
                    }
                }
                if (address != null) {
                    if (!address.equals("")) {
                        MyInfoActivity.addressView.setText(FileTool.convertMD5(address));
                    }
                }
                if (ID != null) {
                    if (!ID.equals("")) {
                        String IDWithMD5 = FileTool.convertMD5(ID);
                        // hide the last six characters of the ID number
                        String mIDWithMD5 = IDWithMD5.substring(0,
                                IDWithMD5.length() - 6);
                        mIDWithMD5 = mIDWithMD5 + "******";
                        MyInfoActivity.idView.setText(mIDWithMD5);
                    }
                }
                if (email != null) {
                    if (!email.equals("")) {
                        MyInfoActivity.emailView.setText(FileTool
                                .convertMD5(email));
                    }
                }
                if (phone != null) {
                    if (!phone.equals("")) {
                        // The phone is the only field shown without conversion.
                        MyInfoActivity.phoneView.setText(phone);
                    }
                }
            } catch (JSONException e) {
                TCAgent.onError(MyInfoActivity.context, e);
            }
        } else {
            Intent splashIntent = new Intent(MyInfoActivity.context,
                    Splash.class);
            // context is cast to Activity in order to finish it, so it must be the activity
            // itself.
            MyInfoActivity.context.startActivity(splashIntent);
            ((Activity) MyInfoActivity.context).finish();
        }
    }
}
