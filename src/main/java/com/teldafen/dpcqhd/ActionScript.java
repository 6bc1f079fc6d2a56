/*
 * Runs a fighting sprite's actions from one shared table of byte-coded rows, loaded once from
 * ai/ac.hy. checkAction finds the row that starts an action. Each update call then runs rows
 * through cmdHandler until a row stops the run, ticks the timed slots in multiUpdate, and ticks
 * the current delay or wait row in scriptUpdate. Rows drive the owning Sprite_Fight and shared
 * state in Play, HeroControl, Sound and the bullet manager: actions, movement, damage numbers,
 * buffs, bullets and screen effects. Three flags decide which of these stages does work, and
 * s_endAction clears all three and sets actionFinish.
 */
package com.teldafen.dpcqhd;

import java.io.DataInputStream;
import java.io.IOException;

public final class ActionScript
{
	/**
	 * Opcodes, matched against byte 0 of each script row; the bytes after it are that command's
	 * arguments. An s_actionSign row opens an action, and bytes 1-2 hold the action id.
	 */
	private static final byte s_actionSign = 20;
	private static final byte s_delay = 23;
	private static final byte s_setAction = 21;
	private static final byte s_setActionOnce = 22;
	private static final byte s_move = 24;
	private static final byte s_endAction = 31;
	private static final byte s_endSwitch = 37;
	private static final byte s_setHurtNum = 25;
	private static final byte s_setNormalBuff = 32;
	private static final byte s_setSkillBuff = 33;
	private static final byte s_setSignWithSprite = 39;
	private static final byte s_setScreenEffect = 27;
	private static final byte s_playSound = 41;
	private static final byte s_setBullet = 29;
	private static final byte s_setNotDrawShadow = 40;
	private static final byte s_case = 35;
	private static final byte s_default = 38;
	private static final byte s_switchSkillLv = 34;
	private static final byte s_break = 36;
	private static final byte s_wait = 26;
	private static final byte s_setDefenceActor = 30;

	/**
	 * runScript keeps update() executing rows; runScriptUpdate hands the current delay or wait row
	 * to scriptUpdate; runMultiUpdate lets multiUpdate tick the slots. runScript() and
	 * runScriptUpdate() always leave the first two flags opposite to each other.
	 */
	private boolean runScriptUpdate = false;
	private boolean runScript = false;
	private boolean runMultiUpdate = false;

	/**
	 * Set true only by s_endAction through pauseActionScript, and cleared again by checkAction.
	 */
	public boolean actionFinish = false;

	/**
	 * Slot 0 is the s_delay countdown; slots 1 and 2 are scratch values reused by several commands
	 * within one row.
	 */
	private int[] scriptArg = new int[10];

	/**
	 * Fifteen parallel timed slots. Index 0 is the remaining tick count, and 0 marks the slot
	 * free. Indices 1-3 depend on the command: mode and speed for s_move; sprite index, mode and
	 * push value for s_setDefenceActor.
	 */
	private int[][] multiModeArg = new int[15][4];

	/**
	 * Opcode that owns the slot at the same index in multiModeArg.
	 */
	private byte[] multiModeCmd = new byte[15];

	/**
	 * Static, so every instance reads the same table, and loadActionScript fills it only while it
	 * is null.
	 */
	private static byte[][] scriptArray;

	private int scriptIndex;

	/**
	 * Slot chosen by the latest checkMultiArg call; callers write into it right after that call.
	 */
	private byte multiId;

	private Sprite_Fight sprite;

	/**
	 * The script table is shared, so only the first instance triggers the file read.
	 */
	public ActionScript(Sprite_Fight sprite)
	{
		this.loadActionScript();
		this.sprite = sprite;
	}

	/**
	 * Claims the first slot whose count is 0 and tags it with cmd. The caller must then store a
	 * non-zero count in index 0, or the slot stays free for the next claim.
	 */
	private void checkMultiArg(byte cmd)
	{
		for (byte i = 0; i < this.multiModeArg.length; i += 1)
		{
			if (this.multiModeArg[i][0] == 0)
			{
				this.multiModeCmd[i] = cmd;
				this.multiId = i;
				break;
			}
		}
	}

