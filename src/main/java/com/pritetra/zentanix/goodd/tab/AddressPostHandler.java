package com.pritetra.zentanix.goodd.tab;

import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.util.MyHttpServer;

/**
 * Drives the address post from the UI thread: what 1 sends the request, what -1 unlocks the
 * buttons.
 */
class AddressPostHandler extends Handler {
	
	final AddressChangeFinal activity;
	
	AddressPostHandler(AddressChangeFinal AddressChangeFinal) {
		super();
		activity = AddressChangeFinal;
	}
	
	@Override
	public void handleMessage(Message msg) {

		
		super.handleMessage(msg);
		switch (msg.what) {
			case 1:
				// Request 26 (delete); its reply arrives on postHandler tagged 25, so
				// AddressSubmitHandler handles it like a save.
				MyHttpServer.PostData(AddressChangeFinal.postHandler,
						activity.buildPostJson(), 26);
				break;
		case -1:
            AddressChangeFinal.saveView.setEnabled(true);
			activity.deleteLayout.setEnabled(true);

			break;
		}
	}

}
