/*
 * Holds the player character's progress and inventory as static state (level, experience, crafting
 * experience, stamina, money, equipment, bag, shortcut bar) and drives the hero each frame.
 * update() is the per-frame entry point. In a scene it calls keyAction, which dispatches on
 * controlState to direct key control, the attack AI, a scene script AI or the skill AI, and then
 * runs auto-healing, cooldown countdowns and collision triggers; on the world map it walks the
 * hero toward a touch point. The bag helpers all work on itemBag[1], send money to the money
 * field, and re-sort the bag so empty type-0 rows sink behind filled ones. Most methods read the
 * static hero sprite, which the constructor creates through init and loadGameInit.
 */
package com.teldafen.dpcqhd;

import java.io.DataInputStream;

public class HeroControl {
    /**
     * Shared instance: newHeroControl always replaces it, and getInstance creates it only when it
     * is still null.
     */
    private static HeroControl hc;
    public static int sp = 0;// 玩家当前精力
    public static int SP_MX = 200;// 玩家精力上限
    public static int money = 1000;// 主角的金钱
    public static int exp = 0;// 主角的经验值
    public static int makeExp = 0;// 主角的制造经验值
    /**
     * Rows are item arrays laid out as [type, id, count, ...]; takeOnEquip and takeOffEquip index
     * this array by the item's type, item[0].
     */
    public static short[][] heroEquip = new short[1][];// 装备
    /**
     * Each row is [type, id, count]. The methods here store items only in bag 1, and addItem
     * routes money (bag index 7) to addMoney instead of storing it.
     */
    public static short[][][] itemBag = new short[8][1][];// 背包
    public static short[][] itemBagAll;// 背包中全部道具
    public static short[][] petInfo;// 宠物栏
    public static int luckyValue = 1;// 装备幸运值
    public static boolean isCanNoChange;// 本场景可以不换火
    public static boolean isCanNoFLY;// 本场景可以不飞
    public static boolean isCanSp;// 本场景可以不加Sp
    /**
     * Slot 1 starts at 1 and someInfoInit sets it back to 1. keyShortcut refuses slot 4 when slot
     * 1 is -1, and STATE_PLAYER reaches the default shortcut path only while slot 0 is below 2.
     */
    public static int[] currHeroIndex = new int[2];
    static {
	currHeroIndex[1] = 1;
    }
    public static boolean isEquipFire;
    public static byte[] heroSkillLv = null;// 玩家拥有的技能等级列表
    public static int lv;// 主角的级别
    public static int heroDFireLearnInfo;// 玩家已学习了的异火
    /**
     * keyShortcut checks these key codes in order, and the position of the first pressed one
     * becomes the shortcutInfo row, so key 512 selects row 4.
     */
    private static final short[] KEY_SHORTCUT = new short[] { 2048, 32, 64, 128, 512 };// 快捷键
    public static int[] medicineEffect = new int[2];// 药品效果标识
    public static int[] difFireLv = new int[5];// 异火真等级
    /**
     * Row layout is [type, id, cooldown]: type 3 is medicine and type 8 is a skill, as in
     * keyShortcut. The cooldown counts down once per update and the slot can only fire at 0.
     */
    public static short[][] shortcutInfo = new short[5][3];// 快捷栏信息
    /**
     * Always holds one of the STATE_ constants. It is static, so every instance shares it, and
     * keyAction dispatches on it.
     */
    public static byte controlState = 0;// 控制状态
    public static boolean isTransform = false;// 变身标识
    public static boolean otherAction;// 释放技能
    static Sprite_Hero hero;
    public static short[][] makeMedicineFormula;// 制造药品配方
    public static short[][] difFire;// 拥有异火列表
    public static int heroDirection = 0;
    public static final byte STATE_PLAYER = 0;
    public static final byte STATE_AI = 1;
    public static final byte STATE_SCRIPT_AI = 2;
    public static final byte STATE_SKILL = 3;
    public static final byte SKILL_AI_ID = 110;

    public static int userIndex;// 玩家的id

    /**
     * keyShortcut reads walkDegree to pick the dodge, and writes missDegree as the snapped dodge
     * angle in degrees.
     */
    public static int missDegree;
    public static int walkDegree;
    public boolean isNoFight = false;
    public boolean isKeyAction = false;
    public boolean isKeyMiss = false;
    public AI_Script ai;
    private boolean isHaveMedicine;
    public AI_Script skill_ai;
    public AI_Script scene_ai;
    public int keyEat;
    /**
     * Frames left until the next low-HP auto-heal check; update sets it to 50 after each check.
     */
    private int cd_auto_medicine = 0;
    public int heroSign = -1;
    public int enemySign = -1;

    public static HeroControl newHeroControl() {
	hc = new HeroControl();
	return hc;
    }

    public static HeroControl getInstance() {
	if (null == hc) {
	    hc = new HeroControl();
	}
	return hc;
    }

    /**
     * Integer division makes lv / 9 a step factor. lv 5 gives 0 + 500 = 500; lv 10 gives 1*1*2*100
     * + 1000 = 1200; lv 20 gives 2*2*2*400 + 2000 = 5200.
     */
    public static int getExpMax() {
	return lv / 9 * (lv / 9) * 2 * lv * lv + lv * 100;
    }

    public static int getMakeMedicineLv() {
	// Crafting level comes from fixed makeExp thresholds; for example, makeExp 700 is at least 660
	// and below 1140, so the level is 3.
	return makeExp < 280 ? 1 : makeExp < 660 ? 2 : makeExp < 1140 ? 3 : makeExp < 1720 ? 4 : makeExp < 2400 ? 5 : 6;
    }

    /**
     * Returns the makeExp at which the current crafting level began, so makeExp minus this value
     * is the progress inside the level; makeExp 700 gives level 3 and 660.
     */
    public static int getPreLvExp() {
	int preLvExp = 0;
	switch (getMakeMedicineLv()) {
	case 2:
	    preLvExp = 280;
	    break;
	case 3:
	    preLvExp = 660;
	    break;
	case 4:
	    preLvExp = 1140;
	    break;
	case 5:
	    preLvExp = 1720;
	    break;
	case 6:
	    preLvExp = 2400;
	    break;
	default:
	    preLvExp = 0;
	    break;
	}

	return preLvExp;
    }