	private void cmdHandler()
	{
		// Two-byte arguments are joined with Tools.getDoubleByte. Commands whose case does not
		// call runScript here advance inside their own method, in scriptUpdate() (s_delay,
		// s_wait), or not at all (s_endAction).
		switch (ActionScript.scriptArray[this.scriptIndex][0])
		{
		case ActionScript.s_setAction:
			this.setAction(ActionScript.scriptArray[this.scriptIndex][1]);
			this.runScript();
			break;

		// runMultiUpdate also advances the row here, because runScript is still true while
		// cmdHandler runs.
		case ActionScript.s_setActionOnce:
			this.setActionOnce(ActionScript.scriptArray[this.scriptIndex][1]);
			this.runMultiUpdate();
			break;

		case ActionScript.s_delay:
			// The delay is one signed byte, so it counts at most 127 update calls.
			this.scriptArg[0] = ActionScript.scriptArray[this.scriptIndex][1];
			this.runScriptUpdate();
			break;

		// Holds the script until multiUpdate finds no active slot; see scriptUpdate.
		case ActionScript.s_wait:
			this.runScriptUpdate();
			break;

		case ActionScript.s_move:
			this.move(ActionScript.scriptArray[this.scriptIndex][1], ActionScript.scriptArray[this.scriptIndex][2], Tools.getDoubleByte(ActionScript.scriptArray[this.scriptIndex][3], ActionScript.scriptArray[this.scriptIndex][4]));
			break;

		case ActionScript.s_setHurtNum:
			this.setHurtNum(ActionScript.scriptArray[this.scriptIndex][1], ActionScript.scriptArray[this.scriptIndex][2], ActionScript.scriptArray[this.scriptIndex][3], Tools.getDoubleByte(ActionScript.scriptArray[this.scriptIndex][4], ActionScript.scriptArray[this.scriptIndex][5]), Tools.getDoubleByte(ActionScript.scriptArray[this.scriptIndex][6], ActionScript.scriptArray[this.scriptIndex][7]), Tools.getDoubleByte(ActionScript.scriptArray[this.scriptIndex][8], ActionScript.scriptArray[this.scriptIndex][9]), ActionScript.scriptArray[this.scriptIndex][10], Tools.getDoubleByte(ActionScript.scriptArray[this.scriptIndex][11], ActionScript.scriptArray[this.scriptIndex][12]), Tools.getDoubleByte(ActionScript.scriptArray[this.scriptIndex][13], ActionScript.scriptArray[this.scriptIndex][14]));
			this.runScript();
			break;

		case ActionScript.s_endAction:
			this.pauseActionScript();
			break;

		case ActionScript.s_setNormalBuff:
			this.setNormalBuff(ActionScript.scriptArray[this.scriptIndex][1], ActionScript.scriptArray[this.scriptIndex][2], Tools.getDoubleByte(ActionScript.scriptArray[this.scriptIndex][3], ActionScript.scriptArray[this.scriptIndex][4]), Tools.getDoubleByte(ActionScript.scriptArray[this.scriptIndex][5], ActionScript.scriptArray[this.scriptIndex][6]));
			this.runScript();
			break;

		case ActionScript.s_setSkillBuff:
			this.setSkillBuff(ActionScript.scriptArray[this.scriptIndex][1], ActionScript.scriptArray[this.scriptIndex][2]);
			this.runScript();
			break;

		case ActionScript.s_playSound:
			Sound.getInstance().playSoundPool(ActionScript.scriptArray[this.scriptIndex][1], 0);
			this.runScript();
			break;

		case ActionScript.s_setNotDrawShadow:
			// Only the value 1 sets isNotDrawShadow; every other value clears it.
			this.sprite.isNotDrawShadow = (ActionScript.scriptArray[this.scriptIndex][1] == 1);
			this.runScript();
			break;

		case ActionScript.s_setDefenceActor:
			this.setDefenceActor(ActionScript.scriptArray[this.scriptIndex][1], ActionScript.scriptArray[this.scriptIndex][2], ActionScript.scriptArray[this.scriptIndex][3], Tools.getDoubleByte(ActionScript.scriptArray[this.scriptIndex][4], ActionScript.scriptArray[this.scriptIndex][5]), Tools.getDoubleByte(ActionScript.scriptArray[this.scriptIndex][6], ActionScript.scriptArray[this.scriptIndex][7]));
			break;

		case ActionScript.s_setSignWithSprite:
			this.setSignWithSprite(ActionScript.scriptArray[this.scriptIndex][1], ActionScript.scriptArray[this.scriptIndex][2]);
			this.runScript();
			break;

		case ActionScript.s_setBullet:
			this.setBullet(ActionScript.scriptArray[this.scriptIndex][1], ActionScript.scriptArray[this.scriptIndex][2], ActionScript.scriptArray[this.scriptIndex][3], ActionScript.scriptArray[this.scriptIndex][4], ActionScript.scriptArray[this.scriptIndex][5], ActionScript.scriptArray[this.scriptIndex][6], Tools.getDoubleByte(ActionScript.scriptArray[this.scriptIndex][7], ActionScript.scriptArray[this.scriptIndex][8]), Tools.getDoubleByte(ActionScript.scriptArray[this.scriptIndex][9], ActionScript.scriptArray[this.scriptIndex][10]), Tools.getDoubleByte(ActionScript.scriptArray[this.scriptIndex][11], ActionScript.scriptArray[this.scriptIndex][12]), Tools.getDoubleByte(ActionScript.scriptArray[this.scriptIndex][13], ActionScript.scriptArray[this.scriptIndex][14]), ActionScript.scriptArray[this.scriptIndex][15], Tools.getDoubleByte(ActionScript.scriptArray[this.scriptIndex][16], ActionScript.scriptArray[this.scriptIndex][17]), Tools.getDoubleByte(ActionScript.scriptArray[this.scriptIndex][18], ActionScript.scriptArray[this.scriptIndex][19]), Tools.getDoubleByte(ActionScript.scriptArray[this.scriptIndex][20], ActionScript.scriptArray[this.scriptIndex][21]), ActionScript.scriptArray[this.scriptIndex][22], ActionScript.scriptArray[this.scriptIndex][23], ActionScript.scriptArray[this.scriptIndex][24]);
			break;

		case ActionScript.s_setScreenEffect:
			// A sub-code not listed below changes nothing, but the row is still consumed by the
			// runScript call after this switch.
			switch (ActionScript.scriptArray[this.scriptIndex][1])
			{
			case -3:
				System.out.println("run -3");
				Play.getInstance().screenColor = -1;
				break;

			case 1:
				Play.getInstance().shakeTime = Tools.getDoubleByte(ActionScript.scriptArray[this.scriptIndex][2], ActionScript.scriptArray[this.scriptIndex][3]);
				break;

			case 2:
				Play.getInstance().setEffect(ActionScript.scriptArray[this.scriptIndex][2], -1);
				break;

			case 3:
				System.out.println("run 3");
				// Three bytes packed high byte first into a 24-bit value: 0x12, 0x34, 0x56 gives
				// 0x123456. Three 0xFF bytes (0xFFFFFF) are the marker for colour 0.
				this.scriptArg[1] = ((ActionScript.scriptArray[this.scriptIndex][2] & 0xFF) << 16) | ((ActionScript.scriptArray[this.scriptIndex][3] & 0xFF) << 8) | (ActionScript.scriptArray[this.scriptIndex][4] & 0xFF);
				if (this.scriptArg[1] == 0xFFFFFF)
				{
					Play.getInstance().screenColor = 0;
				}
				else
				{
					Play.getInstance().screenColor = this.scriptArg[1];
				}
				break;

			case 4:
				// Same 24-bit packing as case 3; 0xFFFFFF turns the cover off, and any other
				// colour turns it on with that colour.
				this.scriptArg[1] = ((ActionScript.scriptArray[this.scriptIndex][2] & 0xFF) << 16) | ((ActionScript.scriptArray[this.scriptIndex][3] & 0xFF) << 8) | (ActionScript.scriptArray[this.scriptIndex][4] & 0xFF);
				if (this.scriptArg[1] == 0xFFFFFF)
				{
					Play.isCover = false;
				}
				else
				{
					Play.getInstance().coverColor = this.scriptArg[1];
					Play.isCover = true;
				}
				break;

			case 5:
				Sprite_BulletManager.getInstance().cleanBullet();
				break;

			case 6:
				HeroControl.hero.setDrawSkillEffect();
				break;
			}
			this.runScript();
			break;

		case ActionScript.s_break:
			// jump to the end of the current switch block
			for (int i = this.scriptIndex + 1; i < ActionScript.scriptArray.length; i += 1)
			{
				if (ActionScript.scriptArray[i][0] == ActionScript.s_endSwitch)
				{
					this.scriptIndex = i;
					this.runScript();
					break;
				}
			}
			break;

		case ActionScript.s_switchSkillLv:
			// branch on the hero's skill level: matching case, else default, else end of switch
			this.scriptArg[1] = HeroControl.heroSkillLv[ActionScript.scriptArray[this.scriptIndex][1]];
			this.scriptArg[2] = 0;
			// This scan stops at the first s_endSwitch, so only the cases of this switch are
			// tried.
			for (int i = this.scriptIndex + 1; i < ActionScript.scriptArray.length; i += 1)
			{
				if (ActionScript.scriptArray[i][0] == ActionScript.s_case && ActionScript.scriptArray[i][1] == this.scriptArg[1])
				{
					this.scriptArg[2] = 1;
					this.scriptIndex = i;
					this.runScript();
					break;
				}
				else if (ActionScript.scriptArray[i][0] == ActionScript.s_endSwitch)
				{
					break;
				}
			}
			if (this.scriptArg[2] == 0)
			{
				// scriptIndex is still the switch row here, so this scan starts over. It skips
				// case rows and lands on s_default, or on s_endSwitch if there is none.
				for (int i = this.scriptIndex + 1; i < ActionScript.scriptArray.length; i += 1)
				{
					if (ActionScript.scriptArray[i][0] == ActionScript.s_default)
					{
						this.scriptArg[2] = 1;
						this.scriptIndex = i;
						this.runScript();
						break;
					}
					else if (ActionScript.scriptArray[i][0] == ActionScript.s_endSwitch)
					{
						this.scriptIndex = i;
						this.runScript();
						break;
					}
				}
			}
			break;

		// These rows are only markers that advance. A case body without s_break therefore runs on
		// into the next case's body.
		case ActionScript.s_case:
		case ActionScript.s_default:
		case ActionScript.s_endSwitch:
			this.runScript();
			break;
		}
	}

