/*
 * Checks on a background thread whether PublicData already holds game data, then acts on the UI
 * thread. If it does, HomeFragment.gameData is set from PublicData and the list is redrawn.
 * Otherwise fragment.loadData() fetches it again.
 */
package com.zentanix;

import android.os.AsyncTask;

import com.pritetra.zentanix.util.PublicData;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONArray;

class GameDataLoadTask extends AsyncTask<Void, Void, Boolean> {
    final HomeFragment fragment;

    GameDataLoadTask(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return loadGameData(params);
    }

    @Override
    protected void onPostExecute(Boolean loadFlag) {
        showResult(loadFlag);
    }

    protected Boolean loadGameData(Void... params) {
        // Only a non-null array yields true; any exception is reported to TCAgent and yields
        // false, which leads to a reload.
        boolean result = false;
        try {
            JSONArray jsonArray = PublicData.getInstance().getGameData();
            if (null != jsonArray)
                result = true;
        } catch (Exception e) {
            TCAgent.onError(HomeFragment.context, e);
        }
        return result;
    }

    protected void showResult(Boolean success) {
        if (success) {
            HomeFragment.gameData = PublicData.getInstance().getGameData();
            HomeFragment.refresh();
        } else {
            fragment.loadData();
        }
    }
}