    public static int getMakeExpMax() {
	// Level 1 gives 1*100 + 280 = 380 and level 3 gives 580; from level 6 on the value is fixed at
	// 2400.
	return getMakeMedicineLv() >= 6 ? 2400 : getMakeMedicineLv() * 100 + 280;
    }

    public static void addMakeExp(int addMentExp) {
	makeExp += addMentExp;
	// The cap of 2400 is where crafting level 6 starts. Negative input is not clamped from below
	// here.
	if (makeExp >= 2400) {
	    makeExp = 2400;
	}
    }

    /**
     * Experience is accepted only below level 45. The loop can cross several levels at once: at lv
     * 5 with exp 400, adding 300 gives 700, which is at least 500, so exp becomes 200, lv becomes
     * 6, the new max is 600 and the loop stops.
     */
    public static void addExp(int addExp) {
	if (lv < 45) {
	    exp += addExp;
	    if (exp < 0)
		exp = 0;
	    if (lv < 45) {
		while (exp >= getExpMax()) {
		    exp -= getExpMax();
		    lvUp(1);
		}
	    } else {
		exp = getExpMax();
	    }
	}

    }

    /**
     * num may be negative to lose levels. Positive gains are ignored at 45 or above. hero must
     * already exist, since it is dereferenced right after.
     */
    public static void lvUp(int num) {
	if (lv >= 45 && num > 0)
	    return;
	lv += num;
	// Stats are recalculated for the new level before the max HP (getInfo((byte) 3)) is read, so
	// the HP refill uses the new maximum.
	hero.getInfo();
	hero.hp = hero.getInfo((byte) 3);
	// Adding a full SP_MX always refills stamina, because addSp clamps the total.
	addSp(SP_MX);
	if (lv >= 45) {
	    exp = getExpMax();
	} else if (num > 0) {
	    Sprite_BulletManager.getInstance().addEffectBullet(hero, 5);
	    Play.getInstance().addMessage((new short[] { 3 }));
	} else if (num < 0) {
	    exp = 0;
	}
    }

    /** 在地图上的移动 */
    private boolean mapWalk(int x, int y) {
	// Arrival means both axes are within one step (hero.speed) of the target: speed 4 with offsets
	// 3 and -2 counts as arrived, and no move is made that frame.
	boolean isArrivedDes = false;
	if (Math.abs((x) - hero.px) < hero.speed && Math.abs((y) - hero.py) < hero.speed) {
	    isArrivedDes = true;
	} else {// 向目的地移动一步
	    int degree = Tools.getDegree(x - hero.px, y - hero.py);
	    // The step is split along the heading from Tools.getDegree, and the division by 1024
	    // rescales the Tools.cos/sin results to pixels.
	    int addx = hero.speed * Tools.cos(degree) / 1024;
	    int addy = hero.speed * Tools.sin(degree) / 1024;
	    hero.px += addx;
	    hero.py += addy;
	}
	return isArrivedDes;
    }

    /**
     * The result is clamped into 0..SP_MX; with sp 190 and SP_MX 200, adding 30 gives 200.
     */
    public static void addSp(int sp1) {
	sp += sp1;
	if (sp > SP_MX) {
	    sp = SP_MX;
	} else if (sp < 0) {
	    sp = 0;
	}
    }

    public HeroControl() {
	init();
    }

    /**
     * Resets progress and then reads the start file as: a short level, an int money, a byte count
     * of (short type, short id) equipment entries, a byte count of (type, id, number) bag entries,
     * and a byte count of (type, id) shortcut entries. Any read error is swallowed, so the
     * defaults set before the try remain.
     */
    private void loadGameInit() {
	if (null == hero) {
	    hero = new Sprite_Hero();
	} else {
	    hero.checkWeaponEffect();
	}
	itemBag = new short[8][1][3];
	petInfo = new short[4][3];
	exp = 0;
	makeExp = 0;
	hero.hp = 30000;
	sp = 30000;
	// Column 0 set to -1 marks a pet slot as empty.
	for (byte i = 0; i < petInfo.length; i++) {
	    petInfo[i][0] = -1;
	}
	heroDFireLearnInfo = -1;// 刚开始记载为－1
	DataInputStream in = new DataInputStream(Tools.getInputStream("d/init.hy"));
	try {
	    lv = in.readShort();// 等级
	    money = in.readInt();// 初始金钱
	    luckyValue = 1;
	    // luckyValue starts at 1, or at 9999, the cap that addLuckyValue enforces, when
	    // Sms.smsRms[6] is negative.
	    if (Sms.smsRms[6] < 0) {
		luckyValue = 9999;
	    }
	    // 初始装备
	    byte k = in.readByte();
	    for (byte i = 0; i < k; i++) {
		short type = in.readShort();
		short id = in.readShort();
		// Each entry is written into heroEquip[0], so when several are read the last one remains.
		heroEquip[0] = Item.getNewItemInfo(type, id, 1);
	    }

	    // Null slots get empty 4-short rows, so checks such as heroEquip[t][0] != 0 find zeros
	    // instead of null.
	    for (byte i = 0; i < heroEquip.length; i++) {
		if (heroEquip[i] == null) {
		    heroEquip[i] = new short[4];
		}
	    }
	    // 初始背包物品
	    k = in.readByte();
	    for (byte i = 0; i < k; i++) {
		short type = in.readShort();
		short id = in.readShort();
		short number = in.readShort();
		// addItem merges entries with the same type and id into one stack.
		addItem(Item.getNewItemInfo(type, id, number));
	    }
	    // 初始快捷栏

	    shortcutInfo = new short[5][3];
	    k = in.readByte();
	    for (byte i = 0; i < k; i++) {
		shortcutInfo[i][0] = in.readShort();
		shortcutInfo[i][1] = in.readShort();
	    }
	    // Row 4 is always set to type 8 with id 4 after the read, whatever the file holds for that
	    // row.
	    shortcutInfo[4][0] = 8;
	    shortcutInfo[4][1] = 4;

	    in.close();
	} catch (Exception e) {
	}
	// These World loaders run even when the file read failed.
	World.getInstance().loadHeroSkill();
	World.getInstance().loadDifFireInfo();
	World.getInstance().loadBubbleFontList();
	World.getInstance().loadMakeMedicineInfo();
    }

