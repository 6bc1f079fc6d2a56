package com.teldafen.dpcqhd;

import android.graphics.Color;

/**
 * Constants shared across screens. Alignment values are bits meant to be ORed together, e.g.
 * HCENTER|VCENTER = 3. Key values are also distinct bits, so one mask can hold several keys;
 * KEY_FIRE_DELAY is 0x4000 plus KEY_FIRE. Some IS_ flags share a bit (IS_TRIGGER and IS_FIND are
 * 2, IS_DIALOG and IS_BUILD are 4, IS_PET and IS_BOX are 8), so a bit's meaning depends on which
 * layer it is read from.
 */
public class Data {
	//*数据路径名
	public static final String DATAPATH = "d/";
	//*地图路径名
	public static final String MAPPATH = "m/";
	//*ai脚本路径名
	public static final String AIPATH = "ai/";
	//*UI图片路径名
	public static final String UIPATH = "u/";
	//*Npc图片路径名
	public static final String NPCPATH = "n/";
	//*Logo图片路径名
	public static final String LOGOPATH = "l/";
	//*元素图片路径名
	public static final String CELLPATH = "c/";
	//*世界地图图片路径名
	public static final String WORLDPATH = "w/";
	//*脸图路径
	public static final String FACEPATH = "f/";
	//*脚本路径名
	public static final String SCRIPTPATH = "s/";

	/**
	 * Color.rgb always yields alpha 0xFF, so these are opaque ARGB ints.
	 */
	public static final int COLOR_RECT_ICON = Color.rgb(99, 123, 173);
	public static final int COLOR_RECT_BG = Color.rgb(34, 36, 44);
	/**
	 * Written with alpha FF. Without it the value would be fully transparent.
	 */
	public static final int COLOR_BLACK = 0xFF000000;
	public static final int COLOR_RED_DARK = Color.rgb(128, 27, 63);
	public static final int COLOR_CHAR = Color.rgb(250, 218, 137);
	public static final int COLOR_MENU_WORD = 0xFFffffff;
	

	//底部对齐
	public static final int BOTTOM = 0x20;
	//顶部对齐
	public static final int TOP = 0x10;
	//居左
	public static final int LEFT = 4;
	//居右
	public static final int RIGHT = 8;
	//横向居中
	public static final int HCENTER = 1;
	//纵向居中
	public static final int VCENTER = 2;
	
	//下
	public static final byte KEY_DOWN = 4;
	//上
	public static final byte KEY_UP = 8;
	//左
	public static final byte KEY_LEFT = 2;
	//右
	public static final byte KEY_RIGHT = 1;
	//确定
	public static final byte KEY_FIRE = 16;
	//连续按键
	public static final short KEY_FIRE_DELAY = 0x4010;
	//连续按键 解除
	public static final short KEY_FIRE_DELAY_R = 0x4000;
	//*键9
	public static final short KEY_NUM9 = 0x100;
	//*键7
	public static final short KEY_NUM7 = 0x80;
	//*键3
	public static final byte KEY_NUM3 = 0x40;
	//*键1
	public static final byte KEY_NUM1 = 0x20;
	//*键0
	public static final short KEY_NUM0 = 0x200;
	//*键#
	public static final short KEY_POUND = 0x800;
	//*键*
	public static final short KEY_STAR = 0x400;
	//*左软
	public static final short KEY_LEFT_SOFT = 0x1000;
	//*右软
	public static final short KEY_RIGHT_SOFT = 0x2000;
	public static final int itemTimes = 15;
	public static final byte FRAME_FQ = 2;
	//*使用药品冷却
	public static final short CD_USE_MEDICINE = 50;
	//*自动用药冷却
	public static final short CD_AUTO_MEDICINE = 50;


	/** Indicates the view should not be flipped. */
	public static final int FLIP_NONE = 0;
	/** Indicates the view should be flipped horizontally. */
	public static final int FLIP_X = 1;
	/** Indicates the view should be flipped vertically. */
	public static final int FLIP_Y = 2;
	/** Indicates the view should be flipped horizontally and vertically. */
	public static final int FLIP_XY = FLIP_X | FLIP_Y;

	/** Indicates the view should be rotated 90 degrees. */
	public static final int FLIP_90 = 4;
	/** Indicates the view should be rotated 90 degrees and flipped horizontally. */
	public static final int FLIP_90_X = FLIP_90 | FLIP_X;
	/** Indicates the view should be rotated 90 degrees and flipped vertically. */
	public static final int FLIP_90_Y = FLIP_90 | FLIP_Y;
	/** Indicates the view should be rotated 90 degrees and flipped horizontally and vertically. */
	public static final int FLIP_270 = FLIP_90 | FLIP_XY;

	/**
	 * Same value as FLIP_NONE.
	 */
	public static final int R_FLIP_NONE = 0;
	