	/**
	 * Returns {show type, amount}. The base amount is atk*atk/(atk+def); for example, atk 100 and
	 * def 50 give 10000/150 = 66.
	 */
	private int[] getHurtNum(int hurtType, Sprite_Fight targetSprite)
	{
		int[] returnInt = new int[2];
		int atk = this.sprite.getInfo((byte) 4);
		int hit_rate = this.sprite.getInfo((byte) 2);
		int def = targetSprite.getInfo((byte) 7);
		int dodge = targetSprite.getInfo((byte) 1);
		int matk = this.sprite.getInfo((byte) 5);
		returnInt[1] = atk * atk / (atk + def);
		switch (hurtType)
		{
		// Any hurtType other than 0 uses matk in the same formula, with a random factor of 85-115
		// percent and type 0. It has no dodge or crit roll.
		default:
			returnInt[0] = 0;
			returnInt[1] = matk * matk / (matk + def) * Tools.getRandom(85, 115) / 100;
			break;

		case 0:
			// The dodge roll comes first; a dodge gives type 3 and deals nothing.
			if (Tools.getRandom(0, 99) < dodge)
			{
				returnInt[0] = 3;
				returnInt[1] = 0;
			}
			else if (Tools.getRandom(0, 99) < hit_rate)
			{
				returnInt[0] = 1;
				returnInt[1] = returnInt[1] * Tools.getRandom(90, 110) / 50;
			}
			else
			{
				returnInt[0] = 0;
				returnInt[1] = returnInt[1] * Tools.getRandom(90, 110) / 100;
			}
			break;
		}
		// Caps the shown and applied amount at five digits.
		if (returnInt[1] > 99999)
		{
			returnInt[1] = 99999;
		}
		return returnInt;
	}