    /**
     * The item table must load first, because loadGameInit builds items through
     * Item.getNewItemInfo.
     */
    public void init() {
	Item.loadItemInfo();
	loadGameInit();
    }

    /**
     * ai must already be set by loadAI.
     */
    public void initAI() {
	ai.AI_stateChange((byte) 0);
    }

    /**
     * Only the first dialog sprite whose id matches is updated.
     */
    public void setDialogSprite(int dialogId, int runtime, int colorIndex, int[] sprites) {
	for (int i = 0; i < Play.mySprite_len; i++) {
	    if (Play.mySprite[i].spriteType == Sprite_Base.T_DIALOG && Play.mySprite[i].spriteId == dialogId) {
		((Sprite_Dialog) Play.mySprite[i]).setSprite(runtime, colorIndex, sprites);
		break;
	    }
	}
    }

    public Sprite_Hero loadHeroSprite(int index) {
	Sprite_Hero.loadHero(hero, "hero0", 0);
	return hero;
    }

    /**
     * The previous script is freed before it is replaced; the script id is ai_id + 100, so ai_id 2
     * loads script 102.
     */
    public void loadAI(int ai_id) {
	if (ai != null) {
	    ai.free();
	    ai = null;
	}
	this.ai = new AI_Script(hero, (ai_id + 100));
    }

    /**
     * scene_ai must be non-null; it is set by runSceneAI.
     */
    public void freeScriptAI() {
	scene_ai.free();
	scene_ai = null;
    }

    /** 场景中：执行场景AI */
    public void runSceneAI(int ai_id) {
	// The script starts at state 0, and STATE_SCRIPT_AI makes keyAction run it every frame until
	// its update returns false.
	this.scene_ai = new AI_Script(hero, ai_id);
	scene_ai.AI_stateChange((byte) 0);
	stateChange(STATE_SCRIPT_AI);
    }

    /** 场景中：剧情的执行 */
    public void runSceneScript(int scriptId) {
	Play.getInstance().stateChange(Play.STATE_SCRIPT);
	Script.getInstance().runScriptSign(scriptId);
    }

    public void stateChange(byte state) {
	// The static state is set before the side effects below, so anything they trigger already sees
	// the new state.
	HeroControl.controlState = state;
	switch (controlState) {
	case STATE_PLAYER:
	    break;
	case STATE_AI:
	    initAI();
	    break;
	case STATE_SCRIPT_AI:
	    break;
	case STATE_SKILL:
	    // The skill script is created once and reused; keyShortcut later selects its state through
	    // AI_stateChange.
	    if (null == skill_ai) {
		skill_ai = new AI_Script(hero, SKILL_AI_ID);
	    }
	    break;
	default:
	    break;
	}

    }

