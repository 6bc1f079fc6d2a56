package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest extends Phone {
	/** An empty slot: the zoom, Play's loading screen, then the scene's name and its music. */
	@Test
	public void emptySlotLoadsTheStartScene() {
		toMenu(true);
		tap(400, 240);
		frames(8);
		tap(400, 180);
		assertEquals(Menu.STATE_BEGIN, Menu.getInstance().menuState);
		assertTrue(until(() -> pixel(5, 5) == 0xFF000000, 80)); // the loading screen
		assertEquals(Play.STATE_LOAD_SCENE, Play.playState);
		shot("loading");
		assertTrue(until(() -> Play.playState == Play.STATE_SCRIPT, 40));
		assertEquals(1, World.worldIndex);
		assertEquals("萧家演武场", World.sceneName);
		assertTrue(Play.isTip);
		assertTrue(Sound.getInstance().mp.isPlaying());
	}
}
