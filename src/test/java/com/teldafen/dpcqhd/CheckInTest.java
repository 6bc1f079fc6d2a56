package com.teldafen.dpcqhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckInTest extends Phone {
	/** The first load of a day shows the gift panel; its button puts the gift in the bag and saves. */
	@Test
	public void giftGoesToTheBagAndTheSlotIsSaved() {
		newGame();
		assertTrue(until(() -> Play.isGetGoods, 200));
		frames(5);
		shot("checkin");
		assertEquals(1, World.taskInfo[410]); // the first day of the streak
		int before = HeroControl.getInstance().getItemNum(3, 8);
		assertEquals(0, World.rmsLoaderInfo[0][0]);
		tap(400, 420);
		assertEquals(before + 1, HeroControl.getInstance().getItemNum(3, 8));
		assertEquals(1, World.rmsLoaderInfo[0][0]); // the slot now holds a save
		assertTrue(World.getInstance().isDataExist("dpcqhd_1"));
		assertTrue(until(() -> !Play.isGetGoods, 40));
		assertFalse(Play.isGetGoods);
	}
}
