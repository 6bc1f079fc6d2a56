package com.teldafen.dpcqhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DeathTest extends FightPhone {
	/**
	 * Dying without 血莲丹 in the bag shows a tip; when it is closed, the SMS revival offer, which
	 * the stand-in answers unpaid (offer 3): the slot's save (written by the day's check-in) is
	 * loaded again.
	 */
	@Test
	public void withoutXueLianDanTheTipThenTheOfferThenTheSaveAgain() {
		die(false);
		assertEquals(0, HeroControl.getInstance().getItemNum(3, 23));
		assertTrue(until(() -> Play.isOpenTip, 30));
		frames(10);
		shot("fight-death-tip");
		assertTrue(Play.isDrawDialog);
		for (int i = 0; i < 6 && Play.isOpenTip; i++) {
			tap(400, 240);
			frames(3);
		}
		assertArrayEquals(Sms.smsArrayRelive, (byte[]) field(Sms.class, Sms.getInstance(), "offer"));
		assertEquals(1, World.rmsLoaderInfo[0][0]); // the check-in saved the slot
		assertTrue(until(() -> Play.playState == Play.STATE_LOAD_SCENE, 10));
		assertTrue(until(() -> Play.playState == Play.STATE_SCRIPT, 60));
		assertEquals(hero().getInfo((byte) 3), hero().hp);
		assertEquals(204, hero().px); // back at the start, where the save's scene begins
		assertEquals(360, hero().py);
	}
}
