package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReviveTest extends FightPhone {
	/** The question of the choice menu on screen. */
	private static String question() {
		StringBuilder s = new StringBuilder();
		for (char[] row : (char[][]) field(Play.class, Play.getInstance(), "chooseIntro")) {
			if (row != null) {
				s.append(row);
			}
		}
		return s.toString();
	}

	/** With 血莲丹 in the bag, the game asks whether to use one; yes revives him at full HP. */
	@Test
	public void xueLianDanRevivesAtFullHp() {
		die(true);
		assertTrue(until(() -> Play.playState == Play.STATE_PAUSE, 30));
		assertEquals("是否消耗一颗血莲丹满血复活？", question());
		frames(2);
		shot("fight-revive");
		tap(400, 364); // 是
		assertTrue(until(() -> Play.playState == Play.STATE_SCENE, 10));
		assertEquals(hero().getInfo((byte) 3), hero().hp);
		assertEquals(0, HeroControl.getInstance().getItemNum(3, 23));
	}
}
