/*
 * Tracks the state of an app update download from message codes, keeping ConfigLoader.updateState
 * and the preference "upd" in step. Codes 1 to 4 record that state directly; code 4 also stores 0
 * and deletes the downloaded file. Codes 10 and 11 read the saved update JSON and start
 * ConfigLoader.download when its "url" is usable; code 10 first skips the download if a finished
 * file already exists. Code 11 sets pendingAction to 11, so a later code 2 calls checkUpdate.
 */
package com.pritetra.zentanix.util;

import android.os.Handler;
import android.os.Message;

import com.tendcloud.tenddata.TCAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        // The file path is rebuilt for every message, though only cases 4 and 10 use the file.
        String path = InitializedData.getSDPath() + InitializedData.getFile();
        File apkFile = new File(path);
        switch (msg.what) {
        case 1:
            ConfigLoader.updateState = 1;
            BasePreference.saveAsInt("upd", ConfigLoader.updateState);
            break;
        case 2:
            ConfigLoader.updateState = 2;
            BasePreference.saveAsInt("upd", ConfigLoader.updateState);
            if (ConfigLoader.pendingAction == 11)
                ConfigLoader.checkUpdate(ConfigLoader.context);
            break;
        case 3:
            ConfigLoader.updateState = 3;
            BasePreference.saveAsInt("upd", ConfigLoader.updateState);
            break;
        case 4:
            ConfigLoader.updateState = 4;
            // Stores 0 rather than 4, so the saved state no longer reads as a finished download
            // (2) when case 10 checks it.
            BasePreference.saveAsInt("upd", 0);
            if (apkFile.exists())
                if (!apkFile.delete())
                    ConfigLoader.handler.sendEmptyMessage(4);
            break;
        case 10:
            try {
                // 判断安装包是否已下载完成
                final int state = BasePreference.getAsInt("upd");
                // A saved state of 2 with the file present sets state 5 and leaves the switch
                // without downloading.
                if (state == 2) {
                    if (apkFile.exists()) {
                        ConfigLoader.updateState = 5;
                        BasePreference.saveAsInt("upd", ConfigLoader.updateState);
                        break;
                    }
                }
                // Slot 13 holds the update JSON that PublicData.setUpdate saves; a missing "url"
                // key makes getString throw JSONException, which is reported below and leaves the
                // state unchanged.
                String updateStr = InitializedData.getAsStringDates(13);
                JSONObject versionData = new JSONObject(updateStr);
                String url = versionData.getString("url");
                // A URL of 5 characters or fewer counts as absent and sets state 5 instead of
                // downloading.
                if (url != null && url.length() > 5) {
                    ConfigLoader.updateState = 10;
                    BasePreference.saveAsInt("upd", ConfigLoader.updateState);
                    ConfigLoader.download(url, 60L);
                } else {
                    ConfigLoader.updateState = 5;
                    BasePreference.saveAsInt("upd", ConfigLoader.updateState);
                }
            } catch (JSONException e) {
                TCAgent.onError(ConfigLoader.context, e);
            }
            break;
        case 11:
            try {
                String updateStr = InitializedData.getAsStringDates(13);
                JSONObject versionData = new JSONObject(updateStr);
                String url = versionData.getString("url");
                if (url != null && url.length() > 5) {
                    ConfigLoader.updateState = 10;
                    BasePreference.saveAsInt("upd", ConfigLoader.updateState);
                    // Set before the download starts, so that when a later message 2 arrives, case
                    // 2 sees 11 and runs checkUpdate.
                    ConfigLoader.pendingAction = 11;
                    ConfigLoader.download(url, 0L);
                } else {
                    ConfigLoader.updateState = 5;
                    BasePreference.saveAsInt("upd", ConfigLoader.updateState);
                }
            } catch (JSONException e) {
                TCAgent.onError(ConfigLoader.context, e);
            }
            break;
        }
    }
}
