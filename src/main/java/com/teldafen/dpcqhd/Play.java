/*
 * Runs the in-game screen as a singleton. It loads a scene in numbered steps, then on each frame
 * updates and draws the sprites, bullets, camera, HUD and overlays according to playState.
 * update() drives a state machine of load steps, scene, script, pause, right-soft menu and game
 * over, re-sorting sprites by depth as it goes. render() draws the same state: it merges the
 * depth-sorted sprites with the sorted bullets, then layers effects, messages, fades and touch
 * controls on top. Most fields are static and shared with other classes, such as the sprite arrays
 * kept by addSprite/removeSprite, the camera viewX/viewY set by viewPointUpdate, and flags like
 * isDrawDialog. pointerPressedNoKeyBoard turns touches into key codes, and stateChange clears
 * GameMain.key so a key press does not carry into the new state.
 */
package com.teldafen.dpcqhd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.format.Time;

public class Play implements Screen {
	/**
	 * Single instance, created lazily by getInstance() and replaced by newPlay(); setViewPoint
	 * reads it directly to cancel a shake.
	 */
	private static Play play;
	/**
	 * While true, the daily check-in panel is drawn, and the scene and script updates wait for key
	 * 2048 to claim the reward instead of running normally.
	 */
	public static boolean isGetGoods = false;
	// 在场景中打怪物的sprite
	public static Sprite_Fight[] fightSprite = new Sprite_Fight[300];
	// 在场景中的敌人
	public static int fightSprite_len;
	// 显示在屏幕上有攻击能力的敌人数组
	public static short[] fightSprite_vs = new short[300];
	/**
	 * Number of valid entries in fightSprite_vs; spriteSort() rebuilds it from the fight sprites
	 * whose checkVisible() is true.
	 */
	public static int fightSprite_vs_len;
	// 在场景中的所有sprite
	public static Sprite_Base[] mySprite;
	/**
	 * Number of used slots in mySprite. addSprite grows the array 5 slots at a time, so later
	 * slots can be null.
	 */
	public static int mySprite_len;
	// 显示在屏幕上的精灵需要重新排序
	public short[] spriteSort;
	/**
	 * Indices into mySprite of the visible sprites, in draw order. spriteSort holds the order of
	 * all sprites. Load step 4 reallocates both arrays to mySprite.length and resets spriteSort to
	 * 0, 1, 2 and so on.
	 */
	public short[] spriteSort_vs;
	/**
	 * Count of valid entries in spriteSort_vs; render walks only this many when it draws sprites.
	 */
	public static int spriteSort_vs_len;
	// 主角所在场景左上角的坐标
	public static int viewX, viewY;
	// 主角在屏幕上的坐标
	public static int viewPointX, viewPointY;
	// 主角位置修改模式 -1:主角在mid约束 0：主角的坐标约束 1：以viewPoint为中心的约束模式 2：使主角在viewPointY高度
	public static int viewPointMode = -1;
	public static boolean isTip = false;// 是否在提示状态
	public static boolean isCover = false;// 是否在覆盖状态
	public static boolean isDrawDialog = false; // 是否显示对话状态
	public static boolean isSmsShop = false;
	/**
	 * Set by freshBg() and cleared each time the pause menu renders.
	 */
	protected static boolean freshBg = false; // 是否刷新背景
	/**
	 * In the pause state with a choose menu open, render draws the on-screen controls only while
	 * this is set, then clears it, so they are drawn once after each freshBg().
	 */
	private static boolean freshKeyBoard = false; // 是否刷新键盘
	public static boolean isScriptMenu = false;// 使用脚本界面
	public static boolean isScriptDrawCmd = false;// 是否使用脚本命令
	/**
	 * Value 1 makes render show the medicine-making page and lets script-state touches fall to the
	 * full-screen tap. Any other value with isScriptMenu set sends touches to the role menu.
	 */
	public static int scriptMenuIndex;
	public static boolean isOpenView = false;
	public static boolean isWorldmap = false; // 大地图界面

	public static boolean isOpenShop = false;
	public static boolean isOpenSmallGame = false; // 小游戏界面调用
	public static boolean isDrawRGB = false; // 屏幕着色
	public static boolean isOpenTip = false;
	// 不显示按键图标
	public static boolean isNoDrawCmd = false;

	public static boolean isOpenRelive = false;// 是否打开复活界面

	public static boolean isDrawFace = false;
	public static boolean isPause = false;

	/**
	 * Current state, one of the STATE_ constants below; stateChange writes it after doing the
	 * entry work for that state.
	 */
	public static byte playState;
	public final static byte STATE_LOAD_SCENE = 0;
	public final static byte STATE_SCENE = 1;
	public final static byte STATE_PAUSE_MENU = 2;
	public final static byte STATE_PAUSE = 3;
	public final static byte STATE_GAME_OVER = 4;
	public final static byte STATE_RIGHTSOFT_MENU = 7;
	public final static byte STATE_SCRIPT = 6;
	/**
	 * -1 while the check-in panel waits for the claim key. After the claim it counts up once per
	 * update, and the panel closes once it exceeds 20.
	 */
	public int timeGoods = -1;
	/**
	 * Frames of camera shake left. shakeX/shakeY hold the offset currently added to the view, so
	 * the next frame can subtract it before adding a new one. shakeTimeToScript is a second
	 * counter that takes precedence, with a smaller shake and no clamp to the map.
	 */
	public int shakeTime = 0;
	public int shakeX, shakeY, shakeTimeToScript;
	/**
	 * A non-negative value fills the screen with that colour instead of the map. 0XFFFFFFFF is -1
	 * as an int, so the default and the value set at load step 2 draw the map.
	 */
	public int screenColor = 0XFFFFFFFF;
	/**
	 * Frames until the death prompt. The scene update counts it down and sets it back to -1 when
	 * the prompt fires.
	 */
	public static int dieTip = -1;
	public static boolean isNight = false;
	public static boolean reduceHp = false;
	/**
	 * At each scene load, stateChange picks one entry at random into tipIndex.
	 */
	public static final String[] tips = {
			"异火变身和斗技天火三玄变结合使用可以短时间大幅度提高萧炎战斗力。",
			"同样的等级由于服食的药品不同，实力会有很大差距。",
			"异火变身最大的作用是免疫所有受伤状态。",
			"通过凝火提升异火等级，是自身提升实力的重要手段。",
			"时刻保证背包里有适合自己体力上限的丹药，使得自动补给功能能发挥作用。",
			"自动补给不能保证生命安全，多多使用手动补给才是王道。",
			"二品丹药焚血散能使技能升级，技能升级很重要。",
			"云岚宗并不可怕,真正可怕的是没有战胜它的勇气。",
			"天行健，君子以自强不息。",
			"佛怒火莲威力无边！",
			"注意使用闪避技能，躲避敌人的致命攻击。",
			"素心丹能使下一次制作丹药成功几率提高100%。",
			"玄重尺强化到十级就可蜕变为异火恒古尺！。",
			"生命不息，斗气不止。","所有的炼药材料随身商店中都有出售！","石漠城与帝都的商人出售一些稀有的成品丹药！",
			"萧炎与纳兰嫣然之间，只有仇恨么？"

	};
	/**
	 * Ticks are frames: setTimeCount stores seconds times 20, and drawMain shows timeCount[0] /
	 * 20.
	 */
	public static int[] timeCount = new int[2];// 倒计时[0]时间[1]该时间结束激活的脚本标号
	private static int timeFrame;// the frame (GameMain.timeCount) that has had its countdown tick
	/**
	 * Blink counters drawState uses for the low-HP and full-SP frames; each frame drawn is shown
	 * while the counter is a multiple of 20.
	 */
	public static byte hpWarnBlink = 4, spFullBlink = 4;

	/**
	 * Creates the instance on first use. Callers that need a fresh one use newPlay() instead.
	 */
	public static Play getInstance() {

		if (play == null) {
			play = new Play();
		}
		return play;
	}

	/**
	 * Frees the old instance's world and map through free() before building a new Play, so scene
	 * data does not survive into the new instance.
	 */
	public static Play newPlay() {
		if (play != null) {
			play.free();
			play = null;
		}
		play = new Play();
		return play;
	}

	private World world;

	/**
	 * Only getInstance() and newPlay() construct it; the World singleton fetched here is what the
	 * load steps in update() drive.
	 */
	private Play() {

		world = World.getInstance();

	}

	public int changeTime;

	/**
	 * Zeroing column 0 marks each slot free, which is the test addHurtNum and drawHurtNum use.
	 */
	private void clearHurtNum() {
		isDrawHurtNum = false;
		for (int i = 0; i < hurtNum.length; i++) {
			hurtNum[i][0] = 0;
		}
	}

	private boolean isDrawHurtNum = false;
	private int hitNum = 0;
	private int[][] hurtNum = new int[10][8]; // 参数含义:[0]:次数[1:type]数字类型
												// [2:hurtNum] 伤害数字[3:px]x轴起点[4:py]y
												// 轴起点[5:x1]x轴变量值[6:y1] y轴变量值[7：次数总数]

	public int coverColor = 0XFF000000;

	/**
	 * Frames left for the particle effect. -1 keeps it running until setEffect is called with type
	 * -1, because drawEffect decrements only positive values.
	 */
	private int drawEffectTime = 0;

	/**
	 * One row per particle. Column meanings depend on effectType, as set up by setEffect and
	 * advanced by drawEffect.
	 */
	private short effectArg[][];
	private byte effectType;
	/**
	 * Horizontal drift factor for effect types 0 and 2. Type 1 overwrites it per bubble with the
	 * inner circle size.
	 */
	private int effectArg1;
	/**
	 * Frames after the last hit before updateHitNum treats the combo as over and pays out SP.
	 */
	private static final byte hitNum_ttl = 38;

	private boolean isSms_box = false;
	private boolean isMap = false; // 是否打开大地图
	private boolean isChargedBox = false; // 是否打开收费宝箱
	/**
	 * Touch walking on world 0. setMapWalk sets isMapWalk once a walk target is stored, and
	 * touches in pointerPressedNoKeyBoard drag the view while isMapMove is set.
	 */
	public boolean isMapWalk = false;
	public boolean isMapMove = false;
	public boolean isCanMapWalk = false;
	/**
	 * Walk target in map coordinates (screen touch plus viewX/viewY), set by setTouchXY; -1 means
	 * none.
	 */
	public int touch_x = -1;
	public int touch_x1 = -1;// 点击为-1//试图层的x位置
	public int tempViewX = -1;
	public int touch_y = -1;
	public int touch_y1 = -1;// 点击为-1//视图层的y位置
	public int tempViewY = -1;
	/**
	 * Ring buffer over messageInfo: start is the message on show and end is the next free slot.
	 * start == end means empty, so at most 39 of the 40 slots are ever queued.
	 */
	private byte messageIndex_start = 0;
	private byte messageIndex_end = 0;
	private int messageLen = 0;
	private final static byte MESSAGE_DURATION_MX = 25;
	/**
	 * Frames budget for the message on show; drawMessage spends it faster when more messages are
	 * queued.
	 */
	private byte messageDuration = MESSAGE_DURATION_MX;
	/**
	 * Each entry's column 0 selects the text in drawMessage. Type 4 also uses columns 1 and 2 as
	 * Item.ITEM_NAME indices and column 3 as a count; type 5 uses column 1 as an amount.
	 */
	private short[][] messageInfo = new short[40][];

