/*
 * Runs commands for the appeal screen, chosen by msg.what: it re-enables buttons, shows the
 * refusal-reason section, builds request bodies, and posts them through MyHttpServer with codes
 * 14, 17 and 46. Each post passes AppealFirst.sharedHandler as the handler argument. All data is
 * read from and written to static fields of AppealFirst, so the activity must fill those fields
 * before a message arrives. Cases 4 and 5 start a follow-up screen, pass the current JSON to it as
 * strings, and then finish this activity.
 */
package com.zentanix;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.MyHttpServer;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;
import com.pritetra.zentanix.util.FileTool;

/**
 * Keeps the activity only to start and finish screens in cases 4 and 5; every other case works
 * through AppealFirst's statics.
 */
class AppealFirstHandler extends Handler {
    final AppealFirst activity;

    AppealFirstHandler(AppealFirst activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // what selects the command; any code not listed below falls through and does nothing.
        int dataType = msg.what;
        switch(dataType) {
            // Re-enables all five action buttons together, whichever of them a request had
            // disabled.
            case -1: {
                AppealFirst.appealCloseButton.setEnabled(true);
                AppealFirst.appealGoButton.setEnabled(true);
                AppealFirst.handleAppealButton.setEnabled(true);
                AppealFirst.reachStandardButton.setEnabled(true);
                AppealFirst.notStandardButton.setEnabled(true);
                break;
            }
            case 1: {
                AppealFirst.refuseReasonLayout.setVisibility(View.VISIBLE);
                AppealFirst.appealImgLayout.setVisibility(View.VISIBLE);
                // The trimming runs only when commodityType is 0. A label such as "A（note）" gives
                // an index of 1 and becomes "A".
                if (0 == AppealFirst.commodityType) {
                    // 去掉括号及其后的说明文字
                    String text1 = AppealFirst.reasonRadio1.getText().toString();
                    String text2 = AppealFirst.reasonRadio2.getText().toString();
                    String text3 = AppealFirst.reasonRadio3.getText().toString();
                    int index1 = text1.indexOf("（");
                    int index2 = text2.indexOf("（");
                    int index3 = text3.indexOf("（");
                    AppealFirst.reasonRadio1.setText(text1.substring(0, index1));
                    AppealFirst.reasonRadio2.setText(text2.substring(0, index2));
                    AppealFirst.reasonRadio3.setText(text3.substring(0, index3));
                }
                // Defaults the choice to the first radio with index 1, so a submit made without
                // touching the radios still sends a reason.
                AppealFirst.reasonText = AppealFirst.reasonRadio1.getText().toString();
                AppealFirst.reasonIndex = 1;
                // Posting runs the scroll after this message returns, once the newly visible
                // sections can be laid out; the runnable scrolls to the bottom, not the top.
                AppealFirst.sharedHandler.post(new ScrollToTopRunnable(this));
                break;
            }
            case 2: {
                // The dialog is stored statically so the response handler can cancel it when the
                // reply for code 14 arrives.
                AppealFirst.loadingDialog = new LoadingDialog(AppealFirst.appContext, "载入中...");
                MyHttpServer.PostData(AppealFirst.sharedHandler, AppealFirst.orderInfo, 14);
                break;
            }
            case 3: {
                // Gets one imageN/formatN pair of keys per photo, so two photos give image0,
                // format0, image1 and format1.
                JSONObject files = new JSONObject();
                try {
                    for(int count = 0; count < AppealFirst.photoPaths.size(); ++count) {
                        String photoPath = AppealFirst.photoPaths.get(count);
                        // Takes the extension including the dot, e.g. "a/b.jpg" gives ".jpg"; a
                        // path without a dot gives ".jpg" too.
                        String format = FileTool.imageFormat(photoPath);
                        String index = "image" + count;
                        String form = "format" + count;
                        files.put(index, photoPath);
                        files.put(form, format);
                    }
                    // The same files object is nested in orderInfo and also passed to PostData as
                    // a separate argument.
                    AppealFirst.orderInfo.put("images", files);
                    AppealFirst.orderInfo.put("remark2", AppealFirst.reasonText);
                    AppealFirst.orderInfo.put("reasonid", AppealFirst.reasonIndex);
                } catch (JSONException e) {
                    TCAgent.onError(AppealFirst.appContext, e);
                }
                AppealFirst.loadingDialog = new LoadingDialog(AppealFirst.appContext, "载入中...");
                MyHttpServer.PostData(AppealFirst.sharedHandler, AppealFirst.orderInfo, files, 17);
                break;
            }
            case 4: {
                // Hands the commodity and order JSON on as strings, because an Intent extra cannot
                // carry a JSONObject.
                Intent appealDetails = new Intent(AppealFirst.activity, AppealDetailActivity.class);
                appealDetails.putExtra("commodityinfo", AppealFirst.commodityInfo.toString());
                appealDetails.putExtra("orderinfo", AppealFirst.orderInfo.toString());
                this.activity.startActivity(appealDetails);
                AppealFirst.appealGoButton.setEnabled(true);
                // Finishing after startActivity removes this screen, so pressing back from the
                // detail screen skips it.
                this.activity.finish();
                break;
            }
            case 5: {
                // Opens the handling screen with the pending appeal data as well as the commodity
                // and order.
                Intent i = new Intent(AppealFirst.activity, AppealHandleActivity.class);
                // qsInfo must not be null here; case 45 in the response handler sets it to null
                // after a cancel.
                i.putExtra("qsdata", AppealFirst.qsInfo.toString());
                i.putExtra("commodityinfo", AppealFirst.commodityInfo.toString());
                i.putExtra("orderinfo", AppealFirst.orderInfo.toString());
                this.activity.startActivity(i);
                AppealFirst.handleAppealButton.setEnabled(true);
                this.activity.finish();
                break;
            }
            case 6: {
                AppealFirst.loadingDialog = new LoadingDialog(AppealFirst.appContext, "载入中...");
                // Posts qsInfo itself as the body with code 46; the loading dialog is created
                // first so the reply can cancel it.
                MyHttpServer.PostData(AppealFirst.sharedHandler, AppealFirst.qsInfo, 46);
                break;
            }
        }
    }
}
