package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HealTest extends FightPhone {
	/** The HP medicines in the bag (type 3, effect code 8), by how much they heal. */
	private static java.util.TreeMap<Integer, Integer> heals() {
		java.util.TreeMap<Integer, Integer> m = new java.util.TreeMap<>();
		for (short[] it : HeroControl.itemBag[1]) {
			if (it[0] == 3 && Item.ITEM_LIST[3][it[1]][6] == 8) {
				m.put((int) Item.ITEM_LIST[3][it[1]][7], (int) it[1]);
			}
		}
		return m;
	}

	private static int count(int id) {
		return HeroControl.getInstance().getItemNum(3, id);
	}

	/**
	 * Hurt by the 魔狼, the hero eats the strongest HP medicine in the bag with the eat button;
	 * below 30% HP he eats the weakest one by himself.
	 */
	@Test
	public void eatButtonTakesTheStrongestAndLowHpTheWeakest() {
		Sprite_Enemy wolf = meetWolf();
		int max = hero().getInfo((byte) 3);
		assertTrue(until(() -> hero().hp < max, 120)); // its strikes hurt
		java.util.TreeMap<Integer, Integer> heals = heals();
		int strongest = heals.lastEntry().getValue(), weakest = heals.firstEntry().getValue();
		assertNotEquals(strongest, weakest);
		int n = count(strongest), m = count(weakest);
		press(EAT);
		assertEquals(n - 1, count(strongest));
		assertEquals(m, count(weakest));

		walk(-70, 0, 40); // away from the 魔狼
		hero().hp = max * 3 / 10 - 1; // setup: HP just under 30%
		assertTrue(until(() -> count(weakest) == m - 1, 60));
		assertTrue(hero().hp > max * 3 / 10);
		assertEquals(n - 1, count(strongest));
		shot("fight-heal");
	}
}
