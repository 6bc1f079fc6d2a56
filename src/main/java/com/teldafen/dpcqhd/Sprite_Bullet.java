/*
 * A moving projectile or effect owned by a sprite. init sets the owner, animation, speed and
 * direction, and setHurtInfo or setItemArg sets its kind, movement mode and damage or prize
 * arguments. Each tick, update counts ttl down and, depending on bulletType, grants a prize or
 * scans Play.fightSprite for targets, dealing damage through checkHit and pushing state changes
 * through the isCanJump methods. update_move steers the bullet per moveType toward defSprite or
 * the hero, and nextAction advances the animation every second call. update returns false once the
 * bullet has finished or hit.
 */
package com.teldafen.dpcqhd;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Sprite_Bullet {

	public final static byte B_EFFECT = 0;
	public final static byte B_ATTACK = 1;
	public final static byte B_BUFF = 2;
	public final static byte B_PRISE = 3;
	public final static byte B_CONTINUE = 4;
	public final static byte B_ATTACKENEMY = 5;
	public final static byte B_EFFECT_MAIN = 6;

	public final static byte A_NONE = -1;

	public final static byte M_STRAIGHT = 0;
	public final static byte M_MOVE_TO_FS = 1;
	public final static byte M_MOVE_TO_FS_IN_TIME = 2;
	public final static byte M_STAY_ON_FS = 3;
	public final static byte M_MOVE_TO_GET_HP = 4;

	public byte bulletType = B_EFFECT;
	public byte attributeType;
	public byte moveType = M_STRAIGHT;
	/**
	 * Counts calls to nextAction and resets to 0 on reaching 2, so it alternates 1 and 0;
	 * B_CONTINUE bullets deal damage only when it is odd.
	 */
	private byte timeCount = 0;

	public Sprite_Base sprite;
	private int actionId, frameIndex;
	/**
	 * ttl is the number of update ticks left, and 0 means the bullet is finished.
	 */
	public int px, py, ttl;
	private int dx, dy;
	public int pri = 0;
	public int count;
	private int hitActionId;
	/**
	 * For attacks, hurtArg1 is a buff-list index (negative means no buff) and hurtArg2 a damage
	 * percentage; for prizes, setItemArg stores item type, id and count here.
	 */
	private int hurtArg1, hurtArg2, hurtArg3;
	public Sprite_Base defSprite;
	private int speed, degree;
	/**
	 * State handed to targets on contact, where -1 means none.
	 */
	private int jumpSign = -1;
	private final static int frameFq = 2;
	/**
	 * Set by init when the owner's buffState[15][0] is positive; it lets the isCanJump methods
	 * affect targets whose buffState[14][0] would otherwise block them.
	 */
	private boolean isJumpBuff = false;

	/**
	 * Reports contact only and deals no damage; a B_CONTINUE bullet counts as touching only on odd
	 * timeCount.
	 */
	private boolean checkC(Sprite_Fight fs) {
		boolean b = false;
		if (fs.checkHurtable()) {
			if (collideWithSprite(fs)) {
				switch (bulletType) {
				case B_CONTINUE:
					if ((timeCount & 1) != 1) {
						return b;
					}
				}
				b = true;
			}
		}
		return b;
	}

	private boolean checkHit(Sprite_Fight fs) {
		boolean b = false;
		if (fs.checkHurtable()) {
			if (collideWithSprite(fs)) {
				switch (bulletType) {
				case B_ATTACK:
				case B_ATTACKENEMY:
					// Worked example: atk 100, target info 7 of 100 and hurtArg2 150 give
					// 10000/200 = 50, then 50*150/100 = 75; the division runs first, so truncation
					// happens before scaling.
					int atk = ((Sprite_Fight) sprite).getInfo((byte) 5);
					// damage: atk*atk/(atk+def), scaled by hurtArg2 percent
					int hurt = atk * atk / (atk + fs.getInfo((byte) 7))
							* hurtArg2 / 100;
					if (hurtArg1 >= 0) {
						fs.setBuffFromBuffList(hurtArg1, hurt, degree);
					}
					if (hurtArg2 > 0) {
						// Team 1 targets show number style 2 with no crit roll; for other targets
						// the owner's info 2 is a percent crit chance, and a crit scales damage by
						// 90 to 110 over 50, e.g. 75*100/50 = 150.
						if (fs.team == 1) {
							Play.getInstance().addHurtNum(14,
									2, hurt, fs.px, fs.py - 50,
									Tools.getRandom(-4, 4), -2);
						} else {
							int cri = ((Sprite_Fight) sprite)
									.getInfo((byte) 2);
							boolean isCri = false;
							if (Tools.getRandom(0, 99) < cri) {
								isCri = true;
								hurt = hurt * Tools.getRandom(90, 110) / 50;
							}
							Play.getInstance().addHurtNum(14,
									isCri?1:0, hurt, fs.px,
									fs.py - (isCri?80:50),
									isCri? 0:Tools.getRandom(-4, 4), isCri? 0:-2);
						}
					}
					fs.addHp(-hurt);
					// -2 spawns generic effect 0 on the target, -1 spawns nothing, and any other
					// value plays that action of the owner on the target.
					if (hitActionId == -2) {
						Sprite_BulletManager.getInstance().addEffectBullet(fs,
								0);
					} else if (hitActionId != -1) {
						Sprite_BulletManager.getInstance()
								.addSpriteEffectBullet(fs,
										(Sprite_Fight) sprite, hitActionId);
					}
					break;
				// Same damage rule as an attack, but the number appears 80 pixels up and rises
				// faster.
				case B_BUFF:
					atk = ((Sprite_Fight) sprite).getInfo((byte) 5);
					hurt = atk * atk / (atk + fs.getInfo((byte) 7))
							* hurtArg2 / 100;
					if (hurtArg1 >= 0) {
						fs.setBuffFromBuffList(hurtArg1, hurt, degree);
					}
					if (hurtArg2 > 0) {
						if (fs.team == 1) {
							Play.getInstance().addHurtNum(14,
									2, hurt, fs.px, fs.py - 80,
									Tools.getRandom(-4, 4), -5);
						} else {
							int cri = ((Sprite_Fight) sprite)
									.getInfo((byte) 2);
							boolean isCri = false;
							if (Tools.getRandom(0, 99) < cri) {
								isCri = true;
								hurt = hurt * Tools.getRandom(90, 110) / 50;
							}
							Play.getInstance().addHurtNum(14,
									isCri?1:0, hurt, fs.px,
									fs.py - 80, isCri? 0:Tools.getRandom(-4, 4),
									isCri? 0:-5);
						}
					}
					fs.addHp(-hurt);
					if (hitActionId == -2) {
						Sprite_BulletManager.getInstance().addEffectBullet(fs,
								0);
					} else if (hitActionId != -1) {
						Sprite_BulletManager.getInstance()
								.addSpriteEffectBullet(fs,
										(Sprite_Fight) sprite, hitActionId);
					}
					break;
				// Damage repeats on every odd timeCount while the target stays in contact.
				case B_CONTINUE:
					if ((timeCount & 1) != 1) {
						return b;
					}
					atk = ((Sprite_Fight) sprite).getInfo((byte) 5);
					hurt = atk * atk / (atk + fs.getInfo((byte) 7))
							* hurtArg2 / 100;
					if (hurtArg1 >= 0) {
						fs.setBuffFromBuffList(hurtArg1, hurt, degree);
					}
					if (hurtArg2 > 0) {
						if (fs.team == 1) {
							Play.getInstance().addHurtNum(14,
									2, hurt, fs.px, fs.py - 80,
									Tools.getRandom(-4, 4), -5);
						} else {
							int cri = ((Sprite_Fight) sprite)
									.getInfo((byte) 2);
							boolean isCri = false;
							if (Tools.getRandom(0, 99) < cri) {
								isCri = true;
								hurt = hurt * Tools.getRandom(90, 110) / 50;
							}
							Play.getInstance().addHurtNum(14,
									isCri?1:0, hurt, fs.px,
									fs.py - 80, isCri? 0:Tools.getRandom(-4, 4),
									isCri? 0:-5);
						}
					}
					fs.addHp(-hurt);
					if (hitActionId == -2) {
						Sprite_BulletManager.getInstance().addEffectBullet(fs,
								0);
					} else if (hitActionId != -1) {
						Sprite_BulletManager.getInstance()
								.addSpriteEffectBullet(fs,
										(Sprite_Fight) sprite, hitActionId);
					}
					break;
				}
				// B_CONTINUE reports no hit, so update keeps the bullet alive through targets;
				// every other kind returns true, so update ends it.
				switch (bulletType) {
				case B_CONTINUE:
					break;
				default:
					b = true;
					break;
				}
			}
		}
		return b;
	}

	/**
	 * Strict overlap between the target's C box and the A box of the bullet's current frame, each
	 * offset by its position, so boxes that only touch do not count.
	 */
	private boolean collideWithSprite(Sprite_Base fs) {
		return fs.getC(Sprite_Base.C_Top) + fs.py < sprite.getC(actionId, frameIndex, Sprite_Base.A_BOTTOM) + py
				&& fs.getC(Sprite_Base.C_BOTTOM) + fs.py > sprite.getC(actionId, frameIndex, Sprite_Base.A_Top)
						+ py
				&& fs.getC(Sprite_Base.C_RIGHT) + fs.px > sprite.getC(actionId, frameIndex, Sprite_Base.A_LEFT)
						+ px
				&& fs.getC(Sprite_Base.C_LEFT) + fs.px < sprite.getC(actionId, frameIndex, Sprite_Base.A_RIGHT)
						+ px;
	}

	/**
	 * Same overlap test, but against the frame's H box; only the isCanJump methods use it.
	 */
	private boolean collideWithSpriteJump(Sprite_Base fs) {
		return fs.getC(Sprite_Base.C_Top) + fs.py < sprite.getC(actionId, frameIndex, Sprite_Base.H_BOTTOM) + py
				&& fs.getC(Sprite_Base.C_BOTTOM) + fs.py > sprite.getC(actionId, frameIndex, Sprite_Base.H_Top)
						+ py
				&& fs.getC(Sprite_Base.C_RIGHT) + fs.px > sprite.getC(actionId, frameIndex, Sprite_Base.H_LEFT)
						+ px
				&& fs.getC(Sprite_Base.C_LEFT) + fs.px < sprite.getC(actionId, frameIndex, Sprite_Base.H_RIGHT)
						+ px;
	}

	/**
	 * True when the frame's C box overlaps the screen-sized view that starts at Play.viewX and
	 * Play.viewY.
	 */
	public boolean checkVisible() {
		return (sprite.getC(actionId, frameIndex, Sprite_Base.C_RIGHT) + px) > Play.viewX
				&& (sprite.getC(actionId, frameIndex, Sprite_Base.C_LEFT) + px) < Play.viewX
						+ Screen.SCREEN_WIDTH
				&& (sprite.getC(actionId, frameIndex, Sprite_Base.C_BOTTOM) + py) > Play.viewY
				&& (sprite.getC(actionId, frameIndex, Sprite_Base.C_Top) + py) < Play.viewY
						+ Screen.SCREEN_HEIGHT;
	}

	public void frameUpdate() {
		nextAction();
	}

	public void free() {
		ttl = 0;
		frameIndex = 0;
		timeCount = 0;
		sprite = null;
		defSprite = null;
	}

	public void init(Sprite_Base sprite, int actionId, int hitActionId,
			int speed, int degree, int px, int py, int ttl, int priority,
			int jumpSign) {
		this.sprite = sprite;
		isJumpBuff = false;
		// Owners of spriteType 9 skip this check, which would cast them to Sprite_Fight.
		if (this.sprite.spriteType != 9) {
			if (((Sprite_Fight) this.sprite).buffState[15][0] > 0) {
				isJumpBuff = true;
			}
		}
		this.actionId = actionId;
		this.hitActionId = hitActionId;
		this.speed = speed;
		this.degree = degree;
		// The shift divides by 1024, so Tools.cos and Tools.sin values count 1024 as one, and dx
		// and dy are whole pixels per tick.
		dx = (speed * Tools.cos(degree)) >> 10;
		dy = (speed * Tools.sin(degree)) >> 10;

		this.px = px;
		this.py = py;
		this.ttl = ttl;
		pri = priority;

		frameIndex = 0;
		timeCount = 0;

		this.jumpSign = jumpSign;
	}

	/**
	 * A target qualifies only if it is not magic-immune, is hurtable and is hostile to the owner,
	 * and a positive buffState[14][0] blocks it unless isJumpBuff is set. On H-box contact, team 1
	 * sprites other than the hero get gumpSign, the hero changes state through HeroControl only
	 * when keys are not missed and its AI allows it, and team 2 sprites get gumpSign.
	 */
	public void isCanJump(Sprite_Fight fs) {
		boolean b = false;
		if (!fs.checkMagicImmune()) {
			if (fs.checkHurtable()) {
				if (Sprite_Fight.checkHostile(
						((Sprite_Fight) sprite).team, fs.team)) {
					b = true;
				}
				if (!isJumpBuff && fs.buffState[14][0] > 0) {
					b = false;
				}
			}
		}
		if (b) {
			if (collideWithSpriteJump(fs)) {
				switch (fs.team) {
				case 1:
					if (jumpSign != -1 && fs != HeroControl.hero) {
						fs.gumpSign(jumpSign);
					} else if (jumpSign != -1
							&& !HeroControl.getInstance().isKeyMiss
							&& fs == HeroControl.hero) {
						if (HeroControl.getInstance().ai
								.AI_CanStateChange((byte) jumpSign)) {
							HeroControl.getInstance().stateChange((byte) 1);
							HeroControl.getInstance().ai
									.AI_stateChange((byte) jumpSign);
						}
					}
					break;
				case 2:
					if (jumpSign != -1) {
						fs.gumpSign(jumpSign);
					}
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * Like isCanJump but without the hostility check; it never affects its own owner, and team 1
	 * sprites other than the hero are left unchanged.
	 */
	public void isCanJump1(Sprite_Fight fs) {
		boolean b = false;
		if (!fs.checkMagicImmune()) {
			if (fs.checkHurtable()) {
				if (isJumpBuff || fs.buffState[14][0] <= 0) {
					b = true;
				}
			}
		}
		if (sprite != fs)
			if (b) {
				if (collideWithSpriteJump(fs)) {
					switch (fs.team) {
					case 1:
						if (jumpSign != -1
								&& !HeroControl.getInstance().isKeyMiss
								&& fs == HeroControl.hero) {
							if (HeroControl.getInstance().ai
									.AI_CanStateChange((byte) jumpSign)) {
								HeroControl.getInstance().stateChange((byte) 1);
								HeroControl.getInstance().ai
										.AI_stateChange((byte) jumpSign);
							}
						}
						break;
					case 2:
						if (jumpSign != -1) {
							fs.gumpSign(jumpSign);
						}
						break;
					default:
						break;
					}
				}
			}
	}

	public void move(int dx, int dy) {
		px += dx;
		py += dy;
	}

	/**
	 * If frameIndex already lies past the action's length, timeCount is forced to 2 so nextFrame
	 * runs at once and wraps it to 0.
	 */
	public void nextAction() {
		timeCount++;
		switch (bulletType) {
		case B_EFFECT_MAIN:
			if (frameIndex >= World.effect.A[actionId].length) {
				timeCount = 2;
			}
			break;
		default:
			if (frameIndex >= sprite.getActionLen(actionId)) {
				timeCount = 2;
			}
			break;
		}
		if (timeCount >= 2) {
			timeCount = 0;
			nextFrame();
		}
	}

	public void nextFrame() {
		switch (bulletType) {
		case B_EFFECT_MAIN:
			frameIndex++;
			frameIndex = frameIndex < World.effect.A[actionId].length ? frameIndex : 0;
			break;
		default:
			frameIndex++;
			frameIndex = frameIndex < sprite.getActionLen(actionId) ? frameIndex : 0;
			break;
		}
	}

	public void paint(Canvas g, Paint paint) {
		switch (bulletType) {
		case B_EFFECT_MAIN:
			World.effect.paint(g, actionId, frameIndex, px, py, paint);
			break;
		default:
			if (sprite != null) {
				sprite.paint(g, actionId, frameIndex, px, py, paint);
			}
			break;
		}
	}

	public void setDefSprite(Sprite_Base item) {
		defSprite = item;
	}

	/**
	 * The casts to byte wrap any value above 127.
	 */
	public void setHurtInfo(int bulletType, int attributeType, int moveType,
			int arg1, int arg2) {
		this.bulletType = (byte) bulletType;
		this.attributeType = (byte) attributeType;
		this.moveType = (byte) moveType;
		this.hurtArg1 = arg1;
		this.hurtArg2 = arg2;
	}

	public void setItemArg(int type, int id, int num) {
		hurtArg1 = type;
		hurtArg2 = id;
		hurtArg3 = num;
	}

	public boolean update() {
		if (ttl > 0) {
			ttl--;
			if (ttl == 0) {
				switch (moveType) {
				case M_MOVE_TO_GET_HP:
					// 40/(lv+40) is integer division, so r is 13 only at level 0 and 3 otherwise,
					// e.g. info 3 of 1000 at level 10 heals 100+1000*3/100 = 130.
					int r = HeroControl.lv >= 40 ? 3 : (40 / (HeroControl.lv + 40)) * 10 + 3;
					HeroControl.hero.addHp(100 + HeroControl.hero.getInfo((byte) 3)*r/100);
					break;
				}
			}
		}
		// A negative ttl is never counted down and never reaches 0, so only a hit or update_move
		// can end such a bullet.
		if (ttl == 0) {
			return false;
		} else {
			switch (bulletType) {
			case B_EFFECT:
			case B_EFFECT_MAIN:
				break;
			// The item is granted once, on the tick ttl reaches 1, along with effect 7 on the hero
			// and pool sound 1.
			case B_PRISE:
				if (ttl == 1) {
					HeroControl.getInstance().getItem_message(hurtArg1,
							hurtArg2, hurtArg3);
					Sprite_BulletManager.getInstance().addEffectBullet(
							HeroControl.hero, 7);
					Sound.getInstance().playSoundPool(1, 0);
				}
				break;
			// Damages every team 2 sprite it touches in a single pass before ending; only the
			// first hit by a team 1 owner plays sound attributeType-10, and only when
			// attributeType is 10 or more.
			case B_ATTACKENEMY: {
				boolean hit = false;
				boolean isPlay = false;
				for (int i = 0; i < Play.fightSprite_len; i++) {
					if (Play.fightSprite[i].team == 2) {
						if (checkHit(Play.fightSprite[i])) {
							hit = true;
							isCanJump1(Play.fightSprite[i]);
							if (hurtArg2 > 0) {
								if (!isPlay
										&& ((Sprite_Fight) sprite).team == 1) {
									isPlay = true;
									if (attributeType >= 10)
										Sound.getInstance()
												.playSoundPool(
														attributeType - 10, 0);
								} else if (Play.fightSprite[i].team == 1) {
									if (Tools.getRandom(0, 5) < 2) {
										Sound.getInstance()
												.playSoundPool(
														10, 0);
									}
								}
							}
						}
					}
				}
				if (hit) {
					return false;
				}
				break;
			}
			// checkC only decides whether to play a hit sound; checkHit then deals the damage and
			// ends the bullet at the first target it reports, while B_CONTINUE passes on to later
			// targets.
			default:
				boolean isHit = false;
				for (short i = 0; i < Play.fightSprite_len; i++) {
					if (Sprite_Fight.checkHostile(
							((Sprite_Fight) sprite).team, Play.fightSprite[i].team)) {
						if (hurtArg2 > 0) {
							if (!isHit
									&& ((Sprite_Fight) sprite).team == 1) {
								if (checkC(Play.fightSprite[i])) {
									isHit = true;
									if (attributeType >= 10)
										Sound.getInstance()
												.playSoundPool(
														attributeType - 10, 0);
								}
							} else if (Play.fightSprite[i].team == 1) {
								if (checkC(Play.fightSprite[i])) {
									if (Tools.getRandom(0, 5) < 2) {
										Sound.getInstance()
												.playSoundPool(
														10, 0);
									}
								}
							}
						}
						isCanJump(Play.fightSprite[i]);
						if (checkHit(Play.fightSprite[i])) {
							return false;
						}
					}
				}
				break;
			}
			return true;
		}
	}

	/**
	 * Homing modes first end the bullet once a fighter target has no hp left and is hidden.
	 */
	public void update_move() {
		switch (moveType) {
		case M_MOVE_TO_FS:
		case M_MOVE_TO_FS_IN_TIME:
		case M_STAY_ON_FS:
			switch (defSprite.spriteType) {
			case Sprite_Base.T_HERO:
			case Sprite_Base.T_ENEMY:
			case Sprite_Base.T_BOSS:
			case Sprite_Base.T_PET:
				if (((Sprite_Fight) defSprite).getHp() <= 0
						&& defSprite.isHide) {
					ttl = 0;
				}
				break;
			}
			break;
		}
		switch (moveType) {
		case M_STRAIGHT:
			break;
		case M_MOVE_TO_FS:
			degree = Tools.getDegree(defSprite.px - px, defSprite.py - py);
			dx = (speed * Tools.cos(degree)) >> 10;
			dy = (speed * Tools.sin(degree)) >> 10;
			break;
		case M_MOVE_TO_FS_IN_TIME:
			// Covers 1/(ttl+1) of the remaining gap each tick, e.g. a 90-pixel gap with ttl 8
			// moves 10, so the bullet arrives as ttl runs out.
			dx = (defSprite.px - px) / (ttl + 1);
			dy = (defSprite.py - py) / (ttl + 1);
			break;
		case M_STAY_ON_FS:
			dx = defSprite.px - px;
			// Snaps onto the target each tick, one pixel below its py.
			dy = defSprite.py - py + 1;
			break;
		case M_MOVE_TO_GET_HP:
			if (ttl > 20) {
				degree = Tools.getDegree(HeroControl.hero.px - px,
						HeroControl.hero.py - py);
				// While ttl runs from 40 down to 21, the bullet is pushed away from the hero at
				// 80/(41-ttl) pixels per tick, e.g. 80 at ttl 40 and 4 at ttl 21; after that it
				// homes in on a point 25 pixels above the hero.
				dx = -(((80 / (40 - ttl + 1)) * Tools.cos(degree)) >> 10);
				dy = -(((80 / (40 - ttl + 1)) * Tools.sin(degree)) >> 10);
			} else {
				dx = (HeroControl.hero.px - px) / (ttl + 1);
				dy = (HeroControl.hero.py - py - 25) / (ttl + 1);
			}
			break;
		}
		move(dx, dy);
	}

}
