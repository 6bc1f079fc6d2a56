/*
 * Holds the item tables and the formulas built on them. loadItemInfo must run first: it fills
 * ITEM_NAME and ITEM_LIST, and most other methods index ITEM_LIST[type][id]. Each row keeps
 * picture, level, price and quality at indexes 0 to 3, the property count at index 4, and property
 * pairs from index 5 on. getPrise and getPriseH also spawn drop bullets that fly toward the hero.
 */
package com.teldafen.dpcqhd;

import android.graphics.Color;

import java.io.DataInputStream;
import java.io.IOException;

public final class Item {
	//*道具编号信息
	//0号物品暂无
	public static final byte ITEM_NONE = 0;
	//1号玩家装备
	public static final byte ITEM_WEAPON = 1;
	//药材
	public static final byte ITEM_MATERIAL = 2;
	//药品
	public static final byte ITEM_MEDICINE = 3;
	//*饰品
	public static final byte ITEM_OTHER = 4;
	//*pro数目
	public static final byte ITEM_PRO_NUM = 4;
	//*品级
	public static final byte ITEM_QUALITY = 3;
	//*价格
	public static final byte ITEM_PRICE = 2;
	//*等级要求
	public static final byte ITEM_LV = 1;
	//*pic
	public static final byte ITEM_PIC = 0;
	//*金钱
	public static final byte ITEM_MONEY = 7;
	//*技能
	public static final byte ITEM_SKILL = 8;
	//*强化
	public static final byte ITEM_STRENGTHEN_TIME = 3;
	//*打孔
	public static final byte ITEM_CREATE_HOLE_TIME = 6;
	//*D fire
	public static final byte ITEM_D_FIRE = 9;
	//*配方
	public static final byte ITEM_FORMULA = 10;
	//*LUCKYVALUE
	public static final byte ITEM_LUCKYVALUE = 11;
	//*金钱的ID
	public static final byte MONEY_PIC_ID = 46;

	/*------------------ ITEM PRO -------------------*/
	//*物品属性：会心
	public static final byte CRIT = 2;
	//*力量
	public static final byte STR = 4;
	//*英气
	public static final byte SOUL = 5;
	//*敏捷
	public static final byte AGI = 6;
	//*骨气
	public static final byte DEF = 7; 
	//*HP
	public static final byte HP = 8; 
	//*身法
	public static final byte JOUK = 1;
	/**
	 * HP_MX and the next five constants are property ids; getItemIncrease switches on them.
	 */
	public static final byte HP_MX = 3;
	public static final byte SP_CR = 0;


	//*物品属性：各种
	//*道具名称
	public static String[][] ITEM_NAME;
	//*list
	public static short[][][] ITEM_LIST;
	//*smsEquipList
	public static byte[][][] smsEquipList;
	//*获得道具动画
	public static final byte GET_ITEM_EFFECT = 24;
	//*武器效果
	public static byte[][] WEAPON_EFFECT;
	//*品质颜色
	public static final int[] ITEM_COLOR = {
			Color.rgb(99, 184, 115), Color.rgb(227, 163, 35),
			Color.rgb(235, 88, 62), Color.rgb(255, 165, 2), 0xFF000000 };