    public void keyAction() {
	// While isKeyAction is set, no input or AI is processed at all.
	if (isKeyAction) {
	    return;
	}
	if (GameMain.isKeyPressed(Data.KEY_LEFT_SOFT) && !GameMain.getInstance().isScreenDark) {
	    // In worlds 56, 60 and 61 the left soft key shows a notice and still opens the pause menu,
	    // but plays no sound.
	    if (World.worldIndex == 56 || World.worldIndex == 60 || World.worldIndex == 61) {
		Dialog.getInstance().setDialog(5, "当前场景无法使用此功能".toCharArray());
		Play.getInstance().stateChange(Play.STATE_PAUSE_MENU);
	    } else {
		Sound.getInstance().playSoundPool(5, 0);
		Play.getInstance().stateChange(Play.STATE_PAUSE_MENU);
	    }
	} else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
	    Sound.getInstance().playSoundPool(5, 0);
	    Menu_Role.getInstance().initRightsoftMenu();// 初始化角色界面
	    Sms.getInstance().setSmsShop(Sms.smsArrayShop, 0);
	    Play.getInstance().stateChange(7);
	} else {
	    // A positive value in buff row 1 blocks every action except the soft keys handled above.
	    if (hero.buffState[1][0] > 0) {
		// 处于此状态时不可做任何操作
		return;
	    }
	    switch (controlState) {
	    case STATE_PLAYER: {
		if (GameMain.isKeyPressed(1024)) {
		    if (hero.heroIndex == 6) {
			break;
		    }
		    // Manual healing uses the strongest potion: it scans bag-1 rows whose effect code
		    // (column 6) is 8 and keeps the largest amount (column 7). The scan stops at the first
		    // empty row, which the sorted bag puts after all filled rows.
		    if (hero.hp < hero.getInfo((byte) 3)) {
			short medicineId = -1;
			short medicineEffect = 0;
			for (int i = 0; i < HeroControl.itemBag[1].length && itemBag[1][i][0] != 0; i++) {
			    if ((itemBag[1][i][0] == 3) && (Item.ITEM_LIST[3][itemBag[1][i][1]][6] == 8)) {
				if (Item.ITEM_LIST[itemBag[1][i][0]][itemBag[1][i][1]][7] > medicineEffect) {
				    medicineEffect = Item.ITEM_LIST[itemBag[1][i][0]][itemBag[1][i][1]][7];
				    medicineId = itemBag[1][i][1];
				}
			    }
			}
			if (medicineId != -1) {// 有药品可服用
			    Sound.getInstance().playSoundPool(0, 0);
			    hero.addHp(medicineEffect);
			    deleteNormalItem(3, medicineId, 1);
			    Sprite_BulletManager.getInstance().addEffectBullet(hero, 4);
			    isHaveMedicine = true;
			} else {// 没有药品可服用
			    // isHaveMedicine makes the out-of-potions message show once, until a potion is
			    // taken again.
			    if (isHaveMedicine) {
				Play.getInstance().addMessage((new short[] { 6 }));
				isHaveMedicine = false;
			    }
			}
		    }
		}
		// 走动
		if (GameMain.isKeyHold(8)) {
		    hero.setDirection(Sprite_Base.D_UP);
		    heroDirection = Sprite_Base.D_UP;
		    hero.setAction_keyHold(hero.getActionId(1));
		    hero.walk();
		} else if (GameMain.isKeyHold(4)) {
		    hero.setDirection(Sprite_Base.D_DOWN);
		    heroDirection = Sprite_Base.D_DOWN;
		    hero.setAction_keyHold(hero.getActionId(1));
		    hero.walk();
		} else if (GameMain.isKeyHold(2)) {
		    hero.setDirection(Sprite_Base.D_LEFT);
		    heroDirection = Sprite_Base.D_LEFT;
		    hero.setAction_keyHold(hero.getActionId(1));
		    hero.walk();
		} else if (GameMain.isKeyHold(1)) {
		    hero.setDirection(Sprite_Base.D_RIGHT);
		    heroDirection = Sprite_Base.D_RIGHT;
		    hero.setAction_keyHold(hero.getActionId(1));
		    hero.walk();
		} else {
		    // Action 139 is left running; otherwise the idle action faces the last walking
		    // direction.
		    if (hero.curA != 139) {
			hero.setDirection((byte) heroDirection);
			hero.setAction_keyHold(hero.getActionId(0));
		    }
		}
		// 攻击
		if (isNoFight || Play.getInstance().changeTime > 0) {
		    return;
		}
		if (GameMain.isKeyHold(2048) && otherAction && !isKeyMiss) {
		    keyShortcut();
		} else if (GameMain.isKeyHold(16)) {// 开宝箱
		    // open stays true when nothing is in reach or the box is already opened; in those
		    // cases the key starts the attack AI.
		    boolean open = true;
		    if (hero.checkSprite != null) {
			switch (hero.checkSprite.spriteType) {
			case Sprite_Base.T_BOX:
			    open = false;
			    if (!World.isBoxOpen[hero.checkSprite.spriteId]) {
				Sprite_Box box = ((Sprite_Box) hero.checkSprite);
				// Charged boxes are handed to Play and end the frame. Ordinary non-coin boxes give
				// their prize and are marked opened. Coin boxes are opened by walking onto them in
				// update.
				if (box.isCharged) {
				    // 充值礼包
				    Play.getInstance().setOpenChargedBox(box);
				    return;
				} else {
				    if (!box.isCoin) {
					Item.getPrise(box.priseId, box);
					Sprite_BulletManager.getInstance().addEffectBullet(box, 4);
					World.isBoxOpen[box.spriteId] = true;
				    }
				}
			    } else {
				open = true;
			    }
			    break;
			case Sprite_Base.T_NPC:
			    open = false;
			    Script.getInstance().checkDialog(hero.checkSprite.spriteType, hero.checkSprite.spriteId);
			    break;
			default:
			    break;
			}
		    }
		    if (open) {
			stateChange(HeroControl.STATE_AI);
		    } else {
			GameMain.isKeyPressed(16);
		    }
		} else if (currHeroIndex[0] < 2) {// 道具栏和技能栏
		    keyShortcut();
		}
	    }
		break;
	    case STATE_AI: {
		// With heroIndex 2 or more the AI runs alone. When it finishes, control returns to the
		// player and keyAction runs again in the same frame, so that frame's input is still
		// handled.
		if (hero.heroIndex >= 2) {
		    GameMain.getInstance().keyFireDelay();
		    if (!this.ai.update()) {
			stateChange(HeroControl.STATE_PLAYER);
			keyAction();
		    }
		} else {// 手1手2近身时使用快捷栏
		    // For heroIndex below 2, shortcut keys can interrupt the attack AI.
		    if (GameMain.isKeyHold(2048) && !isKeyMiss
			    && Play.getInstance().changeTime <= 0) {
			keyShortcut();
		    } else if (GameMain.isKeyHold(32) || GameMain.isKeyHold(64)
			    || GameMain.isKeyHold(128) || GameMain.isKeyHold(512)) {
			keyShortcut();
		    } else {
			GameMain.getInstance().keyFireDelay();
			if (!this.ai.update()) {
			    stateChange(HeroControl.STATE_PLAYER);
			    keyAction();
			}
		    }
		}
	    }
		break;
	    case STATE_SCRIPT_AI: {
		if (!scene_ai.update()) {
		    stateChange(STATE_PLAYER);
		    freeScriptAI();
		    keyAction();
		}
	    }
		break;
	    case STATE_SKILL: {
		if (GameMain.isKeyHold(2048) && !isKeyMiss && Play.getInstance().changeTime <= 0) {
		    keyShortcut();
		}
		// When the skill ends, stats are recomputed with getInfo before player control resumes.
		if (!skill_ai.update()) {
		    stateChange(STATE_PLAYER);
		    hero.getInfo();
		    keyAction();
		}

	    }
		break;
	    default:
		break;
	    }
	}
    }

    /**
     * Picks a slot: holding 2048 forces slot 0; otherwise the first pressed key in KEY_SHORTCUT
     * sets the slot, so key 512 gives slot 4. When no key is pressed, i stays 0 but isHaveShortcut
     * stays false, so nothing fires.
     */
    public void keyShortcut() {
	if(hero.heroIndex >= 2)
	    return;
	byte i = 0;
	boolean isHaveShortcut = false;
	if (!GameMain.isKeyHold(2048)) {
	    for (byte k = 0; k < KEY_SHORTCUT.length; k++) {
		if (GameMain.isKeyPressed(KEY_SHORTCUT[k])) {
		    if ((World.worldIndex == 56 || World.worldIndex == 60 || World.worldIndex == 61)
			    && KEY_SHORTCUT[k] == 512) {
			Dialog.getInstance().setDialog(5, "当前场景无法使用异火变身".toCharArray());
			Play.getInstance().stateChange(Play.STATE_PAUSE_MENU);
			return;
		    }
		    i = k;
		    isHaveShortcut = true;
		    break;
		}
	    }
	} else {
	    isHaveShortcut = true;
	}

	// Slot 4 needs currHeroIndex[1] other than -1, no equipped fire, no key miss, and
	// isCanNoChange unset.
	if (i != 4 || (currHeroIndex[1] != -1 && !isEquipFire && !isKeyMiss)) {
	    if (i == 4) {
		if (isCanNoChange) {
		    return;
		}
	    }
	    if (i != 5 || Sms.isPaySmsScene()) {
		if (i == 5 && Sms.smsRms[6] >= 0) {
		    if (Sms.isPaySmsScene()) {
			Sms.getInstance().setSmsShop(Sms.smsArrayFire, 2);
		    }
		} else if (isHaveShortcut) {
		    // A slot fires only when its cooldown is 0; a skill slot still cooling down shows
		    // message 1 instead.
		    if (shortcutInfo[i][2] == 0) {
			switch (shortcutInfo[i][0]) {
			case 3:// 药品
			    if (getInstance().checkItem(3, shortcutInfo[i][1], 1)) {
				// Effect code 8 heals directly by column 7; any other medicine goes through
				// useMedicine, which consumes the item itself.
				if (Item.ITEM_LIST[3][shortcutInfo[i][1]][6] == 8) {
				    hero.addHp(Item.ITEM_LIST[3][shortcutInfo[i][1]][7]);
				    HeroControl.getInstance().deleteNormalItem(3, shortcutInfo[i][1], 1);
				    Sprite_BulletManager.getInstance().addEffectBullet(hero, 6);
				} else {
				    useMedicine(3, shortcutInfo[i][1]);
				}
				if (getInstance().getItemNum(3, shortcutInfo[i][1]) == 0) {
				    shortcutInfo[i][2] = 0;
				    break;
				}
				// Using one potion puts every medicine slot on a shared 50-frame cooldown, unless
				// the last potion was just used.
				for (byte j = 0; j < shortcutInfo.length; j++) {
				    if (shortcutInfo[j][0] == 3) {
					shortcutInfo[j][2] = 50;
				    }
				}
			    }
			    break;
			case 8:// 技能
			    if (isTransform) {// 变身状态不能使用技能
				Play.getInstance().addMessage((new short[] { 7 }));
			    } else if ((shortcutInfo[i][1] == 8) && (!checkItem(3, 1, 1))) {// 缺少所需道具
				Play.getInstance().addMessage((new short[] { 8 }));
			    } else {
				// Slot 4 needs full stamina (SP_MX); other slots need the skill's column-4 value.
				if (sp >= ((i == 4) ? HeroControl.SP_MX
					: (int) World.heroSkillList[shortcutInfo[i][1]][4])) {
				    if (i == 4) {
					hero.changeFireCell();
				    }
				    // Every slot holding the same skill gets that skill's column-6 cooldown, so
				    // duplicate slots cannot bypass it.
				    for (byte j = 0; j < shortcutInfo.length; j++) {
					if (shortcutInfo[j][0] == 8
						&& shortcutInfo[j][1] == shortcutInfo[i][1]) {
					    shortcutInfo[j][2] = World.heroSkillList[shortcutInfo[i][1]][6];
					}
				    }
				    if (shortcutInfo[i][1] == 8) {
					deleteNormalItem(3, 1, 1);
				    }
				    boolean isCanSp = HeroControl.isCanSp;
				    // 技能不消耗精力
				    sp -= World.heroSkillList[shortcutInfo[i][1]][4] * 0;
				    stateChange(STATE_SKILL);
				    if (i == 0) {
					int aiId = 20;
					missDegree = 0;
					// Slot 0 picks a dodge AI id from 20 to 27 by the 45-degree sector of
					// walkDegree. If walkDegree is negative (-1 when there is no pad input),
					// hero.degree is used instead.
					if (walkDegree >= 247 && walkDegree < 292) {
					    missDegree = 270;
					    aiId = 20;
					} else if (walkDegree >= 67 && walkDegree < 112) {
					    missDegree = 90;
					    aiId = 21;
					} else if (walkDegree >= 157 && walkDegree < 202) {
					    missDegree = 180;
					    aiId = 22;
					} else if (walkDegree >= 337 || (walkDegree < 22 && walkDegree >= 0)) {
					    missDegree = 0;
					    aiId = 23;
					} else if (walkDegree >= 202 && walkDegree < 247) {
					    missDegree = 207;
					    aiId = 24;
					} else if (walkDegree >= 292 && walkDegree < 337) {
					    missDegree = 334;
					    aiId = 25;
					} else if (walkDegree >= 112 && walkDegree < 157) {
					    missDegree = 154;
					    aiId = 26;
					} else if (walkDegree >= 22 && walkDegree < 67) {
					    missDegree = 27;
					    aiId = 27;
					} else {
					    missDegree = hero.degree;
					    if (hero.degree >= 247 && hero.degree < 292) {
						aiId = 20;
					    } else if (hero.degree >= 67 && hero.degree < 112) {
						aiId = 21;
					    } else if (hero.degree >= 157 && hero.degree < 202) {
						aiId = 22;
					    } else if (hero.degree >= 337 || hero.degree < 22) {
						aiId = 23;
					    } else if (hero.degree >= 202 && hero.degree < 247) {
						aiId = 24;
					    } else if (hero.degree >= 292 && hero.degree < 337) {
						aiId = 25;
					    } else if (hero.degree >= 112 && hero.degree < 157) {
						aiId = 26;
					    } else if (hero.degree >= 22 && hero.degree < 67) {
						aiId = 27;
					    }
					}
					// Maps the dodge angle to four facings: above 45 up to 135 gives 1, up to 225
					// gives 2, up to 315 gives 0, and anything else gives 3. For example,
					// walkDegree 100 gives missDegree 90, AI 21 and facing 1.
					if (missDegree > 45 && missDegree <= 315) {
					    if (missDegree > 45 && missDegree <= 135) {
						heroDirection = 1;
						hero.setDirection((byte) 1);
					    } else if (missDegree > 135 && missDegree <= 225) {
						heroDirection = 2;
						hero.setDirection((byte) 2);
					    } else if (missDegree > 225 && missDegree <= 315) {
						heroDirection = 0;
						hero.setDirection((byte) 0);
					    }
					} else {
					    heroDirection = 3;
					    hero.setDirection((byte) 3);
					}
					skill_ai.AI_stateChange((byte) aiId);
				    } else {
					// Skills other than slot 0 start the skill AI at the state stored in column 0
					// of their skill row.
					skill_ai.AI_stateChange((byte) World.heroSkillList[shortcutInfo[i][1]][0]);
				    }
				} else {
				    // Message 0 reports that stamina is too low.
				    Play.getInstance().addMessage(new short[1]);
				}
			    }
			    break;
			default:
			    break;
			}
		    } else {
			switch (shortcutInfo[i][0]) {
			case 8:
			    Play.getInstance().addMessage((new short[] { 1 }));
			    break;
			default:
			    break;
			}
		    }
		}
	    }

	}
    }

    /**
     * Arrays compare by identity with equals, so item must be the very array stored in the bag,
     * not an equal copy. A stack loses one; a single item is cleared and the bag is re-sorted.
     */
    public boolean deleteEquipItem(short[] item) {
	for (int i = 0; i < HeroControl.itemBag[1].length; i++) {
	    if (itemBag[1][i].equals(item)) {
		if (itemBag[1][i][2] > 1) {
		    itemBag[1][i][2]--;
		} else {
		    HeroControl.itemBag[1][i] = new short[4];
		    clearBag(1);
		}
		return true;
	    }
	}
	return false;
    }

    /**
     * Any item already worn in that slot goes back to the bag. The worn copy always has count 1. A
     * weapon (type 1) reloads the attack AI unless the hero is transformed. The later search by
     * reference still finds item after addItem re-sorts the bag.
     */
    public void takeOnEquip(short[] item) {
	if (heroEquip[item[0]][0] != 0) {
	    addItem(heroEquip[item[0]]);
	}
	short newEquip[] = new short[item.length];
	for (int i = 0; i < item.length; i++) {
	    if (i != 2) {
		newEquip[i] = item[i];
	    } else {
		newEquip[i] = 1;
	    }
	}
	heroEquip[item[0]] = newEquip;
	switch (heroEquip[item[0]][0]) {
	case 1:// 武器
	    hero.checkWeaponEffect();
	    if (!isTransform) {
		loadAI(currHeroIndex[0]);
	    }
	    break;
	default:
	    break;
	}
	deleteEquipItem(item);
	hero.getInfo();
    }

    /**
     * The same array goes into the bag, and the slot becomes an empty 4-short row.
     */
    public void takeOffEquip(short[] item) {
	addItem(item);
	heroEquip[item[0]] = new short[4];
	hero.getInfo();
    }

    public void setHeroPet(short petId) {
	petInfo[0][0] = petId;
    }

    public void setPet(int mySelf) {
    }

    /**
     * Assigning a slot clears its cooldown.
     */
    public void setShortcut(int index, int type, int id) {
	shortcutInfo[index][0] = (short) type;
	shortcutInfo[index][1] = (short) id;
	shortcutInfo[index][2] = 0;
    }

    /**
     * 重置场景相关状态
     */
    public void someInfoInit() {
	for (int i = 0; i < currHeroIndex.length; i++) {
	    currHeroIndex[i] = 0;
	    if (i == 1) {
		currHeroIndex[1] = 1;
	    }
	}
	HeroControl.medicineEffect[1] = HeroControl.medicineEffect[0] = 0;

	Map.getInstance().someInfoInit();
	Play.viewPointMode = -1;
	isEquipFire = false;
	if (hero != null) {
	    hero.buffState[2][0] = 0;
	}
	Play.getInstance().changeTime = 0;
	Play.isDrawRGB = false;
	Play.getInstance().rgbImage = null;
	Play.timeCount[0] = 0;
	Play.timeCount[1] = 0;

	Play.isScriptMenu = false;
	Play.scriptMenuIndex = 0;
	for (int i = 0; i < shortcutInfo.length; i++) {
	    shortcutInfo[i][2] = 0;
	}
	isCanNoChange = false;
	hero.isLoad = false;

	isKeyAction = false;
	isKeyMiss = false;
	isNoFight = false;
    }

    /**
     * Money returns the money field; otherwise the count of the first matching bag-1 row is
     * returned, or 0 when there is none.
     */
    public int getItemNum(int itemType, int itemId) {
	int num = 0;
	switch (itemType) {
	case Item.ITEM_MONEY:
	    num = money;
	    break;
	default:
	    for (int i = 0; i < itemBag[1].length; i++) {
		if (itemType == itemBag[1][i][0] && itemId == itemBag[1][i][1]) {
		    num = itemBag[1][i][2];
		    break;
		}
	    }
	    break;
	}
	return num;
    }

    /**
     * The parameter hides the static field, hence the class-qualified name; the total is capped at
     * 9999.
     */
    public void addLuckyValue(int luckyValue) {
	HeroControl.luckyValue += luckyValue;
	if (HeroControl.luckyValue >= 9999) {
	    HeroControl.luckyValue = 9999;
	}
    }

    /**
     * Money goes to addMoney. Type 3 id 8 also adds its count to heroSkillLv[10] once skills are
     * loaded. A matching stack is increased in place. Otherwise the item array itself is stored by
     * reference.
     */
    public void addItem(short item[]) {
	int bagIndex = 1;
	{
	    if (Item.ITEM_MONEY == item[0]) {
		bagIndex = 7;
	    }
	}
	if (3 == item[0] && item[1] == 8 && heroSkillLv != null) {
	    heroSkillLv[10] += item[2];
	}
	switch (bagIndex) {
	case 7:
	    addMoney(item[2]);
	    break;
	default:
	    for (int i = 0; i < itemBag[bagIndex].length; i++) {
		if (item[0] == itemBag[bagIndex][i][0] && item[1] == itemBag[bagIndex][i][1]) {
		    itemBag[bagIndex][i][2] += item[2];
		    return;
		}
	    }
	    // When the last row is empty the item goes there and clearBag sorts it into place.
	    // Otherwise the bag grows by 5 rows: a full bag of 10 becomes 15, the item goes to row 10,
	    // and rows 11 to 14 are empty.
	    if (itemBag[bagIndex][itemBag[bagIndex].length - 1][0] == 0) {
		itemBag[bagIndex][itemBag[bagIndex].length - 1] = item;
		clearBag(bagIndex);
	    } else {
		short newItemBag[][] = new short[itemBag[bagIndex].length + 5][3];
		System.arraycopy(itemBag[bagIndex], 0, newItemBag, 0, itemBag[bagIndex].length);
		newItemBag[itemBag[bagIndex].length] = item;
		itemBag[bagIndex] = newItemBag;
		clearBag(bagIndex);
	    }
	}
    }

    /** 整理背包（总是整理 1 号背包） */
    public void clearBag(int type) {
	for (int i = 0; i < itemBag[1].length - 1; i++) {
	    int maxIndex = i;
	    for (int j = i + 1; j < itemBag[1].length; j++) {
		if (itemBag[1][j][0] > itemBag[1][maxIndex][0]
			|| (itemBag[1][j][0] == itemBag[1][maxIndex][0]
			&& itemBag[1][j][1] < itemBag[1][maxIndex][1])) {
		    maxIndex = j;
		}
	    }
	    if (maxIndex != i) {
		short tempInfo[] = itemBag[1][i];
		itemBag[1][i] = itemBag[1][maxIndex];
		itemBag[1][maxIndex] = tempInfo;
	    }
	}
    }

    /**
     * 删除背包里的物品
     */
    public boolean deleteNormalItem(int itemType, int itemId, int itemNum) {
	boolean success = true;
	switch (itemType) {
	case Item.ITEM_MONEY:
	    if (money >= itemNum) {
		addMoney(-itemNum);
	    } else {
		success = false;
	    }
	    break;
	default:
	    for (int i = 0; i < itemBag[1].length; i++) {
		if (itemType == itemBag[1][i][0] && itemId == itemBag[1][i][1] && itemNum <= itemBag[1][i][2]) {
		    // heroSkillLv[10] mirrors the count of type 3 id 8 and is kept at 0 or above.
		    if (3 == itemType && ((itemId == 8))) {
			if (heroSkillLv[10] - itemNum >= 0) {
			    heroSkillLv[10] -= itemNum;
			}
			if (heroSkillLv[10] < 0) {
			    heroSkillLv[10] = 0;
			}
		    }
		    itemBag[1][i][2] -= itemNum;
		    // An emptied row becomes a type-0 row, and re-sorting moves it behind the filled rows.
		    if (itemBag[1][i][2] == 0) {
			HeroControl.itemBag[1][i] = new short[4];
			clearBag(1);
		    }
		    return success;
		}
	    }
	    success = false;
	    break;
	}
	return success;
    }

    /**
     * Any change that would leave money below zero is ignored; money 50 plus -80 stays 50.
     */
    public void addMoney(int addMoney) {
	int newMoney = money + addMoney;
	if (newMoney >= 0) {
	    money = newMoney;
	}
    }

    /**
     * 物品是否足够
     */
    public boolean checkItem(int itemType, int itemId, int itemNum) {
	int num = getItemNum(itemType, itemId);
	if (itemNum <= num) {
	    return true;
	} else {
	    return false;
	}
    }

    /** 添加获得物品信息 */
    public void getItem_message(int type, int id, int num) {
	// Money uses message code 5 with the amount; items use code 4 with type, id and number.
	switch (type) {
	case Item.ITEM_MONEY:
	    Play.getInstance().addMessage(new short[] { 5, (short) num });
	    break;
	default:
	    Play.getInstance().addMessage(new short[] { 4, (short) type, (short) id, (short) num });
	    break;
	}

    }

    /**
     * Effect codes (column 6) of 20 or more are special actions. Lower codes use column 5 as a
     * count of (code, value) pairs starting at column 6, so a count of 2 reads columns 6/7 and
     * 8/9. Type 3 id 8 gets no effect but is still removed. One item is always removed and true is
     * returned.
     */
    public boolean useMedicine(int myItemType, int myItemId) {
	if (!(3 == myItemType && (myItemId == 8))) {
	    if (Item.ITEM_LIST[myItemType][myItemId][6] >= 20) {
		switch (Item.ITEM_LIST[myItemType][myItemId][6]) {
		case 20:// 添加状态
		    hero.setBuffFromBuffList(Item.ITEM_LIST[myItemType][myItemId][7]);
		    break;
		case 21:// 清除精灵的发现标记
		    for (int i = 0; i < Play.mySprite.length; i++) {
			if (Play.mySprite[i] != null && Play.mySprite[i].isFind) {
			    Play.mySprite[i].isFind = false;
			}
		    }
		    break;
		case 22:// 增加一级
		    lvUp(1);
		    break;
		case 26:
		    HeroControl.medicineEffect[0] = 1;
		    break;
		case 28:
		    hero.changeHeroIndex(0);
		    break;
		case 29:
		    addSp(Item.ITEM_LIST[myItemType][myItemId][7]);
		    break;
		}
	    } else {
		for (int i = 0; i < Item.ITEM_LIST[myItemType][myItemId][5]; i++) {
		    switch (Item.ITEM_LIST[myItemType][myItemId][6 + (i << 1)]) {
		    case 8:// 加血
			hero.addHp(Item.ITEM_LIST[myItemType][myItemId][7 + (i << 1)]);
			break;
		    default:
			hero.addHeroInfo(Item.ITEM_LIST[myItemType][myItemId][6 + (i << 1)],
				Item.ITEM_LIST[myItemType][myItemId][7 + (i << 1)]);
			break;
		    }
		}
	    }
	}

	deleteNormalItem(myItemType, myItemId, 1);
	return true;
    }

    public void update() {
	// The scene branch runs unless the world index is 0 while Play is in its scene state, which is
	// the world map.
	if (World.worldIndex != 0 || Play.playState != Play.STATE_SCENE) {
	    keyAction();
	    // After a check the cooldown is set to 50 and then counted down, so checks run every 51
	    // frames while allowed.
	    if (cd_auto_medicine <= 0 && World.worldIndex != 60 && World.worldIndex != 61 && Play.dieTip < 0) {
		// Auto-heal starts below 30% of max HP (below 300 of 1000) and uses the weakest healing
		// potion. The 300000 start value is beaten by any smaller amount.
		if (hero.hp < (hero.getInfo((byte) 3) * 3 / 10)) {
		    short medicineId = -1;
		    int medicineEffect = 300000;
		    for (int i = 0; i < HeroControl.itemBag[1].length && itemBag[1][i][0] != 0; i++) {
			if ((itemBag[1][i][0] == 3) && (Item.ITEM_LIST[3][itemBag[1][i][1]][6] == 8)) {
			    if (Item.ITEM_LIST[itemBag[1][i][0]][itemBag[1][i][1]][7] < medicineEffect) {
				medicineEffect = Item.ITEM_LIST[itemBag[1][i][0]][itemBag[1][i][1]][7];
				medicineId = itemBag[1][i][1];
			    }
			}
		    }
		    if (medicineId != -1) {// 有药品可服用
			Sound.getInstance().playSoundPool(0, 0);
			hero.addHp(medicineEffect);
			deleteNormalItem(3, medicineId, 1);
			Sprite_BulletManager.getInstance().addEffectBullet(hero, 6);
			Play.getInstance().addMessage((new short[] { 2 }));
			isHaveMedicine = true;
		    } else {// 没有药品可服用
			if (isHaveMedicine) {
			    Play.getInstance().addMessage((new short[] { 6 }));
			    isHaveMedicine = false;
			}
		    }
		}
		cd_auto_medicine = 50;
	    } else {
		cd_auto_medicine--;
	    }
	    if (keyEat > 0) {
		keyEat--;
	    }
	    for (int i = 0; i < shortcutInfo.length; i++) {
		if (shortcutInfo[i][2] > 0) {
		    shortcutInfo[i][2]--;
		}
	    }
	    // While transformed, ai.ai_arg[4] counts down to -1; at -1 the attack AI restarts and the
	    // rest of the frame, including the collision checks, is skipped.
	    if (isTransform && ai.ai_arg[4] > -1) {
		ai.ai_arg[4]--;
		ai.ai_arg[4] = ai.ai_arg[4] < -1 ? -1 : ai.ai_arg[4];
		if (ai.ai_arg[4] == -1) {
		    stateChange(HeroControl.STATE_AI);
		    return;
		}
	    }
	    // Standing on a trigger fires its script; coin boxes open on contact, and an NPC shows its
	    // name unless a tip is already showing.
	    if (hero.checkCollides(hero.px, hero.py)) {
		if (hero.triggerSprite != null) {
		    Script.getInstance().checkTrigger(hero.triggerSprite.spriteId);
		}
		if (hero.checkSprite != null) {
		    switch (hero.checkSprite.spriteType) {
		    case Sprite_Base.T_BOX: {
			if (!Play.isTip) {
			    Sprite_Box box = ((Sprite_Box) hero.checkSprite);
			    // 非充值礼包的金币箱子走上去即打开
			    if (!box.isCharged && box.isCoin && !World.isBoxOpen[box.spriteId]) {
				Item.getPrise(box.priseId, box);
				Sprite_BulletManager.getInstance().addEffectBullet(box, 6);
				World.isBoxOpen[box.spriteId] = true;
			    }
			}
		    }
			break;
		    case Sprite_Base.T_NPC: {
			if (!Play.isTip) {
			    Dialog.getInstance().setTip(World.npcName[hero.checkSprite.spriteId], "", 10, 0);
			}
		    }
			break;
		    }
		}
	    }
	} else { // 地图界面
	    // The map screen handles the soft keys the same way as a scene, but without the per-world
	    // restriction.
	    if (GameMain.isKeyPressed(Data.KEY_LEFT_SOFT) && !GameMain.getInstance().isScreenDark) {
		Sound.getInstance().playSoundPool(5, 0);
		Play.getInstance().stateChange(Play.STATE_PAUSE_MENU);
	    } else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
		Sound.getInstance().playSoundPool(5, 0);
		Menu_Role.getInstance().initRightsoftMenu();// 初始化角色界面
		Sms.getInstance().setSmsShop(Sms.smsArrayShop, 0);
		Play.getInstance().stateChange(7);
	    } else if (Play.getInstance().isMapWalk) {
		// On arrival the touch walk ends. A trigger that isCheckTrigger does not accept, or no
		// trigger at all, falls back to collidesWithMap. The touch point is then reset to -1.
		if (mapWalk(Play.getInstance().touch_x, Play.getInstance().touch_y)) {
		    Play.getInstance().isMapWalk = false;
		    if (hero.checkCollides(hero.px, hero.py)) {
			if (hero.triggerSprite != null) {
			    if (!Script.getInstance().isCheckTrigger(hero.triggerSprite.spriteId)) {
				hero.collidesWithMap(hero.px, hero.py);
			    }
			} else {
			    hero.collidesWithMap(hero.px, hero.py);
			}
		    } else {
			hero.collidesWithMap(hero.px, hero.py);
		    }
		    Play.getInstance().touch_x = -1;
		    Play.getInstance().touch_y = -1;
		}
	    }
	}
    }

}
