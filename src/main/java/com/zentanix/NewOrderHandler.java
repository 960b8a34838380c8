/*
 * Message handler for the NewOrder screen, keyed on message.what: -1 re-enables the place-order
 * button, 1 starts the order upload, and 2 returns to MainActivity with extra index 2 and finishes
 * this screen. All other codes are ignored.
 */
package com.zentanix;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class NewOrderHandler extends Handler {
    final NewOrder order;

    NewOrderHandler(NewOrder newOrder) {
        this.order = newOrder;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case -1:
                NewOrder.placeOrderButton.setEnabled(true);
                return;
            case 1:
                this.order.uploadOrder();
                return;
            case 2:
                Intent intent = new Intent(NewOrder.appContext, MainActivity.class);
                // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so an existing MainActivity is
                // brought forward and the activities above it are closed.
                intent.addFlags(67108864);
                intent.putExtra("index", 2);
                NewOrder.appContext.startActivity(intent);
                this.order.finish();
                return;
            default:
                return;
        }
    }
}