	/*------------------add ITEM -------------------*/
	//*生成新道具信息
	public static short[] getNewItemInfo(int type,int id, int count) {
		// Money has no ITEM_LIST row, so it gets no property slots.
		short extA = (type == ITEM_MONEY)?0:ITEM_LIST[type][id][ITEM_PRO_NUM];
		// The record is 5 header shorts plus one short per property; with a count of 2 the array
		// has length 7, and the last two stay 0.
		short[] temp = new short[5+extA];
		temp[0] = (short) (type);
		temp[1] = (short) (id);
		temp[2] = (short) (count);
		temp[3] = 0;
		temp[4] = (type == ITEM_MONEY)?0:ITEM_LIST[type][id][ITEM_PRO_NUM];
		return temp;
	}
	//*掉落奖励
	public static void getPrise(int priseId,Sprite_Base source) {
		short[] piao;
		int t;
		// Each drop entry is rolled on its own, so one kill can give several items.
		for (int i = 0; i < World.priseList[priseId].length; i++) {
			t = Tools.getRandom(0, 999);
			// Entry [3] is a chance out of 1000; with 500, rolls 0 to 499 drop the item.
			if (t < World.priseList[priseId][i][3]) {
				//*随机距离和角度
				piao = new short[]{(short) (Tools.getRandom(10, 20)) 
						,(short) (Tools.getRandom(0, 359))};	
				// The bullet is only the visible pickup; the item itself is added below.
				Sprite_Bullet bullet = Sprite_BulletManager.getInstance().getFreeBullet();
				bullet.init(Menu_Role.itemPic, (World.priseList[priseId][i][0] == Item.ITEM_MONEY)? 
						MONEY_PIC_ID:ITEM_LIST[World.priseList[priseId][i][0]][World.priseList[priseId][i][1]][ITEM_PIC],
						-1
    					, 0, 0
    					, (((piao[0]*Tools.cos(piao[1]) ) >> 10) + source.px), (((piao[0] * Tools.sin(piao[1]) ) >> 10) + source.py)
    					, (14 + ( i << 2) ), 0
    					, -1);
				bullet.setDefSprite(HeroControl.hero);
				bullet.setHurtInfo(Sprite_Bullet.B_PRISE, Sprite_Bullet.A_NONE, Sprite_Bullet.M_MOVE_TO_FS_IN_TIME, 0, 0);
				
				// The count scales with the roll, from entry[2] up to just under twice that; with
				// [2]=3, [3]=500 and a roll of 250, 250*3/500 = 1, giving 4.
				int itemNum = t * World.priseList[priseId][i][2] / World.priseList[priseId][i][3] 
						+ World.priseList[priseId][i][2];
				// The item is credited right away, whether or not the bullet is ever drawn.
				HeroControl.getInstance().addItem(getNewItemInfo(
						World.priseList[priseId][i][0], World.priseList[priseId][i][1], itemNum));
				//*记录拾取的道具种类和数量
				bullet.setItemArg(World.priseList[priseId][i][0]
				                  , World.priseList[priseId][i][1], itemNum);
			}
		}
	}

	/**
	 * Spawns two bullets near the source that move toward the hero's HP; the second uses a later
	 * start time (30 to 39) and a different angle.
	 */
	public static void getPriseH(int myIndex,Sprite_Base source) {
		int piao = Tools.getRandom(0, 9);
		int lightOff = Tools.getRandom(10, 20);
		int angle = Tools.getRandom(0, 359);

		Sprite_Bullet bullet = Sprite_BulletManager.getInstance().getFreeBullet();
		bullet.init(Menu_Role.itemPic, 0, -1, 0, 0, 
				((lightOff*Tools.cos(angle) ) >> 10) + source.px, ((lightOff * Tools.sin(angle) ) >> 10) + source.py, 30, 200, -1);
		bullet.setHurtInfo(Sprite_Bullet.B_EFFECT, Sprite_Bullet.A_NONE, Sprite_Bullet.M_MOVE_TO_GET_HP, 0, 0);
		//*为了动画效果
		angle = Tools.getRandom(150, 359);
		Sprite_Bullet bullet2 = Sprite_BulletManager.getInstance().getFreeBullet();
		bullet2.init(Menu_Role.itemPic, 0, -1, 0, 0, 
				((lightOff*Tools.cos(angle) ) >> 10) + source.px, ((lightOff * Tools.sin(angle) ) >> 10) + source.py, piao+30, 200, -1);
		bullet2.setHurtInfo(Sprite_Bullet.B_EFFECT, Sprite_Bullet.A_NONE, Sprite_Bullet.M_MOVE_TO_GET_HP, 0, 0);
	}

	//*计算武器属性值
	public static int getWeaponPro(int attr) {
		// Index [0][3] of the first equipped item is read as its strengthen level; at 9,
		// attributes 7, 9, 11 and 13 get fixed values.
		if (HeroControl.heroEquip[0][3] == 9) {
			switch (attr) {
			case 7:
			case 9:
				return 2000;
			case 11:
				return 1000;
			case 13:
				return 1200;
			default:
				break;
			}
		}
		int tempIn = Item.ITEM_LIST[Item.ITEM_WEAPON][0][attr];
		// Adds base*u*10/100 for each u from 0 to the level; with base 100 and level 2 that is
		// 0+10+20, so 130.
		for (int u = 0; u < (HeroControl.heroEquip[0][3] + 1); u++) {
			tempIn += (Item.ITEM_LIST[Item.ITEM_WEAPON][0][attr]) * (u * 10) / 100;
		}							
		return tempIn;
	}

	/**
	 * Same formula, but strenth counts the steps, so getWeaponPro(attr, level+1) matches the
	 * one-argument form; base 100 with strenth 3 also gives 130.
	 */
	public static int getWeaponPro(int attr,int strenth) {
		if (strenth == 10) {
			switch (attr) {
			case 7:
			case 9:
				return 2000;
			case 11:
				return 1000;
			case 13:
				return 1200;
			default:
				break;
			}
		}
		int tempIn = ITEM_LIST[ITEM_WEAPON][0][attr];
		for (int u = 0; u < strenth; u++) {
			tempIn += ((ITEM_LIST[ITEM_WEAPON][0][attr]) * (u * 10) / 100);
		}							
		return tempIn;
	}
	
