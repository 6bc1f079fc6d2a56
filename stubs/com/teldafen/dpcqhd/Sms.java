package com.teldafen.dpcqhd;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for the SMS billing service, which is not part of this project. It answers unpaid:
 * every offer ends at the first poll of keySmsShop() and nothing is ever bought, so no entry of
 * smsRms turns negative (negative means bought).
 */
public class Sms {
	private static Sms sms;
	/** Purchase flags by offer id; World replaces them with the saved ones. */
	public static byte[] smsRms = new byte[128];
	/** The mall tile picked by touch, 0..3. */
	public static int smsIndex;
	public static byte[] smsArrayOne = { 1 };
	public static byte[] smsArrayMoney = { 2 };
	public static byte[] smsArrayRelive = { 3 };
	public static byte[] smsArrayFire = { 6 };
	public static byte[] smsArrayFormula = { 7 };
	/** The mall's four tiles. */
	public static byte[] smsArrayShop = { 2, 7, 6, 1 };
	public int menuState;
	private byte[] offer = smsArrayShop;

	public static Sms getInstance() {
		if (sms == null) {
			sms = new Sms();
		}
		return sms;
	}

	public static boolean isPaySmsScene() {
		return false;
	}

	public void setSmsShop(byte[] items, int mode) {
		offer = items;
	}

	/** Returns false: the offer is over, unpaid. */
	public boolean keySmsShop() {
		return false;
	}

	/** The id of the offer shown; for the mall, the tile picked. */
	public int getCurSmsInfo() {
		return offer[offer.length == 1 ? 0 : smsIndex];
	}

	public void drawSmsShop(Canvas g, Paint p) {
	}

	public void updateMenuBg() {
	}
}