	/**
	 * Starts a timed walk in a slot for time ticks; multiUpdate reads mode and speed from indices
	 * 1 and 2.
	 */
	private void move(byte mode, byte speed, int time)
	{
		this.checkMultiArg(ActionScript.s_move);
		this.multiModeArg[this.multiId][0] = time;
		this.multiModeArg[this.multiId][1] = mode;
		this.multiModeArg[this.multiId][2] = speed;
		this.runMultiUpdate();
	}

	/**
	 * Called once per update. The flag is cleared and set again if any slot still had a count at
	 * the start of the pass. A slot that reaches 0 this pass therefore keeps the flag true for one
	 * more call.
	 */
	private void multiUpdate()
	{
		if (this.runMultiUpdate)
		{
			this.runMultiUpdate = false;
			for (byte i = 0; i < this.multiModeArg.length; i += 1)
			{
				if (this.multiModeArg[i][0] == 0)
				{
					continue;
				}
				this.runMultiUpdate = true;
				switch (this.multiModeCmd[i])
				{
				case ActionScript.s_move:
					switch (this.multiModeArg[i][1])
					{
					// Modes 2 to 5 turn the sprite to directions 0 to 3. Other modes keep the
					// current direction and just walk.
					case 2:
						if (this.sprite.direction != 0)
						{
							this.sprite.setDirection((byte) 0);
						}
						break;

					case 3:
						if (this.sprite.direction != 1)
						{
							this.sprite.setDirection((byte) 1);
						}
						break;

					case 4:
						if (this.sprite.direction != 2)
						{
							this.sprite.setDirection((byte) 2);
						}
						break;

					case 5:
						if (this.sprite.direction != 3)
						{
							this.sprite.setDirection((byte) 3);
						}
						break;

					case 6:
						// Faces the hero by snapping the angle to a right angle: 30 gives 0, 100
						// gives 90, 200 gives 180 and 300 gives 270. Above 315 wraps back to 0.
						int degree = Tools.getDegree(HeroControl.hero.px - this.sprite.px, HeroControl.hero.py - this.sprite.py);
						int theDegree = 0;
						if (degree > 45 && degree <= 135)
						{
							theDegree = 90;
						}
						else if (degree > 135 && degree <= 225)
						{
							theDegree = 180;
						}
						else if (degree > 45 && degree <= 315)
						{
							theDegree = 270;
						}
						else
						{
							theDegree = 0;
						}
						if (this.sprite.degree != theDegree)
						{
							this.sprite.setDegree(theDegree);
							this.sprite.checkWalkDirection();
						}
						break;
					}
					// The hero walks with walk type 3 while in STATE_SKILL; every other case uses
					// walk type 0.
					if (this.sprite == HeroControl.hero && HeroControl.controlState == HeroControl.STATE_SKILL)
					{
						this.sprite.walk(3, this.sprite.direction, this.multiModeArg[i][2]);
					}
					else
					{
						this.sprite.walk(0, this.sprite.direction, this.multiModeArg[i][2]);
					}
					this.multiModeArg[i][0] -= 1;
					break;

				// Only counts down, so s_wait blocks until the action started by s_setActionOnce
				// has played out.
				case ActionScript.s_setActionOnce:
					this.multiModeArg[i][0] -= 1;
					break;

				// Mode 0 pushes the stored sprite along the caster's current direction at the
				// stored value each tick.
				case ActionScript.s_setDefenceActor:
					switch (this.multiModeArg[i][2])
					{
					case 0:
						Play.fightSprite[this.multiModeArg[i][1]].walk(1, this.sprite.direction, this.multiModeArg[i][3]);
						break;
					}
					this.multiModeArg[i][0] -= 1;
					break;
				}
			}
		}
	}

	/**
	 * Stops all three stages and frees every slot; the row index is left on the s_endAction row.
	 */
	private void pauseActionScript()
	{
		this.runScript = this.runScriptUpdate = this.runMultiUpdate = false;
		this.actionFinish = true;
		this.cleanMultiArg();
	}

	/**
	 * Turns on slot ticking and keeps whichever row stage is active. When called during
	 * cmdHandler, runScript is true, so this also consumes the row.
	 */
	private void runMultiUpdate()
	{
		this.runMultiUpdate = true;
		if (this.runScript)
		{
			this.runScript();
		}
		else if (this.runScriptUpdate)
		{
			this.runScriptUpdate();
		}
	}

	/**
	 * Moves to the next row; the loop in update executes it in the same call.
	 */
	private void runScript()
	{
		this.runScriptUpdate = false;
		this.runScript = true;
		this.scriptIndex += 1;
	}

	/**
	 * Ends the loop in update for this call and leaves the row in place for scriptUpdate.
	 */
	private void runScriptUpdate()
	{
		this.runScriptUpdate = true;
		this.runScript = false;
	}