	public static int getItemStrengthenCost(int itemType, int originItemNum,
			int myEquipStrengteng) {
		// The strengthen level is cubed; with level 2, quality 1 and item level 10: 800 + 1600 +
		// 150 = 2550.
		return (myEquipStrengteng * myEquipStrengteng * myEquipStrengteng) * 100 
				+ 800 * (ITEM_LIST[itemType][originItemNum][ITEM_QUALITY] + 1) + 
				15 * (ITEM_LIST[itemType][originItemNum][ITEM_LV]);
	}
	public static int getItemStrengthenIncrease(int originOrOther,int myEquipStrengthen) {
		// Integer division drops fractions: level 3 on a value of 50 gives 15, on 5 gives 1.
		return myEquipStrengthen * originOrOther / 10;
	}
	//*打孔费用
	public static int getItemCreateHoleCost(int itemOtherType, int originItemNum,
			int myItemLevel) {
		// With level 3 and quality 0: 4*120 + 200 = 680; level 1 pays only the quality part.
		return (myItemLevel - 1) * 120 * (myItemLevel - 1) + (ITEM_LIST[itemOtherType][originItemNum][ITEM_QUALITY] + 1) * 200;
	}
	/**
	 * Returns the slot k whose property id matches, or -1 when none does.
	 */
	public static int getItemProIndex(int itemIndex, int ownIndex, int itemPro) {
		for (int k = 0; k < (ITEM_LIST[itemIndex][ownIndex][ITEM_PRO_NUM]); k++) {
			if (ITEM_LIST[itemIndex][ownIndex][k * 2 + ITEM_PRO_NUM + 1] == itemPro) {
				return k;
			}
		}
		return -1;
	}
	//*获取道具的价格
	public static int getItemPrice_buy(int itemIndex, int ownIndex) {
		return ITEM_LIST[itemIndex][ownIndex][ITEM_PRICE] * 20;
	}
	public static int getItemPrice_sell(int itemIndex, int ownIndex) {
		// Selling returns a quarter of the buy price.
		return ITEM_LIST[itemIndex][ownIndex][ITEM_PRICE] * 5;
	}

	public static int getItemIncrease(int itemIndex, int itemPro, int itemGrid) {
		switch (itemIndex) {
		case HP_MX:
		case STR:
		case SOUL:
		case AGI:
		case DEF:
			// Core stats grow by a quarter per grid, multiplied before the shift: 40 with grid 2
			// gives 40 + 20 = 60.
			return itemPro + (itemPro * itemGrid >> 2);
		default:
			// Other properties get a flat 3 per grid: 40 with grid 2 gives 46.
			return itemPro + 3 * itemGrid;
		}		
	}

	public static int getItemColor(int itemIndex, int ownIndex) {
		// Quality must be 0 to 4 to index ITEM_COLOR.
		return Item.ITEM_COLOR[ITEM_LIST[itemIndex][ownIndex][ITEM_QUALITY]];
	}
	//*开始读取道具的各种方法
	public static void loadItemInfo() {
		try {
			DataInputStream input = new DataInputStream(
					Tools.getInputStream(Data.DATAPATH +"i.hy"));
			ITEM_LIST = new short[5][][];
			ITEM_NAME = new String[5][];
			//*[0]无道具，显名字也不给!
			ITEM_NAME[0] = new String[] { "" };
			ITEM_LIST[0] = new short[][] { new short[1] };
			// The file holds names then rows for each type from 1 to 4 in turn, and must be read
			// in that order.
			for (int i = 1; i < 5; i++) {
				ITEM_NAME[i] = Tools.read(input, ITEM_NAME[i]);
				ITEM_LIST[i] = Tools.read(input, ITEM_LIST[i]);
			}
			// On an IOException the catch below skips this close, and any types not yet read stay
			// null.
			input.close();
         }catch (IOException ignored) {
         }
	}
	public static void loadSmsEquipList(){
		// Loads only once; later calls do nothing once the list is set.
		if(smsEquipList == null){
		DataInputStream input = new DataInputStream(
				Tools.getInputStream(Data.DATAPATH +"es.hy"));
		try {
			smsEquipList = Tools.read(input, smsEquipList);
			input.close();
		} catch (IOException ignored) {
		}
		}
	}
}