	//*BUFF类型
	//*必须是不同的数
	//*无敌，无血光
	public static final byte BUFF_NO_HURT = 0;
	//*昏迷
	public static final byte BUFF_FAINT = 1;
	//*法术免疫
	public static final byte BUFF_MAGIC_IMMUNE = 2;
	//*冰冻效果
	public static final byte BUFF_EFFECT_ICE = 3;
	//*身法
	public static final byte BUFF_JOUK = 4;
	//*心法
	public static final byte BUFF_CRIT = 5;
	//*冰冻 // 元素：冰
	public static final byte BUFF_ICE = 6;
	//*生命上限
	public static final byte BUFF_HP_MX = 7;
	//*力量
	public static final byte BUFF_STR = 8;
	//*英气
	public static final byte BUFF_SOUL = 9;
	//*敏捷
	public static final byte BUFF_AGI = 10;
	//*骨气
	public static final byte BUFF_DEF = 11;
	//*推动
	public static final byte BUFF_PUSH = 12;
	/**
	 * BUFF ids must stay unique. These continue the sequence at 13 and 14.
	 */
	public static final byte BUFF_SP_CR = 13;
	public static final byte BUFF_MAGIC_ACTION = 14;
	//*法术跳跃
	public static final byte BUFF_MAGIC_JUMP = 15;

	//*宝箱信息
	//*宝箱关闭
	public static final byte BOX_CLOSE = 0;
	//*宝箱打开
	public static final byte BOX_OPEN = 1;
	//*宝箱寻找
	public static final byte BOX_FIND = 2;

	//摄像机跟随
	public static final byte CAMERA_FOLLOW = 0;
	//摄像机停止
	public static final byte CAMERA_STOP = 1;
	
	//精灵信息
	//*精灵使用图片类型数目
	public static final byte sprite_numEx = 5;

	/**
	 * Splits a packed 0xAARRGGBB int into channels and rebuilds it, e.g. 0x80FF0000 gives alpha
	 * 0x80 and red 0xFF. The & 0xFF after >> 24 drops the sign bits that the arithmetic shift
	 * copies in.
	 */
	public final static int getArgbColorValue(int color) {
		return Color.argb(color >> 24 & 0xFF, color >> 16 & 0xFF,
				color >> 8 & 0xFF, color & 0xFF);
	}

	/**
	 * Ignores the top byte and always returns an opaque colour, e.g. 0x0000FF00 becomes
	 * 0xFF00FF00.
	 */
	public final static int getColorValue(int color) {
		return Color.rgb(color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF);
	}

	//*按颜色字符取字体颜色，未知字符返回传入的颜色
	public final static int getFontColor(char c, int color) {
		// Only '0' to '7' are mapped. Any other char leaves the caller's colour unchanged.
		switch (c) {
		case '0':
			color = 0xFFffffff;
			break;
		case '1':
			color = 0xFFff0000;
			break;
		case '2':
			color = 0xFFffff00;
			break;
		case '3':
			color = Color.rgb(16, 254, 106);
			break;
		case '4':
			color = Color.rgb(178, 42, 250);
			break;
		case '5':
			color = 0xFF00ff00;
			break;
		case '6':
			color = Color.rgb(200, 122, 255);
			break;
		case '7':
			color = Color.rgb(255, 231, 25);
			break;
		default:
			break;
		}
		return color;
	}

	//物理层信息
	//*隐藏
	public static final byte IS_HIDE = 1;
	//触发器属性
	public static final byte IS_TRIGGER = 2;
	//*可寻路的
	public static final byte IS_FIND = 2;
	//*判断当前tile是不是对话框
	public static final byte IS_DIALOG = 4;
	//*建筑
	public static final byte IS_BUILD = 4;
	//*宠物
	public static final byte IS_PET = 8;
	//*宝箱
	public static final byte IS_BOX = 8;
	//*人物非玩家的ID
	public static final byte IS_NPC = 16;
	//*主要的英雄
	public static final byte IS_HERO = 32;
	//*敌人
	public static final short IS_ENEMY = 64;
	//*首领
	public static final short IS_BOSS = 128;

	//*物理层属性
	public static final byte PYSICAL_LEVEL_BAR = 0;
	
	/**
	 * Negative, so it cannot collide with the 0 to 17 level and door codes.
	 */
	public static final byte PYSICAL_LEVEL_OUT = -2;
	
	//上(转换地图)
	public static final byte PYSICAL_LEVEL_UP = 1;
	//左(转换地图)
	public static final byte PYSICAL_LEVEL_LEFT = 2;
	//下(转换地图)
	public static final byte PYSICAL_LEVEL_DOWN = 3;
	//右(转换地图)
	public static final byte PYSICAL_LEVEL_RIGHT = 4;
	//左上(转换地图)
	public static final byte PYSICAL_LEVEL_UPLEFT = 5;
	//左下(转换地图)
	public static final byte PYSICAL_LEVEL_LEFTDOWN = 6;
	//右下(转换地图)
	public static final byte PYSICAL_LEVEL_DOWNRIGHT = 7;
	//右上(转换地图)
	public static final byte PYSICAL_LEVEL_RIGHTUP = 8;

	//紫红色门
	public static final byte PYSICAL_DOOR_RED = 9;
	//黄色门
	public static final byte PYSICAL_DOOR_YELLOW = 10;
	//绿色门
	public static final byte PYSICAL_DOOR_GREEN = 11;
	//天青色门
	public static final byte PYSICAL_DOOR_CYAN = 12;
	//蓝色门
	public static final byte PYSICAL_DOOR_BLUE = 13;
	//粉色门
	public static final byte PYSICAL_DOOR_PINK = 14;
	//白色门
	public static final byte PYSICAL_DOOR_WHITE = 15;
	//灰色门
	public static final byte PYSICAL_DOOR_GREY = 16;
	//卡其色门
	public static final byte PYSICAL_DOOR_KHAKI = 17;

}