	/**
	 * Runs after multiUpdate in each update call, so s_wait sees this call's slot state. Rows it
	 * advances to run on the next update call.
	 */
	private void scriptUpdate()
	{
		if (this.runScriptUpdate)
		{
			switch (ActionScript.scriptArray[this.scriptIndex][0])
			{
			case ActionScript.s_delay:
				// The first tick happens in the same update call that reached the row. A delay of
				// 3 gives 2, 1, then 0 and advances on the third call, and the next row runs on
				// the fourth. A delay of 0 or below advances after one tick.
				this.scriptArg[0] -= 1;
				if (this.scriptArg[0] <= 0)
				{
					this.scriptArg[0] = 0;
					this.runScript();
				}
				break;

			case ActionScript.s_wait:
				// Example: a move of 2 ticks followed by a wait. Call 1 counts the slot 2 to 1,
				// call 2 counts it 1 to 0, and call 3 finds no active slot, clears the flag and
				// advances here.
				if (!this.runMultiUpdate)
				{
					this.runScript();
				}
				break;
			}
		}
	}

	private void setAction(byte actionIndex)
	{
		this.sprite.setActionByActionId(actionIndex);
	}

	/**
	 * Starts the action, then holds a slot for its length.
	 */
	private void setActionOnce(byte actionIndex)
	{
		this.setAction(actionIndex);
		this.checkMultiArg(ActionScript.s_setActionOnce);
		// Reads curA after setAction. An action of 5 frames at frameFq 2 holds (5-1)*2 = 8 ticks.
		this.multiModeArg[this.multiId][0] = (this.sprite.getActionLen(this.sprite.curA) - 1) * this.sprite.frameFq;
	}

	/**
	 * Spawns one bullet from the free pool. The first switch turns the angle and offset by
	 * moveType; the second picks the target and can rewrite the offset. Every path, including the
	 * early returns when no target is found, consumes the row through runScript.
	 */
	private void setBullet(byte bulletActionIndex, byte dieActionIndex, byte moveType, byte targetMode, byte bulletType, byte hurt_type, int buffIndex, int hurtRate, int inX, int inY, byte speed, int startDegree, int time, int priority, int hurtX, int hurtY, int jumpSign)
	{
		Sprite_Bullet newBullet = Sprite_BulletManager.getInstance().getFreeBullet();
		switch (moveType)
		{
		case 0:
		case 1:
		case 2:
			// turn the spawn offset to the sprite's facing
			startDegree += this.sprite.degree;
			switch (this.sprite.direction)
			{
			// With inX 20 and inY 5: facing 0 gives (0, -15), facing 1 gives (0, 25), facing 2
			// gives (-20, 5), and any other direction leaves the offset as it is.
			case 0:
				inY -= inX;
				inX = 0;
				break;

			case 1:
				inY += inX;
				inX = 0;
				break;

			case 2:
				inX = -inX;
				break;
			}
			break;

		case 5:
			// moveType 5 aims from the spawn point at the nearest enemy; without an enemy, no
			// bullet is set up.
			this.scriptArg[1] = Play.getNearbyEnemyId(this.sprite);
			if (this.scriptArg[1] != -1)
			{
				newBullet.setDefSprite(Play.fightSprite[this.scriptArg[1]]);
				startDegree = Tools.getDegree(newBullet.defSprite.px - this.sprite.px - inX, newBullet.defSprite.py - this.sprite.py - inY);
			}
			else
			{
				this.runScript();
				return;
			}
			break;

		case 6:
			startDegree += this.sprite.degree;
			switch (this.sprite.direction)
			{
			// Unlike moveType 0..2, this swaps the axes: inX 20, inY 5 facing 0 gives (5, -20).
			case 0:
			{
				int swap = inY;
				inY = -inX;
				inX = swap;
				break;
			}

			case 1:
			{
				int swap = inY;
				inY = inX;
				inX = swap;
				break;
			}

			case 2:
				inX = -inX;
				break;
			}
			break;
		}
		switch (moveType)
		{
		case 1:
		case 2:
		case 3:
			// targetMode picks the bullet's defSprite: 1 is the nearest enemy, 2 is the caster, 3
			// is the hero, and 5 is the sprite at (hurtX, hurtY). Modes 1 and 5 drop the row when
			// nothing is found.
			switch (targetMode)
			{
			case 1:
				this.scriptArg[1] = Play.getNearbyEnemyId(this.sprite);
				if (this.scriptArg[1] != -1)
				{
					newBullet.setDefSprite(Play.fightSprite[this.scriptArg[1]]);
				}
				else
				{
					this.runScript();
					return;
				}
				break;

			case 2:
				newBullet.setDefSprite(this.sprite);
				break;

			case 3:
				newBullet.setDefSprite(HeroControl.hero);
				break;

			case 5:
				this.scriptArg[1] = Play.getSpriteId(hurtX, hurtY);
				if (this.scriptArg[1] != -1)
				{
					newBullet.setDefSprite(Play.fightSprite[this.scriptArg[1]]);
				}
				else
				{
					this.runScript();
					return;
				}
				break;
			}
			switch (moveType)
			{
			case 1:
				// moveType 1 also adds the angle from this sprite to its target on top of the start
				// angle.
				startDegree += Tools.getDegree(newBullet.defSprite.px - this.sprite.px, newBullet.defSprite.py - this.sprite.py);
				break;
			}
			break;

		case 4:
			// moveType 4 turns the offset into a position relative to the chosen point, then
			// reaches the bullet as moveType 0.
			switch (targetMode)
			{
			case 1:
				this.scriptArg[1] = Play.getNearbyEnemyId(this.sprite);
				if (this.scriptArg[1] != -1)
				{
					inX += Play.fightSprite[this.scriptArg[1]].px - this.sprite.px;
					inY += Play.fightSprite[this.scriptArg[1]].py - this.sprite.py;
				}
				else
				{
					this.runScript();
					return;
				}
				break;

			case 3:
				inX += HeroControl.hero.px - this.sprite.px;
				inY += HeroControl.hero.py - this.sprite.py;
				break;

			case 4:
				// targetMode 4 aims at the centre of the current view.
				inX += Play.viewX + Screen.SCREEN_WIDTH_MID - this.sprite.px;
				inY += Play.viewY + Screen.SCREEN_HEIGHT_MID - this.sprite.py;
				break;

			case 5:
				this.scriptArg[1] = Play.getSpriteId(hurtX, hurtY);
				if (this.scriptArg[1] != -1)
				{
					inX += Play.fightSprite[this.scriptArg[1]].px - this.sprite.px;
					inY += Play.fightSprite[this.scriptArg[1]].py - this.sprite.py;
				}
				else
				{
					this.runScript();
					return;
				}
				break;
			}
			moveType = 0;
			break;
		}
		// Wraps the angle into 0..359 for inputs from -360 upward: -30 gives 330 and 400 gives 40.
		startDegree = (startDegree + 360) % 360;
		switch (bulletType)
		{
		case 6:
			// Bullet type 6 passes the action indices as given and a 0, 0 position. All other
			// types map the indices through getActionId and spawn at the sprite plus the offset.
			newBullet.init(this.sprite, bulletActionIndex, dieActionIndex, speed, startDegree, 0, 0, time, priority, jumpSign);
			break;

		default:
			newBullet.init(this.sprite, this.sprite.getActionId(bulletActionIndex), this.sprite.getActionId(dieActionIndex), speed, startDegree, this.sprite.px + inX, this.sprite.py + inY, time, priority, jumpSign);
			break;
		}
		// moveType is 0 here when it arrived as 4.
		newBullet.setHurtInfo(bulletType, hurt_type, moveType, buffIndex, hurtRate);
		this.runScript();
	}

