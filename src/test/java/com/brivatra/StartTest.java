package com.brivatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivatra.activity.FloatActivity;
import com.brivatra.activity.login.Launch;
import com.brivatra.apis.BrivaTraApi;

import org.junit.Test;

public class StartTest extends SdkTestBase {

	@Test
	public void startFetchesConfigAndNoTokenShowsLaunch() {
		startGame();
		assertEquals("1", SDKApplication.config.getFloat_button());
		BrivaTraApi.checkLoginStatus(game);
		FloatActivity sdk = openNext();
		assertTrue(screen(sdk) instanceof Launch);
	}
}
