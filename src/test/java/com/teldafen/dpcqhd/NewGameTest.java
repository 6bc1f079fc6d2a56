package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;

public class NewGameTest extends Phone {
	/**
	 * An empty slot: the zoom, Play's loading screen, then the scene's name and its music, which
	 * plays again when sound is turned back on after it was stopped.
	 */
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

		shadowOf(Sound.getInstance().mp).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
		Sound.getInstance().stopSound(0); // stopped, then sound turned off and on: it plays again
		Sound.getInstance().changeSound();
		Sound.getInstance().changeSound();
		assertTrue(Sound.getInstance().mp.isPlaying());
	}
}
