/*
 * Shows a feedback form and posts its text through MyHttpServer, which reports the result to the
 * static FeedBackHandler. onCreate sets up the status bar and stores this activity in the static
 * context, then initViews wires the back row, the send button and a text watcher on the input.
 * Sending disables the button before posting, so repeated taps cannot send again until something
 * re-enables it.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.pritetra.zentanix.util.MyHttpServer;
import com.tendcloud.tenddata.TCAgent;

/**
 * 意见反馈界面 
 *
 */
public class FeedBack extends Activity implements View.OnClickListener {

	public static Context context;
	private RelativeLayout backLayout;
	static Button sendButton;
	/**
	 * Static, so the handler outlives this activity and receives the post result through
	 * MyHttpServer.
	 */
	public static Handler handler = new FeedBackHandler();
	private EditText feedbackEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		if(Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		StatusBarHelper helper = new StatusBarHelper(this);
		helper.setTintEnabled(true);
		helper.setTintColorResource(R.color.white);
		// Static. onClick builds its Intent from it and the TCAgent page events read it, so it
		// must be set before the user can interact.
		context = this;
		initViews();
	}
	/**
	 * initial GUI element
	 */
	public void initViews(){
		feedbackEdit = (EditText) findViewById(R.id.feedback_ED);
		backLayout = (RelativeLayout) findViewById(R.id.back_RL);
		sendButton = (Button) findViewById(R.id.send);
		// Starts in grey; the input's text watcher is attached right after.
		sendButton.setTextColor(Color.rgb(187,187,187));
		backLayout.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		feedbackEdit.addTextChangedListener(new FeedBackTextWatcher(this));
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_RL:
			// Opens MyInfoActivity2 explicitly and closes this screen rather than just popping
			// back.
			Intent intent = new Intent(context,MyInfoActivity2.class);
			startActivity(intent);
			finish();
			break;
		case R.id.send:
			sendButton.setEnabled(false);
			sendFeedback();
			break;
		}
	}
	/**
	 * post feedback information
	 */
	public void sendFeedback() {
		String content = feedbackEdit.getText().toString();
		// The text goes out exactly as typed, including when it is empty.
		MyHttpServer.PostData(handler,content,8);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Uses the same title string as onStart, so the page start and end events pair up in
		// TCAgent.
		TCAgent.onPageEnd(context, getString(R.string.Feedback));
	}
	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(context, getString(R.string.Feedback));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing here does not consume the key; super still handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The flag change only takes effect once the edited attributes are written back to the window.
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
}
