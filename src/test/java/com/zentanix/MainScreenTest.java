package com.zentanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.PublicData;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** The main screen's drawer: the user, the daily sign-in and logout. */
public class MainScreenTest extends AppTestBase {

	@Test
	public void drawerShowsUserAndSignsInOncePerDay() throws Exception {
		final MainActivity main = logIn("13900139001");
		assertEquals(PublicData.getInstance().getMyinfo().getString("username"),
				MainActivity.usernameView.getText().toString());
		final int points = PublicData.getInstance().getMyinfo().getInt("points");

		MainActivity.signInView.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.getString(R.string.yqdao).equals(MainActivity.signInView.getText().toString());
			}
		});
		assertFalse(MainActivity.signInView.isClickable());
		assertEquals(points + 3, PublicData.getInstance().getMyinfo().getInt("points"));

		MainActivity.signInView.performClick();
		waitForText("今天已经签到过了");
		assertEquals(points + 3, PublicData.getInstance().getMyinfo().getInt("points"));
	}

	@Test
	public void logoutFromTheConfirmDialogEndsTheStoredLogin() throws Exception {
		MainActivity main = logIn("13900139002");
		final int reports = server.received(47);
		// The action bar's home button opens the drawer.
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		tap("退出登录");
		tap("确定");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.received(47) > reports && "".equals(InitializedData.getMobile());
			}
		});
		assertEquals("", InitializedData.getMyInfo());
	}
}
