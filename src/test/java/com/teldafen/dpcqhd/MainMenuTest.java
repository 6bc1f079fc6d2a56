/*
 * Walks the main menu by taps alone: the save-slot popup, the option page's music and effect
 * switches, help paged by a drag, about paged by taps, then exit, checking the menu's state after
 * each step.
 */
package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Menu space is 533 x 320, the screen 800 x 480: a menu point times 1.5 is a screen pixel. */
public class MainMenuTest extends Phone {
	private final Menu menu = Menu.getInstance();

	private void option(int row) {
		tap(60, 455);
		// Row centre in menu space is 160 + 30.5 * row - 15, times 1.5 for screen pixels; row 1
		// gives 175.5 * 1.5 = 263.25, tapped at 263.
		tap(60, (int) ((160 + 30.5 * row - 15) * 1.5));
		frames(8);
	}

	@Test
	public void slotsSettingsHelpAboutExit() {
		toMenu(false);
		// toMenu(false) answered the sound question with no, so both start off.
		assertFalse(Sound.isMusicOpen || Sound.isEffectOn);
		tap(400, 240);
		frames(8);
		assertEquals(Menu.STATE_START, menu.menuState);
		assertEquals(0xFFEFDFC5, pixel(400, 105)); // the save-slot popup
		shot("slots");
		// The same point at the bottom right leaves each page back to the main menu.
		tap(550, 440);
		assertEquals(Menu.STATE_MAIN, menu.menuState);

		option(1);
		assertEquals(Menu.STATE_OPTION, menu.menuState);
		tap(405, 195);
		assertTrue(Sound.isMusicOpen);
		tap(405, 330);
		assertTrue(Sound.isEffectOn);
		tap(405, 195);
		assertFalse(Sound.isMusicOpen);
		tap(550, 440);
		assertEquals(Menu.STATE_MAIN, menu.menuState);

		option(2);
		assertEquals(Menu.STATE_HELP, menu.menuState);
		Menu_Role role = Menu_Role.getInstance();
		assertEquals(1, role.curPage);
		drag(350, 330, 350, 220, 4);
		assertTrue(role.curPage > 1);
		shot("help");
		tap(550, 440);

		option(3);
		assertEquals(Menu.STATE_ABOUT, menu.menuState);
		tap(550, 370);
		assertEquals(role.maxPage, role.curPage);
		tap(550, 80);
		assertEquals(1, role.curPage);
		tap(550, 440);

		option(4);
		assertEquals(Menu.STATE_EXIT, menu.menuState);
		tap(400, 180);
		assertTrue(exited);
	}
}
