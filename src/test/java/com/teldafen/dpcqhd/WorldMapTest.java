package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WorldMapTest extends DoorPhone {
	/**
	 * On the world map a tap walks the hero to that point, a drag pans the map, and arriving at
	 * a place enters its scene (萧家: scene 1 at the start point, without the opening again).
	 */
	@Test
	public void tapWalksDragPansPlaceEnters() {
		toBackHill();
		throughGate();
		assertTrue(until(() -> World.worldIndex == 0 && Play.playState == Play.STATE_SCENE, 120));
		frames(40);
		int vx = Play.viewX, vy = Play.viewY;
		tap(450, 300); // the map point (vx + 300, vy + 200)
		assertTrue(until(() -> !Play.getInstance().isMapWalk, 100));
		Sprite_Hero hero = HeroControl.hero;
		assertTrue(Math.abs(hero.px - (vx + 300)) < hero.speed);
		assertTrue(Math.abs(hero.py - (vy + 200)) < hero.speed);
		assertEquals(vx, Play.viewX); // the view stays where it was

		int x = hero.px;
		drag(200, 240, 500, 240, 10); // 200 to the right
		assertTrue(Math.abs(Play.viewX - (vx - 200)) <= 12);
		assertEquals(vy, Play.viewY);
		assertFalse(Play.getInstance().isMapWalk); // lifting after a drag walks nowhere
		frames(5);
		assertEquals(x, hero.px);
		shot("door-world");

		tap((330 - Play.viewX) * 1.5f, (450 - Play.viewY) * 1.5f); // 萧家
		assertTrue(until(() -> World.worldIndex == 1 && Play.playState == Play.STATE_SCENE, 200));
		assertEquals(204, hero.px);
		assertEquals(360, hero.py);
		assertFalse(Play.isDrawDialog);
	}
}
