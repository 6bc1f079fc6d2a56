package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SceneTest extends Phone {
	/**
	 * The start script places the hero and shows a line that taps move on; then the player has
	 * the tile map, the hero and the HUD.
	 */
	@Test
	public void startScriptThenMapHeroAndHud() {
		newGame();
		until(() -> Play.isGetGoods, 200);
		frames(5);
		tap(400, 420);
		assertTrue(until(() -> Play.isDrawDialog && !Play.isGetGoods, 60));
		frames(40);
		shot("line");
		assertEquals(Play.STATE_SCRIPT, Play.playState);
		assertEquals(204, HeroControl.hero.px);
		assertEquals(360, HeroControl.hero.py);
		tap(400, 240);
		tap(400, 240);
		frames(5);
		assertEquals(Play.STATE_SCENE, Play.playState);
		shot("scene");
		int[] hero = { (HeroControl.hero.px - Play.viewX) * 3 / 2,
				(HeroControl.hero.py - Play.viewY) * 3 / 2 - 20 };
		assertEquals(0xFF2F6FDF, pixel(hero[0], hero[1])); // the hero
		assertEquals(0xFF5A3A22, pixel(400, 470)); // the wall below
		assertEquals(0xFFE03030, pixel(150, 20)); // the HP bar
	}
}
