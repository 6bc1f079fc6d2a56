/*
 * Runs enemy and boss sprites in a fight. setState reads a spawn record, fills level-scaled stats
 * from World.enemyList, sets hp from stat 3 and starts an AI_Script. update drives that script
 * each tick while state is 1. paint draws an hp bar or hp number, or for bosses passes hp to Play.
 * freeMass drops the script, so the methods using as need setState or loadAIscript to run first.
 */
package com.teldafen.dpcqhd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

//怪物（敌人）
public class Sprite_Enemy extends Sprite_Fight{
	private short ai_id;//ai的id
	
	public int resetX, resetY;//重置坐标
	public short expTimes;//经验系数
	public int priseId;//奖励id
	public static boolean isDrawEnemy = false;//是否绘制怪物（boss）
	
	/**
	 * 怪物角色
	 * @param bitmap
	 * @param M
	 * @param F
	 * @param A
	 * @param C
	 */
	public Sprite_Enemy(
			Bitmap bitmap,short M[][],
			short F[][][],short A[][],
			short[][] C) {
		super(bitmap, M,
				F,A,C);
	}
	
	/**
	 * 是否正在释放脚本
	 * @see 脚本：ai
	 * @return
	 */
	public boolean checkRunScript(){
		return as.getRunscript();
	}
	
	/**
	 * 比较血量（使用百分比）
	 * @param hpProportion血量的百分比
	 * @see hpProportion为0时，只比较血量是否大于0
	 * @return 
	 */
	public int compareHp(int hpProportion) {
		// When stat 3 is not positive the result is 0, whatever hp is.
		if (getInfo((byte) 3)<=0) {
			return 0;
		}
		// Compares hp as a percentage without dividing: hp 30, stat 3 at 200 and proportion 20
		// give 3000 against 4000.
		return Tools.compare(hp*100, getInfo((byte) 3)*hpProportion);
	}

	
	/**
	 * 角色死亡
	 */
	@Override
	public void die() {
		// Only a script that is running is sent back to its initial AI state.
		if (checkRunScript()) {
			initAI();
		}
	}

	@Override
	public void freeMass() {
		statusInfo = new int[2][9];
		if (as!=null){
			as.free();
			as = null;
		}
	}

	/**
	 * 获取AI的脚本
	 * @return
	 */
	public byte[][] getAIarray(){
		return as.getScriptArray();
	}
	
	/**
	 * 获取ai的id
	 * @return ai的id
	 */
	public short getAIid() {
		return ai_id;
	}

	/**
	 * 获得动作（0-3中任意动作）序号由基础类中的index确定
	 * @return 动作序号
	 */
	@Override
	public int getActionId(int index) {
		if (index>=0) {
			// Each action takes two adjacent table entries, so index 2 reads entries 4 and 5.
			return getActionId(World.enemyActionInfo[spriteId][index<<1],
					World.enemyActionInfo[spriteId][(index<<1)+1]);
		}else {
			return index;
		}
		
	}

	
	/**
	 * 获得属性值
	 */
	@Override
	public void getInfo() {
		lv = World.enemyList[spriteId][0];
		// A level of -1 follows the hero's level, clamped into enemyMinLv..enemyMaxLv.
		if (lv == -1) {
			lv = HeroControl.lv;
			if (lv>World.enemyMaxLv) {
				lv = World.enemyMaxLv;
			}else if (lv<World.enemyMinLv) {
				lv = World.enemyMinLv;
			}
		}
		expTimes = World.enemyList[spriteId][1];
		statusInfo[0][1] = World.enemyList[spriteId][2];
		statusInfo[0][2] = World.enemyList[spriteId][3];
		// Columns 4 to 8 are scaled by level, while columns 2 and 3 are copied as stored.
		statusInfo[0][3] = Tools.getCurState(World.enemyList[spriteId][4], lv);
		statusInfo[0][4] = Tools.getCurState(World.enemyList[spriteId][5], lv);
		statusInfo[0][5] = 
				Tools.getCurState(World.enemyList[spriteId][6], lv);
		statusInfo[0][6] = 
				Tools.getCurState(World.enemyList[spriteId][7], lv);
		statusInfo[0][7] = 
				Tools.getCurState(World.enemyList[spriteId][8], lv);
	}

	/**
	 * 将ai切换到初始状态
	 */
	@Override
	public void initAI() {
		as.AI_stateChange((byte) 0);
	}

	//ai的脚本：包含获取角色的脚本，加载，并初始化
	public void loadAIscript(short ai_id, byte[][] aiScripts) {
		this.ai_id = ai_id;
		
		as = new AI_Script(this, aiScripts);
	}

	/**
	 * -绘制怪物，以及怪物头顶上的血条等
	 */
	@Override
	public void paint(Canvas g,Paint paint) {
		super.paint(g,paint);
		
		// With proportion 0 this holds only while hp is above zero.
		if (compareHp(0)>0&&!isNoDrawHp) {
			if (!Play.getInstance().isDrawEnemyHp) {
				switch (spriteType) {
				case T_ENEMY:
					//不是精英怪时
					if (!isElite) {
						//绘制包含厚度的血条
						Draw.drawHpBar(g, hp, 
								getInfo((byte) 3),  px, py+8, 
								team,paint);
					}else {
						//绘制血量，不绘制血条
						int drawDistance = 8+15;
						Draw.drawHp(g, hp, 
								getInfo((byte) 3), px, py+drawDistance, 
								team,paint);	
					}
					break;
				case T_BOSS:
					//boss的血量交给Play绘制
					if (this.state == 1) {
						if (Play.playState == 1) {
							Play.getInstance().setDrawBossBlood(hp, getInfo((byte) 3));
						}
					}
					break;
				default:
					break;
				}
			}	
		}
		
			
	}

	public void setBossState(int num){
		state = (byte)num;
	}
	
	@Override
	public void setState(byte[] data){
		// A team of zero or below becomes 2.
		if (team<=0) {
			team = 2;
		}
		resetX = px;
		resetY = py;
		ai_id = (short)Tools.getDoubleByte(data[12],
				data[13]);//ai的id
		priseId = data[14];
		// Only bit 0 of byte 16 decides collision checking.
		isCheckCol = ((data[16]&1)==1);
		//加载职业基本信息
		getInfo();
		// Stat 3 is read here, so getInfo() must run first.
		hp = getInfo((byte) 3);
		//检测其他状态
		switch (spriteType) {
		// Bosses start in state 0, so update does nothing for them until setBossState(1).
		case T_BOSS:
			state = 0;
			break;
		default:
			state = 1;
			break;
		}
		//载入ai
		if (as==null) {
			as = new AI_Script(this,ai_id);
		}
		// An existing script is kept rather than rebuilt, and run is called either way.
		as.run();
	}
	
	/**
	 * 更新怪物
	 */
	@Override
	public void update() {
		if (state == 1) {
			// The AI is paused while buffState[1][0] or buffState[12][0] is nonzero.
			if (buffState[1][0]==0&&buffState[12][0]==0) {
				as.update();
			}	
			if (buffState[12][0]>0) {
				if (buffState[2][0]==0) {
					// While buffState[12][0] is positive and buffState[2][0] is zero, the enemy
					// walks opposite to its facing by buffState[12][1].
					walk(1,
							getNegativeDirection(direction),
							buffState[12][1]);
				}
			}
			// buffUpdate runs on every state-1 tick, even while the AI is paused.
			buffUpdate();
		}
	}
	
}
