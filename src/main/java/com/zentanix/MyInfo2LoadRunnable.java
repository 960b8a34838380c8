/*
 * Fills the MyInfoActivity2 profile screen from the data cached in PublicData. It first reads the
 * profile object for the avatar, the VIP badge and the username. It then walks the first order
 * list to rebuild profileData.orders and count all, finished and unpaid orders, and counts the
 * second list. Finally it writes the four counts to their text views and notifies profileData. A
 * missing profile or a null first list sends the user to Splash and stops early. Every target is a
 * static view of MyInfoActivity2 or MainActivity, so those views must be set up before run is
 * called.
 */
package com.zentanix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.PublicData;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyInfo2LoadRunnable implements Runnable {

    @Override
    public void run() {
        JSONObject myInfo = PublicData.getInstance().getMyinfo();
        if (myInfo != null && myInfo.toString().length() > 0) {
            try {
                String headImg = null;
                if (myInfo.has("src")) {
                    headImg = myInfo.getString("src");
                }
                String username = null;
                if (myInfo.has("username")) {
                    username = myInfo.getString("username");
                }
                if (headImg != null) {
                    if (!headImg.equals("")) {
                        String headImgUrl = InitializedData.ImageUri(headImg);
                        if (headImgUrl != null && !headImgUrl.equals("")) {
                            MyInfoActivity2.pendingData = headImgUrl;
                            // The avatar update is posted to the view, and the posted runnable
                            // reads pendingData when it runs, not when it is posted.
                            MyInfoActivity2.avatarView.post(new MyInfo2AvatarUiRunnable(this));
                        }
                    }
                }
                if (myInfo.has("isVip")) {
                    // vip_menu_id is read only when isVip is 1. Levels 1 and 2 both use the vip
                    // drawable and level 3 uses vip_year. Any other level leaves the badge visible
                    // with whatever image it already had.
                    int isVip = myInfo.getInt("isVip");
                    if (isVip == 1) {
                        int vipLevel = myInfo.getInt("vip_menu_id");
                        MyInfoActivity2.vipImage.setVisibility(View.VISIBLE);
                        switch (vipLevel) {
                            case 1:
                                MyInfoActivity2.vipImage.setImageResource(R.drawable.vip);
                                break;
                            case 2:
                                MyInfoActivity2.vipImage.setImageResource(R.drawable.vip);
                                break;
                            case 3:
                                MyInfoActivity2.vipImage.setImageResource(R.drawable.vip_year);
                                break;
                        }
                    }
                }
                if (username != null) {
                    if (!username.equals("")) {
                        MyInfoActivity2.usernameView.setText(username);
                        // The same username is written to both the MyInfoActivity2 view and the
                        // MainActivity view.
                        MainActivity.usernameView.setText(username);
                    }
                }
            } catch (JSONException e) {
                // A JSONException, for example a missing vip_menu_id, skips the remaining profile
                // fields but still falls through to the order counts below.
                TCAgent.onError(MyInfoActivity2.context, e);
            }
        } else {
            // A null or empty profile opens Splash and finishes the activity, which requires
            // context to be the activity itself.
            Intent splashIntent = new Intent(MyInfoActivity2.context,
                    Splash.class);
            MyInfoActivity2.context.startActivity(splashIntent);
            ((Activity) MyInfoActivity2.context).finish();
            return;
        }
        // The counts run only when the profile is present, because the earlier branch returns.
        JSONArray qbzcommoInfo = PublicData.getInstance().getQbzcommo();
        JSONArray qbzqscommoInfo = PublicData.getInstance().getQbzqscommo();
        int i;
        int mPendingCount = 0;
        int mFinishedCount = 0;
        int mUnpaidCount = 0;
        int mReceivedCount = 0;
        // orders is cleared first so repeated runs do not accumulate entries; it is refilled from
        // the last index down to index 0.
        MyInfoActivity2.profileData.orders.clear();
        if (qbzcommoInfo != null) {
            i = qbzcommoInfo.length() - 1;
            for (; i >= 0; i--) {
                // The increment comes before the try, so every element counts as pending, even one
                // that fails to parse.
                mPendingCount++;
                try {
                    JSONObject crrentOrderInfo = qbzcommoInfo.getJSONObject(i);
                    MyInfoActivity2.profileData.orders.add(crrentOrderInfo);
                    // An element without "status" is already in orders and counted as pending, but
                    // is skipped for the finished and unpaid counts.
                    int oStatus = crrentOrderInfo.getInt("status");
                    // o_status defaults to 0 when absent, so such an order is neither finished nor
                    // unpaid.
                    int ostatus = 0;
                    if (crrentOrderInfo.has("o_status")) {
                        ostatus = crrentOrderInfo.getInt("o_status");
                    }
                    // Finished needs both status 6 and o_status 4, while unpaid needs only
                    // o_status 5. Example: an order with status 6 and o_status 5 counts as pending
                    // and unpaid, but not finished.
                    if (oStatus == 6 && ostatus == 4) {
                        mFinishedCount++;

                    }
                    if (ostatus == 5) {
                        mUnpaidCount++;
                    }
                } catch (JSONException e) {
                    // The error is reported to TCAgent and the loop goes on with the next element.
                    TCAgent.onError(MyInfoActivity2.activity, e);
                }
            }
        } else {
            Intent splashIntent = new Intent(MyInfoActivity2.activity,
                    Splash.class);
            MyInfoActivity2.activity.startActivity(splashIntent);
            // A null first list finishes the activity and skips the counts below.
            MyInfoActivity2.activity.finish();
            return;
        }
        if (qbzqscommoInfo != null) {
            // Only the length of the second list is used; its elements are never read.
            for (i = qbzqscommoInfo.length() - 1; i >= 0; i--) {
                mReceivedCount++;
            }
        } else {
            // A null second list opens Splash but neither finishes the activity nor returns.
            Intent splashIntent = new Intent(MyInfoActivity2.activity,
                    Splash.class);
            MyInfoActivity2.activity.startActivity(splashIntent);
        }
        // The counts are written to the views, 0 where the second list was null.
        MyInfoActivity2.pendingCountView.setText(mPendingCount + "");
        MyInfoActivity2.finishedCountView.setText(mFinishedCount + "");
        MyInfoActivity2.unpaidCountView.setText(mUnpaidCount + "");
        MyInfoActivity2.receivedCountView.setText(mReceivedCount + "");
        // Called after the clear-and-refill, so profileData's list redraws with the new orders.
        MyInfoActivity2.profileData.notifyDataSetChanged();
    }
}
