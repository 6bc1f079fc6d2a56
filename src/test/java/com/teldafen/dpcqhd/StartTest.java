package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends Phone {
	/**
	 * The two logos, the sound question, and 是 reaching the main menu with sound on; an interrupt
	 * stops the game loop.
	 */
	@Test
	public void logosThenQuestionThenMenu() {
		start();
		frames(20);
		assertEquals(0xFF2B5FA8, pixel(W / 2, 160)); // l/test
		frames(51);
		assertEquals(0xFFB8402A, pixel(W / 2, 160)); // l/l
		frames(40);
		assertEquals(0xFF000000, pixel(W / 2, 20)); // the question on black
		assertFalse(Sound.isMusicOpen);
		shot("question");
		tap(50, H - 50);
		assertTrue(until(() -> pixel(W / 2, 20) == 0xFF3A2418, 20)); // l/cv
		assertTrue(Sound.isMusicOpen && Sound.isEffectOn);
		assertEquals(Menu.STATE_MAIN, Menu.getInstance().menuState);
		shot("menu");

		act.msv.odt.interrupt(); // an interrupt ends the game loop
		assertTrue(until(() -> !act.msv.odt.isAlive(), 20));
	}
}
