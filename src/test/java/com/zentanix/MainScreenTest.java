package com.zentanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.pritetra.zentanix.util.ConfigLoader;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.PublicData;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

/** The main screen: the home tab, the drawer (the user, the daily sign-in, logout), background work. */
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

	@Test
	public void homeTabShowsGamesAndAdsRefreshesAndSaysWhenAGameHasNoOrders() throws Exception {
		MainActivity main = logIn("13900139004");
		JSONArray games = PublicData.getInstance().getGameData();
		assertTrue(games.length() > 0);
		assertEquals(Math.min(games.length(), HomeFragment.pageSize), HomeFragment.gridAdapter.getCount());
		// An entry without a usable game name takes no place on a page.
		JSONArray loaded = HomeFragment.gameData;
		HomeFragment.gameData = new JSONArray().put(new JSONObject().put("game", ""));
		for (int i = 0; i < games.length(); i++) {
			HomeFragment.gameData.put(games.get(i));
		}
		HomeFragment.loadGames(0, games.length());
		assertEquals(games.length(), HomeFragment.gameList.size());
		HomeFragment.gameData = loaded;
		SlideShowView ads = (SlideShowView) main.findViewById(R.id.slideshowView);
		assertEquals(PublicData.getInstance().getAds().length(), ads.viewPager.getAdapter().getCount());

		// Pull the home tab down: the games are asked for again (op 5).
		final int loads = server.received(5);
		pull(HomeFragment.refreshLayout);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.received(5) > loads;
			}
		});

		// A game no open order belongs to: its tile says so.
		JSONArray open = PublicData.getInstance().getCommoditylist();
		for (int i = 0; i < HomeFragment.gridAdapter.getCount(); i++) {
			JSONObject game = (JSONObject) HomeFragment.gridAdapter.getItem(i);
			if (!hasOrder(open, game.getInt("id"))) {
				GridView grid = (GridView) main.findViewById(R.id.ListView02);
				HomeFragment.gridAdapter.getView(i, null, grid).performClick();
				waitForText("没有" + game.getString("game") + "任务！");
				return;
			}
		}
		throw new AssertionError("every game has an open order");
	}

	private static boolean hasOrder(JSONArray orders, int game) throws Exception {
		for (int i = 0; orders != null && i < orders.length(); i++) {
			if (orders.getJSONObject(i).getInt("game") == game) {
				return true;
			}
		}
		return false;
	}

	/** A finger pulling the view down from its top. */
	private static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		for (int y = 5; y <= 1505; y += 100) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 50, 1505, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void inTheBackgroundTheHeartbeatAndDataRefreshReachTheServerAndTheUpdateCheckRuns() throws Exception {
		logIn("13900139005");
		final int refreshes = server.received(28);
		final int beats = server.received(1);
		// Start again with the login stored: after the sync (3) the user's data is refreshed (28).
		Robolectric.buildActivity(Splash.class).setup();
		open(nextStarted());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.received(28) > refreshes;
			}
		});
		// The start's data carried no newer version: the update state machine settles on "none".
		assertEquals(4, ConfigLoader.updateState);
		// The location service reports each minute; the heartbeat (1) then goes out.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
				return server.received(1) > beats;
			}
		});
	}
}
