package com.zentanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pritetra.zentanix.util.InitializedData;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Login jobs: the code button, logging in, and starting again with the login stored. */
public class LoginTest extends AppTestBase {
	static final String PHONE = "13800138000";

	/** Starts from the launcher with nothing stored and follows it to the login screen. */
	Login openLogin() throws Exception {
		Robolectric.buildActivity(Splash.class).setup();
		Intent next = nextStarted();
		// Fails at once if Splash went elsewhere, for example to MainActivity when a login is
		// stored, as the last test shows.
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		return open(next);
	}

	@Test
	public void codeButtonCountsDownAndShortPhoneSendsNothing() throws Exception {
		final Login login = openLogin();
		// Ten digits, one short of PHONE, so the button is disabled and a click only shows
		// tip_content17.
		login.phoneEdit.setText("1380013800");
		assertFalse(Login.codeButton.isEnabled());
		Login.codeButton.performClick();
		waitForText(login.getString(R.string.tip_content17));
		// No code was recorded for that number, so nothing reached the server.
		assertNull(server.lastCode("1380013800"));

		login.phoneEdit.setText(PHONE);
		assertTrue(Login.codeButton.isEnabled());
		requestCode(PHONE);
		// The countdown text is set later on the UI, so the main looper is run until it shows.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Login.codeButton.getText().toString().contains("秒后重新获取");
			}
		});
		assertFalse(Login.codeButton.isEnabled());
	}

	@Test
	public void wrongCodeShowsServerMessageAndLoginStays() throws Exception {
		Login login = openLogin();
		login.phoneEdit.setText(PHONE);
		requestCode(PHONE);
		// Picks a code that always differs from the issued one.
		String wrong = server.lastCode(PHONE).equals("000000") ? "111111" : "000000";
		login.passwordEdit.setText(wrong);
		Login.loginButton.performClick();
		waitForText("验证码错误");
		// The screen stays open and the login button is enabled again for another try.
		assertFalse(login.isFinishing());
		assertTrue(Login.loginButton.isEnabled());
	}

	@Test
	public void loginOpensMainAndNextStartSkipsLogin() throws Exception {
		logIn(PHONE);
		assertEquals(PHONE, InitializedData.getMobile());
		// Start again: Splash syncs the stored login (op 3) and opens the main screen.
		int syncs = server.received(3);
		Robolectric.buildActivity(Splash.class).setup();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Exactly one op 3 request for this start.
		assertEquals(syncs + 1, server.received(3));
	}
}