	/**
	 * For each sprite in range that passes the rate roll, applies one of five modes. Mode 0 pushes
	 * and resets the target, mode 1 only resets it, mode 2 adds buff 1 scaled by the caster's info
	 * 4, and modes 3 and 4 attach effect bullets. It advances the row itself.
	 */
	private void setDefenceActor(byte range, byte mode, byte rate, int value, int time)
	{
		boolean use = false;
		Sprite_Fight[] fightSprite = Play.fightSprite;
		// identity index table over all fight sprites
		short[] array_vs = new short[fightSprite.length];
		for (int i = 0; i < fightSprite.length; i += 1)
		{
			array_vs[i] = (short) i;
		}
		// Uses Play.fightSprite_len through the identity table, while setHurtNum walks
		// Play.fightSprite_vs.
		for (int i = 0; i < Play.fightSprite_len; i += 1)
		{
			if (!fightSprite[array_vs[i]].checkHurt(range, this.sprite))
			{
				continue;
			}
			if (Tools.getRandom(0, 99) < rate)
			{
				switch (mode)
				{
				case 0:
					// Magic-immune targets are not turned; in mode 0 they also do not count toward
					// use.
					if (!fightSprite[array_vs[i]].checkMagicImmune())
					{
						use = true;
						fightSprite[array_vs[i]].setDirection(Sprite_Fight.getNegativeDirection(this.sprite.direction));
					}
					break;

				default:
					use = true;
					break;
				}
				switch (mode)
				{
				case 0:
					if (!fightSprite[array_vs[i]].checkMagicImmune())
					{
						// The target's index and push value go into a slot that multiUpdate walks
						// for time ticks.
						this.checkMultiArg(ActionScript.s_setDefenceActor);
						this.multiModeArg[this.multiId][0] = time;
						this.multiModeArg[this.multiId][1] = array_vs[i];
						this.multiModeArg[this.multiId][2] = mode;
						this.multiModeArg[this.multiId][3] = value;
					}
					break;

				// Mode 1 leaves the switch, as mode 0 does, to reach the reset block below.
				case 1:
					break;

				case 2:
					if (!fightSprite[array_vs[i]].checkMagicImmune())
					{
						// Mode 2 adds buff 1 with value = caster's info 4 * value / 100, for
						// example 200 * 50 / 100 = 100. It skips the reset block.
						fightSprite[array_vs[i]].setBuff(1, this.sprite.getInfo((byte) 4) * value / 100, time);
					}
					continue;

				case 3:
					this.scriptArg[2] = this.sprite.getActionId(value);
					// The effect lasts the action's frame count * frameFq * time ticks; for
					// example, 6 frames, frameFq 2 and time 3 give 36.
					this.scriptArg[1] = this.sprite.getActionLen(this.scriptArg[2]) * this.sprite.frameFq * time;
					Sprite_Bullet newBullet = Sprite_BulletManager.getInstance().getFreeBullet();
					newBullet.init(this.sprite, this.sprite.getActionId(value), -1, 0, 0, 0, 0, this.scriptArg[1], 0, -1);
					newBullet.setHurtInfo(Sprite_Bullet.B_EFFECT, Sprite_Bullet.A_NONE, Sprite_Bullet.M_STAY_ON_FS, 0, 0);
					newBullet.setDefSprite(fightSprite[array_vs[i]]);
					continue;

				case 4:
					// Same lifetime rule, using World.effect's frame table for index value.
					this.scriptArg[1] = World.effect.A[value].length * World.effect.frameFq * time;
					Sprite_BulletManager.getInstance().addEffectBullet(fightSprite[array_vs[i]], value, this.scriptArg[1]);
					continue;

				default:
					continue;
				}
				// Reached only by modes 0 and 1. A non-immune target drops to action 0, gets buff
				// 1 with value 0 for time, and restarts its AI; the hero is first returned to
				// STATE_PLAYER.
				if (!fightSprite[array_vs[i]].checkMagicImmune())
				{
					if (fightSprite[array_vs[i]] == HeroControl.hero)
					{
						HeroControl.getInstance().stateChange(HeroControl.STATE_PLAYER);
					}
					fightSprite[array_vs[i]].setActionByActionId(0);
					fightSprite[array_vs[i]].setBuff(1, 0, time);
					fightSprite[array_vs[i]].initAI();
				}
			}
		}
		// Both branches consume the row; mode 0 with a hit also starts slot ticking for the
		// pushes.
		if (use)
		{
			switch (mode)
			{
			case 0:
				this.runMultiUpdate();
				break;

			default:
				this.runScript();
				break;
			}
		}
		else
		{
			this.runScript();
		}
	}

