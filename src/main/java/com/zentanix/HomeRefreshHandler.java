/*
 * On what 1, grows pageSize by 16 when gameData holds more items than the current page. It then
 * marks the fragment visible, loads games from offset, rebuilds the list and starts the countdown.
 */
package com.zentanix;

import android.os.Handler;
import android.os.Message;

class HomeRefreshHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                if (HomeFragment.gameData.length() > HomeFragment.pageSize)
                    HomeFragment.pageSize += 16;
                HomeFragment.isVisible = true;
                HomeFragment.loadGames(HomeFragment.offset, HomeFragment.pageSize);
                HomeFragment.initList(HomeFragment.rootView);
                HomeFragment.startCountdown();
                break;
        }
    }
}
