/*
 * Sets up the phone login screen. onCreate binds the phone and password fields and the two
 * buttons, then hands this activity to separate listener classes that handle text, focus and
 * clicks. The activity, its handler and its views are published in static fields, which are
 * reassigned on each onCreate, so code outside the instance reaches the latest screen.
 * startCountdown runs CountdownRunnable on a new thread, with countdownSeconds starting at 60.
 */
package com.zentanix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 手机号登录：获取验证码（7），登录（2）
 */
public class Login extends Activity {
	public static Activity activity;
	public static Context context;
	public static Handler handler;
	public static Button codeButton;
	public static Button loginButton;
	public static String phoneNumber;
	public static String password;
	public static LinearLayout phoneLayout;
	public static LinearLayout passwordLayout;
	EditText phoneEdit;
	EditText passwordEdit;
	int countdownSeconds = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		activity = this;
		context = this;
		handler = new LoginHandler();
		phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
		passwordLayout = (LinearLayout) findViewById(R.id.password_layout);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		codeButton = (Button) findViewById(R.id.code_button);
		loginButton = (Button) findViewById(R.id.login_button);
		codeButton.setEnabled(false);
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		phoneEdit.setOnFocusChangeListener(new PhoneFocusListener(this));
		passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
		codeButton.setOnClickListener(new SendCodeClickListener(this));
		loginButton.setOnClickListener(new LoginClickListener(this));
	}

	void startCountdown() {
		new Thread(new CountdownRunnable(this)).start();
	}
}
