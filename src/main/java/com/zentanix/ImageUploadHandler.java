/*
 * Finishes an order submission once the photos are chosen. Message what -1 only re-enables the
 * apply button. Message what 1 collects each path in FinalOrder_Qdr.photoPaths with its format
 * into an "images" object and adds that object to the order JSON. It then opens a loading dialog
 * and posts the order with code 13, whose reply goes to FinalOrder_Qdr.resultHandler.
 */
package com.zentanix;

import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.MyHttpServer;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;
import com.pritetra.zentanix.util.FileTool;

class ImageUploadHandler extends Handler {
    final FinalOrder_Qdr finalOrder;

    ImageUploadHandler(FinalOrder_Qdr finalOrder) {
        this.finalOrder = finalOrder;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case -1:
                FinalOrder_Qdr.applyButton.setEnabled(true);
                break;
            case 1:
                JSONObject images = new JSONObject();
                // The key index follows list order, e.g. two photos give image0, format0, image1
                // and format1.
                for (int i = 0; i < FinalOrder_Qdr.photoPaths.size(); i++) {
                    String path = FinalOrder_Qdr.photoPaths.get(i);
                    try {
                        // Takes the extension including the dot, e.g. "a/b.jpg" gives ".jpg". A
                        // path with no dot gives ".jpg" too.
                        String format = FileTool.imageFormat(path);
                        images.put("image" + i, path);
                        images.put("format" + i, format);
                    } catch (JSONException e) {
                        // A failed put is reported and the loop goes on with the next photo,
                        // keeping the later indexes.
                        TCAgent.onError(FinalOrder_Qdr.context, e);
                    }

                }
                try {
                    finalOrder.orderJson.put("images", images);
                } catch (JSONException e) {
                    TCAgent.onError(FinalOrder_Qdr.context, e);
                }
                // The dialog is created before posting, because the code 13 reply handler cancels
                // it.
                FinalOrder_Qdr.loadingDialog = new LoadingDialog(FinalOrder_Qdr.context, "载入中...");
                // The images object goes out twice: inside orderJson and as its own argument.
                MyHttpServer.PostData(FinalOrder_Qdr.resultHandler, finalOrder.orderJson, images, 13);
                break;
        }
    }
}
