package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SceneTest extends Phone {
	/**
	 * The start script places the hero and shows a line that taps move on; then the player has
	 * the tile map, the hero and the HUD. A script's tint stays on, sprites added past the room
	 * the scene left for them are drawn, and a sprite's fade takes its 64 frames (the scene is
	 * drawn once a frame).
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

		Play.getInstance().setRGB(3); // script op 7's opaque black
		frames(3);
		assertEquals(0xFF000000, pixel(400, 470)); // the wall below, still covered
		Play.getInstance().setRGB(0);
		frames(1);
		assertEquals(0xFF5A3A22, pixel(400, 470));

		Sprite_Base npc = null, s = null;
		for (int i = 0; i < Play.mySprite_len; i++) {
			npc = Play.mySprite[i].spriteType == Sprite_Base.T_NPC ? Play.mySprite[i] : npc;
		}
		int room = Play.mySprite.length;
		while (Play.mySprite_len < 2 * room) { // copies of an NPC next to the hero
			s = Sprite_Base.copy(Sprite_Base.T_NPC, npc);
			s.setPosition(HeroControl.hero.px + 40, HeroControl.hero.py);
			Play.getInstance().addSprite(s);
		}
		frames(2);
		assertTrue(act.msv.odt.isAlive());
		assertTrue(Play.spriteSort_vs_len > room);

		s.setDrawAlpha(true, 1); // a fade out that ends
		int n = 0;
		for (; n < 100 && s.isDrawBuffer; n++) {
			frames(1);
		}
		assertEquals(64, n);
	}
}
