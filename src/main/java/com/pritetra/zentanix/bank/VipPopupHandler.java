/*
 * On a message whose what is 1, builds a new VipPopup from the activity's click listener and the
 * selected price, and stores it in MyVipActivity.purchasePopup, which VipConfirmListener later
 * dismisses. It then shows the popup at the bottom centre, anchored to the vip_top view. The popup
 * is created and shown on this handler's thread, so the handler must be bound to the main looper.
 */
package com.pritetra.zentanix.bank;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.zentanix.R;

class VipPopupHandler extends Handler {
    final MyVipActivity activity;

    VipPopupHandler(MyVipActivity myVipActivity) {
        this.activity = myVipActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // Each message replaces the stored popup. An earlier popup that is still showing
                // is not dismissed here.
                MyVipActivity.purchasePopup = new VipPopup(MyVipActivity.activity,
                        activity.clickListener, MyVipActivity.selectedPrice);
                MyVipActivity.purchasePopup.showAtLocation(
                        (View) MyVipActivity.activity.findViewById(R.id.vip_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            default:
                break;
        }
    }
}