	/**
	 * Deals and shows damage to every sprite in range. The amount is the getHurtNum amount *
	 * hurtRate / 100; 66 at 150 gives 99. Only show types 0 and 1 take hp, and other types only
	 * show a number.
	 */
	private void setHurtNum(byte range, byte hurt_type, int hurtState, int hurtRate, int x, int y, byte speed, int degree, int showTime)
	{
		Sprite_Fight[] fightSprite = Play.fightSprite;
		short[] array_vs = Play.fightSprite_vs;
		boolean playSound = false;
		for (int i = 0; i < Play.fightSprite_vs_len; i += 1)
		{
			if (!fightSprite[array_vs[i]].checkHurt(range, this.sprite))
			{
				continue;
			}
			int[] hurtNum = this.getHurtNum(hurt_type, fightSprite[array_vs[i]]);
			// A positive hurtState forces the shown type to hurtState - 1, but a dodge (type 3) is
			// never overridden.
			int showType = hurtState > 0 && hurtNum[0] <= 2 ? hurtState - 1 : hurtNum[0];
			switch (showType)
			{
			case 0:
			case 1:
				if (showType == 1)
				{
					Sound.getInstance().playSoundPool(9, 0);
					// Team 1 targets always show their number as type 2, whatever the hit type.
					Play.getInstance().addHurtNum(showTime, fightSprite[array_vs[i]].team == 1 ? 2 : showType, hurtNum[1] * hurtRate / 100, fightSprite[array_vs[i]].px + x, fightSprite[array_vs[i]].py + y, 0, 0);
				}
				else if (showType == 0)
				{
					// For normal hits, at most one sound plays per call. A team 1 target has a
					// chance of sound 10, and other teams play sound 3.
					if (!playSound)
					{
						playSound = true;
						if (fightSprite[array_vs[i]].team == 1)
						{
							if (Tools.getRandom(0, 5) < 2)
							{
								Sound.getInstance().playSoundPool(10, 0);
							}
						}
						else
						{
							Sound.getInstance().playSoundPool(3, 0);
						}
					}
					// Only normal hits give the number a drift: cos and sin of degree times speed,
					// shifted right by 10.
					Play.getInstance().addHurtNum(showTime, fightSprite[array_vs[i]].team == 1 ? 2 : showType, hurtNum[1] * hurtRate / 100, fightSprite[array_vs[i]].px + x, fightSprite[array_vs[i]].py + y, Tools.cos(degree) * speed >> 10, Tools.sin(degree) * speed >> 10);
				}
				fightSprite[array_vs[i]].addHp(-hurtNum[1] * hurtRate / 100);
				switch (fightSprite[array_vs[i]].team)
				{
				// Hits on team 2 add to Play's hit counter only while the hero is in STATE_AI.
				case 2:
					switch (HeroControl.controlState)
					{
					case HeroControl.STATE_AI:
						Play.getInstance().addHitNum();
						break;
					}
					break;

				default:
					break;
				}
				break;

			default:
				Play.getInstance().addHurtNum(showTime, showType, hurtNum[1] * hurtRate / 100, fightSprite[array_vs[i]].px + x, fightSprite[array_vs[i]].py + y, 0, 0);
				break;
			}
		}
	}

	/**
	 * The buff lands on the caster itself when a roll from 0 to 99 falls below rate.
	 */
	private void setNormalBuff(int type, int rate, int value, int time)
	{
		if (Tools.getRandom(0, 99) < rate)
		{
			this.sprite.setBuff(type, value, time);
		}
	}

