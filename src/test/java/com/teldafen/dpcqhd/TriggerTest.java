package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TriggerTest extends DoorPhone {
	/**
	 * Walking onto the back hill's hidden gate trigger runs its block: the hero says its line,
	 * and after a tap the block goes on to the world map.
	 */
	@Test
	public void reachingTriggerRunsItsBlock() {
		toBackHill();
		assertTrue(walkUntil(0, 70, () -> Play.playState == Play.STATE_SCRIPT, 40));
		assertEquals(1, HeroControl.hero.triggerSprite.spriteId);
		assertTrue(HeroControl.hero.py > 144 && HeroControl.hero.py < 160);
		assertTrue(until(() -> Play.isDrawDialog, 20));
		frames(30);
		shot("door-trigger");
		assertEquals(2, World.worldIndex);
		tap(400, 240);
		assertTrue(until(() -> World.worldIndex == 0 && Play.playState == Play.STATE_SCENE, 120));
		assertEquals(700, HeroControl.hero.px);
		assertEquals(530, HeroControl.hero.py);
	}
}
