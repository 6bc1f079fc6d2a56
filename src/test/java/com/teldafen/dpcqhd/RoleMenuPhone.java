package com.teldafen.dpcqhd;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The phone with the role menu at hand: its pages are laid out in a 480 x 320 space that is
 * scaled to the whole screen, so a point (x, y) of the menu is touched at (x * 800 / 480,
 * y * 480 / 320).
 */
public abstract class RoleMenuPhone extends StoryPhone {
	/** A new game up to the player's control, then the menu button (top left). */
	public void openMenu() {
		toControl();
		tap(50, 50);
		frames(3);
	}

	public Menu_Role menu() {
		return Menu_Role.getInstance();
	}

	/** A tap on a point of the menu's 480 x 320 space. */
	public void tapMenu(int x, int y) {
		tap(x * W / 480f, y * H / 320f);
	}

	/** Tab k (0 state ... 6 system) of the strip on the left; its page then settles. */
	public void tab(int k) {
		tapMenu(40, 25 + 45 * k);
		frames(3);
	}

	/** Taps a point and lets a popup's opening animation finish. */
	public void tapMenuAndSettle(int x, int y) {
		tapMenu(x, y);
		until(() -> !menu().isSubMenuChange && !menu().isDialogChange, 20);
		frames(1);
	}

	/** Closes the dialog on screen with a tap, once it has opened (touches wait till then). */
	public void closeDialog() {
		until(() -> !menu().isDialogChange, 20);
		tapMenu(240, 160);
		frames(1);
	}

	/**
	 * The offer the SMS stand-in was last handed (it keeps it in a private field): the way to see
	 * that an offer was made, since the stand-in ends every offer, unpaid, at its first poll.
	 */
	public byte[] offer() {
		return (byte[]) field(Sms.getInstance(), "offer");
	}

	/** The save of slot 1 as the database holds it. */
	public byte[] savedGame() {
		SQLiteDatabase db = DBManager.getInstance(act, "saveDB").getReadableDatabase();
		try (Cursor c = db.rawQuery("select data from dpcqhd_1", null)) {
			c.moveToLast();
			return c.getBlob(0);
		} finally {
			db.close();
		}
	}
}
