package com.zentanix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.PublicData;
import com.zentanix.standin.StandInServer;

import java.security.Security;
import java.util.concurrent.Callable;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric against the server stand-in, started in-process on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static, so one server serves every test class in the JVM; it is started once and never
	 * stopped here.
	 */
	protected static StandInServer server;

	@Before
	public void startServer() throws Exception {
		// Android has the "BC" key store provider built in; the host JVM gets it here.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		if (server == null) {
			// Port 0 lets the system choose a free port. The property is set only with the first
			// start, because the server lives on across tests.
			server = StandInServer.start(0);
			System.setProperty("zentanix.server", "http://127.0.0.1:" + server.getPort() + "/");
		}
		// Each test starts without the previous test's PublicData instance.
		PublicData.publicData = null;
	}

	/** Login screens whose code button counts down on a thread of its own. */
	private static final java.util.List<Login> countdowns = new java.util.ArrayList<Login>();

	@After
	public void clearSession() throws Exception {
		// This runs before the countdowns are stopped, as in closeScreens.
		InitializedData.doSomething();
		// Ends the countdowns now, so that none of them reaches the UI of the next test.
		for (Login login : countdowns) {
			login.countdownSeconds = 0;
		}
		// The wait is paid only when some test tapped the code button.
		if (!countdowns.isEmpty()) {
			// Just over one second, so every countdown thread passes one more tick and posts its
			// last update. The idle below then runs those updates before the next test begins.
			Thread.sleep(1100);
			shadowOf(Looper.getMainLooper()).idle();
			countdowns.clear();
		}
	}

	/** Runs the main looper until the condition holds (the app's requests answer on other threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 20 s. Each round first runs what the request threads posted to the main
		// looper, then checks the condition, then sleeps 30 ms.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(30);
		}
		// A timeout fails the test; it never returns normally.
		assertTrue("timed out", false);
	}

	/** Follows the launcher to the next screen the app starts. */
	protected static Intent nextStarted() throws Exception {
		// A one-element array, because the anonymous class can only capture effectively final
		// locals.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Taps the code button and waits for the stand-in to make the code (op 7). */
	protected static void requestCode(String phone) throws Exception {
		// The count is taken before the tap, so a code made in an earlier test cannot satisfy the
		// wait.
		final int sent = server.received(7);
		// Registered before the tap, so clearSession ends this screen's countdown even if the wait
		// times out.
		countdowns.add((Login) Login.activity);
		Login.codeButton.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.received(7) > sent;
			}
		});
	}

	/** Logs in from the launcher with the code the stand-in made; returns the main screen. */
	protected static MainActivity logIn(final String phone) throws Exception {
		Robolectric.buildActivity(Splash.class).setup();
		Login login = open(nextStarted());
		login.phoneEdit.setText(phone);
		requestCode(phone);
		// The code can be read only after requestCode has seen op 7 arrive.
		login.passwordEdit.setText(server.lastCode(phone));
		Login.loginButton.performClick();
		Intent main = nextStarted();
		assertTrue(login.isFinishing());
		return open(main);
	}

	/** Every text shown in the app's windows (activities, dialogs, toasts), one per line. */
	protected static String screenText() {
		StringBuilder text = new StringBuilder();
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			collect(windows.getRootView(name), text);
		}
		return text.toString();
	}

	/** The texts one window shows. */
	protected static String textOf(View root) {
		StringBuilder text = new StringBuilder();
		collect(root, text);
		return text.toString();
	}

	/**
	 * Views that are not VISIBLE are skipped together with their children. Buttons are TextViews,
	 * so their labels are included.
	 */
	private static void collect(View view, StringBuilder text) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), text);
			}
		}
	}

	/** Taps the shown view whose text is exactly this. */
	protected static void tap(String label) {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		// The first window in root-name order that holds the label wins. AppealsTest.click takes
		// the last match instead.
		for (String name : windows.getViewRootNames()) {
			View view = find(windows.getRootView(name), label);
			if (view != null) {
				view.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("nothing shows " + label);
	}

	private static View find(View view, String label) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until a text shows on screen. */
	protected static void waitForText(final String expected) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screenText().contains(expected);
			}
		});
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		// Unchecked: if the started activity is not the T the caller expects, the
		// ClassCastException comes at the call site.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
