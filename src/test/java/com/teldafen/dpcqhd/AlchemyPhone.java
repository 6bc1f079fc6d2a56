package com.teldafen.dpcqhd;

/**
 * The phone at the alchemy page. The furnace is steered by tilting the phone: each accelerometer
 * event pushes the fire's pointer (values[1] across, values[0] down) and the pointer keeps its
 * speed, so the hand that steers it watches where it is and how fast it goes.
 */
public abstract class AlchemyPhone extends RoleMenuPhone {
	/** A point of the alchemy page. */
	public static final int[] MAKE = { 430, 264 }, BUY = { 160, 270 };

	/** 制作, and the furnace's countdown when the formula's materials are in the bag. */
	public void make() {
		tapMenuAndSettle(MAKE[0], MAKE[1]);
	}

	/** 制作 with materials missing: the one-click purchase, confirmed, and its dialog closed. */
	public void buyAndMake() {
		make();
		tapMenu(BUY[0], BUY[1]);
		closeDialog();
		make();
	}

	/** One tilt a frame toward the fire until the brew ends (at most n frames). */
	public void keepInTheFire(int n) {
		GameMain g = GameMain.getInstance();
		Menu_Role m = menu();
		double k = (m.getMakeMedicineParam() >= 1 ? 0.075 : 0.1) * 0.7; // speed per unit of tilt
		for (int i = 0; i < n && m.menuState1 == 1; i++) {
			float fx = m.makeMedicineFireX + m.makeMedicineFireW / 2f;
			float fy = m.makeMedicineFireY + m.makeMedicineFireH / 2f;
			double ax = clamp((fx - g.nPosX) * 0.2, 2) - g.speedX;
			double ay = clamp((fy - g.nPosY) * 0.2, 2) - g.speedY;
			tilt((float) clamp(ay / k, 9.8), (float) clamp(ax / k, 9.8), 0);
			frames(1);
		}
	}

	/** After the countdown, tilts the pointer out over the cauldron's left edge; the failure plays. */
	public void tipOut() {
		until(() -> !menu().isFail, 60);
		for (int i = 0; i < 60 && !menu().isFail; i++) {
			tilt(0, -9.8f, 0);
			frames(1);
		}
		until(() -> menu().menuState1 != 1, 40);
	}

	static double clamp(double v, double max) {
		return Math.max(-max, Math.min(max, v));
	}
}
