package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FormTest extends StoryPhone {
	/**
	 * 萧家长老's 变身: the script changes the hero into form 2 (d/hero row 2: more HP; no dodge or
	 * skill buttons), and 200 frames later he is back in form 0.
	 */
	@Test
	public void aFormChangeAndItsReturn() {
		toControl();
		reach(NPC_X[3]);
		int hp = HeroControl.hero.getInfo((byte) 3), dodge = pixel(723, 282);
		attack();
		frames(3);
		choose(1, 3);
		assertEquals(2, HeroControl.hero.heroIndex);
		assertTrue(HeroControl.hero.getInfo((byte) 3) > hp);
		toScene();
		shot("story-form");
		assertTrue(pixel(723, 282) != dodge); // no dodge button in this form
		assertTrue(until(() -> HeroControl.hero.heroIndex == 0, 220));
		frames(2);
		assertEquals(hp, HeroControl.hero.getInfo((byte) 3));
		assertEquals(dodge, pixel(723, 282));
	}
}
