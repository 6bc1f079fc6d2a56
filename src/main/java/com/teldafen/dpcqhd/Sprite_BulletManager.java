/*
 * Keeps a reusable pool of Sprite_Bullet animations and the order in which the active ones are
 * processed. getFreeBullet hands out a free slot and appends its index to bulletSort, and the add
 * methods then configure that bullet. update and cleanBullet free finished entries and compact
 * bulletSort, then bulletSort() reorders it by py + pri. bullets, bulletSort and len are public
 * and are reached through the lazily created instance from getInstance.
 */
package com.teldafen.dpcqhd;

public class Sprite_BulletManager {

	private static Sprite_BulletManager instance;

	public static Sprite_BulletManager getInstance() {
		if (instance == null) {
			instance = new Sprite_BulletManager();
		}
		return instance;
	}

	/**
	 * Pool of bullets. Slots are reused and never set back to null, and a slot counts as free when
	 * it is null or its sprite is null.
	 */
	public Sprite_Bullet[] bullets;
	/**
	 * Indices into bullets for the len active entries, ordered by ascending py + pri after each
	 * update. Entries from len onward are stale.
	 */
	public short[] bulletSort;
	public int len ;
	
	public Sprite_BulletManager(){
		bullets = new Sprite_Bullet[10];
		bulletSort = new short[10];
		len = 0;
	}
	/** 增加局部动画批量 效果 */
	public void addEffectBullet(Sprite_Base sourceSprite, int actionID) {
		// The default lifetime is one full pass of the action: for example, 6 frame entries at
		// frameFq 2 give 12.
		addEffectBullet(sourceSprite, actionID,
				World.effect.A[actionID].length * World.effect.frameFq);
	}

	/** 增加局部动画批量 效果 */
	public void addEffectBullet(Sprite_Base sourceSprite, int actionID,
			int lastTime) {
		Sprite_Bullet bullet = getFreeBullet();
		bullet.init(World.effect, actionID, -1, 0, 0, 0, 0, lastTime, 0, -1);
		bullet.setHurtInfo(Sprite_Bullet.B_EFFECT_MAIN, -1, Sprite_Bullet.M_STAY_ON_FS, 0, 0);
		bullet.setDefSprite(sourceSprite);
	}

	/** 增加动画批量效果 */
	public void addSpriteEffectBullet(Sprite_Fight sourceSprite,
			Sprite_Fight destSprite, int actionID) {
		// The animation comes from destSprite's own action table, while sourceSprite becomes the
		// def sprite.
		Sprite_Bullet bullet = getFreeBullet();
		bullet.init(destSprite, actionID, -1, 0, 0, 0, 0,
				destSprite.A[actionID].length * destSprite.frameFq, 0, -1);
		bullet.setHurtInfo(Sprite_Bullet.B_EFFECT, -1, Sprite_Bullet.M_STAY_ON_FS, 0, 0);
		bullet.setDefSprite(sourceSprite);
	}

	/** 动画批 排序 */
	public void bulletSort() {
		// Insertion pass: a later entry with a smaller key is shifted back to just after the last
		// entry whose key is no larger, or to the front. For example, keys [5, 9, 3] become [3, 5,
		// 9] when i is 1.
		for (short i = 0; i < len - 1; i++) {
			if (bullets[bulletSort[i]].py + bullets[bulletSort[i]].pri > bullets[bulletSort[i + 1]].py
					+ bullets[bulletSort[i + 1]].pri) {
				short index = bulletSort[i + 1];
				for (short j = i; j >= 0; j--) {
					if (bullets[index].py + bullets[index].pri >= bullets[bulletSort[j]].py
							+ bullets[bulletSort[j]].pri) {
						for (int k = i + 1; k > j + 1; k--) {
							bulletSort[k] = bulletSort[k - 1];
						}
						bulletSort[j + 1] = index;
						break;
					}
					if (j == 0) {
						for (int k = i + 1; k > j; k--) {
							bulletSort[k] = bulletSort[k - 1];
						}
						bulletSort[j] = index;
					}
				}
			}
		}
	}

	/** 清除所有动画批 */
	public void cleanBullet() {
		// Frees every pool slot, not only the len active ones, and keeps the slots allocated for
		// reuse.
		int bulletNum = bullets.length;
		for (int i = 0; i < bulletNum; i++) {
			if (bullets[i] != null) {
				bullets[i].free();
			}
		}
		len = 0;
	}

	/** 清除指定精灵的动画批 */
	public void cleanBullet(Sprite_Base sprite) {
		for (int i = 0; i < len; i++) {
			if (bullets[bulletSort[i]].sprite == sprite) {
				bullets[bulletSort[i]].free();
				// Closes the gap in bulletSort and steps i back, so the entry shifted into
				// position i is checked too.
				for (int k = i; k < len - 1; k++) {
					bulletSort[k] = bulletSort[k + 1];
				}
				i--;
				len--;
			}
		}
		// Removal keeps the relative order, so this pass only catches py or pri changes since the
		// last sort.
		bulletSort();
	}

	/** 获取一个可用的 */
	public Sprite_Bullet getFreeBullet() {
		// Grows both arrays by 5 once every tracked slot is in use. Existing indices stay valid
		// because slots are copied in place.
		if (len >= bullets.length) {
			Sprite_Bullet[] bullets_l = new Sprite_Bullet[bullets.length + 5];
			short[] bulletSort_l = new short[bullets.length + 5];
			System.arraycopy(bullets, 0, bullets_l, 0, bullets.length);
			System.arraycopy(bulletSort, 0, bulletSort_l, 0, bulletSort.length);
			this.bullets = bullets_l;
			this.bulletSort = bulletSort_l;
		}
		for (short i = 0; i < bullets.length; i++) {
			if (bullets[i] != null && bullets[i].sprite != null) {
				continue;
			} else {
				if (bullets[i] == null) {
					bullets[i] = new Sprite_Bullet();
				}
				// The new entry joins the end of the order and is moved into place by the next
				// bulletSort().
				bulletSort[len] = i;
				len++;
				return bullets[i];
			}
		}
		return null;
	}

	/** 更新动画批 */
	public void update() {
		for (int i = 0; i < len; i++) {
			// A bullet whose update returns false is finished. It is freed and its index removed
			// the same way as in cleanBullet(sprite).
			if (!bullets[bulletSort[i]].update()) {
				bullets[bulletSort[i]].free();
				for (int k = i; k < len - 1; k++) {
					bulletSort[k] = bulletSort[k + 1];
				}
				i--;
				len--;
			}
		}
		// Positions may have changed during update, so the order is rebuilt.
		bulletSort();
	}

	/** 更新动画批的位置与帧 */
	public void update_bulletXY() {
		// Moves and animates active bullets without removing or reordering them.
		for (int i = 0; i < len; i++) {
			bullets[bulletSort[i]].update_move();
			bullets[bulletSort[i]].frameUpdate();
		}
	}
}
