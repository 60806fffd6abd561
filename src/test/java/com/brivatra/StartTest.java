/*
 * Checks that starting the game loads the server's config into SDKApplication.config. It also
 * checks that a start with "2" resets the stored rating values (show and comment flags, login
 * count, last login day), and that it does so only once.
 */
package com.brivatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivatra.utils.DBUtil;

import org.junit.Test;

public class StartTest extends SdkTestBase {

	@Test
	public void startFetchesTheConfig() {
		startGame();
		assertEquals("https://fans.example/page", SDKApplication.config.getFans_url());
		assertFalse(DBUtil.getUpdate(app)); // same version as the server's: the rules stay
	}

	@Test
	public void aNewVersionResetsTheRatingRulesOnce() {
		DBUtil.setIsShow(app, true);
		DBUtil.setComm(app, true);
		DBUtil.setLoginDay(app, "20261201");
		startGame("2");
		assertTrue(DBUtil.getUpdate(app));
		assertFalse(DBUtil.getIsShow(app));
		assertFalse(DBUtil.getComm(app));
		assertEquals(0, DBUtil.getLoginCount(app));
		assertEquals("", DBUtil.getLastLoginDay(app));

		// Setting the show flag again after the reset lets the second start with "2" prove that
		// the same version does not reset it again.
		DBUtil.setIsShow(app, true);
		startGame("2");
		assertTrue(DBUtil.getIsShow(app));
	}
}