	/**
	 * Marks every hostile, hurtable, non-immune sprite that beAttackedBySprite2 reports as hit by
	 * the caster. When changeAI is set, it may also force the hero into an AI state; -1 skips
	 * either effect.
	 */
	private void setSignWithSprite(byte changeAI, byte pow_type)
	{
		Sprite_Fight[] fightSprite = Play.fightSprite;
		short[] array_vs = Play.fightSprite_vs;
		for (int i = 0; i < Play.fightSprite_vs_len; i += 1)
		{
			// Buff 14 on a target blocks it unless the caster has buff 15; the hero check below
			// uses the same pair.
			if (fightSprite[array_vs[i]].checkMagicImmune() || !fightSprite[array_vs[i]].checkHurtable() || !Sprite_Fight.checkHostile(this.sprite.team, fightSprite[array_vs[i]].team) || (this.sprite.buffState[15][0] <= 0 && fightSprite[array_vs[i]].buffState[14][0] > 0))
			{
				continue;
			}
			if (fightSprite[array_vs[i]].beAttackedBySprite2(this.sprite))
			{
				if (pow_type != -1)
				{
					fightSprite[array_vs[i]].gumpSign(pow_type);
				}
				if (changeAI != -1)
				{
					// The AI change always applies to HeroControl.hero, not to the sprite hit in
					// this pass. It can repeat for each sprite hit.
					if (!HeroControl.getInstance().isKeyMiss && HeroControl.hero.checkHurtable() && !HeroControl.hero.checkMagicImmune() && (this.sprite.buffState[15][0] > 0 || HeroControl.hero.buffState[14][0] <= 0) && HeroControl.getInstance().ai.AI_CanStateChange(changeAI))
					{
						if (this.sprite != HeroControl.hero)
						{
							// The vector points from the hero to the caster, so the hero turns to
							// face the caster, using the same right-angle snap as move mode 6.
							int degree = Tools.getDegree(-HeroControl.hero.px + this.sprite.px, -HeroControl.hero.py + this.sprite.py);
							int theDegree = 0;
							if (degree > 45 && degree <= 135)
							{
								theDegree = 90;
							}
							else if (degree > 135 && degree <= 225)
							{
								theDegree = 180;
							}
							else if (degree > 45 && degree <= 315)
							{
								theDegree = 270;
							}
							else
							{
								theDegree = 0;
							}
							if (HeroControl.hero.degree != theDegree)
							{
								HeroControl.hero.setDegree(theDegree);
								HeroControl.hero.checkWalkDirection();
							}
						}
						HeroControl.getInstance().stateChange(HeroControl.STATE_AI);
						HeroControl.getInstance().ai.AI_stateChange(changeAI);
					}
				}
			}
		}
	}

	/**
	 * Applies buff-list entry index to every sprite that checkHurt accepts for range.
	 */
	private void setSkillBuff(int range, int index)
	{
		Sprite_Fight[] fightSprite = Play.fightSprite;
		short[] array_vs = Play.fightSprite_vs;
		for (int i = 0; i < Play.fightSprite_vs_len; i += 1)
		{
			if (fightSprite[array_vs[i]].checkHurt(range, this.sprite))
			{
				fightSprite[array_vs[i]].setBuffFromBuffList(index);
			}
		}
	}

	/**
	 * Starts the action whose sign row holds actionId in bytes 1-2, and clears the slots from any
	 * earlier action. If no row matches, the old flags stay as they were.
	 */
	public void checkAction(int actionId)
	{
		this.actionFinish = false;
		this.cleanMultiArg();
		for (int i = 0; i < ActionScript.scriptArray.length; i += 1)
		{
			if (ActionScript.scriptArray[i][0] == ActionScript.s_actionSign && Tools.getDoubleByte(ActionScript.scriptArray[i][1], ActionScript.scriptArray[i][2]) == actionId)
			{
				this.scriptIndex = i;
				// Steps past the sign row, so the first command runs on the next update call.
				this.runScript();
				break;
			}
		}
	}

	/**
	 * Only the counts are reset; a slot with count 0 is free, whatever its other values.
	 */
	public void cleanMultiArg()
	{
		for (int i = 0; i < this.multiModeArg.length; i += 1)
		{
			this.multiModeArg[i][0] = 0;
		}
	}

	/**
	 * After this, update, checkAction and cleanMultiArg must not be called, because they index
	 * these arrays.
	 */
	public void free()
	{
		this.scriptArg = null;
		this.multiModeArg = null;
		this.multiModeCmd = null;
	}

	/**
	 * File layout: a big-endian int row count, then for each row a length byte followed by that
	 * many bytes.
	 */
	public void loadActionScript()
	{
		if (ActionScript.scriptArray == null)
		{
			DataInputStream dataIn = new DataInputStream(Tools.getInputStream("ai/ac.hy"));
			try
			{
				ActionScript.scriptArray = new byte[dataIn.readInt()][];
				for (int i = 0; i < ActionScript.scriptArray.length; ++i)
				{
					// The length is read as a signed byte, and the loop counter is a byte too, so
					// a row holds at most 127 bytes.
					ActionScript.scriptArray[i] = new byte[dataIn.readByte()];
					for (byte j = 0; j < ActionScript.scriptArray[i].length; j += 1)
					{
						ActionScript.scriptArray[i][j] = dataIn.readByte();
					}
				}
				dataIn.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Runs rows until one stops the loop, then ticks the slots, then the current delay or wait
	 * row; scriptUpdate depends on coming after multiUpdate.
	 */
	public void update()
	{
		while (this.runScript)
		{
			this.cmdHandler();
		}
		this.multiUpdate();
		this.scriptUpdate();
	}
}
