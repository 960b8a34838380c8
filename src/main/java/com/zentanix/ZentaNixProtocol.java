/*
 * Shows the protocol page with a tinted status bar and closes it from either the back row or the
 * Back key. onStart and onStop report page start and end to TCAgent under the same title, so the
 * two events pair up.
 */
package com.zentanix;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tendcloud.tenddata.TCAgent;

public class ZentaNixProtocol extends Activity implements View.OnClickListener {

	private static RelativeLayout backLayout;
	public Context context;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content is set first, then translucency, then the tint. This screen uses
		// actionbar_color where the other screens use white.
		setContentView(R.layout.zentanix_protocol);
		if(Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		context = this;
		StatusBarHelper helper = new StatusBarHelper(this);
		helper.setTintEnabled(true);
		helper.setTintColorResource(R.color.actionbar_color);
		backLayout = (RelativeLayout) findViewById(R.id.protocol_back2);
		backLayout.setOnClickListener(this);
	}
	/**
	 * Sets or clears the translucent status flag; the change applies only once the attributes are
	 * written back.
	 */
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (on) {
	    	winParams.flags |= bits;
	    } else {
	    	winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.protocol_back2:
				finish();
				break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishing here does not consume the key; super still handles it.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		TCAgent.onPageEnd(context, getString(R.string.protocol2));
	}
	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(context, getString(R.string.protocol2));
	}
}
