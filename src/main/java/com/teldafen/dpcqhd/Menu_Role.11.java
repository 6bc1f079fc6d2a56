package com.teldafen.dpcqhd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Menu_Role {
	public static Sprite_Effect uiTile, itemPic, makeMedicine, makeMedicineFire, skillIcon, bagRect,
			menuBgFrame, mall, chizi, dFire, dFireBg;
	public Sprite_Effect[] effect_head1;

	public static int effect_head = -1;

	private static final int[][] color;

	public int menuState, menuState1;

	public boolean isMainMenu, isSubmenuOpen = false, isSubMenuChange = false, isDialogChange = false,isShop = true;

	public int curPage = 0;

	private int shopType;
	
	private int point1, point2, point3, point6, point7;
	private int shopIndex;
	private int bagLength = 0, itemType = 0, itemIndex = 0;

	public static boolean isDrawTitles = false, isDrawTitlesBg = false,isDraw = true;

	private Bitmap titleImg;
	private String[] titleInfo;
	private boolean isBlack;
	private byte fontId, rowId;
	private short maxCount = 0, startCount = 0;
	private byte titleSpeed = 1;
	private boolean isKillY=false,isMoneyNotEnough=false;


	public void drawUI(Canvas g, int id, int x, int y, int w, int h, Paint p) {
		switch (id) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 14:
		case 18:
		case 21:
		case 24:
			// Rows 0 and 1 are single-pixel lines. Each later entry i fills a rectangle inset i-2
			// on each side, starting i rows down. For i = 3 that is x+1, width w-2, y+3, height
			// h-3.
			p.setColor(color[id][0]);
			Draw.fillRect(g, x, y, w, 1, p);

			p.setColor(color[id][1]);
			Draw.fillRect(g, x, y + 1, w, 1, p);
			for (int i = 2; i < color[id].length; i++) {
				p.setColor(color[id][i]);
				Draw.fillRect(g, x + i - 2, y + i, w - ((i - 2) << 1), h - i, p);
			}
			break;
		case 4:
		case 5:
		case 7:
		case 13:
		case 20:
		case 22:
		case 23:
		case 25:
			drawMenuBG(g, x, y, w, h, 0, 1, 1, p);
			break;
		case 6:
			p.setColor(color[id][0]);
			Draw.fillRect(g, x, y, w, h, p);
			p.setColor(color[id][1]);
			Draw.fillRect(g, x + 1, y + 1, w - 2, 1, p);
			Draw.fillRect(g, x + 1, y + 1, 1, h - 2, p);
			p.setColor(color[id][2]);
			Draw.fillRect(g, x + 2, y + h - 2, w - 3, 1, p);
			Draw.fillRect(g, x + w - 2, y + 2, 1, h - 3, p);
			p.setColor(color[id][3]);
			Draw.fillRect(g, x + 3, y + 3, w - (3 << 1), h - (3 << 1), p);
			p.setColor(color[id][4]);
			Draw.fillRect(g, x + 4, y + 4, w - (4 << 1), 1, p);
			for (int i = 5; i < color[id].length; i++) {
				p.setColor(color[id][i]);
				Draw.fillRect(g, x + i - 5 + 3, y + (i - 5 + 3), w - ((i - 5) << 1) - (3 << 1), h - ((3 << 1) + (i - 5)), p);
			}
			break;
		case 8:
		case 9:
			for (int i = 0; i < color[id].length; i++) {
				p.setColor(color[id][i]);
				Draw.fillRect(g, x, y + i, w, 1, p);
			}
			break;
		case 10:
		case 11:
		case 12:
			if (w > 0) {
				for (int i = 0; i < color[id].length; i++) {
					p.setColor(color[id][i]);
					// Each row is drawn one pixel further left, which gives a slanted band of
					// rows, each 5 pixels offset.
					g.drawLine(x + 5 - i, y + i, x - i + (5 - 1) + w, y + i, p);
				}
			}
			break;
		case 15:
		case 16:
		case 17:
		case 19:
			// framed panel: nested borders, then the inner area drawn with the style in color[id][0]
			y = y + 7;
			h = h - 13;
			for (int i = 0; i < color[id].length - 1; i++) {
				p.setColor(color[id][i + 1]);
				Draw.fillRect(g, x + i, y + i, w - (i << 1), h - (i << 1), p);
			}
			// color[id][0] holds another style id, not a colour. The inner area is drawn by
			// recursing into that style. It must not be a style that leads back here, or the
			// recursion never ends.
			drawUI(g, color[id][0], x + (color[id].length - 1), y + (color[id].length - 1), w - ((color[id].length - 1) << 1), h - ((color[id].length - 1) << 1), p);
			break;
		case 26:
			drawUI(g, color[id][0], x, y, w, h, p);
		break;	
		case 100:
			p.setColor(Color.WHITE);
			// In styles 100 and 101, x and y give the centre of the frame, not its corner.
			Draw.drawRect(g, x - (w >> 1), y - (h >> 1), w - 1, h - 1, p);
			p.setColor(Color.rgb(242, 12, 155));
			Draw.drawRect(g, x - (w >> 1) + 1, y - (h >> 1) + 1, w - 3, h - 3, p);
			break;
		case 101:
			p.setColor(Color.rgb(0, 150, 139));
			Draw.drawRect(g, x - (w >> 1), y - (h >> 1), w - 1, h - 1, p);
			p.setColor(Color.rgb(107, 255, 244));
			Draw.drawRect(g, x - (w >> 1) + 1, y - (h >> 1) + 1, w - 3, h - 3, p);
			break;
		}
	}
	
	public void drawView(Canvas g,Paint p) {
		switch (shopType) {
		case 0:
			
			break;
		case 1:
			
			break;

		default:
			break;
		}
		
	}
	
	public void drawYorN(Canvas g,int strX,int strY,int yesX,int noX,Paint p){
		// When isKillY is set, frame 27 is skipped for a single call and the flag is then cleared.
		if(!isKillY){
			uiTile.drawFrame(g, 27, strX+32, strY+noX, p);
		}else{
			isKillY=false;
		}
		uiTile.drawFrame(g, 13, strX+yesX, strY+noX, p);
	}
	public int getValueColor(int value) {
		int mycolor = Color.BLACK;
		switch (value) {
		case 0:
			mycolor = Color.rgb(0, 156, 255);
			break;
		case 1:
			mycolor = Color.rgb(84, 0, 181);
			break;
		case 2:
			mycolor = Color.rgb(49, 3, 0);
			break;
		}
		return mycolor;
	}

	public int getMakeMedicineParam() {
		int result = 0;
		if (menuState == 5) {
			result = HeroControl.getMakeMedicineLv() - point1;
		}
		// The result is clamped to -2..2, and a positive taskInfo[15] forces 2. With level 7 and
		// point1 3: 7 - 3 = 4, clamped to 2.
		if (result > 2) {
			result = 2;
		} else if (result < -2) {
			result = -2;
		}
		result = World.taskInfo[15] > 0 ? 2 : result;
		return result;
	}

	public void init() {
		isDraw=true;
		uiTile = Sprite_Effect.loadEffect("u/ut");
		itemPic = Sprite_Effect.loadEffect("u/item");
		bagRect = Sprite_Effect.loadEffect("u/bagselectrect");
		menuBgFrame = Sprite_Effect.loadEffect("u/frame");
		mall = Sprite_Effect.loadEffect("u/mall");
		chizi = Sprite_Effect.loadEffect("u/chizi");
		dFire = Sprite_Effect.loadEffect("u/dfire");
		dFireBg = Sprite_Effect.loadEffect("u/dfirebg");
		effect_head1 = new Sprite_Effect[2];
		for (int i = 0; i < effect_head1.length; i++) {
			effect_head1[i] = Sprite_Effect.loadEffect("f/" + i);
		}
		World.getInstance().loadNumImg();
		
		menu_role_init();
	}

	/**
	 * These sprites are loaded lazily, and only when checkBeforePay returns false. free clears
	 * them so that this call loads them again.
	 */
	public void init1() {
		if (!checkBeforePay()) {
			if (makeMedicine == null) {
				makeMedicine = Sprite_Effect.loadEffect("u/lianyao");
			}
			if (makeMedicineFire == null) {
				makeMedicineFire = Sprite_Effect.loadEffect("u/makemedicinefire");
			}
			if (skillIcon == null) {
				skillIcon = Sprite_Effect.loadEffect("u/skillicon");
			}
		}
	}

	public void initRightsoftMenu() {
		menuState = 0;
		point1 = 0;
		point2 = 0;
		point3 = 0;
	}

	public void keyShop() {
		// All key input is ignored while a sub-menu or dialog transition flag is set.
		if (!isSubMenuChange && ! isDialogChange) {
			if (isMainMenu && GameMain.isKeyPressed(8192)) {
				menu_role_init();
				Play.isOpenShop = false;
			}
			// Closing the dialog after a failed purchase switches to state 3, which runs the SMS
			// shop.
			if (Play.isDrawDialog && GameMain.isKeyPressed(16)) {
				Play.isDrawDialog = false;
				if(isMoneyNotEnough){
					isMoneyNotEnough=false;
					Sms.getInstance().setSmsShop(Sms.smsArrayMoney, 2);
					Play.isSmsShop = true;
					menuState1 = 3;
				}
			}
			if (menuState1 == 0) {
				isSubmenuOpen = false;
			} else {
				isSubmenuOpen = true;
			}
			switch (menuState1) {
			case 0:
				if (GameMain.isKeyPressed(2)) {
					isShop = true;
					curPage = 1;
					point1 = 0;
					point2 = 0;
				}else if(GameMain.isKeyPressed(1)){
					isShop = false;
					curPage = 1;
					point1 = 0;
					point2 = 0;
				}
				if (GameMain.isKeyPressed(512) && (isShop || bagLength != 0)) {
					// A press confirms only if it lands on the slot already selected. The first
					// press on a slot just moves the selection.
					if (point2 == point1 && GameMain.getInstance().isActionDown) {
						isSubMenuChange = true;
						if(isShop){
							menuState1 = 2;
							point6 = 1;
							// price: buying at rate 15, selling at rate 20
							point7 = Item.ITEM_LIST[itemType][itemIndex][2] * 15/(isShop?15:20)*point6;
						}else{
							menuState1 = 1;
						}
						break;
					}
					if(isShop){
						// Slots hold 8 items per page. A press past the last filled slot of the
						// current page reverts point2 to the current selection.
						if (World.shopList[shopIndex].length < 8 ? (World.shopList[shopIndex].length <= point2) : (World.shopList[shopIndex].length - (curPage - 1) * 8 <= point2)) {
							point2 = point1;
							break;
						}
						point1 = point2;
					}else{
						if (bagLength < 8 ? (bagLength <= point2) : (bagLength - (curPage - 1) * 8 <= point2)) {
							point2 = point1;
							break;
						}
						point1 = point2;
					}
				}
				break;
			case 1:
				if(!isShop){
					if(itemType == 3 
							&& itemIndex!=26
							&& itemIndex!=1
							&& itemIndex!=8
							&& itemIndex != 23
							&& itemIndex != 16
						){
						if(GameMain.isKeyPressed(512)){
							if(itemIndex == 24 
									&& HeroControl.itemBag[1][point1+(curPage-1)*8][2]<=1
									&& World.taskInfo[369] == 3){
								Dialog.getInstance().setDialog(5, "需要保留一个交任务".toCharArray());
								menuState1=0;
								break;
							}
							// These checks leave menuState1 at 1, so the use menu stays open after
							// the message.
							if(Item.ITEM_LIST[itemType][itemIndex][6] == 8 && HeroControl.hero.hp >= HeroControl.hero.getInfo((byte) 3)){
								Dialog.getInstance().setDialog(5, "生命值已满".toCharArray());
								break;
							}
							if (Item.ITEM_LIST[itemType][itemIndex][6] == 20
									&& HeroControl.hero.buffState[13][0] > 0) {
								Dialog.getInstance().setDialog(5, "物品冷却中".toCharArray());
								break;
							}
							if(Item.ITEM_LIST[itemType][itemIndex][6] == 28 && HeroControl.hero.heroIndex != 2){
								Dialog.getInstance().setDialog(5, "该状态不需使用此丹药".toCharArray());
								break;
							}
							if (!HeroControl.getInstance().useMedicine(itemType, itemIndex)) {
								Dialog.getInstance().setDialog(5, "物品无法使用".toCharArray());
								break;
							}
							// bagLength becomes the index of the first slot whose three fields are
							// all zero. If no slot is empty, it is the full bag length.
							for (int i = 0; i < HeroControl.itemBag[1].length; i++) {
								if (HeroControl.itemBag[1][i][0] == 0
										&& HeroControl.itemBag[1][i][1] == 0
										&& HeroControl.itemBag[1][i][2] == 0) {
									bagLength = i;
									break;
								}
								bagLength = HeroControl.itemBag[1].length;
							}
							String q = "物品使用成功";
							if(itemType == 3){
								switch (itemIndex) {
								case 2:
									q = "回复生命1200";
									break;
								case 3:
									q = "力量提高10";
									break;
								case 4:
									q = "能够发现隐藏物品";
									break;
								case 6:
									q = "回复生命2000";
									break;
								case 7:
									q = "敏捷提高10";
									break;
								case 10:
									q = "回复生命3000";
									break;
								case 11:
									q = "回复全部怒气";
									break;
								case 12:
									q = "下次炼药必定成功";
									break;
								case 14:
									q = "斗气提高10";
									break;
								case 15:
									q = "斗气等级提升1星";
									break;
								case 18:
									q = "回复生命8000";
									break;
								case 19:
									q = "体力提高50";
									break;
								case 22:
									q = "回复生命12000";
									break;
								case 24:
									q = "所有属性提高30";
									break;
								default:
									break;
								}
							}
							Dialog.getInstance().setDialog(5, q.toCharArray());
							menuState1 = 0;
							break;
						}
						if(GameMain.isKeyPressed(8)){
							if(itemIndex == 24 && HeroControl.itemBag[1][point1+(curPage-1)*8][2]<=1 && World.taskInfo[369] >0){
								Dialog.getInstance().setDialog(5, "需要保留一个交任务".toCharArray());
								menuState1=0;
								break;
							}
							isSubMenuChange = true;
							menuState1 = 2;
							point6 = HeroControl.itemBag[1][point1+(curPage-1)*8][2];
							point7 = Item.ITEM_LIST[itemType][itemIndex][2] * 15/(isShop?15:20)*point6;
							break;
						}
						if(GameMain.isKeyPressed(4)){
							menuState1 = 0;
						}
						break;
					}
					if(GameMain.isKeyPressed(8)){
						isSubMenuChange = true;
						menuState1 = 2;
						point6 = HeroControl.itemBag[1][point1+(curPage-1)*8][2];
						point7 = Item.ITEM_LIST[itemType][itemIndex][2] * 15/(isShop?15:20)*point6;
						break;
					}
					if(GameMain.isKeyPressed(4)){
						menuState1 = 0;
					}
				}
				break;
			case 2:
				if (isShop) {
					if (GameMain.isKeyPressed(2)) {
						// When buying, the quantity wraps within 1..100. Stepping below 1 gives
						// 100, and stepping past 100 gives 1.
						point6 = --point6 < 1 ? 100 : point6;
						point7 = Item.ITEM_LIST[itemType][itemIndex][2] * 15/(isShop?15:20)*point6;
						break;
					}else if(GameMain.isKeyPressed(1)){
						point6 = ++point6 <= 100 ? point6 : 1;
						point7 = Item.ITEM_LIST[itemType][itemIndex][2] * 15/(isShop?15:20)*point6;
						break;
					}
					if(GameMain.isKeyPressed(4096)){
						if(HeroControl.money < point7){
							Dialog.getInstance().setDialog(5, "金钱不足".toCharArray());
							isMoneyNotEnough=true;
							break;
						}else{
							Dialog.getInstance().setDialog(12
									,"获得".toCharArray()
									,Item.ITEM_NAME[itemType][itemIndex<<1].toCharArray()
									,("x"+point6).toCharArray()
									,Item.ITEM_LIST[itemType][itemIndex][3]);
						}
						// Money is only deducted after the balance check above. The purchase then
						// adds the item.
						HeroControl.getInstance().addMoney(-point7);
						HeroControl.getInstance().addItem(Item.getNewItemInfo(itemType, itemIndex, point6));
						menuState1 = 0;
						break;
					}
					if(GameMain.isKeyPressed(8192)){
						menuState1 = 0;
					}
					break;
				}
				if (GameMain.isKeyPressed(2)) {
					// When selling, the quantity cycles from 1 up to the stack size. For item 24
					// the top is one less while taskInfo[369] is positive, so one stays in the
					// bag.
					point6 = --point6 < 1 ? HeroControl.itemBag[1][point1+(curPage-1)*8][2]-(itemIndex == 24 && World.taskInfo[369] >0?1:0) : point6;
					point7 = Item.ITEM_LIST[itemType][itemIndex][2] * 15/(isShop?15:20)*point6;
					break;
				}else if(GameMain.isKeyPressed(1)){
					point6 = ++point6 <= HeroControl.itemBag[1][point1+(curPage-1)*8][2]-(itemIndex == 24 && World.taskInfo[369] >0?1:0) ? point6 : 1;
					point7 = Item.ITEM_LIST[itemType][itemIndex][2] * 15/(isShop?15:20)*point6;
					break;
				}
				if(GameMain.isKeyPressed(4096)){
					HeroControl.getInstance().addMoney(point7);
					HeroControl.getInstance().deleteNormalItem(itemType,itemIndex, point6);
					for (int i = 0; i < HeroControl.itemBag[1].length; i++) {
						if (HeroControl.itemBag[1][i][0] == 0
								&& HeroControl.itemBag[1][i][1] == 0
								&& HeroControl.itemBag[1][i][2] == 0) {
							bagLength = i;
							break;
						}
						bagLength = HeroControl.itemBag[1].length;
					}
					Dialog.getInstance().setDialog(5, "出售成功".toCharArray());
					menuState1 = 0;
					break;
				}
				if(GameMain.isKeyPressed(8192)){
					menuState1 = 1;
				}
				break;
			case 3:
				// The SMS shop keeps control until keySmsShop returns false, then the normal shop
				// view returns.
				if(!Sms.getInstance().keySmsShop()){
					Play.isSmsShop = false;
					Play.freshBg();
					menuState1 = 0;
				}
				break;
			}
		}
	}

	public void keyRightsoftMenu() {
		isDraw = true;
		if (!Sms.getInstance().keySmsShop()) {
			Play.getInstance().stateChange(1);
		}
	}

	
	public void keyTitles() {
		// Once the count passes maxCount, the titles close at once if text remains. Without text,
		// they wait for key 4112.
		if (startCount > maxCount) {
			if (titleInfo == null) {
				if (GameMain.isKeyPressed(4112)) {
					freeTitles();
				}
			} else {
				freeTitles();
			}
		} else {
			if (GameMain.isKeyPressed(8192)) {
				freeTitles();
			} else if (GameMain.isKeyHold(16) && titleInfo != null) {
				// Holding key 16 advances four times titleSpeed per frame and reveals one
				// character each frame. Otherwise a character appears each time the count hits a
				// multiple of 5.
				startCount = (short) (startCount + (titleSpeed << 2));
				fontId++;
			} else {
				startCount = (short) (startCount + titleSpeed);
				if (startCount % 5 == 0) {
					fontId++;
				}
			}
			// After the last character of a row, the next row starts. Every fifth row, and the end
			// of the text, blocks the calling thread for one second.
			if (titleInfo != null && fontId >= titleInfo[rowId].length()) {
				fontId = 0;
				rowId++;
				if(rowId % 5 ==0 || rowId >= titleInfo.length){
					if(rowId >= titleInfo.length){
						freeTitles();
					}
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	
	public void freeTitles() {
		isDrawTitles = false;
		titleImg = null;
		isBlack = false;
		titleInfo = null;
	}

	public void free() {
		makeMedicine = null;
		makeMedicineFire = null;
		skillIcon = null;
		isDrawTitlesBg = false;
	}

	public void freeMass(){
		effect_head=-1;
	}
	public void keySound() {
	}

}