	/**
	 * Linear search of the fight sprites; returns the index of the first one with both the given
	 * type and id, or -1.
	 */
	public static int getSpriteId(int type, int id) {
		int result = -1;
		for (int i = 0; i < fightSprite_len; i++) {
			if (fightSprite[i].spriteType == type
					&& fightSprite[i].spriteId == id) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the first fight sprite of type 8 that has HP left and state 1, or -1 when none does.
	 */
	public static int getBossId() {
		int result = -1;
		for (int i = 0; i < fightSprite_len; i++) {
			if (fightSprite[i].spriteType == 8
					&& fightSprite[i].hp > 0
					&& fightSprite[i].state == 1) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Finds the closest hurtable fight sprite hostile to the given sprite, by getDistance, and
	 * returns its fightSprite index. Teams other than 1 and 2 always get -1.
	 */
	public static int getNearbyEnemyId(Sprite_Fight spriteB2) {
		int result = -1;
		switch (spriteB2.team) {
		case 1:
			// Starting best distance. A sprite 30000 or more away is never chosen, so the result
			// stays -1 if every candidate is that far.
			int xySub = 30000;
			for (int i = 0; i < Play.fightSprite_len; i++) {
				if (Sprite_Fight.checkHostile((byte) 1,
						Play.fightSprite[i].team)
						&& Play.fightSprite[i].checkHurtable()) {
					int distance = spriteB2.getDistance(Play.fightSprite[i]);
					if (distance < xySub) {
						xySub = distance;
						result = i;
					}
				}
			}
			break;
		// Team 2 checks hostility against its own team and then also considers the hero, who is
		// not searched for in the loop.
		case 2:
			int xySub1 = 30000;
			for (int i = 0; i < Play.fightSprite_len; i++) {
				if (Sprite_Fight.checkHostile(spriteB2.team,
						Play.fightSprite[i].team)
						&& Play.fightSprite[i].checkHurtable()) {
					int distance = spriteB2.getDistance(Play.fightSprite[i]);
					if (distance < xySub1) {
						xySub1 = distance;
						result = i;
					}
				}
			}
			// The hero wins only when strictly closer than the best sprite found. The hero's
			// fightSpriteId is returned so the result indexes fightSprite the same way.
			if (spriteB2.getDistance(HeroControl.hero) < xySub1) {
				result = HeroControl.hero.fightSpriteId;
			}
			break;
		}
		return result;
	}

	/**
	 * frameIndexLoad is the hero animation frame drawn during load step 5; the step waits until it
	 * reaches 14. frameCount times the flash of the seal counter in render.
	 */
	private int frameIndexLoad = 0, frameCount = 0;

	/**
	 * 添加信息,试图显示到界面上
	 * 
	 * @param is
	 */
	public void addMessage(short[] is) {
		// Queued count, with wrap-around. For example, start 38 and end 2 gives 2 + 40 - 38 = 4.
		// An empty buffer (start == end) yields 40 here, which is not the full value and so does
		// not block.
		if (messageIndex_end > messageIndex_start) {
			messageLen = messageIndex_end - messageIndex_start;
		} else {
			messageLen = messageIndex_end + messageInfo.length
					- messageIndex_start;
		}
		// Full at 39 entries: one slot stays unused so that start == end keeps meaning empty, and
		// a new message is dropped.
		if (messageLen == messageInfo.length - 1) {
			return;
		}
		// The array is stored, not copied, so the caller must not reuse it while it is queued.
		messageInfo[messageIndex_end] = is;
		messageIndex_end++;
		if (messageIndex_end >= messageInfo.length) {
			messageIndex_end = 0;
		}

	}

	/**
	 * 增加精灵,当场中有攻击能力上面增加id
	 * 
	 * @param Sprite_base
	 */
	public void addSprite(Sprite_Base Sprite_base) {
		// A sprite already in the list is ignored, so adding it twice neither duplicates it nor
		// changes the counts.
		for (short i = 0; i < mySprite_len; i++) {
			if (Sprite_base == mySprite[i]) {
				return;
			}
		}
		// The three arrays are indexed by the same sprite slots, so whenever mySprite grows,
		// spriteSort and spriteSort_vs must grow with it.
		mySprite_len++;
		// mySprite, spriteSort and spriteSort_vs grow together, 5 slots at a time.
		if (mySprite_len > mySprite.length) {
			Sprite_Base[] mm = new Sprite_Base[mySprite.length + 5];
			System.arraycopy(mySprite, 0, mm, 0, mySprite.length);
			mySprite = mm;

			short[] rr = new short[spriteSort.length + 5];
			System.arraycopy(spriteSort, 0, rr, 0, spriteSort.length);
			spriteSort = rr;

			short[] vs = new short[spriteSort_vs.length + 5];
			System.arraycopy(spriteSort_vs, 0, vs, 0, spriteSort_vs.length);
			spriteSort_vs = vs;
		}
		mySprite[mySprite_len - 1] = Sprite_base;
		// The new sprite goes last in draw order; the next spriteSort() moves it to its depth.
		spriteSort[mySprite_len - 1] = (short) (mySprite_len - 1);
		// Fight sprites are also appended to fightSprite. fightSpriteId records their slot, and
		// getNearbyEnemyId returns it for the hero.
		if (Sprite_base.isFightSprite) {
			fightSprite_len++;
			if (fightSprite_len > fightSprite.length) {
				Sprite_Fight rr1[] = new Sprite_Fight[fightSprite.length + 5];
				System.arraycopy(fightSprite, 0, rr1, 0, fightSprite.length);
				fightSprite = rr1;
			}
			fightSprite[fightSprite_len - 1] = (Sprite_Fight) Sprite_base;
			fightSprite[fightSprite_len - 1].fightSpriteId = fightSprite_len - 1;
			fightSprite_vs[fightSprite_len - 1] = (short) (fightSprite_len - 1);
		}
	}

	/**
	 * Removes the sprite from fightSprite if it is a fight sprite, then from mySprite, freeing it
	 * and keeping both arrays dense by shifting later entries left. A sprite that is not in the
	 * list is ignored.
	 */
	public void removeSprite(Sprite_Base Sprite_base) {
		if (Sprite_base.isFightSprite) {
			for (short i = 0; i < fightSprite_len; i++) {
				if (fightSprite[i] == Sprite_base) {
					System.arraycopy(fightSprite, i + 1, fightSprite, i,
							fightSprite_len - i - 1);
					fightSprite_len--;
					fightSprite[fightSprite_len] = null;
					break;
				}
			}
		}
		for (short i = 0; i < mySprite_len; i++) {
			if (Sprite_base == mySprite[i]) {
				// free() runs before the slot is overwritten by the shift.
				Sprite_base.free();
				System.arraycopy(mySprite, i + 1, mySprite, i, mySprite_len
						- i - 1);
				mySprite_len--;
				mySprite[mySprite_len] = null;
				// Removal shifts the slot indices, so the old order is stale. It is reset to 0, 1,
				// 2 and so on, and spriteSort() re-sorts it and rebuilds the visible lists.
				for (short j = 0; j < mySprite_len; j++) {
					spriteSort[j] = j;
				}
				spriteSort();
				return;
			}
		}
	}

	Bitmap bitmaptest;
	/**
	 * One row per fade mode (rows 0 and 1 for modes 1 and 2, row 2 for mode 10). drawAlpha steps
	 * through a row one entry per 5 frames.
	 */
	private int[][] alphaData = new int[][] {
			new int[] { 0xFF000000, 0xD6000000, 0xAB000000, 0x98000000,
					0x84000000, 0x70000000, 0x5A000000, 0x46000000, 0x32000000,
					0x28000000, 0x14000000, 0x00000000 },
			new int[] { 0xFF000000, 0xD6000000, 0xAB000000, 0x98000000,
					0x84000000, 0x70000000, 0x5A000000, 0x46000000, 0x32000000,
					0x28000000, 0x14000000, 0x00000000 },
			new int[] { 0xFF000000, 0xFC000000, 0xF9000000, 0xF3000000,
					0xF0000000, 0xEC000000, 0xE9000000, 0xE6000000, 0xE3000000,
					0xE0000000, 0xDC000000, 0xD9000000, 0xD6000000, 0xD3000000,
					0xD0000000, 0xCC000000, 0xC9000000, 0xC6000000, 0xC3000000,
					0xC0000000, 0xBC000000, 0xB9000000, 0xB6000000, 0xB3000000,
					0xB0000000, 0xAC000000, 0xA9000000, 0xA6000000, 0xA3000000,
					0xA0000000, 0x9C000000, 0x99000000, 0x96000000, 0x93000000,
					0x90000000, 0x8C000000, 0x89000000, 0x86000000, 0x83000000,
					0x80000000, 0x79000000, 0x6C000000, 0x79000000, 0x73000000,
					0x60000000, 0x59000000, 0x50000000, 0x56000000, 0x69000000,
					0x70000000, 0x6C000000, 0x66000000, 0x60000000, 0x59000000,
					0x53000000, 0x4C000000, 0x40000000, 0x3C000000, 0x40000000,
					0x4C000000, 0x50000000, 0x56000000, 0x5C000000, 0x63000000,
					0x69000000, 0x70000000, 0x6C000000, 0x66000000, 0x60000000,
					0x59000000, 0x53000000, 0x4C000000, 0x40000000, 0x3C000000,
					0x40000000, 0x4C000000, 0x50000000, 0x56000000, 0x5C000000,
					0x63000000, 0x69000000, 0x70000000, 0x79000000, 0x73000000,
					0x6C000000, 0x66000000, 0x00000000, 0x00000000, 0x00000000,
					0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
					0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
					0x00000000 } };

	/**
	 * Frames left before the current combo ends; addHitNum resets it to hitNum_ttl.
	 */
	private int hitNum_count = 0; // 连击计时
	private boolean isDrawBossBlood;
	public Sprite_Effect ui2;
	/**
	 * Loaded on first use by setDrawBossBlood; drawBossBlood uses frames 0 to 2 of it.
	 */
	private Sprite_Effect bossHpEff;
	private int bossHp, bossHpMx; // 大boss血量最大量
	/**
	 * Vertical offset of the HP/SP panel, moved by 6 per frame between 0 and -48 by drawState.
	 */
	private short statePy = 0;

	/**
	 * Five times the alphaData entry shown, so each entry lasts 5 frames.
	 */
	private int alphaIndex;

	// 渐变界面
	private void drawAlpha(Canvas canvas, Paint paint) {
		// Mode 1 walks row 0 forward. After the last entry it holds there and sets the mode to 0,
		// so the fade draws once and then stops.
		if (alphaRectMode == 1) {
			fillAlphaRect(canvas, 0X00000000, 0, 0, SCREEN_WIDTH,
					SCREEN_HEIGHT, alphaIndex / 5, paint);
			alphaIndex++;
			if (alphaIndex / 5 >= alphaData[0].length) {
				alphaIndex = alphaData[0].length * 5 - 1;
				alphaRectMode = 0;
			}
			drawSpriteUp(canvas, paint);
		} else if (alphaRectMode == 2) {
			fillAlphaRect(canvas, 0X00000000, 0, 0, SCREEN_WIDTH,
					SCREEN_HEIGHT, alphaIndex / 5, paint);
			alphaIndex--;
			if (alphaIndex / 5 <= 0) {
				alphaIndex = 0;
			}
			drawSpriteUp(canvas, paint);
		} else if (alphaRectMode == 10) {
			fillAlphaRect(canvas, 0X00000000, 0, 0, SCREEN_WIDTH,
					SCREEN_HEIGHT, alphaIndex / 5, paint);
			alphaIndex--;
			if (alphaIndex / 5 <= 0) {
				alphaIndex = 0;
			}
			drawSpriteUp(canvas, paint);
		}

	}

	/**
	 * Fills the rectangle with color ORed with entry j of the row for the current mode. Callers
	 * pass 0 as the colour, so the alpha entry alone sets the fill.
	 */
	private void fillAlphaRect(Canvas canvas, int color, int px, int py,
			int pw, int ph, int j, Paint paint) {
		paint.setColor(Data.getArgbColorValue(color
				| alphaData[alphaRectMode == 10 ? 2 : alphaRectMode - 1][j]));
		Draw.fillRect(canvas, px, py, pw, ph, paint);
	}

	/**
	 * Draws the boss HP bar as two stacked layers 204 px wide starting at SCREEN_WIDTH_MID - 102.
	 * The first half of the HP fills frame 2 and the second half fills frame 1 on top.
	 */
	private void drawBossBlood(Canvas canvas, Paint paint) {
		// 补总条
		if (isDrawBossBlood) {
			// Cleared after each draw, so the bar shows only while setDrawBossBlood is called
			// again each frame.
			isDrawBossBlood = false;
			// Above half HP the lower layer is drawn full width.
			if (bossHp > bossHpMx / 2) {
				bossHpEff.drawFrame(canvas, 2, SCREEN_WIDTH_MID,
						SCREEN_HEIGHT - 47, paint);
			} else {
				Draw.setClipRect(true);
				// Below half HP the lower layer is clipped to hp * 408 / max. For example, hp 250
				// of 1000 gives 102 px, half the bar.
				Draw.setClipRect(SCREEN_WIDTH_MID - 102, 0, bossHp * 204 * 2
						/ bossHpMx, SCREEN_HEIGHT);
				bossHpEff.drawFrame(canvas, 2, SCREEN_WIDTH_MID,
						SCREEN_HEIGHT - 47, paint);
				Draw.setClipRect(false);
			}
			// 补总条
			if (bossHp > bossHpMx / 2) {
				// The upper layer covers the HP above half: (2 * hp - max) * 204 / max. For
				// example, hp 750 of 1000 gives 102 px.
				Draw.setClipRect(true);
				Draw.setClipRect(SCREEN_WIDTH_MID - 102, 0, (bossHp * 2 - bossHpMx)
						* 204 / bossHpMx, SCREEN_HEIGHT);
				bossHpEff
						.drawFrame(canvas, 1, SCREEN_WIDTH_MID, SCREEN_HEIGHT - 47,
								paint);
				Draw.setClipRect(false);
			}
			// Frame 0 is drawn last, over both fills.
			bossHpEff.drawFrame(canvas, 0, SCREEN_WIDTH_MID, SCREEN_HEIGHT - 47,
					paint);
		}
	}

	// 选择菜单
	private byte choosePoint, choosePoint2;
	private boolean isChooseMenu = false;
	private boolean isChooseBox = false;
	/**
	 * Intro text split into at most 6 rows of 8 characters by setChooseMenu; chooseRow counts the
	 * rows filled.
	 */
	private char[][] chooseIntro = new char[6][];
	private byte chooseRow = 0;
	private String[] chooseInfo = new String[2];
	/**
	 * Each row is {key code, x, y, width, height}: a rectangle pointerPressedNoKeyBoard hit-tests
	 * to return that key. The positions are computed once from the screen size when the instance
	 * is built.
	 */
	private short P_KEY[][] = new short[][] {
			{ 4096, 0, 0, 72, 72 },
			{ 8192, (short) (Screen.SCREEN_WIDTH - 72), 0, 72, 72 },
			{ 512, (short) (Screen.SCREEN_WIDTH - 49),
					(short) (Screen.SCREEN_HEIGHT - 193), 48, 48 },
			{ 1024, 0, (short) (Screen.SCREEN_HEIGHT - 242), 52, 52 } };

	/**
	 * Each row is {key code, centre x, centre y, radius}: a circular touch target tested by
	 * squared distance in pointerPressedNoKeyBoard.
	 */
	private int[][] SKILL_KEY = new int[][] {
			{ 2048, Screen.SCREEN_WIDTH - 29, Screen.SCREEN_HEIGHT - 110, 25 },
			{ 32, Screen.SCREEN_WIDTH - 81, Screen.SCREEN_HEIGHT - 111, 25 },
			{ 64, Screen.SCREEN_WIDTH - 125, Screen.SCREEN_HEIGHT - 79, 25 },
			{ 128, Screen.SCREEN_WIDTH - 133, Screen.SCREEN_HEIGHT - 28, 25 }

	};
	public boolean isPressD = false;// 摇杆是否被按住

	/**
	 * 显示菜单
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void drawChooseMenu(Canvas canvas, Paint paint) {
		// Draws a 200x300 panel with the intro rows from SCREEN_HEIGHT_MID - 110, 22 px apart.
		// Options are stacked 32 px apart so the last one always ends at the same height whatever
		// their number; pointerPressedNoKeyBoard uses the same offsets for its hit boxes.
		paint.setTextSize(19);
		Menu_Role.getInstance().drawMenuBG2(canvas, SCREEN_WIDTH_MID,
				SCREEN_HEIGHT_MID, 200, 300, 0, 1, 0, paint);
		// 第37帧
		Menu_Role.uiTile.drawFrame(canvas, 37, SCREEN_WIDTH_MID,
				SCREEN_HEIGHT_MID, paint);
		for (byte i = 0; i < chooseRow; i++) {
			Draw.drawThickString(canvas, new String(chooseIntro[i]),
					SCREEN_WIDTH_MID, SCREEN_HEIGHT_MID - 110 + i * 22,
					17, 0XFFFFFFFF, 0XFF000000, paint);
		}
		for (byte i = 0; i < chooseInfo.length; i++) {
			int colorA = 0XFFFFFFFF;
			// The highlighted option uses background frame 1 and white text; the others use frame
			// 0 and a brown tint.
			if (i == choosePoint) {
				Menu_Role.menuBgFrame.drawFrame(canvas, 1, SCREEN_WIDTH_MID,
						SCREEN_HEIGHT_MID + 146 - chooseInfo.length * 32
								+ i * 32, paint, .45f);
				colorA = 0xFFFFFFFF;
			} else {
				Menu_Role.menuBgFrame.drawFrame(canvas, 0, SCREEN_WIDTH_MID,
						SCREEN_HEIGHT_MID + 146 - chooseInfo.length * 32
								+ i * 32, paint, .45f);
				colorA = Color.rgb(144, 112, 82);
			}
			paint.setColor(0xFFFFFFFF);
			Draw.drawThickString(
					canvas,
					chooseInfo[i],
					SCREEN_WIDTH_MID,
					SCREEN_HEIGHT_MID + 146 - chooseInfo.length * 32
							- 10 + i * 32, 17, colorA,
					Color.rgb(94, 48, 0), paint);
		}
	}

	/**
	 * Advances and draws one frame of the particle effect chosen by effectType. A particle whose
	 * life in column 0 is 0 is respawned instead of drawn. After the switch, a positive
	 * drawEffectTime counts down, and the particle array is dropped when it reaches 0.
	 */
	private void drawEffect(Canvas canvas, Paint paint) {

		switch (effectType) {
		// Type 0: column 0 is life, 1 and 2 are x and y, and 3 is the size.
		case 0:
			paint.setColor(0xFFFFFFFF);
			for (byte i = 0; i < effectArg.length; i++) {
				// The spawn point is a random r along the top edge and then down the right edge.
				// For example, r = W + 30 gives y = 30 and x = W; any r below W gives y = 0 and x
				// = r.
				if (effectArg[i][0] == 0) {
					effectArg[i][0] = (short) Tools.getRandom(13, 17);
					effectArg[i][1] = (short) Tools.getRandom(0, SCREEN_WIDTH
							+ SCREEN_HEIGHT);
					effectArg[i][2] = (short) (effectArg[i][1] - SCREEN_WIDTH);
					effectArg[i][2] = effectArg[i][2] < 0 ? 0 : effectArg[i][2];
					effectArg[i][1] -= effectArg[i][2];
					effectArg[i][3] = (short) Tools.getRandom(4, 20);

				} else if (effectArg[i][2] > SCREEN_HEIGHT
						|| effectArg[i][1] < 0) {
					// A particle that has fallen below the screen or left past the left edge is
					// marked for respawn on the next frame.
					effectArg[i][0] = 0;
				} else {
					// In the last 4 frames of life a ring of size >> life is drawn instead of a
					// streak, so it widens as the life counts down to 1.
					if (effectArg[i][0] < 5) {
						paint.setStyle(Paint.Style.STROKE);
						canvas.drawArc(new RectF(
								effectArg[i][1] - (effectArg[i][3] >> effectArg[i][0]),
								effectArg[i][2]
										- ((effectArg[i][3] >> effectArg[i][0]) >> 1),
								effectArg[i][1]
										- (effectArg[i][3] >> effectArg[i][0])
										+ (effectArg[i][3] >> effectArg[i][0] << 1),
								effectArg[i][2]
										- ((effectArg[i][3] >> effectArg[i][0]) >> 1)
										+ (effectArg[i][3] >> effectArg[i][0])), 0,
								360, false, paint);
					} else {
						// Otherwise a streak is drawn, and the particle moves left by size *
						// effectArg1 / 8 and down by twice the size each frame.
						canvas.drawLine(effectArg[i][1], effectArg[i][2],
								effectArg[i][1]
										+ ((effectArg[i][3] * effectArg1) >> 4),
								effectArg[i][2] - effectArg[i][3], paint);
						effectArg[i][1] -= (effectArg[i][3] * effectArg1) >> 3;
						effectArg[i][2] += effectArg[i][3] << 1;
					}
					effectArg[i][0]--;

				}
			}
			break;
		// Type 1: column 0 is life (45 frames), 1 is the size and speed, 2 and 3 are x and y, and
		// 4 is a jitter counter.
		case 1:// 上升的气泡
			for (byte i = 0; i < effectArg.length; i++) {
				if (effectArg[i][0] == 0) {
					effectArg[i][0] = 45;
					effectArg[i][1] = (short) Tools.getRandom(4, 8);
					// Bubbles start up to a quarter screen above the top and up to an eighth of
					// the width beyond either side.
					effectArg[i][2] = (short) Tools.getRandom(-SCREEN_WIDTH
							/ 8, SCREEN_WIDTH + SCREEN_WIDTH / 8);
					effectArg[i][3] = (short) Tools.getRandom(
							-(SCREEN_HEIGHT / 4), 0);
					effectArg[i][4] = effectArg[i][1];
				} else {
					// y grows by the size each frame. Every fourth frame, x jumps by a random
					// amount of up to twice the size.
					effectArg[i][3] += effectArg[i][1];
					if (effectArg[i][4] > 2) {
						effectArg[i][2] += Tools.getRandom(-effectArg[i][1] << 1,
								effectArg[i][1] << 1);
						effectArg[i][4] = 0;
					} else {
						effectArg[i][4]++;
					}
					paint.setColor(Color.rgb(0x55, 0x55, 0xFF));
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawArc(
							new RectF(effectArg[i][2] - (effectArg[i][1] >> 1),
									effectArg[i][3] - (effectArg[i][1] >> 1),
									effectArg[i][2] - (effectArg[i][1] >> 1)
											+ effectArg[i][1], effectArg[i][3]
											- (effectArg[i][1] >> 1)
											+ effectArg[i][1]), 0, 360, false,
							paint);
					paint.setColor(0xFFFFFFFF);
					// The inner white circle is size - 2 - size / 8 across. For example, size 8
					// gives 5.
					effectArg1 = (byte) (effectArg[i][1] - 2 - (effectArg[i][1] >> 3));
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawArc(
							new RectF(effectArg[i][2] - (effectArg1 >> 1),
									effectArg[i][3] - (effectArg1 >> 1),
									effectArg[i][2] - (effectArg1 >> 1)
											+ effectArg1, effectArg[i][3]
											- (effectArg1 >> 1) + effectArg1), 0,
							360, false, paint);
					effectArg[i][0]--;
					// A bubble that leaves the screen is respawned, even before its 45 frames run
					// out.
					if (effectArg[i][3] > SCREEN_HEIGHT
							|| effectArg[i][2] < 0
							|| effectArg[i][2] > SCREEN_WIDTH) {
						effectArg[i][0] = 0;
					}
				}
			}
			break;
		// Type 2: life is between 300 and 500 frames and the size is between 1 and 5. The spawn
		// edges are chosen as in type 0.
		case 2:
			for (byte i = 0; i < effectArg.length; i++) {
				if (effectArg[i][0] == 0) {
					effectArg[i][0] = (short) Tools.getRandom(300, 500);
					effectArg[i][1] = (short) Tools.getRandom(1, 5);
					effectArg[i][2] = (short) Tools.getRandom(0, SCREEN_WIDTH
							+ SCREEN_HEIGHT);
					effectArg[i][3] = effectArg[i][2] < SCREEN_WIDTH ? 0
							: (short) (effectArg[i][2] - SCREEN_WIDTH);
					effectArg[i][2] = effectArg[i][2] > SCREEN_WIDTH ? SCREEN_WIDTH
							: effectArg[i][2];
					effectArg[i][4] = effectArg[i][1];
				} else {
					// Once the counter in column 4 passes 2 it is no longer reset, so from then on
					// x jitters every frame.
					if (effectArg[i][4] > 2) {
						effectArg[i][2] += Tools.getRandom(-(effectArg[i][1] * 6 >> 3),
								effectArg[i][1] * 6 >> 3);
					} else {
						effectArg[i][4]++;
					}
					// Drift is 3/8 of the size to the left and half the size downward per frame.
					// Shifts truncate, so a size-1 particle does not move down.
					effectArg[i][2] -= effectArg[i][1] * 3 >> 3;
					effectArg[i][3] += effectArg[i][1] >> 1;
					effectArg[i][0]--;
					// A colour is picked at random each frame, so particles flicker between three
					// purples.
					switch (Tools.getRandom(0, 2)) {
					case 0:
						paint.setColor(Color.rgb(193, 120, 197));
						break;
					case 1:
						paint.setColor(Color.rgb(107, 88, 149));
						break;
					case 2:
						paint.setColor(Color.rgb(137, 101, 183));
						break;
					}
					// Two overlapping rectangles, one tall and one wide, form a small cross.
					Draw.fillRect(canvas, effectArg[i][2]
							+ (effectArg[i][1] >> 2), effectArg[i][3],
							effectArg[i][1] >> 1, effectArg[i][1], paint);
					Draw.fillRect(canvas, effectArg[i][2], effectArg[i][3]
							+ (effectArg[i][1] >> 2), effectArg[i][1],
							effectArg[i][1] >> 1, paint);
					if (effectArg[i][2] < -20 || effectArg[i][3] > SCREEN_HEIGHT + 15) {
						effectArg[i][0] = 0;
					}
				}
			}
			break;
		case 4:// 全屏涂黑
			paint.setColor(0);
			Draw.fillRect(canvas, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, paint);
			break;
		}
		if (drawEffectTime > 0) {
			drawEffectTime--;
			if (drawEffectTime == 0) {
				effectArg = null;
			}
		}
	}

	/**
	 * 画血与斗气
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void drawState(Canvas canvas, Paint paint) {
		// The panel slides up by 6 px per frame, to at most 48, while the hero is near the
		// top-left corner of the screen (within 90 px of the top, 170 for heroIndex 4, and 285 px
		// of the left). Otherwise it slides back to 0.
		if (HeroControl.hero.py - viewY < (HeroControl.hero.heroIndex == 4 ? 170
				: 90)
				&& HeroControl.hero.px - viewX < 285) {
			statePy -= 6;
			statePy = statePy >= -48 ? statePy : -48;
		} else {
			statePy += 6;
			statePy = statePy > 0 ? 0 : statePy;
		}
		// The panel sprite is loaded on demand, because drawState can run before GameMain has
		// built it.
		if (GameMain.getInstance().ui5800 == null) {
			GameMain.getInstance().initUi_5800();
		}
		GameMain.getInstance().ui5800.drawFrame(canvas, 6, 0, statePy, paint);
		Draw.setClipRect(true);
		// The HP fill is 126 px wide from x 46, clipped in proportion. For example, half HP shows
		// 63 px.
		Draw.setClipRect(
				46,
				0,
				HeroControl.hero.getHp()
						* 126
						/ HeroControl.hero.getInfo((byte) 3), SCREEN_HEIGHT);
		GameMain.getInstance().ui5800.drawFrame(canvas, 7, 0, statePy, paint);
		// Below 30% of max HP the warning frame blinks. hpWarnBlink counts down from 20 and the
		// frame shows when the counter is a multiple of 20.
		if (HeroControl.hero.getHp() < HeroControl.hero
				.getInfo((byte) 3) * 30 / 100) {
			if (hpWarnBlink % 20 == 0) {
				GameMain.getInstance().ui5800.drawFrame(canvas, 13, 0,
						statePy, paint);
			}
			if (hpWarnBlink > 0) {
				hpWarnBlink--;
			} else if (hpWarnBlink <= 0) {
				hpWarnBlink = 20;
			}
		}
		Draw.setClipRect(false);
		Draw.setClipRect(true);
		// The SP fill is 89 pixels wide from x 50. When SP is full, frame 14 blinks on the
		// 40-frame spFullBlink cycle.
		Draw.setClipRect(50, 0,
				HeroControl.sp * 89 / HeroControl.SP_MX, SCREEN_HEIGHT);
		GameMain.getInstance().ui5800.drawFrame(canvas, 8, 0, statePy, paint);
		if (HeroControl.sp >= HeroControl.SP_MX) {
			if (spFullBlink % 20 == 0) {
				GameMain.getInstance().ui5800.drawFrame(canvas, 14, 0,
						statePy, paint);
			}
			if (spFullBlink > 0) {
				spFullBlink--;
			} else if (spFullBlink <= 0) {
				spFullBlink = 40;
			}
		}
		Draw.setClipRect(false);
	}

	public boolean isBossExist;

	Bitmap rgbImage; // 特殊渐变
	protected boolean isLow;
	protected int lowTime = 0;
	int rgbData;

	/**
	 * With no image set, fills the screen with the tint in rgbData. With an image, draws a
	 * spotlight: black everywhere except a 2h square around the fight sprite of type 10 and id 0.
	 * The offset arguments are not read.
	 */
	private void drawRGB(Canvas canvas, int px, int py, int offSetX,
			int offSetY, int speed, Paint paint) {
		if (rgbImage == null) {
			// Splits rgbData into alpha, red, green and blue by successive division. Each part is
			// subtracted from a copy, so rgbData keeps the tint for the following frames.
			int rgbLeft = rgbData;
			int[] rgb = new int[4];
			for (int i = 0; i < rgb.length; i++) {
				switch (i) {
				case 0:
					rgb[i] = rgbLeft / 16777216;
					rgbLeft -= rgb[i] * 16777216;
					break;
				case 1:
					rgb[i] = rgbLeft / 65536;
					rgbLeft -= rgb[i] * 65536;
					break;
				case 2:
					rgb[i] = rgbLeft / 256;
					rgbLeft -= rgb[i] * 256;
					break;
				case 3:
					rgb[i] = rgbLeft / 1;
					rgbLeft -= rgb[i] * 1;
					break;
				}
			}
			paint.setColor(Color.argb(rgb[0], rgb[1], rgb[2], rgb[3]));
			Draw.fillRect(canvas, px, py, SCREEN_WIDTH, SCREEN_HEIGHT, paint);
		} else {
			int h = rgbImage.getHeight();
			paint.setColor(0xFF000000);
			int id = getSpriteId(10, 0);
			// The square's top-left corner is h left of and h + 25 above the sprite, in screen
			// coordinates.
			int newPx = fightSprite[id].px - viewX - h;
			int newPy = fightSprite[id].py - viewY - h - 25;
			int newOY = (newPy - ((newPy / 96) * 96) - 96);
			// Four black rectangles cover the areas above, below, left of and right of the 2h
			// square.
			Draw.fillRect(canvas, 0, 0, Screen.SCREEN_WIDTH, newPy, paint);
			Draw.fillRect(canvas, 0, (h * 2) + newPy, Screen.SCREEN_WIDTH,
					Screen.SCREEN_HEIGHT - newPy - (h * 2), paint);
			int newOX = newPx - ((newPx / 96) * 96) - 96;
			Draw.fillRect(canvas, 0, 0, newPx, Screen.SCREEN_HEIGHT, paint);
			Draw.fillRect(canvas, (h * 2) + newPx, 0, Screen.SCREEN_WIDTH
					- newPx - (h * 2), Screen.SCREEN_HEIGHT, paint);
			// The same h-by-h image is drawn into the four quadrants, with the transform argument
			// 0 to 3 for each one.
			Draw.drawRegion_screen(canvas, rgbImage, 0, 0, h, h, 0, newPx,
					newPy, 0, paint);
			Draw.drawRegion_screen(canvas, rgbImage, 0, 0, h, h, 1, newPx + h,
					newPy, 0, paint);
			Draw.drawRegion_screen(canvas, rgbImage, 0, 0, h, h, 2, newPx, newPy
					+ h, 0, paint);
			Draw.drawRegion_screen(canvas, rgbImage, 0, 0, h, h, 3, newPx + h,
					newPy + h, 0, paint);
		}
	}

	public boolean isDrawPet; // 是否绘制宠物
	public boolean isDrawEnemyHp;

	private void drawShortcuts(Canvas canvas, Paint paint) {
	}

	/**
	 * Shows the message at the head of the queue in a strip near the bottom and retires it when
	 * its time is used up.
	 */
	private void drawMessage(Canvas canvas, Paint paint) {

		if (messageIndex_start != messageIndex_end) {
			paint.setColor(0XFF000000);
			paint.setAlpha(2);
			// The clip limits drawing to the strip. Twenty rectangles of alpha 2, each wider than
			// the last, overlap to give a dark centre with soft ends. The clip is then reset to
			// the full screen.
			canvas.clipRect(0, SCREEN_HEIGHT - 37, SCREEN_WIDTH, SCREEN_HEIGHT
					- 37 + 28, Region.Op.REPLACE);
			for (int i = 0; i < 20; i++) {
				Draw.fillRect(canvas, SCREEN_WIDTH_MID - (75 + i), SCREEN_HEIGHT
						- 38, (i * 2 + 140), 30, paint);
			}
			canvas.clipRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT,
					Region.Op.REPLACE);
			paint.setColor(0XFFFF0000);
			paint.setTextSize(16f);
			// Column 0 picks the text. Types 4 and 5 add an item name with a count, or an amount,
			// drawn after the label.
			switch (messageInfo[messageIndex_start][0]) {
			case 0:
				Draw.drawString(canvas, "怒气不足!", SCREEN_WIDTH_MID, SCREEN_HEIGHT
						- 18, 33, paint);
				break;
			case 1:
				Draw.drawString(canvas, "技能未冷却!", SCREEN_WIDTH_MID, SCREEN_HEIGHT
						- 18, 33, paint);
				break;
			case 2:
				Draw.drawString(canvas, "自动补血!", SCREEN_WIDTH_MID, SCREEN_HEIGHT
						- 18, 33, paint);
				break;
			case 3:
				Draw.drawString(canvas, "升级!", SCREEN_WIDTH_MID, SCREEN_HEIGHT
						- 18, 33, paint);
				break;
			case 4:
				Draw.drawString(canvas, "获得：", SCREEN_WIDTH_MID - 40,
						SCREEN_HEIGHT - 18, 33, paint);
				Menu_Role.getInstance().drawItemName(
						canvas,
						messageInfo[messageIndex_start][1],
						messageInfo[messageIndex_start][2],
						SCREEN_WIDTH_MID + 4,
						SCREEN_HEIGHT - 18,
						1,
						paint);
				// The "x" and the count are placed after the item name, allowing 10 px per
				// character of the name.
				Draw.drawString(canvas, "x", SCREEN_WIDTH_MID + 5
						+ Item.ITEM_NAME[messageInfo[messageIndex_start][1]][messageInfo[messageIndex_start][2] * 2].length()
						* 20 / 2, SCREEN_HEIGHT - 17, 36,
						paint);
				Draw.drawStringNum(canvas, "" + messageInfo[messageIndex_start][3], SCREEN_WIDTH_MID + 13 + Item.ITEM_NAME[messageInfo[messageIndex_start][1]][messageInfo[messageIndex_start][2] * 2].length() * 20 / 2,
						SCREEN_HEIGHT - 17, 36, paint);
				break;
			case 5:
				Draw.drawString(canvas, "获得金钱：", SCREEN_WIDTH_MID - 35, SCREEN_HEIGHT - 18,
						33, paint);
				paint.setColor(0XFFFFFF00);
				Draw.drawStringNum(canvas, "" + messageInfo[messageIndex_start][1], SCREEN_WIDTH_MID + 16,
						SCREEN_HEIGHT - 17, 36, paint);
				break;
			case 6:
				Draw.drawString(canvas, "药品不足!", SCREEN_WIDTH_MID, SCREEN_HEIGHT - 18,
						33, paint);
				break;
			case 7:
				Draw.drawString(canvas, "该状态不能使用技能!", SCREEN_WIDTH_MID, SCREEN_HEIGHT - 18,
						33, paint);
				break;
			case 8:
				Draw.drawString(canvas, "真阳丹不足，不能使用技能!", SCREEN_WIDTH_MID, SCREEN_HEIGHT - 18,
						33, paint);
				break;
			}
			paint.setTextSize(20f);
			// The message shows for fewer frames when more are queued.
			if (messageIndex_end > messageIndex_start) {
				messageLen = messageIndex_end - messageIndex_start;
			} else {
				messageLen = messageIndex_end + messageInfo.length - messageIndex_start;
			}
			// The queue length is subtracted from the budget each frame, at most 25. One queued
			// message uses 1 per frame and advances after 26 frames; with 5 queued the budget goes
			// 25, 20, 15, 10, 5, 0, -5 and advances after 7.
			messageDuration -= messageLen > MESSAGE_DURATION_MX ? MESSAGE_DURATION_MX
					: messageLen;
			if (messageDuration < 0) {
				messageIndex_start++;
				messageIndex_start = messageIndex_start >= messageInfo.length ? 0
						: messageIndex_start;
				messageDuration = MESSAGE_DURATION_MX;
			}
		}
	}

	/**
	 * Draws the background, then the sprites and bullets in depth order, then any countdown.
	 */
	private void drawMain(Canvas canvas, Paint paint) {
		if (screenColor >= 0) {
			paint.setColor(Data.getColorValue(screenColor));
			Draw.fillRect(canvas, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, paint);
		} else {
			paint.setColor(0XFF000000);
			Draw.fillRect(canvas, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, paint);

			// The map must be scrolled to the current view before it paints.
			Map.getInstance().scroll(viewX, viewY);

			Map.getInstance().paint(canvas, 0, 0, paint);
		}

		// Merges two lists already in draw order: visible sprites by py + (pri << 10), and bullets
		// by their bulletSort order, using py + pri. The lower key is drawn first and ties go to
		// the bullet, so the two kinds interleave by depth.
		int pri_bullet_len = Sprite_BulletManager.getInstance().len;// 子弹大小
		int i = 0, j = 0;
		Sprite_BulletManager w = Sprite_BulletManager.getInstance();
		for (; i < spriteSort_vs_len && j < pri_bullet_len;) {
			// 子弹队列的元素的y坐标小于精灵队列的元素的y坐标
			if (mySprite[spriteSort_vs[i]].py
					+ (mySprite[spriteSort_vs[i]].pri << 10) < w.bullets[w.bulletSort[j]].py
					+ w.bullets[w.bulletSort[j]].pri) {
				mySprite[spriteSort_vs[i]].paint(canvas, paint);
				i++;
			} else {
				w.bullets[w.bulletSort[j]].paint(canvas, paint);
				j++;
			}
		}
		// 未被添加（子弹数目多于精灵数目）的精灵
		for (; i < spriteSort_vs_len;) {
			mySprite[spriteSort_vs[i]].paint(canvas, paint);
			i++;
		}
		// 未被添加（精灵数目多于子弹数目）的子弹
		for (; j < pri_bullet_len;) {
			w.bullets[w.bulletSort[j]].paint(canvas, paint);
			j++;
		}

		// 显示当前时间
		if (timeCount[0] > 0) {
			// The countdown loses one tick a frame (GameMain.timeCount), before its draw.
			if (timeFrame != GameMain.timeCount) {
				timeFrame = GameMain.timeCount;
				timeCount[0]--;
			}
			paint.setColor(0XFFFFFFFF);
			paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
			// Shows whole seconds. For example, 599 ticks shows 29.
			Draw.drawTimeNum(canvas, (timeCount[0] / 20),
					Screen.SCREEN_WIDTH_MID, 50, paint);
			paint.setTypeface(Typeface.DEFAULT);
			// When the countdown reaches 0, the state switches to script and the script number
			// stored in timeCount[1] runs.
			if (isStopTime()) {
				getInstance().stateChange(Play.STATE_SCRIPT);
				Script.getInstance().runScriptSign(timeCount[1]);
			}
		}
	}

	/**
	 * Redraws the sprites and bullets with pri of 100 or more, so they stay visible above fades,
	 * cover, tint and spotlight overlays.
	 */
	private void drawSpriteUp(Canvas canvas, Paint paint) {
		for (int i = 0; i < spriteSort_vs_len; i++) {
			if (mySprite[spriteSort_vs[i]].pri >= 100) {
				mySprite[spriteSort_vs[i]].paint(canvas, paint);
			}
		}
		for (int i = 0; i < Sprite_BulletManager.getInstance().len; i++) {
			if (Sprite_BulletManager.getInstance().bullets[Sprite_BulletManager
					.getInstance().bulletSort[i]].pri >= 100) {
				Sprite_BulletManager.getInstance().bullets[Sprite_BulletManager
						.getInstance().bulletSort[i]].paint(canvas, paint);
			}
		}
	}

	/**
	 * 当场景中怪物有移动x,y坐标值的时候需要调用此改善渲染效果
	 */
	private void spriteSort() {
		// Insertion sort of spriteSort by py + (pri << 10). Each priority step is worth 1024 px of
		// depth, so for example a pri 1 sprite at py 50 (key 1074) draws after a pri 0 sprite at
		// py 900 (key 900). The order is kept between frames, so a single pass is usually short.
		for (short i = 0; i < mySprite_len - 1; i++) {
			if (mySprite[spriteSort[i]].py
					+ (mySprite[spriteSort[i]].pri << 10) > mySprite[spriteSort[i + 1]].py
					+ (mySprite[spriteSort[i + 1]].pri << 10)) {
				short a = spriteSort[i + 1];
				for (int j = i; j >= 0; j--) {
					if (mySprite[a].py + (mySprite[a].pri << 10) < mySprite[spriteSort[j]].py
							+ (mySprite[spriteSort[j]].pri << 10)) {
						// The moved sprite sorts before everything, so the slots from 0 to i shift
						// right by one and it takes slot 0.
						if (j == 0) {
							System.arraycopy(spriteSort, j, spriteSort,
									j + 1, i - j + 1);
							spriteSort[j] = a;
						}
						continue;
					} else {
						// Otherwise it is inserted right after the first earlier entry that is not
						// deeper.
						System.arraycopy(spriteSort, j + 1, spriteSort,
								j + 1 + 1, i - j);
						spriteSort[j + 1] = a;
						break;
					}
				}
			}
		}
		// The visible lists are rebuilt after every sort, so render and getNearbyEnemyId see the
		// current visibility.
		spriteSort_vs_len = 0;
		for (short i = 0; i < mySprite_len; i++) {
			if (mySprite[spriteSort[i]].checkVisible()) {
				spriteSort_vs[spriteSort_vs_len] = spriteSort[i];
				spriteSort_vs_len++;
			}
		}
		fightSprite_vs_len = 0;
		for (short i = 0; i < fightSprite_len; i++) {
			if (fightSprite[i].checkVisible()) {
				fightSprite_vs[fightSprite_vs_len] = i;
				fightSprite_vs_len++;
			}
		}
	}

	/**
	 * 增加连击数
	 */
	public void addHitNum() {
		// Each hit extends the combo window to hitNum_ttl frames.
		hitNum++;
		hitNum_count = hitNum_ttl;
	}

	/**
	 * 连击结束后按连击数增加斗气
	 * 
	 */
	private void updateHitNum() {
		// Runs each scene update. When the window expires, SP is paid for the combo and the count
		// resets; with no hits it adds 0.
		if (hitNum_count > 0) {
			hitNum_count--;
		} else {
			// 10 hits give 30 SP with a boss present and 10 * 2 / 3 = 6 without one.
			HeroControl.addSp(isBossExist ? hitNum * 3 : (hitNum * 2 / 3));
			hitNum = 0;
		}
	}

	/**
	 * 添加数字
	 * 
	 * @param time
	 *            次数
	 * @param type
	 *            类型
	 * @param hurtnum
	 *            数字
	 * @param px
	 *            x起点
	 * @param py
	 *            y起点
	 * @param x1
	 *            x1变量
	 * @param y1
	 *            y1变量
	 */
	public void addHurtNum(int time, int type, int hurtnum, int px, int py,
			int x1, int y1) {
		// Queues a floating number that drawHurtNum shows for time frames, or time + 6 for type 1.
		// Column 7 keeps the total so the elapsed frame count can be worked out later.
		isDrawHurtNum = true;
		// Growth: only when the first free slot search reaches the last slot and finds it busy is
		// the table enlarged by 5 rows. The old rows are kept by reference.
		for (int i = 0; i < hurtNum.length; i++) {
			if (hurtNum[i][0] > 0) {
				if (i == hurtNum.length - 1) {
					int[][] temp = new int[hurtNum.length + 5][8];
					for (int j = 0; j < hurtNum.length; j++) {
						temp[j] = hurtNum[j];
					}
					hurtNum = temp;
				} else {
					continue;
				}
			}

			break;
		}
		// Fills the first free slot; after the growth above there is one.
		i: for (int i = 0; i < hurtNum.length; i++) {
			if (hurtNum[i][0] <= 0) {
				hurtNum[i][0] = hurtNum[i][7] = time
						+ (type == 1 ? 6 : 0);
				hurtNum[i][1] = type;
				hurtNum[i][2] = hurtnum;
				hurtNum[i][3] = px;
				hurtNum[i][4] = py;
				hurtNum[i][5] = x1;
				hurtNum[i][6] = y1;
				break i;
			}
		}
	}

	/**
	 * 画数字
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void drawHurtNum(Canvas canvas, Paint paint) {
		// Draws each live entry, passing frames elapsed (total minus remaining), then moves it by
		// its step unless its number is 1. The flag stays set while any entry is alive, so it
		// turns off the frame after the last one expires.
		if (isDrawHurtNum) {
			isDrawHurtNum = false;
			for (int i = 0; i < hurtNum.length; i++) {
				if (hurtNum[i][0] > 0) {
					Draw.drawHurtNum(canvas, hurtNum[i][1], hurtNum[i][2],
							hurtNum[i][3] - viewX, hurtNum[i][4] - viewY,
							hurtNum[i][7] - hurtNum[i][0], i, paint);
					if (hurtNum[i][2] != 1) {
						hurtNum[i][3] += hurtNum[i][5];
						hurtNum[i][4] += hurtNum[i][6];
					}
					hurtNum[i][0]--;
					isDrawHurtNum = true;
				}
			}
		}
	}

	/**
	 * Requests a redraw of the pause menu background and the controls drawn in the pause state.
	 */
	public static void freshBg() {
		freshBg = true;
		freshKeyBoard = true;
	}

	/**
	 * Releases the scene data held by World and Map; newPlay calls this on the old instance.
	 */
	@Override
	public void free() {
		shortcuts_cd_cover = null;
		World.getInstance().freeWorld();
		Map.getInstance().free();
	}

	public int joystickPointer = -1;

	/**
	 * Builds the cooldown cover of translucent black, marks the game as playing and starts the
	 * scene load.
	 */
	@Override
	public void init() {
		shortcuts_cd_cover = new int[576];
		for (int i = 0; i < shortcuts_cd_cover.length; i++) {
			shortcuts_cd_cover[i] = 0X99000000;
		}
		GameMain.isPlaying = true;
		stateChange(STATE_LOAD_SCENE);
	}

	/**
	 * Negative values are clamped to 0, so true means no countdown is running or it has run out.
	 */
	public boolean isStopTime() {
		boolean b = false;
		if (timeCount[0] < 0) {
			timeCount[0] = 0;
		}
		if (timeCount[0] == 0) {
			b = true;
		}
		return b;
	}

	/**
	 * 设置倒计时，time秒后激活index号脚本
	 * 
	 * @param time
	 * @param index
	 */
	public void setTimeCount(int time, int index) {
		// For example, setTimeCount(30, 7) stores 600 ticks and script 7. A time of 0 stops the
		// countdown, so drawMain no longer shows it.
		if (time == 0) {
			timeCount[0] = 0;
		} else {
			timeCount[0] = time * 20;
		}
		timeCount[1] = index;
		timeFrame = GameMain.timeCount;// the full time shows in the frame it is set
	}

	/**
	 * Prices the box as the sum over its prize list of the item value in column 2 times 20 times
	 * the quantity, asks the player through the choose menu, and pauses. keyChargedBox handles the
	 * answer.
	 */
	public void setOpenChargedBox(Sprite_Box box) {
		isChargedBox = true;
		this.box = box;
		boxCost = 0;
		for (int i = 0; i < World.priseList[box.priseId].length; i++) {
			boxCost += Item.ITEM_LIST[World.priseList[box.priseId][i][0]][World.priseList[box.priseId][i][1]][2]
					* 20 * World.priseList[box.priseId][i][2];
		}
		setChooseMenu("是否花费" + boxCost + "金钱开启神秘宝箱，获取强力隐藏装备", new String[] {
				"是", "否" });
		stateChange(STATE_PAUSE);
	}

	/**
	 * 显示选择选项，内容 及 选项
	 * 
	 * @param intro
	 * @param options
	 */
	public void setChooseMenu(String intro, String[] options) {
		// Splits intro into rows of 8 characters and copies the options. For example, a
		// 14-character intro gives one row of 8 and one of 6, so chooseRow is 2. An intro over 48
		// characters overruns the six rows; the exception is caught and isChooseMenu stays unset.
		try {
			char[] c = intro.toCharArray();
			int j = 0;
			chooseRow = 0;
			for (int i = 0; i < c.length; i++) {
				if (i % 8 == 0 && i != 0) {
					chooseIntro[chooseRow] = new char[i - j];
					for (int k = 0; k < chooseIntro[chooseRow].length; k++) {
						chooseIntro[chooseRow][k] = c[j + k];
					}
					j = i;
					chooseRow++;

				}
				if (i == c.length - 1) {
					chooseIntro[chooseRow] = new char[i - j + 1];
					for (int k = 0; k < chooseIntro[chooseRow].length; k++) {
						chooseIntro[chooseRow][k] = c[j + k];
					}
					chooseRow++;
				}
			}
			chooseInfo = new String[options.length];
			for (int i = 0; i < options.length; i++) {
				chooseInfo[i] = options[i];
			}
			choosePoint = 0;
			isChooseMenu = true;
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the five-slot box picker at slot 0; keyChooseBox drives it and drawChooseBox draws it.
	 */
	public void setChooseBox() {
		choosePoint = 0;
		isChooseBox = true;
	}

	/**
	 * Slots 0 and 1 are the top row, 2 the middle, and 3 and 4 the bottom row. Key 1 steps forward
	 * and 2 back, clamped to 0 to 4; key 4 moves 0 or 1 to 2 and 2 to 3; key 8 moves 3 or 4 to 2
	 * and 2 to 0. Key 4112 closes the picker and returns the slot; otherwise -1.
	 */
	public int keyChooseBox() {
		if (GameMain.isKeyPressed(1)) {
			choosePoint++;
			choosePoint = choosePoint <= 4 ? choosePoint : 4;
		} else if (GameMain.isKeyPressed(2)) {
			choosePoint--;
			choosePoint = choosePoint < 0 ? 0 : choosePoint;
		} else if (GameMain.isKeyPressed(4)) {
			if (choosePoint <= 1) {
				choosePoint = 2;
			} else if (choosePoint == 2) {
				choosePoint = 3;
			}
		} else if (GameMain.isKeyPressed(8)) {
			if (choosePoint >= 3) {
				choosePoint = 2;
			} else if (choosePoint == 2) {
				choosePoint = 0;
			}
		} else if (GameMain.isKeyPressed(4112)) {
			isChooseBox = false;
			return choosePoint;
		}
		return -1;
	}

	/**
	 * 
	 * @return -1为没按下
	 */
	public int keyChooseMenu() {
		// Touches send key 256 with the option index in choosePoint2. The first tap on an option
		// only highlights it; a second tap on the same option closes the menu and returns its
		// index. Resetting choosePoint2 to -1 makes the next menu need two taps again.
		byte p = -1;
		if (GameMain.isKeyPressed(256)) {
			if (choosePoint == choosePoint2) {
				isChooseMenu = false;
				choosePoint2 = -1;
				p = choosePoint;
			} else {
				choosePoint = choosePoint2;
			}
		}
		return p;
	}

	/**
	 * Maps a touch to the key code the rest of the game expects, or 0. State-specific targets are
	 * checked first; any that do not return fall to the shared handling of tips, titles, shops,
	 * choose menu, buttons, skill circles, map touch and joystick.
	 */
	@Override
	public int pointerPressedNoKeyBoard(float x, float y, boolean skipJoystick) {
		int key;
		// While paused, any touch returns key 16.
		if (isPause) {
			key = 16;
		} else {
			switch (playState) {
			case STATE_SCENE:
				// The claim button of the check-in panel is a 60x60 box below the centre, in both
				// scene and script states.
				if (isGetGoods
						&& Tools.inRect(x, y, SCREEN_WIDTH_MID - 30, SCREEN_HEIGHT_MID + 92, 60, 60)) {
					return 2048;
				}
				break;
			case STATE_PAUSE_MENU:
				key = 0;
				// In the pause menu, the three special worlds with a dialog open take a touch
				// anywhere as key 16. Otherwise the role menu, or its task variant when
				// taskInfo[15] is positive, maps the touch.
				if (World.worldIndex != 56 && World.worldIndex != 60 && World.worldIndex != 61
						|| !isDrawDialog) {
					if (World.taskInfo[15] <= 0) {
						key = Menu_Role.getInstance().pointerPressedNoKeyBoard(x, y);
					} else {
						key = Menu_Role.getInstance().pointerPressedNoKeyBoardTask(x, y);
					}
				} else if (Tools.inRect(x, y, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT)) {
					key = 16;
					System.out.println("pointer run ");
				}
				return key;
			case STATE_SCRIPT:
				if (isGetGoods) {
					if (Tools.inRect(x, y, SCREEN_WIDTH_MID - 30, SCREEN_HEIGHT_MID + 92, 60, 60)) {
						return 2048;
					}
					break;
				}
				// With no menu, box, title, shop or script page showing, a touch on the press
				// event returns 16 and anything else returns 0.
				if (!isChooseBox && !isChooseMenu && !Menu_Role.isDrawTitles && !isOpenShop
						&& !isSmsShop && (!isScriptMenu || scriptMenuIndex == 1)) {
					if (Tools.inRect(x, y, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT)
							&& GameMain.getInstance().isActionDown) {
						return 16;
					}
					return 0;
				}
				// The shop and a role menu page a script opened take touches as the menu does.
				if (isOpenShop || isScriptMenu && scriptMenuIndex != 1) {
					key = Menu_Role.getInstance().pointerPressedNoKeyBoard(x, y);
					return key;
				}
				break;
			case STATE_RIGHTSOFT_MENU:
				// Right-soft menu: Sms.menuState 4 and 1 have their own confirm and back targets.
				// Any other state except 2 and 3 has four product tiles that set Sms.smsIndex,
				// plus confirm and back buttons.
				if (Sms.getInstance().menuState != 2 && Sms.getInstance().menuState != 3) {
					if (Sms.getInstance().menuState == 4) {
						if (Tools.inRect(x, y, SCREEN_WIDTH_MID - 140, SCREEN_HEIGHT_MID + 100, 40, 40)
								&& GameMain.getInstance().isActionDown) {
							return 4096;
						}
						if (Tools.inRect(x, y, SCREEN_WIDTH_MID + 100, SCREEN_HEIGHT_MID + 100, 40, 40)
								&& GameMain.getInstance().isActionDown) {
							return 8192;
						}
						break;
					}
					if (Sms.getInstance().menuState == 1) {
						if (Tools.inRect(x, y, SCREEN_WIDTH_MID - 140, SCREEN_HEIGHT - 160, 280, 160)
								&& GameMain.getInstance().isActionDown) {
							return 4096;
						}
						if (Tools.inRect(x, y, SCREEN_WIDTH - 60, 0, 60, 60)
								&& GameMain.getInstance().isActionDown) {
							return 8192;
						}
						break;
					}
					if (Tools.inRect(x, y, SCREEN_WIDTH_MID - 120, SCREEN_HEIGHT_MID - 130, 100, 120)) {
						Sms.smsIndex = 0;
						return 16;
					}
					if (Tools.inRect(x, y, SCREEN_WIDTH_MID - 120, SCREEN_HEIGHT_MID, 100, 120)) {
						Sms.smsIndex = 1;
						return 16;
					}
					if (Tools.inRect(x, y, SCREEN_WIDTH_MID + 20, SCREEN_HEIGHT_MID - 130, 100, 120)) {
						Sms.smsIndex = 2;
						return 16;
					}
					if (Tools.inRect(x, y, SCREEN_WIDTH_MID + 20, SCREEN_HEIGHT_MID, 80, 120)) {
						Sms.smsIndex = 3;
						return 16;
					}
					if (Tools.inRect(x, y, SCREEN_WIDTH_MID - 160, SCREEN_HEIGHT - 70, 60, 60)) {
						return 4096;
					}
					if (Tools.inRect(x, y, SCREEN_WIDTH_MID + 100, SCREEN_HEIGHT - 70, 60, 60)) {
						return 8192;
					}
					break;
				}
				// For menuState 2 and 3, only the bottom-left back area responds.
				if (Tools.inRect(x, y, 0, SCREEN_HEIGHT - 80, 60, 80)
						&& GameMain.getInstance().isActionDown) {
					return 8192;
				}
				break;
			}
			// An open tip is dismissed by a touch anywhere.
			if (isOpenTip && Tools.inRect(x, y, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT)) {
				key = 16;
			} else {
				if (Menu_Role.isDrawTitles) {
					if (Tools.inRect(x, y, SCREEN_WIDTH - 60, SCREEN_HEIGHT - 60, 60, 60)) {
						return Data.KEY_RIGHT_SOFT;
					}
					if (Tools.inRect(x, y, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT)) {
						return 16;
					}
				}
				// The SMS shop overlay uses the same targets as the right-soft menu for its states
				// 4 and 1 and the back area for 2 and 3. A miss falls through to the checks below.
				if (isSmsShop) {
					if (Sms.getInstance().menuState != 2 && Sms.getInstance().menuState != 3) {
						if (Sms.getInstance().menuState == 4) {
							if (Tools.inRect(x, y, SCREEN_WIDTH_MID - 140, SCREEN_HEIGHT_MID + 100, 40, 40)
									&& GameMain.getInstance().isActionDown) {
								return 4096;
							}
							if (Tools.inRect(x, y, SCREEN_WIDTH_MID + 100, SCREEN_HEIGHT_MID + 100, 40, 40)
									&& GameMain.getInstance().isActionDown) {
								return 8192;
							}
						} else if (Sms.getInstance().menuState == 1) {
							if (Tools.inRect(x, y, SCREEN_WIDTH_MID - 140, SCREEN_HEIGHT - 160, 280, 160)
									&& GameMain.getInstance().isActionDown) {
								return 4096;
							}
							if (Tools.inRect(x, y, SCREEN_WIDTH - 60, 0, 60, 60)
									&& GameMain.getInstance().isActionDown) {
								return 8192;
							}
						}
					} else if (Tools.inRect(x, y, 0, SCREEN_HEIGHT - 80, 60, 80)
							&& GameMain.getInstance().isActionDown) {
						return 8192;
					}
				}
				// The buttons, skills, map and joystick are tested only with no shop open and
				// either no SMS shop or right-soft menu (and not the role menu page 7/5), or an
				// Sms.menuState outside 1 to 4.
				if (!isOpenShop && (!isSmsShop && playState != STATE_RIGHTSOFT_MENU
						&& (Menu_Role.getInstance().menuState != 7 || Menu_Role.getInstance().menuState1 != 5)
						|| Sms.getInstance().menuState != 4 && Sms.getInstance().menuState != 1
						&& Sms.getInstance().menuState != 2 && Sms.getInstance().menuState != 3)) {
					if (World.taskInfo[15] <= 0) {
						if (playState == STATE_RIGHTSOFT_MENU) {
							return 0;
						}
						// Option boxes 160x32 match the rows drawChooseMenu draws. A hit stores
						// the index for keyChooseMenu and returns 256.
						if (isChooseMenu) {
							for (int i = 0; i < chooseInfo.length; i++) {
								if (Tools.inRect(x, y, SCREEN_WIDTH_MID - 80,
										SCREEN_HEIGHT_MID + 141 - chooseInfo.length * 32 - 10 + i * 32, 160, 32)) {
									choosePoint2 = (byte) i;
									return 256;
								}
							}
						}
						for (int i = 0; i < P_KEY.length; i++) {
							if (Tools.inRect(x, y, P_KEY[i][1], P_KEY[i][2], P_KEY[i][3], P_KEY[i][4])) {
								return P_KEY[i][0];
							}
						}
						for (int i = 0; i < SKILL_KEY.length; i++) {
							if ((x - SKILL_KEY[i][1]) * (x - SKILL_KEY[i][1])
									+ (y - SKILL_KEY[i][2]) * (y - SKILL_KEY[i][2])
									< SKILL_KEY[i][3] * SKILL_KEY[i][3]) {
								return SKILL_KEY[i][0];
							}
						}
						// On world 0 in the scene, a press stores a walk target unless a walk is
						// already pending, and stores the drag anchor and view unless a drag is
						// under way.
						if (World.worldIndex == 0 && playState == STATE_SCENE) {
							if (GameMain.getInstance().isActionDown && !isMapWalk) {
								setTouchXY(x, y);
							}
							if (GameMain.getInstance().isActionDown && !isMapMove) {
								touch_x1 = (int) x;
								touch_y1 = (int) y;
								tempViewX = viewX;
								tempViewY = viewY;
							}
							// During a drag of more than 10 px, the camera follows the finger: the
							// view is recentred on the original view centre minus the finger's
							// movement.
							if (isMapMove && touch_x1 >= 0 && touch_y1 >= 0
									&& (Math.abs(x - touch_x1) > 10.0F || Math.abs(y - touch_y1) > 10.0F)) {
								viewPointUpdate((int) (tempViewX + SCREEN_WIDTH_MID - (x - touch_x1)),
										(int) (tempViewY + SCREEN_HEIGHT_MID - (y - touch_y1)));
							}
						} else {
							// A round button 40 px in radius near the bottom-right corner returns
							// 16.
							if ((x - (SCREEN_WIDTH - 59)) * (x - (SCREEN_WIDTH - 59))
									+ (y - (SCREEN_HEIGHT - 43)) * (y - (SCREEN_HEIGHT - 43)) < 1600.0F) {
								return 16;
							}
							// Joystick centred 70 px right of positionCX() and 55 px above the
							// bottom plus positionCY(). A touch must start within 90 px (8100 is
							// 90 squared); once it is held, any distance under the screen width
							// keeps steering.
							if (!skipJoystick) {
								// 摇杆中心距离的平方
								float distX2 = (x - (GameMain.getInstance().positionCX() + 70))
										* (x - (GameMain.getInstance().positionCX() + 70));
								if ((y - (GameMain.getInstance().positionCY() + SCREEN_HEIGHT - 55))
										* (y - (GameMain.getInstance().positionCY() + SCREEN_HEIGHT - 55)) + distX2
										< (isPressD ? SCREEN_WIDTH * SCREEN_WIDTH : 8100)) {
									isPressD = true;
									HeroControl.walkDegree = Tools.getDegree((int) x
											- (GameMain.getInstance().positionCX() + 70),
											(int) y - (GameMain.getInstance().positionCY() + SCREEN_HEIGHT - 55));
									// The angle from Tools.getDegree is cut into four 90° sectors,
									// centred on 0°, 90°, 180° and 270°, returning keys 1, 4, 2
									// and 8.
									if (HeroControl.walkDegree >= 0 && HeroControl.walkDegree <= 45
											|| HeroControl.walkDegree > 315) {
										return 1;
									}
									if (HeroControl.walkDegree > 45 && HeroControl.walkDegree <= 135) {
										return 4;
									}
									if (HeroControl.walkDegree > 135 && HeroControl.walkDegree <= 225) {
										return 2;
									}
									if (HeroControl.walkDegree > 225 && HeroControl.walkDegree <= 315) {
										return 8;
									}
								}
							}
						}
					} else if (Tools.inRect(x, y, 0, 0, 72, 72)) {
						// While taskInfo[15] is positive, only the 72x72 top-left box responds,
						// with key 4096.
						return 4096;
					}
				}
				key = 0;
			}
		}
		return key;
	}

	/**
	 * Loads the bar sprite on first use and stores the HP for the next render. Must be called
	 * every frame the bar should show, since drawBossBlood clears the flag. isBossExist also
	 * triples the combo SP reward and stays set until the next scene load.
	 */
	public void setDrawBossBlood(int bossHp, int bossHpMx) {
		if (bossHpEff == null) {
			bossHpEff = Sprite_Effect.loadEffect("u/boss");
		}

		this.bossHp = bossHp;
		this.bossHpMx = bossHpMx;
		isDrawBossBlood = true;
		if (!isBossExist) {
			isBossExist = true;
		}
	}

	private Sprite_Box box;
	private int boxCost;

	// 收费宝箱的按键处理
	private void keyChargedBox() {
		// With a dialog open, key 12304 closes the box. When money was short and the shop was
		// asked for (isSms_box), the SMS money shop opens; otherwise play returns to the scene.
		if (isDrawDialog) {
			if (GameMain.isKeyPressed(12304)) {
				isChargedBox = false;
				isDrawDialog = false;
				isChooseMenu = false;
				if (HeroControl.money < boxCost) {
					if (isSms_box) {
						Sms.getInstance().setSmsShop(Sms.smsArrayMoney, 2);
						isSmsShop = true;
					} else {
						stateChange(STATE_SCENE);
					}
				} else {
					stateChange(STATE_SCENE);

				}
			}
		} else if (GameMain.isKeyPressed(8192)) {
			// Key 8192 backs out of the box without buying.
			stateChange(STATE_SCENE);
			isChargedBox = false;
			isChooseMenu = false;
		} else {
			switch (keyChooseMenu()) {
			case 0:
				// Too little money shows a dialog and sets isSms_box, so dismissing it opens the
				// money shop.
				if (HeroControl.money < boxCost) {
					Dialog.getInstance().setDialog(5, "金钱不足!".toCharArray());
					isSms_box = true;
				} else {// 加对应的装备
					// Pays, grants the prize list, plays effect 6 on the box and marks it opened
					// in World.isBoxOpen so it stays open.
					HeroControl.getInstance().addMoney(-boxCost);
					Item.getPrise(box.priseId, box);
					Sprite_BulletManager.getInstance().addEffectBullet(box, 6);
					World.isBoxOpen[box.spriteId] = true;
					stateChange(STATE_SCENE);
					isChargedBox = false;
				}
				break;
			case 1:
				// Declining shows the box's refusal dialog; closing it does not open the shop.
				Dialog.getInstance().setDialog_noOpenChargedBox(box.priseId);
				isSms_box = false;
				break;
			}
		}
	}

	/**
	 * Draws the highlight for the slot from keyChooseBox: slots 0 and 1 are 109 px apart on the
	 * top row, slot 2 is in the middle, and slots 3 and 4 are on the bottom row.
	 */
	private void drawChooseBox(Canvas canvas, Paint paint) {
		if (choosePoint <= 1) {
			Menu_Role.getInstance().drawChooseBox(
					canvas,
					0,
					45,
					60,
					Screen.SCREEN_WIDTH_MID - 77 + choosePoint * 109,
					Screen.SCREEN_HEIGHT_MID - 91, paint);
		} else if (choosePoint == 2) {
			Menu_Role.getInstance().drawChooseBox(canvas, 0, 45,
					60, Screen.SCREEN_WIDTH_MID - 22,
					Screen.SCREEN_HEIGHT_MID - 30, paint);
		} else {
			Menu_Role.getInstance().drawChooseBox(canvas, 0, 45,
					60, Screen.SCREEN_WIDTH_MID - 77
							+ (choosePoint - 3) * 109,
					Screen.SCREEN_HEIGHT_MID + 29, paint);
		}
	}

	/**
	 * ids 1 to 3 set darker black tints and id 4 loads the spotlight image with the default tint.
	 * Other positive ids also use the default tint. id 0 or less clears the tint and drops the
	 * image.
	 */
	public void setRGB(int id) {
		int rgb = 0X99000000;
		switch (id) {
		case 1:
			rgb = 0X55000000;
			break;
		case 2:
			rgb = 0XAA000000;
			break;
		case 3:
			rgb = 0XFF000000;
			break;
		case 4:
			// The image is loaded once and kept until setRGB is called with id 0 or less; a load
			// failure is ignored and the plain tint is drawn instead.
			if (rgbImage == null) {
				try {
					rgbImage = Tools.creatBitmap("/u/guang.png");
				} catch (Exception e) {

				}
			}
			rgb = 0X99000000;
			break;
		}
		rgbData = rgb;
		if (id > 0) {
			isDrawRGB = true;
		} else {
			rgbImage = null;
			isDrawRGB = false;
		}
	}

	/**
	 * p 0 to 2 and 10 choose a fade mode and its start index: 1 starts at the first entry, 2 and
	 * 10 at the last, and 0 turns fades off. Other values go to setRGB(p - 3); for example, 4
	 * gives tint id 1 and 3 clears the tint.
	 */
	public void setAlphaRect(int p) {
		if (p < 3 || p == 10) {
			switch (p) {
			case 0:
			case 1:
				alphaIndex = 0;
				break;
			case 2:
				alphaIndex = alphaData[1].length * 5 - 1;
				break;
			case 10:
				alphaIndex = alphaData[2].length * 5 - 1;
				break;
			}
			alphaRectMode = p;
		} else {
			setRGB(p - 3);
		}
	}

	/*
	 * 设置开启触屏时的坐标
	 */
	public void setTouchXY(float x, float y) {
		// Stores the touch as a map position by adding the view offset, only on world 0 in the
		// scene state.
		if (World.worldIndex == 0
				&& playState == Play.STATE_SCENE) {
			touch_x = (int) x + viewX;
			touch_y = (int) y + viewY;
		}
	}
	/**
	 * 设置触屏移动地图坐标
	 * @param x
	 * @param y
	 */
	
	public void setMapWalk(float x, float y) {
		// Called when the finger lifts. If no drag was under way, it clears the drag anchor and
		// stores the lift point as a walk target, unless isCanMapWalk asks to skip this one. A
		// pending walk starts when the target is valid. If a drag was under way, it just ends the
		// drag.
		if (!isMapMove) {
			touch_x1 = -1;
			touch_y1 = -1;
			tempViewX = -1;
			tempViewY = -1;
			if (getInstance().isCanMapWalk) {
				isCanMapWalk = false;
			} else {
				setTouchXY(x, y);
			}
			if (touch_x >= 0 && touch_y >= 0) {
				isMapWalk = true;
			}
		} else {
			isMapMove = false;
			touch_x1 = -1;
			touch_y1 = -1;
			tempViewX = -1;
			tempViewY = -1;
		}
	}

	@Override
	public void render(Canvas canvas, Paint paint) {
		// render and update share lowTime. render skips while it is below 3. update skips while it
		// is below 4, then resets it to 0, so in low mode update and render each do real work
		// once every three frames.
		if (isLow && lowTime < 3) {
			lowTime++;
			return;
		}
		switch (playState) {
		case STATE_LOAD_SCENE:
			// During load step 5 the hero's loading animation is drawn under the progress screen.
			if (loadTimeCount == 5 && HeroControl.hero != null) {
				HeroControl.hero.paintXY(canvas, 31, frameIndexLoad,
						Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID,
						paint);
			}
			Menu_Role.getInstance().drawLoading(canvas, loadTimeCount, paint);
			break;
		case STATE_SCRIPT:
		case STATE_SCENE:
			// Drawn here only where the branch below does not draw it again after its shake.
			if (isScriptMenu || isWorldmap || isOpenView) {
				drawMain(canvas, paint);
			}

			// A script menu replaces the scene drawing; scriptMenuIndex 1 selects the
			// medicine-making page.
			if (isScriptMenu) {
				if (scriptMenuIndex == 1) {
					Menu_Role.getInstance().drawMakeMedicineScript(canvas, paint);
				} else
					Menu_Role.getInstance().render(canvas, paint);
			} else {
				if (!isWorldmap) {
					// Shake: the previous offset is removed, a new random one is picked on odd
					// frames and the same one negated on even frames, then it is added. The view
					// alternates around its rest position; for example, +3 then -3. It is skipped
					// while the camera follows the hero box (mode 0).
					if (shakeTimeToScript > 0 && viewPointMode != 0) {// 不是以自己为中心的时候才执行
						viewX -= shakeX;
						viewY -= shakeY;
						if ((GameMain.timeCount & 0x1) == 1) {
							shakeX = Tools.getRandom(-3, 3);
							shakeY = Tools.getRandom(3, 5);
						} else {
							shakeX = -shakeX;
							shakeY = -shakeY;
						}
						viewX += shakeX;
						viewY += shakeY;
						shakeTimeToScript--;
					} else if (shakeTime > 0 && viewPointMode != 0) {
						// The ordinary shake is larger and keeps the view inside the map.
						viewX -= shakeX;
						viewY -= shakeY;
						if ((GameMain.timeCount & 0x1) == 1) {
							shakeX = Tools.getRandom(-4, 4);
							shakeY = Tools.getRandom(-7, 7);
						} else {
							shakeX = -shakeX;
							shakeY = -shakeY;
						}
						viewX += shakeX;
						viewY += shakeY;
						viewX = viewX > 0 ? viewX : 0;
						viewY = viewY > 0 ? viewY : 0;
						viewX = viewX + SCREEN_WIDTH < Map.getInstance().mapWidth ? viewX
								: (Map.getInstance().mapWidth - SCREEN_WIDTH);
						viewY = viewY + SCREEN_HEIGHT < Map.getInstance().mapHeight ? viewY
								: (Map.getInstance().mapHeight - SCREEN_HEIGHT);
						shakeTime--;
					}

					if (isOpenView) {
						Menu_Role.getInstance().drawView(canvas, paint);
					} else {
						paint.setColor(0XFF000000);
						Draw.fillRect(canvas, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, paint);
						drawMain(canvas, paint);

						drawHurtNum(canvas, paint);
						// drawEffectTime of -1 keeps the effect running indefinitely.
						if (drawEffectTime > 0 || drawEffectTime == -1) {
							drawEffect(canvas, paint);
						}
					}

					// Seal counter panel: a dark box with fading outlines, and the sum of three
					// taskInfo entries shown out of 3.
					if (World.taskInfo[389] > 0) {
						paint.setColor(0xFF000000);
						paint.setAlpha(180);
						Draw.fillRect(canvas, SCREEN_WIDTH - 185,
								((SCREEN_HEIGHT_MID >> 4) + 6), 110, 24,
								paint);
						paint.setColor(Color.rgb(88, 8, 0));
						paint.setAlpha(255);
						Draw.drawRect(canvas, SCREEN_WIDTH - 185,
								((SCREEN_HEIGHT_MID >> 4) + 6), 110, 24,
								paint);
						paint.setColor(Color.rgb(248, 240, 96));
						paint.setAlpha(255);
						Draw.drawRect(canvas, SCREEN_WIDTH - 185 - 1,
								((SCREEN_HEIGHT_MID >> 4) + 6) - 1, 112,
								26, paint);
						paint.setColor(Color.rgb(255, 251, 184));
						paint.setAlpha(128);
						Draw.drawRect(canvas, SCREEN_WIDTH - 185 - 2,
								((SCREEN_HEIGHT_MID >> 4) + 6) - 2, 114,
								28, paint);
						paint.setColor(Color.rgb(255, 251, 184));
						paint.setAlpha(255 * 2 / 5);
						Draw.drawRect(canvas, SCREEN_WIDTH - 185 - 3,
								((SCREEN_HEIGHT_MID >> 4) + 6) - 3, 116,
								30, paint);
						paint.setColor(Color.rgb(255, 251, 184));
						paint.setAlpha(77);
						Draw.drawRect(canvas, SCREEN_WIDTH - 185 - 4,
								((SCREEN_HEIGHT_MID >> 4) + 6) - 4, 118,
								32, paint);
						paint.setColor(Color.rgb(255, 251, 184));
						paint.setAlpha(255 / 5);
						Draw.drawRect(canvas, SCREEN_WIDTH - 185 - 5,
								((SCREEN_HEIGHT_MID >> 4) + 6) - 5, 120,
								34, paint);

						paint.setTextSize(18);
						int jysd = World.taskInfo[386]
								+ World.taskInfo[387]
								+ World.taskInfo[388];
						if (jysd < 3) {
							paint.setColor(0XFFFFFFFF);
						} else {
							// With all 3 collected, the text flashes green for 3 of every 20
							// frames; frameCount wraps after 10000.
							if (frameCount % 20 == 0
									|| frameCount % 20 == 1
									|| frameCount % 20 == 2) {
								paint.setColor(0XFF00FF00);
							} else {
								paint.setColor(0XFFFFFFFF);
							}
							frameCount++;
							if (frameCount > 10000) {
								frameCount = 0;
							}
						}
						Draw.drawString(canvas, "获得印信:" + (jysd) + "/3",
								SCREEN_WIDTH - 180, ((SCREEN_HEIGHT_MID >> 4) + 8),
								20, paint);
						paint.setTextSize(20);
					}

					if (isDrawCmdTeach) {
						GameMain.getInstance().drawPointerCmdTeach(canvas,
								teachIndex, paint);
					}
					// The boss bar and HP/SP panel show only in the scene state; the script state
					// draws its own key prompts.
					switch (playState) {
					case STATE_SCENE:
						drawBossBlood(canvas, paint);
						if (!isNoDrawCmd) {
							drawState(canvas, paint);
						}
						drawShortcuts(canvas, paint);
						break;
					case STATE_SCRIPT:
						Script.getInstance().drawKeyFunction(canvas, paint);
					}
					if (isTip) {
						Dialog.getInstance().drawTip(canvas, paint);
					}

					if (isCover) {
						paint.setColor(Data.getColorValue(coverColor));
						Draw.fillRect(canvas, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, paint);
						drawSpriteUp(canvas, paint);
					}

					if (isChooseMenu) {
						drawChooseMenu(canvas, paint);
					}
					if (isChooseBox) {
						drawChooseBox(canvas, paint);
					}
					if (isOpenShop) {
						Menu_Role.getInstance().drawShop(canvas, true, paint);
					}
					if (isDrawRGB) {
						drawRGB(canvas, 0, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, paint);
						drawSpriteUp(canvas, paint);
					}
					// The order sets the layering: messages, then fades, then a full black screen
					// when GameMain asks for one, then titles on top.
					drawMessage(canvas, paint);
					drawAlpha(canvas, paint);
					if (!GameMain.getInstance().isScreenDark
							&& !GameMain.getInstance().isDrawScreenDark
							&& GameMain.getInstance().isDrawBlack) {
						paint.setColor(0XFF000000);
						Draw.fillRect(canvas, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, paint);
					}
					if (Menu_Role.isDrawTitles) {
						Menu_Role.getInstance().drawTitles(canvas, paint);
					} else if (Menu_Role.isDrawTitlesBg) {
						paint.setColor(Color.argb(0x90, 0, 0, 0));
						Draw.fillRect(canvas, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, paint);
					}
				}
			}
			break;
		// The three special worlds show only the scene; the other worlds draw the role menu, or
		// the task page when taskInfo[15] is positive, over it.
		case Play.STATE_PAUSE_MENU:
			if (World.worldIndex == 56
					|| World.worldIndex == 60
					|| World.worldIndex == 61) {
				drawMain(canvas, paint);
			} else {
				drawMain(canvas, paint);
				freshBg = false;
				if (World.taskInfo[15] <= 0) {
					Menu_Role.getInstance().render(canvas, paint);
				} else {
					Menu_Role.getInstance().drawMakeMedicineTask(canvas, paint);
				}
			}

			break;
		case Play.STATE_PAUSE:
			drawMain(canvas, paint);
			drawBossBlood(canvas, paint);
			drawState(canvas, paint);
			if (isChooseMenu) {
				drawChooseMenu(canvas, paint);
			} else if (isMap) {
				Menu_Role.getInstance().render(canvas, paint);
			}
			break;
		case STATE_GAME_OVER:
			drawMain(canvas, paint);
			break;
		case Play.STATE_RIGHTSOFT_MENU:
			drawMain(canvas, paint);
			drawShortcuts(canvas, paint);
			if (isDrawRGB) {
				drawRGB(canvas, 0, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, paint);
				drawSpriteUp(canvas, paint);
			}
			Menu_Role.getInstance().drawRightsoftMenu(canvas, paint);
			break;
		}

		// Alpha is reset, since earlier drawing may leave the paint translucent.
		paint.setAlpha(255);
		// Check-in panel: frame 0, the frame for the current streak day (taskInfo[410] from 1 to
		// 4), frame 5 and the four reward pictures.
		if (isGetGoods) {
			if (ui2 == null) {
				ui2 = Sprite_Effect.loadEffect("u/ui2");
			}
			ui2.drawFrame(canvas, 0, SCREEN_WIDTH_MID, SCREEN_HEIGHT_MID, paint);
			for (int g = 0; g < 4; g++) {
				if (g + 1 == World.taskInfo[410]) {
					ui2.drawFrame(canvas, g + 1, SCREEN_WIDTH_MID, SCREEN_HEIGHT_MID,
							paint);
				}
			}

			ui2.drawFrame(canvas, 5, SCREEN_WIDTH_MID, SCREEN_HEIGHT_MID, paint);

			Menu_Role.itemPic.drawFrame(canvas, 31,
					SCREEN_WIDTH_MID - 163, SCREEN_HEIGHT_MID + 32, paint);
			Menu_Role.itemPic.drawFrame(canvas, 33,
					SCREEN_WIDTH_MID - 53, SCREEN_HEIGHT_MID + 32, paint);
			Menu_Role.itemPic.drawFrame(canvas, 39,
					SCREEN_WIDTH_MID + 57, SCREEN_HEIGHT_MID + 32, paint);
			Menu_Role.itemPic.drawFrame(canvas, 42,
					SCREEN_WIDTH_MID + 163, SCREEN_HEIGHT_MID + 32, paint);

			paint.setColor(Data.getColorValue(0XF9DA90));
			paint.setTextSize(14f);
			Draw.drawString(
					canvas,
					"1.连续签到可以获得对应的奖励，如果签到中断，则重复次数。",
					SCREEN_WIDTH_MID - 200, SCREEN_HEIGHT_MID - 100,
					20, paint);
			Draw.drawString(
					canvas,
					"2.连续签到四天或四天以上奖励固定。",
					SCREEN_WIDTH_MID - 200, SCREEN_HEIGHT_MID - 75,
					20, paint);
			paint.setTextSize(20f);
		}
		if (isDrawDialog) {
			Dialog.getInstance().render(canvas, paint);
		}

		if (isSmsShop) {
			Sms.getInstance().drawSmsShop(canvas, paint);
		}

		// On-screen controls: scene, pause and game-over states draw them unless a tip or SMS shop
		// is open, except the pause choose menu, which redraws only after freshBg(). The script
		// state draws them only on request or for the script menu, and never while a choose box or
		// menu is open.
		if (!isNoDrawCmd) {
			if (playState != STATE_LOAD_SCENE
					&& playState != STATE_SCRIPT
					&& playState != STATE_PAUSE_MENU
					&& playState != STATE_RIGHTSOFT_MENU) {
				if (playState == STATE_PAUSE_MENU
						|| (playState == STATE_PAUSE
								&& isChooseMenu)) {
					if (freshKeyBoard) {
						GameMain.getInstance().drawPointerCmd(canvas, paint);

						GameMain.getInstance().drawCmd(canvas, true, paint);
						freshKeyBoard = false;
					}
				} else {
					if (!isOpenTip && !isSmsShop) {
						GameMain.getInstance().drawPointerCmd(canvas, paint);
						GameMain.getInstance().drawCmd(canvas, false, paint);
					}
				}
			} else {
				if (!isChooseBox
						&& !isChooseMenu
						&& !isScriptMenu) {
					if (isScriptDrawCmd
							&& playState == STATE_SCRIPT) {
						GameMain.getInstance().drawPointerCmd(canvas, paint);
						GameMain.getInstance().drawCmd(canvas, false, paint);
					}
				} else {// 选择,店铺等时候恢复按键
					if ((scriptMenuIndex != 1 || !isScriptMenu) && !isChooseBox
							&& !isChooseMenu) {
						GameMain.getInstance().drawPointerCmd(canvas, paint);
						if (isScriptMenu) {
							GameMain.getInstance().drawCmd(canvas, true, paint);
						}
						if (World.initScene == 41
								&& playState == STATE_SCRIPT && !isDrawDialog) {
							GameMain.getInstance().drawCmd(canvas, false, paint);
						}
					}
				}
			}
		}
	}

	/**
	 * Cooldown cover pixels, created in init() and dropped in free().
	 */
	private int[] shortcuts_cd_cover;
	public boolean isDrawCmdTeach;
	public int teachIndex;

	public void setCmdTeach(boolean isDrawCmdTeach, int teachIndex) {
		this.isDrawCmdTeach = isDrawCmdTeach;
		this.teachIndex = teachIndex;
	}

	/**
	 * Type -1 stops the effect. Types 0 to 2 allocate one particle per 4 px of screen width with
	 * their own column counts. drawEffectTime 0 keeps the array without drawing it, and -1 runs
	 * until stopped.
	 */
	public void setEffect(byte effectType, int drawEffectTime) {
		if (effectType == -1) {
			this.drawEffectTime = 0;
			effectArg = null;
		} else {
			this.drawEffectTime = drawEffectTime;
			this.effectType = effectType;
			switch (effectType) {
			case 0:
				effectArg = new short[SCREEN_WIDTH >> 2][4];
				effectArg1 = 6;
				break;
			case 1:
				effectArg = new short[SCREEN_WIDTH >> 2][5];
				break;
			case 2:
				effectArg = new short[SCREEN_WIDTH >> 2][5];
				effectArg1 = 6;
				// Type 2 seeds every particle at once, with ±30 px of scatter, so the screen
				// starts filled instead of filling from the edges.
				for (int i = 0; i < effectArg.length; i++) {
					effectArg[i][0] = (short) Tools.getRandom(300, 500);
					effectArg[i][1] = (short) Tools.getRandom(1, 5);
					effectArg[i][2] = (short) Tools.getRandom(0, SCREEN_WIDTH
							+ SCREEN_HEIGHT);
					effectArg[i][3] = effectArg[i][2] < SCREEN_WIDTH ? 0
							: (short) (effectArg[i][2] - SCREEN_WIDTH);
					effectArg[i][2] = effectArg[i][2] > SCREEN_WIDTH ? SCREEN_WIDTH
							: effectArg[i][2];
					effectArg[i][3] += Tools.getRandom(-30, 30);
					effectArg[i][2] += Tools.getRandom(-30, 30);
					effectArg[i][4] = effectArg[i][1];
				}
				break;
			}
		}

	}

	/**
	 * Moves the camera for a hero at map (px, py) according to viewPointMode, then clamps it to
	 * the map. A map smaller than the screen pins the view at 0.
	 */
	public static void viewPointUpdate(int px, int py) {
		// Mode 0 moves the view only when the hero leaves a box with margins of viewPointX and
		// viewPointY from the screen edges.
		if (viewPointMode == 0) {
			if (px - viewX < viewPointX) {
				viewX = px - viewPointX;
			} else if (px - viewX > SCREEN_WIDTH - viewPointX) {
				viewX = px - (SCREEN_WIDTH - viewPointX);
			}
			// heroIndex 4 gets a top margin 100 px larger.
			if (HeroControl.hero.heroIndex == 4) {
				if (py - viewY < viewPointY + 100) {
					viewY = py - viewPointY - 100;
				} else if (py - viewY > SCREEN_HEIGHT - viewPointY) {
					viewY = py - (SCREEN_HEIGHT - viewPointY);
				}
			} else {
				if (py - viewY < viewPointY) {
					viewY = py - viewPointY;
				} else if (py - viewY > SCREEN_HEIGHT - viewPointY) {
					viewY = py - (SCREEN_HEIGHT - viewPointY);
				}
			}

		} else if (viewPointMode == 1) {
			// Mode 1 pins the hero exactly at screen point (viewPointX, viewPointY).
			if (px - viewX < viewPointX) {
				viewX = px - viewPointX;
			} else if (px - viewX > viewPointX) {
				viewX = px - viewPointX;
			}
			if (py - viewY < viewPointY) {
				viewY = py - viewPointY;
			} else if (py - viewY > viewPointY) {
				viewY = py - viewPointY;
			}
		} else if (viewPointMode == 2) {
			// Mode 2 pins x like mode 1 and uses the mode 0 box vertically.
			if (px - viewX < viewPointX) {
				viewX = px - viewPointX;
			} else if (px - viewX > viewPointX) {
				viewX = px - viewPointX;
			}
			if (py - viewY < viewPointY) {
				viewY = py - viewPointY;
			} else if (py - viewY > SCREEN_HEIGHT - viewPointY) {
				viewY = py - (SCREEN_HEIGHT - viewPointY);
			}
		} else if (viewPointMode == 3) {
			// Mode 3 ignores the hero and keeps the screen centre within 12 px of map point
			// (viewPointX, viewPointY).
			if (viewX + SCREEN_WIDTH_MID < viewPointX - 12) {
				viewX = viewPointX - SCREEN_WIDTH_MID - 12;
			} else if (viewX + SCREEN_WIDTH_MID > viewPointX + 12) {
				viewX = viewPointX - SCREEN_WIDTH_MID + 12;
			}
			if (viewY + SCREEN_HEIGHT_MID < viewPointY - 12) {
				viewY = viewPointY - SCREEN_HEIGHT_MID - 12;
			} else if (viewY + SCREEN_HEIGHT_MID > viewPointY + 12) {
				viewY = viewPointY - SCREEN_HEIGHT_MID + 12;
			}
		} else {// 以自己为中心镜头位移
			// Default mode keeps the hero within 12 px of the screen centre. For example, with a
			// half width of 400, viewX 0 and px 500, viewX becomes 500 - 12 - 400 = 88, leaving
			// the hero at screen x 412.
			if (px - viewX < SCREEN_WIDTH_MID - 12) {
				viewX = px + 12 - SCREEN_WIDTH_MID;
			} else if (px - viewX > SCREEN_WIDTH_MID + 12) {
				viewX = px - 12 - SCREEN_WIDTH_MID;
			}
			if (py - viewY < SCREEN_HEIGHT_MID - 12) {
				viewY = py + 12 - SCREEN_HEIGHT_MID;
			} else if (py - viewY > SCREEN_HEIGHT_MID + 12) {
				viewY = py - 12 - SCREEN_HEIGHT_MID;
			}
		}
		// The clamp follows the mode step, so the view stays on the map in every mode.
		viewX = viewX < 0 ? 0 : viewX;
		viewX = viewX + SCREEN_WIDTH < Map.getInstance().mapWidth ? viewX
				: (Map.getInstance().mapWidth - SCREEN_WIDTH) > 0 ? (Map
						.getInstance().mapWidth - SCREEN_WIDTH) : 0;
		viewY = viewY < 0 ? 0 : viewY;
		viewY = viewY + SCREEN_HEIGHT < Map.getInstance().mapHeight ? viewY
				: (Map.getInstance().mapHeight - SCREEN_HEIGHT) > 0 ? (Map
						.getInstance().mapHeight - SCREEN_HEIGHT) : 0;

	}

	/**
	 * Sets the camera mode and its point. -1 for x or y means the screen centre minus 12; in mode
	 * 1 the values are offsets from the centre, and otherwise they are used as given. Any shake is
	 * cancelled.
	 */
	public static void setViewPoint(int x, int y, int index) {
		viewPointMode = index;
		if (play.shakeTime > 0)
			play.shakeTime = 0;
		if (x == -1) {
			viewPointX = SCREEN_WIDTH_MID - 12;
		} else if (viewPointMode == 1) {
			viewPointX = SCREEN_WIDTH_MID + x;
		} else {
			viewPointX = x;
		}
		if (y == -1) {
			viewPointY = SCREEN_HEIGHT_MID - 12;
		} else if (viewPointMode == 1) {
			viewPointY = SCREEN_HEIGHT_MID + y;
		} else {
			viewPointY = y;
		}
		// Mode -1 follows the hero, so the camera is placed on the hero at once.
		if (index == -1) {
			viewPointUpdate(HeroControl.hero.px, HeroControl.hero.py);
		}
	}

	/**
	 * Does the entry work for the new state, clears the pending key so it does not act in the new
	 * state, then stores the state.
	 */
	@Override
	public void stateChange(int playState) {
		switch (playState) {
		case STATE_LOAD_SCENE:
			// A new load resets the boss flag and the load step and picks a random tip.
			isBossExist = false;
			loadTimeCount = 0;
			tipIndex = (byte) Tools.getRandom(0, tips.length - 1);
			break;
		case Play.STATE_PAUSE_MENU:
			// The three special worlds keep the scene without the role menu; the others refresh
			// the background and open the menu.
			if (World.worldIndex == 56
					|| World.worldIndex == 60
					|| World.worldIndex == 61) {
			} else {
				freshBg();
				Menu_Role.getInstance().setMenu();
			}
			break;
		case STATE_SCRIPT:
			// Entering a script clears the hero AI's arguments and puts hero control states 1 and
			// 3 back to 0.
			if (HeroControl.getInstance().ai != null) {
				HeroControl.getInstance().ai.freeArg();
			}
			switch (HeroControl.controlState) {
			case 1:
			case 3:
				HeroControl.getInstance().stateChange((byte) 0);
			}
			break;
		}
		GameMain.key = 0;
		Play.playState = (byte) playState;
	}

	@Override
	public void update() {
		// In low mode, each real update is followed by four skipped calls that share lowTime with
		// render.
		if (isLow) {
			if (lowTime < 4) {
				lowTime++;
				return;
			}
			lowTime = 0;
		}
		// When changeTime counts down to 0 the hero returns to form 0.
		if (changeTime > 0) {
			changeTime--;
			if (changeTime <= 0 && HeroControl.hero != null) {
				HeroControl.hero.changeHeroIndex(0);
			}
		}
		switch (playState) {
		// One load step per update. Step 5 repeats until the animation has played 14 frames; every
		// other step advances at once.
		case STATE_LOAD_SCENE:
			switch (loadTimeCount) {
			// Step 0 releases the previous scene: menus, sound, fight data and world, and resets
			// input and shakes.
			case 0:
				Menu_Role.getInstance().free();
				GameMain.setSuperMode(true);
				setEffect((byte) -1, 0);
				Sound.getInstance().pauseSound();
				Sound.getInstance().free();
				world.freeSceneFightData();
				world.freeWorld();
				GameMain.key = 0;
				shakeTime = 0;
				shakeTimeToScript = 0;
				break;
			case 1:
				// Collection runs in its own step, after the release and before the new scene is
				// built.
				System.gc();
				break;
			// Step 2 builds the world for World.initScene. Worlds 56 and 61 force every skill to a
			// fixed level.
			case 2:
				Sound.getInstance().initSoundPool();
				world.createWorld(World.initScene);
				world.loadMainData();
				if (World.worldIndex == 56) {
					for (int i = 0; i < HeroControl.heroSkillLv.length; i++) {
						HeroControl.heroSkillLv[i] = 3;
					}
				}
				if (World.worldIndex == 61) {
					for (int i = 0; i < HeroControl.heroSkillLv.length; i++) {
						HeroControl.heroSkillLv[i] = 1;
					}
				}
				screenColor = 0XFFFFFFFF;
				break;
			// Steps 3 and 4 continue building the world.
			case 3:
				world.createWorld1(World.initScene);
				break;
			case 4:
				world.createWorld2(World.initScene);
				// The sort arrays are sized to the new mySprite and reset to 0, 1, 2 and so on;
				// step 10 sorts them.
				spriteSort_vs_len = mySprite_len;
				spriteSort = new short[mySprite.length];
				spriteSort_vs = new short[mySprite.length];
				for (short i = 0; i < mySprite_len; i++) {
					spriteSort[i] = i;
				}
				world.loadEffect();
				world.loadStateUI();
				world.loadNumberEffect();
				world.loadShadowEffect();
				break;
			case 5:
				frameIndexLoad++;
				break;
			// Step 6 places the hero from World's start position, sets the camera on it, applies
			// fire equipment, restores the pet and runs the scene's start checks.
			case 6:
				HeroControl.hero.setPosition(World.initX, World.initY);
				HeroControl.hero.setDirection((byte) World.initAction);
				HeroControl.hero
						.setActionOnce(HeroControl.hero.getActionId(0));
				viewPointUpdate(World.initX, World.initY);
				if (HeroControl.isEquipFire) {
					HeroControl.hero.changeFireCell();
				}
				HeroControl.hero.getInfo();
				if (HeroControl.petInfo != null
						&& HeroControl.petInfo[0][0] != -1) {
					Sprite_MyPet w = new Sprite_MyPet();
					w.init(HeroControl.petInfo[0][0]);
				}
				Script.getInstance().checkSceneInit();
				break;
			case 7:
				// Step 7 redraws the whole map at the view set in step 6.
				Map.getInstance().blackAll();
				Map.getInstance().drawFullMap(viewX, viewY);

				break;
			case 8:
				HeroControl.getInstance().loadAI(
						HeroControl.currHeroIndex[0]);
				Sprite_BulletManager.getInstance().cleanBullet();
				break;
			case 9:
				clearHurtNum();
				hitNum = 0;
				// The three special worlds drop the bag effects; other worlds reload them if any
				// is missing.
				if (World.worldIndex == 56
						|| World.worldIndex == 60
						|| World.worldIndex == 61) {
					if (Menu_Role.bagRect != null) {
						Menu_Role.bagRect = null;
					}
					if (Menu_Role.chizi != null) {
						Menu_Role.chizi = null;
					}
					if (Menu_Role.dFire != null) {
						Menu_Role.dFire = null;
					}
				} else {
					if (Menu_Role.itemPic == null || Menu_Role.bagRect == null
							|| Menu_Role.chizi == null
							|| Menu_Role.dFire == null) {
						Menu_Role.chizi = Sprite_Effect.loadEffect("u/chizi");
						Menu_Role.dFire = Sprite_Effect.loadEffect("u/dfire");
						Menu_Role.bagRect = Sprite_Effect
								.loadEffect("u/bagselectrect");
					}
				}
				System.gc();
				HeroControl.controlState = 0;
				Sms.getInstance();
				break;
			case 10:
				// Last step: starts the music, enters the script state and sorts the sprites.
				Menu_Role.getInstance();
				GameMain.setSuperMode(false);
				// The increment below leaves the counter at 1; stateChange(STATE_LOAD_SCENE) sets
				// it back to 0 for the next load.
				loadTimeCount = 0;
				Dialog.getInstance().setTip(World.sceneName,
						World.sceneName1, 40, 1);
				Sound.getInstance().playSound(World.musicId, true);
				stateChange(STATE_SCRIPT);
				spriteSort();
				// updateCheckIn() is true on the first load of a new day. In that case the check-in
				// panel replaces the first script update.
				if (updateCheckIn()) {
					timeGoods = -1;
					isGetGoods = true;
				} else {
					Script.getInstance().update();
				}
				break;
			}
			if (loadTimeCount == 5) {
				if (frameIndexLoad >= 14) {
					frameIndexLoad = 0;
					loadTimeCount++;
				}
			} else {
				loadTimeCount++;
			}
			break;
		case STATE_SCENE:
			// Sprites and the hero update only while the check-in panel is closed.
			if (!isGetGoods) {
				for (int i = 0; i < mySprite_len; i++) {
					mySprite[i].update();
					mySprite[i].frameUpdate();
				}
				HeroControl.getInstance().update();
			} else {
				// The panel closes once timeGoods passes 20, about 21 updates after the claim.
				if (timeGoods > 20) {
					timeGoods = -1;
					isDrawDialog = false;
					ui2 = null;
					isGetGoods = false;
				}
				if (timeGoods >= 0) {
					timeGoods++;
				} else if (GameMain.isKeyPressed(2048)) {

					// Rows are {item id, count} in item group 3 for streak days 1 to 4, indexed by
					// taskInfo[410] - 1, which updateCheckIn keeps in that range.
					byte[][] goods = {
							{ 8, 1 },
							{ 11, 2 },
							{ 19, 3 },
							{ 23, 1 } };
					System.out.println("goodId:"+goods[World.taskInfo[410] - 1][0]+"|"+Item.ITEM_NAME[3][goods[World.taskInfo[410] - 1][0] * 2]);
					HeroControl.getInstance().addItem(
							Item.getNewItemInfo(3,
									goods[World.taskInfo[410] - 1][0],
									goods[World.taskInfo[410] - 1][1]));
					Dialog.getInstance()
							.setDialog(
									"获得".toCharArray(),
									Item.ITEM_NAME[3][goods[World.taskInfo[410] - 1][0] * 2]
											.toCharArray(),
									("x" + goods[World.taskInfo[410] - 1][1])
											.toCharArray(),
									Item.getItemColor(
											3,
											goods[World.taskInfo[410] - 1][0]));
					timeGoods = 0;
					// The game is saved right after the reward so it cannot be claimed again by
					// reloading; the slot name follows World.curRmsIndex.
					World.getInstance().saveRMS(
							World.curRmsIndex == 0 ? "dpcqhd_1"
									: "dpcqhd_2");
				}
			}
			// World 0 moves the camera by touch drag instead of following the hero.
			if (World.worldIndex != 0)
			viewPointUpdate(HeroControl.hero.px, HeroControl.hero.py);
			if (Script.isSceneScript) {
				Script.getInstance().update();
			}// 本场景是否脚本
			// 更新子弹模块
			updateHitNum();
			// Bullets update after the combo, then the sprites are re-sorted because positions
			// changed.
			Sprite_BulletManager.getInstance().update();
			Sprite_BulletManager.getInstance().update_bulletXY();
			spriteSort();

			// When the death countdown ends, having the relive item (3, 23) offers the relive menu
			// in the pause state; without it the hero dies at once.
			if (dieTip > 0) {
				dieTip--;
				if (dieTip == 0) {
					dieTip = -1;
					if (HeroControl.getInstance().checkItem(
							3, 23, 1)) {
						isOpenRelive = true;
						getInstance().setChooseMenu("是否消耗一颗血莲丹满血复活？",
								new String[] { "是", "否" });
						getInstance().stateChange(Play.STATE_PAUSE);
						freshBg();
					} else {
						isOpenRelive = false;
						HeroControl.hero.cleanBuff();
						HeroControl.hero.die();
					}
				}
			}
			break;
		case Play.STATE_PAUSE_MENU:
			// The three special worlds leave the pause state on key 16 and close any dialog.
			if (World.worldIndex == 56
					|| World.worldIndex == 60
					|| World.worldIndex == 61) {
				if (GameMain.isKeyPressed(16)) {
					isDrawDialog = false;
					stateChange(STATE_SCENE);
				}
				break;
			}
			if (World.taskInfo[15] <= 0) {
				Menu_Role.getInstance().update();
			} else {
				Menu_Role.getInstance().makeMedicineTaskUpdate();
			}

			break;
		case Play.STATE_PAUSE:
			// The relive menu answer: 0 uses the item and restores the hero in full with full SP
			// and a buff; 1 clears buffs and lets the hero die.
			if (isOpenRelive) {
				switch (getInstance().keyChooseMenu()) {
				case 0:
					HeroControl.getInstance().isKeyAction = false;
					HeroControl.getInstance().isKeyMiss = false;
					HeroControl.getInstance().deleteNormalItem(3, 23, 1);
					HeroControl.hero.changeHeroIndex(0);
					HeroControl.getInstance().stateChange((byte) 1);
					HeroControl.hero.getInfo();
					HeroControl.addSp(HeroControl.SP_MX);
					HeroControl.hero.setBuff(0, 0,
							125);
					HeroControl.hero.addHp(99999);
					isOpenRelive = false;
					stateChange(STATE_SCENE);
					break;
				case 1:
					HeroControl.getInstance().isKeyAction = false;
					HeroControl.getInstance().isKeyMiss = false;
					isOpenRelive = false;
					HeroControl.hero.cleanBuff();// 清除所有异常状态
					stateChange(STATE_SCENE);
					HeroControl.hero.die();
					break;
				}
			} else if (isOpenTip) {
				// Once the tip dialog closes, the relive SMS shop opens.
				Dialog.getInstance().keyUpdate();
				if (!isDrawDialog) {
					isOpenTip = false;
					Sms.getInstance().setSmsShop(Sms.smsArrayRelive, 2);
					isSmsShop = true;
				}
			} else if (isSmsShop) {
				// After the shop closes, result 3 with the hero at 0 HP restores HP. With no save
				// in the current slot a new game is started; otherwise the slot is reloaded and
				// the scene loads again.
				if (!Sms.getInstance().keySmsShop()) {
					isSmsShop = false;
					switch (Sms.getInstance().getCurSmsInfo()) {
					case 3:
						if (HeroControl.hero.hp <= 0) {
							HeroControl.hero.hp = HeroControl.hero
									.getInfo((byte) 3);
							if (World.rmsLoaderInfo[World.curRmsIndex][0] == 0) {// 判断是否存储
								World.getInstance().init();
								HeroControl.getInstance().isKeyAction = false;
								HeroControl.newHeroControl();
								GameMain.getInstance().stateChange(
										getInstance());
								getInstance().stateChange(Play.STATE_LOAD_SCENE);
								break;
							}
							switch (World.curRmsIndex) {
							case 0:
								World.getInstance().loadRMS_data("dpcqhd_1");
								break;
							case 1:
								World.getInstance().loadRMS_data("dpcqhd_2");
								break;
							}
							HeroControl.getInstance().isKeyAction = false;
							HeroControl.getInstance().someInfoInit();
							getInstance().stateChange(STATE_LOAD_SCENE);
						} else {
							stateChange(STATE_SCENE);

						}

						break;
					default:
						stateChange(STATE_SCENE);
						break;
					}
				}
			} else if (isChargedBox) {
				// The remaining pause cases, in order of priority: charged box, map menu until it
				// returns to state 0, or a dialog that returns to the scene when closed.
				keyChargedBox();
			} else if (isMap) {// 更新地图
				if (Menu_Role.getInstance().menuState == 0) {
					isMap = false;
					stateChange(STATE_SCENE);
					break;
				}
				Menu_Role.getInstance().update();
			} else {
				if (isDrawDialog) {
					Dialog.getInstance().keyUpdate();
					if (!isDrawDialog) {
						stateChange(STATE_SCENE);
					}
				}
			}
			break;
		case STATE_GAME_OVER:
			// Key 12304 on the game-over dialog returns to the main menu's start state.
			if (isDrawDialog) {
				if (GameMain.isKeyPressed(12304)) {
					isDrawDialog = false;
					GameMain.getInstance().stateChange(Menu.getInstance());
					Menu.isSpecialInit = true;
					Menu.getInstance().isFreshBg = true;
					Menu.getInstance().stateChange(Menu.STATE_START);
				}
			}
			break;
		case STATE_SCRIPT:
			// Same claim flow as the scene state, except that the script resumes when the panel
			// closes.
			if (isGetGoods) {
				if (timeGoods > 20) {
					timeGoods = -1;
					isDrawDialog = false;
					ui2 = null;
					isGetGoods = false;
					Script.getInstance().update();
				}
				if (timeGoods >= 0) {
					timeGoods++;
				} else if (GameMain.isKeyPressed(2048)) {

					byte[][] goods = {
							{ 8, 1 },
							{ 11, 2 },
							{ 19, 3 },
							{ 23, 1 } };

					HeroControl.getInstance().addItem(
							Item.getNewItemInfo(3,
									goods[World.taskInfo[410] - 1][0],
									goods[World.taskInfo[410] - 1][1]));
					Dialog.getInstance()
							.setDialog(
									"获得".toCharArray(),
									Item.ITEM_NAME[3][goods[World.taskInfo[410] - 1][0] * 2]
											.toCharArray(),
									("x" + goods[World.taskInfo[410] - 1][1])
											.toCharArray(),
									Item.getItemColor(
											3,
											goods[World.taskInfo[410] - 1][0]));
					timeGoods = 0;
					World.getInstance().saveRMS(
							World.curRmsIndex == 0 ? "dpcqhd_1"
									: "dpcqhd_2");
				}

			} else {
				Script.getInstance().update();
			}
			// During scripts only sprites of type 11 run their full update; all sprites still
			// advance their animation frames below.
			for (int i = 0; i < mySprite_len; i++) {
				if (mySprite[i].spriteType == 11) {
					mySprite[i].update();
					mySprite[i].frameUpdate();
				}
			}

			// While the role menu's money purchase is open, the script's keys, bullets and sprite
			// animation pause.
			if (!Menu_Role.getInstance().isSmsMoney) {
				if (isDrawDialog) {
					Dialog.getInstance().keyUpdate();
				}
				Script.getInstance().keyKeyFunction();
				Sprite_BulletManager.getInstance().update_bulletXY();
				spriteSort();
				for (int i = 0; i < mySprite_len; i++) {
					mySprite[i].frameUpdate();
				}
			}
			break;
		case Play.STATE_RIGHTSOFT_MENU:
			// Any key in the right-soft menu plays sound 4 before the menu handles it.
			Sms.getInstance().updateMenuBg();
			if (GameMain.key != 0) {
				Sound.getInstance().playSoundPool(4, 0);
			}
			Menu_Role.getInstance().keyRightsoftMenu();// 更新菜单
			break;
		}
	}

	/**
	 * Compares today's day of the month with the stored day in taskInfo[411] to update the streak
	 * in taskInfo[410]. It returns false if already checked in today, and true otherwise, after
	 * storing today. For example, stored 14, today 15 and streak 2 give streak 3.
	 */
	public boolean updateCheckIn() {
		Time time = new Time();
		time.setToNow();// 取得系統時間
		int today = time.monthDay;
		// A stored day of 0 means no check-in yet, so the streak starts at 1.
		if (World.taskInfo[411] == 0) {
			World.taskInfo[410] = 1;
		} else if (World.taskInfo[411] == today) {
			return false;
		} else if (today - World.taskInfo[411] == 1
				|| ((((time.month == 1 || time.month == 3
						|| time.month == 5 || time.month == 7
						|| time.month == 8 || time.month == 10 || time.month == 0)
						&& World.taskInfo[411] == 31)
						&& today == 1) || (time.month == 2
						&& World.taskInfo[411] == 28 && today == 1))
				|| ((time.month == 4 || time.month == 6
						|| time.month == 9 || time.month == 11)
						&& World.taskInfo[411] == 30 && today == 1)) {
			// The streak continues on the next day, or on day 1 when the stored day was 31, 30 or
			// 28, the last day of the month before. Time.month counts from 0, so it is the number
			// of the month before (0 for December). The streak is capped at 4. Any other gap
			// resets it to 1.
			++World.taskInfo[410];
			World.taskInfo[410] = World.taskInfo[410] > 4 ? 4
					: World.taskInfo[410];
		} else {
			World.taskInfo[410] = 1;
		}
		World.taskInfo[411] = today;
		return true;
	}

	/**
	 * Load step from 0 to 10, advanced by update() and shown by drawLoading.
	 */
	private byte loadTimeCount;
	/**
	 * 0 draws no fade; mode 1 returns to 0 by itself when its fade ends.
	 */
	private int alphaRectMode;// 1:渐变 2,10:反向渐变

	/**
	 * Index into tips, chosen at each scene load.
	 */
	public static byte tipIndex; // 提示词汇
}
