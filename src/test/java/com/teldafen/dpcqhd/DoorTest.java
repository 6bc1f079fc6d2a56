package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DoorTest extends DoorPhone {
	/**
	 * Scene 1's back door leads to scene 2 with its own map, sprites and script, and scene 2's
	 * door leads back to scene 1, in front of the back door, without the opening again.
	 */
	@Test
	public void doorLeadsToAnotherSceneAndBack() {
		toBackHill();
		shot("door-hill");
		assertEquals("萧家后山", World.sceneName);
		assertEquals(30 * 24, Map.getInstance().mapWidth);
		assertEquals(3, Play.mySprite_len); // the hero, the gate trigger, the signpost
		assertEquals(Sprite_Base.T_TRIGGER, Play.mySprite[1].spriteType);
		assertEquals(Sprite_Base.T_BUILDDING, Play.mySprite[2].spriteType);
		assertEquals(240, HeroControl.hero.px);
		assertEquals(84, HeroControl.hero.py);
		assertEquals(0xFF7A5A36, pixel(455, 240)); // the signpost
		assertEquals(0xFFC0452F, pixel(333, 18)); // a door in the top wall

		assertTrue(walkUntil(0, -70, () -> Play.playState != Play.STATE_SCENE, 20));
		assertTrue(until(() -> World.worldIndex == 1 && Play.playState == Play.STATE_SCENE, 80));
		shot("door-back");
		assertEquals(72, HeroControl.hero.px);
		assertEquals(660, HeroControl.hero.py);
		assertFalse(Play.isDrawDialog);
	}
}
