package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoxTest extends StoryPhone {
	static Sprite_Base box(int id) {
		for (int i = 0; i < Play.mySprite_len; i++) {
			if (Play.mySprite[i].spriteType == Sprite_Base.T_BOX && Play.mySprite[i].spriteId == id) {
				return Play.mySprite[i];
			}
		}
		throw new AssertionError("no box " + id);
	}

	/**
	 * The attack button opens the normal box: its prize (凝血丹) goes to the bag and it stays
	 * open; the coin box opens as the hero walks into it and gives its money.
	 */
	@Test
	public void aBoxGivesItsPrizeAndStaysOpenACoinBoxOpensOnContact() {
		toControl();
		int pills = count(3, 5), money = HeroControl.money;
		reach(BOX_X[0]);
		assertEquals(0, box(0).curA); // closed
		attack();
		frames(3);
		assertTrue(World.isBoxOpen[0]);
		assertEquals(pills + 1, count(3, 5));
		reach(BOX_X[1]); // touching the coin box opens it
		frames(2);
		assertTrue(World.isBoxOpen[1]);
		assertTrue(HeroControl.money >= money + 100);
		frames(20);
		shot("story-boxes");
		assertEquals(1, box(0).curA); // still open
		assertEquals(1, box(1).curA);
		assertEquals(0, box(2).curA);
	}
}
