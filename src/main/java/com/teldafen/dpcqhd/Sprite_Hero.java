/*
 * Player character sprite: builds a layered body from thirteen cell slots, derives stats from
 * per-hero tables, fire tiers and equipment, picks actions from its facing angle, walks in
 * tile-sized steps with map collision, and draws a fire overlay and a full-screen skill stripe.
 * HeroControl holds the state it shares: hero indices, the fire flag, walkDegree and sp. Switching
 * hero or fire form reloads AI and recomputes stats through getInfo. loadHero must run before
 * painting, because painting indexes the cell array it creates.
 */
package com.teldafen.dpcqhd;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Sprite_Hero extends Sprite_Union
{
	/**
	 * Fire overlay counter for action 50; paint advances it once per call and halves it for the
	 * frame, so each frame shows for two calls, wrapping at 34.
	 */
	public int fireFrameIndex;
	/**
	 * Same as above for action 49, wrapping at 24.
	 */
	public int fireFrameIndex1;
	/**
	 * Set by checkCollides to the trigger that was hit, otherwise null.
	 */
	public Sprite_Base triggerSprite;
	public boolean isLoad = false;
	/**
	 * Set by checkCollides to an unfound box or NPC that was hit, otherwise null.
	 */
	public Sprite_Base checkSprite;
	/**
	 * Row into World.heroList and World.heroActionInfo; heroes 3 and 4 use angle-based actions and
	 * free walk angles.
	 */
	public int heroIndex = 0;
	/**
	 * Frames left for the skill stripe: setDrawSkillEffect sets 6 and drawSkillEffect counts down.
	 */
	public int drawSkillEffectTime;
	/**
	 * Last requested action for heroes 3 and 4; while it is -1, checkDirection returns the stored
	 * direction.
	 */
	int preActionId = -1;

	public Sprite_Hero()
	{
		this.state = 1;
	}

	/**
	 * Order matters: the 13-slot array must exist before loadHeroCell fills it, and isLoad is set
	 * only after loading.
	 */
	public static void loadHero(Sprite_Hero hero, String name, int type)
	{
		hero.loadData(name);
		hero.cells = new Sprite_Cell[13];
		hero.loadHeroCell(type);
		hero.isLoad = true;
	}

	public void addHeroInfo(int index, int value)
	{
		// Row 1 holds bonuses kept apart from base row 0, which getInfo rebuilds, so they survive
		// a recompute; getInfo(byte) sums both rows.
		this.statusInfo[1][index] += value;
	}

	public void changeFireCell()
	{
		// Acts only when a second hero index exists. Turning off hides slot 4, loads AI 0, returns
		// to currHeroIndex[0] and clears buff 2. Turning on shows cellChange, loads AI 1, switches
		// to currHeroIndex[1] and sets buff 2 to 30000, but does not set isEquipFire itself.
		if (HeroControl.currHeroIndex[1] != -1)
			if (HeroControl.isEquipFire)
			{
				setCell(4, null);
				HeroControl.getInstance().loadAI(0);
				this.heroIndex = HeroControl.currHeroIndex[0];
				getInfo();
				HeroControl.hero.buffState[2][0] = 0;
				HeroControl.isEquipFire = false;
			}
			else
			{
				setCell(4, this.cellChange);
				HeroControl.getInstance().loadAI(1);
				this.heroIndex = HeroControl.currHeroIndex[1];
				getInfo();
				HeroControl.hero.buffState[2][0] = 30000;
			}
	}

	public void changeHeroIndex(int index)
	{
		// With fire equipped, index 0 becomes 1 and fire stays on; any index other than 1 turns
		// fire off, so index 2 with fire on drops it.
		if ((index == 0) && (HeroControl.isEquipFire))
			index = 1;
		if ((index != 1) && (HeroControl.isEquipFire))
			HeroControl.isEquipFire = false;
		this.heroIndex = index;
		HeroControl.getInstance().isKeyMiss = false;
		cleanBuff();
		// Set after cleanBuff so the clear does not wipe it.
		if ((index == 1) || (index == 2))
			HeroControl.hero.buffState[2][0] = 30000;
		// Hero AI scripts are numbered 100 plus the hero index.
		HeroControl.getInstance().ai = new AI_Script(HeroControl.hero, index + 100);
		HeroControl.getInstance().stateChange((byte)0);
		getInfo();
	}

	public boolean checkCollides(int x, int y)
	{
		// Scans sprites in spriteSort_vs order and returns true on the first hit. Both result
		// fields are cleared first, so a miss leaves them null, and other sprite types are
		// ignored.
		Play p = Play.getInstance();
		this.checkSprite = null;
		this.triggerSprite = null;
		for (int j = 0; j < Play.spriteSort_vs_len; j++)
			switch (Play.mySprite[p.spriteSort_vs[j]].spriteType)
			{
			case Sprite_Base.T_TRIGGER:
				if (!collidesWith2(x, y, Play.mySprite[p.spriteSort_vs[j]]))
					break;
				this.triggerSprite = Play.mySprite[p.spriteSort_vs[j]];
				return true;
			case Sprite_Base.T_BOX:
			case Sprite_Base.T_NPC:
				// A break here leaves only the switch, so the scan moves on to the next sprite.
				if ((Play.mySprite[p.spriteSort_vs[j]].isFind) ||
					(!collidesWith2(x, y, Play.mySprite[p.spriteSort_vs[j]])))
					break;
				this.checkSprite = Play.mySprite[p.spriteSort_vs[j]];
				return true;
			}
		return false;
	}

	public byte checkDirection()
	{
		if (this.preActionId == -1)
			return this.direction;
		// Gives 2 when the current action is the base id of the last request and 3 otherwise.
		return (byte)(this.curA == getActionId3(this.preActionId) ? 2 : 3);
	}

	public void checkWeaponEffect()
	{
	}

	public void die()
	{
		// Does nothing while playState is 3; otherwise it opens a tip dialog, marks it open, moves
		// Play to state 3 and refreshes the background.
		if (Play.playState == 3)
			return;
		Dialog.getInstance().setDialog(3, "吃各种丹药，让你杀敌更加轻松给力".toCharArray());
		Play.isOpenTip = true;
		Play.getInstance().stateChange(3);
		Play.freshBg();
	}

	public void drawSkillEffect(Canvas c, Paint p)
	{
		// A pale yellow stripe crosses the screen through the hero: vertical for directions 0 and
		// 1, horizontal for 2 and 3. From 6 it is 31 wide at counts 6 and 5, 17 at 4 and 3, and 6
		// at 2 and 1. Other directions draw nothing but still use up a frame.
		if (this.drawSkillEffectTime <= 0)
			return;
		p.setColor(Color.rgb(255, 255, 170));
		p.setStyle(Paint.Style.FILL);
		switch (this.direction)
		{
		default:
			break;
		case 0:
		case 1:
			if (this.drawSkillEffectTime > 4)
				c.drawRect(this.px - Play.viewX - 16 + 5, 0.0F, this.px - Play.viewX - 16 + 5 + 31, Screen.SCREEN_HEIGHT, p);
			else if (this.drawSkillEffectTime > 2)
				c.drawRect(this.px - Play.viewX - 12 + 5, 0.0F, this.px - Play.viewX - 12 + 5 + 17, Screen.SCREEN_HEIGHT, p);
			else
				c.drawRect(this.px - Play.viewX - 10 + 5, 0.0F, this.px - Play.viewX - 10 + 5 + 6, Screen.SCREEN_HEIGHT, p);
			break;
		case 2:
		case 3:
			if (this.drawSkillEffectTime > 4)
				c.drawRect(0.0F, this.py - Play.viewY - 31 - 5, Screen.SCREEN_WIDTH, this.py - Play.viewY - 31 - 5 + 31, p);
			else if (this.drawSkillEffectTime > 2)
				c.drawRect(0.0F, this.py - Play.viewY - 24 - 5, Screen.SCREEN_WIDTH, this.py - Play.viewY - 24 - 5 + 17, p);
			else
				c.drawRect(0.0F, this.py - Play.viewY - 19 - 5, Screen.SCREEN_WIDTH, this.py - Play.viewY - 19 - 5 + 6, p);
		}
		// Decrement comes last, so a count of 1 still draws once.
		this.drawSkillEffectTime -= 1;
	}

	public int getActionId(int a)
	{
		// Heroes 3 and 4 read a base id and type from pair a and add an angle offset. A repeated
		// request leaves preActionId alone; a new one stores it.
		if ((this.heroIndex == 3) || (this.heroIndex == 4))
			if (this.preActionId == a)
				a = getActionId2(World.heroActionInfo[this.heroIndex][(a << 1)], World.heroActionInfo[this.heroIndex][((a << 1) + 1)], true);
			else
			{
				this.preActionId = a;
				a = getActionId2(World.heroActionInfo[this.heroIndex][(a << 1)], World.heroActionInfo[this.heroIndex][((a << 1) + 1)], false);
			}
		else if (a >= 0)
		{
			// Pair a is entries 2a and 2a+1, so a = 2 reads entries 4 and 5. Heroes 0 and 1 get 8
			// added to action 0 when otherAction is set. Negative a is returned unchanged.
			a = getActionId(World.heroActionInfo[this.heroIndex][(a << 1)], World.heroActionInfo[this.heroIndex][((a << 1) + 1)]) + ((this.heroIndex < 2) && (a == 0) && (HeroControl.otherAction) ? 8 : 0);
		}
		return a;
	}

	public int getActionId2(int id, int type, boolean isSame)
	{
		// Type 1 splits at 180 degrees, type 2 adds 1 up to 90 or from 270, type 3 uses quadrants
		// and type 4 uses eight sectors; any other type returns id as is.
		switch (type)
		{
		case 1:
			if (this.degree >= 180)
				id++;
			break;
		case 2:
			if ((this.degree <= 90) || (this.degree >= 270))
				id++;
			break;
		case 3:
			// 46 to 135 adds 1, 136 to 225 adds 2, 0 to 45 or above 315 adds 3, and 226 to 315
			// adds 0.
			if ((this.degree > 45) && (this.degree <= 135))
				id++;
			else if ((this.degree > 135) && (this.degree <= 225))
				id += 2;
			else if ((this.degree <= 45) || (this.degree > 315))
				id += 3;
			break;
		case 4:
			// Sectors from 23 to 67 through 293 to 337 add 7, 1, 6, 2, 4, 0 and 5; the rest, near
			// 0, add 3. So 100 adds 1 and 350 adds 3.
			if ((this.degree > 22) && (this.degree <= 67))
				id += 7;
			else if ((this.degree > 67) && (this.degree <= 112))
				id++;
			else if ((this.degree > 112) && (this.degree <= 157))
				id += 6;
			else if ((this.degree > 157) && (this.degree <= 202))
				id += 2;
			else if ((this.degree > 202) && (this.degree <= 247))
				id += 4;
			else if ((this.degree > 247) && (this.degree <= 292))
				id += 0;
			else if ((this.degree > 292) && (this.degree <= 337))
				id += 5;
			else
				id += 3;
			break;
		}
		return id;
	}

	public int getActionId3(int a)
	{
		// Base id without the angle offset, used by checkDirection.
		return World.heroActionInfo[this.heroIndex][(a << 1)];
	}

	public int getInfo(byte type)
	{
		return addBuffEffect(type, this.statusInfo[0][type] + this.statusInfo[1][type]);
	}

	public void getInfo()
	{
		// Rebuilds base row 0 for the current hero: columns 1 to 4 are copied (column 2 into
		// speed), and columns 5 to 9 scale with level through Tools.getCurState. sp is clamped to
		// SP_MX first.
		if (HeroControl.sp > HeroControl.SP_MX)
			HeroControl.sp = HeroControl.SP_MX;
		this.statusInfo[0][0] = World.heroList[this.heroIndex][1];
		this.speed = World.heroList[this.heroIndex][2];
		this.statusInfo[0][1] = World.heroList[this.heroIndex][3];
		this.statusInfo[0][2] = World.heroList[this.heroIndex][4];
		this.statusInfo[0][3] = Tools.getCurState(World.heroList[this.heroIndex][5], HeroControl.lv);
		this.statusInfo[0][4] = Tools.getCurState(World.heroList[this.heroIndex][6], HeroControl.lv);
		this.statusInfo[0][5] = Tools.getCurState(World.heroList[this.heroIndex][7], HeroControl.lv);
		this.statusInfo[0][6] = Tools.getCurState(World.heroList[this.heroIndex][8], HeroControl.lv);
		this.statusInfo[0][7] = Tools.getCurState(World.heroList[this.heroIndex][9], HeroControl.lv);
		// Runs after stat 6 is set. With stat 6 at 170, stat 2 gains (170+30)/100 = 2 and stat 1
		// gains (170+20)/200 = 0.
		this.statusInfo[0][2] += (this.statusInfo[0][6] + 30) / 100;
		this.statusInfo[0][1] += (this.statusInfo[0][6] + 20) / 200;
		int i;
		// each learned fire scales stats by a percentage chosen by its level tier
		for (i = 0; i < HeroControl.heroDFireLearnInfo; i++)
			for (int j = 0; j < HeroControl.difFire[i][0]; j++)
			{
				int[] stats = this.statusInfo[0];
				short statIndex = HeroControl.difFire[i][(j * 4 + 1)];
				// Each record holds a stat index and then percentages for fire level under 5000,
				// under 15000 and higher. Level 8000 picks the second, so 120 turns a stat of 50
				// into 60.
				stats[statIndex] = HeroControl.difFire[i][(j * 4 + 2 + (HeroControl.difFireLv[i] < 5000 ? 0 : HeroControl.difFireLv[i] < 15000 ? 1 : 2))] * this.statusInfo[0][HeroControl.difFire[i][(j * 4 + 1)]] / 100;
			}
		// Table 3 is applied when smsRms[6] is negative or heroDFireLearnInfo is 3; in the second
		// case the loop above covered tables 0 to 2.
		if ((Sms.smsRms[6] < 0) || (HeroControl.heroDFireLearnInfo == 3))
			for (i = 0; i < HeroControl.difFire[3][0]; i++)
			{
				int[] stats = this.statusInfo[0];
				short statIndex = HeroControl.difFire[3][(i * 4 + 1)];
				stats[statIndex] = HeroControl.difFire[3][(i * 4 + 2 + (HeroControl.difFireLv[3] < 5000 ? 0 : HeroControl.difFireLv[3] < 15000 ? 1 : 2))] * this.statusInfo[0][HeroControl.difFire[3][(i * 4 + 1)]] / 100;
			}
		// Equipment is added after scaling, so fire percentages do not multiply it.
		takeOnEquip(HeroControl.heroEquip[0]);
		System.out.println("HP:" + this.statusInfo[0][3] + "|hero:" + this.heroIndex);
		addHp(0);
	}

	public void initAI()
	{
		HeroControl.getInstance().initAI();
	}

	/**
	 * Resets the fire flag and changeTime. Slot 1 uses s5 for type 5 and s0 otherwise. Worlds 56,
	 * 60 and 61 leave slots 3 and 4 unset and null both ec and cellChange.
	 */
	public void loadHeroCell(int type)
	{
		HeroControl.isEquipFire = false;
		Play.getInstance().changeTime = 0;
		setCell(0, Sprite_Cell.loadCell("h" + type));
		setCell(1, type == 5 ? Sprite_Cell.loadCell("s5") : Sprite_Cell.loadCell("s0"));
		setCell(2, Sprite_Cell.loadCell("w0"));
		if ((World.worldIndex == 56) || (World.worldIndex == 60) || (World.worldIndex == 61))
		{
			this.cellChange = (this.ec = null);
		}
		else
		{
			this.ec = Sprite_Cell.loadCell("e0");
			this.cellChange = Sprite_Cell.loadCell("x0");
			setCell(3, this.ec);
			setCell(4, this.cellChange);
		}
		setCell(5, Sprite_Cell.loadCell("y0"));
		setCell(6, Sprite_Cell.loadCell("z0"));
		setCell(7, Sprite_Cell.loadCell("r0"));
		setCell(8, Sprite_Cell.loadCell("g0"));
		setCell(9, Sprite_Cell.loadCell("k0"));
		setCell(10, Sprite_Cell.loadCell("n0"));
		setCell(11, Sprite_Cell.loadCell("e1"));
		setCell(12, Sprite_Cell.loadCell("v0"));
	}

	public void paint(Canvas c, Paint p)
	{
		// Stripe first, so it lies under the body.
		drawSkillEffect(c, p);
		if (HeroControl.isEquipFire)
		{
			paint(c, 49, this.fireFrameIndex1 / 2, this.px, this.py - 25, p);
			paint(c, 50, this.fireFrameIndex / 2, this.px + 7, this.py - 17, p);
			this.fireFrameIndex1 += 1;
			this.fireFrameIndex += 1;
			if (this.fireFrameIndex1 >= 24)
				this.fireFrameIndex1 = 0;
			// Each full 34-count cycle checks sp, and once it reaches 0 or less, fire form is
			// dropped through changeFireCell.
			if (this.fireFrameIndex >= 34)
			{
				this.fireFrameIndex = 0;
				if (!HeroControl.isCanSp)
					HeroControl.sp += 0;
				if ((HeroControl.sp <= 0) && (HeroControl.isEquipFire))
				{
					HeroControl.sp = 0;
					changeFireCell();
				}
			}
		}
		// Body and face draw last, over the fire overlays.
		super.paint(c, p);
		drawFace(c, p);
	}

	public void resetCell()
	{
	}

	public void setDirection(byte d)
	{
		// Hero 4 always faces 3. Heroes 3 and 4 take walkDegree when it is set, and other heroes
		// map directions 0 to 7 to fixed angles; any other value keeps the old degree.
		this.direction = d;
		if (this.heroIndex == 4)
			this.direction = 3;
		if ((this.heroIndex == 3) || (this.heroIndex == 4))
		{
			if (HeroControl.walkDegree != -1)
				this.degree = HeroControl.walkDegree;
		}
		else
			switch (this.direction)
			{
			case 0:
				this.degree = 270;
				break;
			case 1:
				this.degree = 90;
				break;
			case 2:
				this.degree = 180;
				break;
			case 3:
				this.degree = 0;
				break;
			case 4:
				this.degree = 225;
				break;
			case 5:
				this.degree = 315;
				break;
			case 6:
				this.degree = 135;
				break;
			case 7:
				this.degree = 45;
			}
	}

	public void setDrawSkillEffect()
	{
		this.drawSkillEffectTime = 6;
	}

	public void setEquipFire()
	{
		HeroControl.isEquipFire = true;
	}

	public void setState(byte[] liveInfo)
	{
		// liveInfo is ignored.
		this.team = 1;
	}

	/**
	 * data[0] of 0 means no item. Entry 5 gives the number of stat pairs; pair j adds
	 * getWeaponPro(7+2j) to the stat whose index is stored at entry 6+2j.
	 */
	public void takeOnEquip(short[] data)
	{
		if (data[0] == 0)
			return;
		for (int j = 0; j < Item.ITEM_LIST[data[0]][data[1]][5]; j++)
			this.statusInfo[0][Item.ITEM_LIST[data[0]][data[1]][(j * 2 + 6)]] += Item.getWeaponPro(j * 2 + 7);
	}

	public void update()
	{
		// While buff 12 is active and buff 2 is zero, the hero is pushed opposite its facing by
		// buff 12's second value on each update.
		if (this.buffState[12][0] > 0)
			if (this.buffState[2][0] == 0)
				walk(1, getNegativeDirection(this.direction), this.buffState[12][1]);
		buffUpdate();
		// Every 25 ticks sp gains the summed, buffed stat 0.
		if (GameMain.timeCount % 25 == 0)
			HeroControl.addSp(getInfo((byte)0));
	}

	public boolean walk(int state, byte direction, int speed)
	{
		// State 3 first copies missDegree into walkDegree, so that angle is used.
		if (state == 3)
			HeroControl.walkDegree = HeroControl.missDegree;
		this.tempSpeed = Math.abs(speed);
		// Negative speed flips the four cardinal directions, so walk(s, 0, -8) equals walk(s, 1,
		// 8).
		if (speed < 0)
		{
			switch (direction)
			{
			case 0:
				direction = 1;
				break;
			case 1:
				direction = 0;
				break;
			case 2:
				direction = 3;
				break;
			case 3:
				direction = 2;
			}
			speed = -speed;
		}
		this.isWalkRound = false;
		while (speed > 0)
		{
			// Moves at most one tile width per step, so collision is checked at least once per
			// tile; for example, speed 40 with tileWidth 24 steps 24, 16.
			int step = speed < Map.tileWidth ? speed : Map.tileWidth;
			speed -= step;
			// Hero 4 re-derives the angle each step, using 180 for direction 2 because
			// setDirection pins it to 3. Other heroes keep an existing walkDegree and fill it only
			// when it is -1.
			if (HeroControl.hero.heroIndex == 4)
			{
				setDirection(direction);
				if (direction == 2)
					HeroControl.walkDegree = 180;
				else
					HeroControl.walkDegree = this.degree;
			}
			else if (HeroControl.walkDegree == -1)
			{
				setDirection(direction);
				HeroControl.walkDegree = this.degree;
			}
			// Integer division truncates, so a short step at a shallow angle can give 0 on one
			// axis.
			int xSpeed = step * Tools.cos(HeroControl.walkDegree) / 1024;
			int ySpeed = step * Tools.sin(HeroControl.walkDegree) / 1024;
			move(xSpeed, ySpeed);
			// A blocked step is undone whole rather than shortened, and isWalkRound is set.
			if (collidesWithMap(this.px, this.py))
			{
				move(-xSpeed, -ySpeed);
				this.isWalkRound = true;
			}
			if (collidesWithMapItem(this.px, this.py))
			{
				move(-xSpeed, -ySpeed);
				this.isWalkRound = true;
			}
			switch (state)
			{
			// State 1 slides along whichever axis is free and clears the flag, so it returns
			// false; other states return true when any step was blocked.
			case 1:
				if (this.isWalkRound)
				{
					// If only x is blocked the y part is kept, and the reverse.
					if (collidesWithWorld(this.px + xSpeed, this.py) && !collidesWithWorld(this.px, this.py + ySpeed))
						move(0, ySpeed);
					if (collidesWithWorld(this.px, this.py + ySpeed) && !collidesWithWorld(this.px + xSpeed, this.py))
						move(xSpeed, 0);
					this.isWalkRound = false;
				}
			}
		}
		return this.isWalkRound;
	}
}
