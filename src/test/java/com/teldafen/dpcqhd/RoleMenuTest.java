package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RoleMenuTest extends RoleMenuPhone {
	/** The menu button opens the role menu over the scene; the tabs switch pages; close ends it. */
	@Test
	public void opensSwitchesTabsAndCloses() {
		openMenu();
		assertEquals(Play.STATE_PAUSE_MENU, Play.playState);
		assertEquals(0xFFF2C35B, pixel(60, 38)); // the state tab lit
		for (int k = 1; k < 7; k++) {
			tab(k);
			shot("role-tab" + k);
			assertEquals(k + 1, menu().menuState);
			assertEquals(0xFFF2C35B, pixel(8, 38 + 67 * k)); // tab k lit
			assertEquals(0xFF6B4A2A, pixel(8, 38)); // the state tab at rest
		}
		tap(770, 30);
		frames(3);
		assertEquals(Play.STATE_SCENE, Play.playState);
		assertEquals(0, menu().menuState);
	}
}
