package com.teldafen.dpcqhd;

/**
 * The phone walking the hero to scene 1's people and boxes (tools/story.py), which stand in a row
 * at map y 90 along the top of the room, and through their scripts' dialogs and choices.
 */
public abstract class StoryPhone extends Phone {
	static final int ATTACK_X = 711, ATTACK_Y = 415;
	/** 萧战, 萧薰儿, 药老, 萧家长老; the normal, coin and two charged boxes. */
	static final int[] NPC_X = { 72, 136, 200, 264 }, BOX_X = { 344, 392, 440, 488 };
	/** The hero walks along y 114 below the row: near none of them and above the pillar. */
	static final int LANE = 114;

	/** To the lane, along it to x, then up until the hero touches what stands there. */
	void reach(int x) {
		Sprite_Hero h = HeroControl.hero;
		if (h.py > LANE) {
			walkUntil(0, -70, () -> h.py <= LANE, 150);
		} else if (h.py < LANE) {
			walkUntil(0, 70, () -> h.py >= LANE, 150);
		}
		if (h.px < x) {
			walkUntil(70, 0, () -> h.px >= x, 150);
		} else if (h.px > x) {
			walkUntil(-70, 0, () -> h.px <= x, 150);
		}
		walkUntil(0, -70, () -> h.checkSprite != null, 150);
	}

	/** The attack button: near an NPC it talks, near a box it opens it. */
	void attack() {
		tap(ATTACK_X, ATTACK_Y);
	}

	/** Walks to NPC k, talks to him and picks option i of the n of his choice. */
	void talkAndChoose(int k, int i, int n) {
		reach(NPC_X[k]);
		attack();
		frames(3);
		choose(i, n);
	}

	/**
	 * Picks option i of a choice menu of n options: a touch on an option highlights it, a touch
	 * on the highlighted one takes it (option 0 starts highlighted).
	 */
	void choose(int i, int n) {
		int y = (Screen.SCREEN_HEIGHT_MID + 147 - n * 32 + i * 32) * H / Screen.SCREEN_HEIGHT;
		if (i != 0) {
			tap(W / 2, y);
		}
		tap(W / 2, y);
		frames(2);
	}

	/** A tap on the screen once a box that opens with an animation has opened (touches wait). */
	void next() {
		until(() -> !Menu_Role.getInstance().isDialogChange && !Menu_Role.getInstance().isSubMenuChange, 30);
		tap(W / 2, H / 2);
		frames(2);
	}

	/** Taps until the script hands control back. */
	void toScene() {
		for (int i = 0; i < 10 && Play.playState != Play.STATE_SCENE; i++) {
			next();
		}
	}

	/** How many of item (type, id) the bag holds. */
	static int count(int type, int id) {
		return HeroControl.getInstance().getItemNum(type, id);
	}

	/** A private field of the game, read for the asserts. */
	static Object field(Object o, String name) {
		return field(o.getClass(), o, name);
	}
}
