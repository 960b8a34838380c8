package com.zentanix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartupTest extends AppTestBase {

	@Test
	public void firstStartOpensLogin() throws Exception {
		Robolectric.buildActivity(Splash.class).setup();
		Intent next = nextStarted();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
	}
}
