package com.teldafen.dpcqhd;

import android.graphics.Bitmap;

import java.io.DataInputStream;

public class Menu_Role
{
	public static boolean isDraw=true;
	private int start=0;
	public int menuState1;
	
	public int curPage=0;
	public int maxPage=0;
	
	private int point1;
	private int point2;
	private int point3;					
	private int point4;						
	private int point6;						
	private int point7;						
	
	private float touchX=-1;
	
	private int bagLength=0;
	
	private int itemType=0;				//当前选中物品类型
	private int itemIndex=0;			//当前选中物品
	private int frameCount1=0;
	
	public boolean isSubMenuChange=false;
	public boolean isDialogChange=false;
	
	public boolean isShop = true;		
	
	private boolean isTaskPagePressed=false;
	private boolean isMoneyNotEnough=false;
	
	//标题文字
	private String[] titleInfo;

	private byte fontId;
	private byte rowId;
	private short maxCount = 0;
	private short startCount = 0;
	private boolean isBlack;
	
	private Bitmap titleImg;

	/**
	 * Handles input for the shop page. It does nothing while a submenu or dialog transition is
	 * running. menuState1: 0 is the list, 1 is item actions, 2 is the quantity picker, 3 is the
	 * SMS shop.
	 */
	private void keyMenuShop()
	{
		// Sale price is list price times 15/20, so selling pays three quarters of the shop price
		// per unit, rounded down.
		int sellRate=20;
		if(!isSubMenuChange &&!isDialogChange)
		{
			if(Play.isDrawDialog)
			{
				if(GameMain.isKeyPressed(16))
				{
					Play.isDrawDialog=false;
					// If the dismissed dialog was the shortage notice, go straight to the SMS
					// money shop instead of the list.
					if(isMoneyNotEnough)
					{
						isMoneyNotEnough=false;
						Sms.getInstance().setSmsShop(Sms.smsArrayMoney,2);
						Play.isSmsShop=true;
						menuState1=3;
					}
				}
			}
			
			switch(menuState1)
			{
				// Switching between buy (2) and sell (1) restarts at page 1 with the cursor on the
				// first row.
				case 0:
					if (GameMain.isKeyPressed(2))
					{
						isShop=true;
						curPage=1;
						point1=0;
						point2=0;
					}else if(GameMain.isKeyPressed(1))
					{
						isShop=false;
						curPage=1;
						point1=0;
						point2=0;
					}
					// Selling needs a non-empty bag; buying is always allowed.
					if ((GameMain.isKeyPressed(512))&&(isShop||bagLength!=0))
					{
						// A second press on the already selected row opens the submenu. A press on
						// another row only moves the selection.
						if(point2==point1)
						{
							isSubMenuChange=true;
							if(isShop)
							{
								menuState1=2;
								point6=1;
								// Integer division happens before multiplying by the count. Price
								// 7 when selling: 7*15/20 = 5, so 3 units pay 15.
								point7=Item.ITEM_LIST[itemType][itemIndex][2]*15/(isShop?15:sellRate)*point6;
							}else
								menuState1=1;
						}else 
						{
							if(isShop)
							{
								// Rows past the last entry on this page are rejected. With 11
								// entries on page 2, only rows 0 to 2 (11-8=3) can be picked.
								if(World.shopList[0].length<8? World.shopList[0].length<=point2: World.shopList[0].length-(curPage-1)*8<=point2)
									point2=point1;
								else
									point1=point2;
							}else
							{
								if(bagLength<8? bagLength<=point2: bagLength-(curPage-1)*8<=point2)
									point2=point1;
								else
									point1=point2;
							}
						}
					}
				break;	
				case 1:
					if(!isShop)
					{
						// Type-3 items other than indices 26, 1, 8, 23 and 16 can be used (512) or
						// sold (8). The listed ones can only be sold or backed out of (4).
						if(itemType==3&&(itemIndex!=26&&itemIndex!=1&&itemIndex!=8&&itemIndex!=23&&itemIndex!=16))
						{
							if(GameMain.isKeyPressed(512))
							{
								if(itemIndex==24&&HeroControl.itemBag[1][point1+(curPage-1)*8][2]<=1&&World.taskInfo[369]==3)
								{
									Dialog.getInstance().setDialog(5, "需要保留一个交任务".toCharArray());					
									menuState1=0;
									break;
								}else if(Item.ITEM_LIST[itemType][itemIndex][6]==8&&HeroControl.hero.hp>=HeroControl.hero.getInfo((byte)3))
								{
									Dialog.getInstance().setDialog(5, "生命值已满".toCharArray());	
								}	else if(Item.ITEM_LIST[itemType][itemIndex][6]==20&&HeroControl.hero.buffState[13][0]>0)
								{
									Dialog.getInstance().setDialog(5, "物品冷却中".toCharArray());	
								}	else if(Item.ITEM_LIST[itemType][itemIndex][6]==28&&HeroControl.hero.heroIndex!=2)
								{
									Dialog.getInstance().setDialog(5, "该状态不需使用此丹药".toCharArray());	
								}else if(HeroControl.getInstance().useMedicine(itemType,itemIndex))
								{
									// Bag length is the index of the first all-zero slot, or the
									// full bag size when no slot is empty.
									for(int i=0;i<HeroControl.itemBag[1].length;i++)
									{
										if(HeroControl.itemBag[1][i][0]==0&&HeroControl.itemBag[1][i][1]==0&&HeroControl.itemBag[1][i][2]==0)
										{
											bagLength=i;
											break;
										}else
											bagLength=HeroControl.itemBag[1].length;
									}
									
									String tempStr="物品使用成功";
									if(itemType==3)
									{
										switch(itemIndex)
										{
						    				case 2:
						    					tempStr="回复生命1200";break;
						    				case 3:
						    					tempStr="力量提高10";break;
						    				case 4:
						    					tempStr="能够发现隐藏物品";break;
						    				case 6:
						    					tempStr="回复生命2000";break;
						    				case 7:
						    					tempStr="敏捷提高10";break;
						    				case 10:
						    					tempStr="回复生命3000";break;
						    				case 11:
						    					tempStr="回复全部怒气";break;
						    				case 12:
						    					tempStr="下次炼药必定成功";break;
						    				case 14:
						    					tempStr="斗气提高10";break;
						    				case 15:
						    					tempStr="斗气等级提升1星";break;
						    				case 18:
						    					tempStr="回复生命8000";break;
						    				case 19:
						    					tempStr="体力提高50";break;
						    				case 22:
						    					tempStr="回复生命12000";break;
						    				case 24:
						    					tempStr="所有属性提高30";break;										 
										}
									}
									
									Dialog.getInstance().setDialog(5, tempStr.toCharArray());	
									menuState1=0;
								}else
								{
									Dialog.getInstance().setDialog(5, "物品无法使用".toCharArray());	
								}	
							}else if(GameMain.isKeyPressed(8))
							{
								if(itemIndex==24&&HeroControl.itemBag[1][point1+(curPage-1)*8][2]<=1&&World.taskInfo[369]>0)
								{
									Dialog.getInstance().setDialog(5, "需要保留一个交任务".toCharArray());
									menuState1=0;
									break;
								}
								isSubMenuChange=true;
								menuState1=2;
								// One unit of item 24 is held back from the default sale amount
								// while task 369 is active.
								point6=HeroControl.itemBag[1][point1+(curPage-1)*8][2]-((itemIndex==24&&World.taskInfo[369]>0)?1:0);
								point7=Item.ITEM_LIST[itemType][itemIndex][2]*15/(isShop?15:sellRate)*point6;
							}else if(GameMain.isKeyPressed(4))
								menuState1=0;
						}else if(GameMain.isKeyPressed(8))
						{	
							isSubMenuChange=true;
							menuState1=2;
							point6=HeroControl.itemBag[1][point1+(curPage-1)*8][2];
							point7=Item.ITEM_LIST[itemType][itemIndex][2]*15/(isShop?15:sellRate)*point6;
						}else if(GameMain.isKeyPressed(4))
							menuState1=0;
					}
				break;
				case 2:
					if(isShop)
					{
						if(GameMain.isKeyPressed(2))
						{
							// Buy quantity wraps inside 1..100: going below 1 gives 100.
							point6=--point6<1?100:point6;
							point7=Item.ITEM_LIST[itemType][itemIndex][2]*15/(isShop?15:sellRate)*point6;
						}else if(GameMain.isKeyPressed(1))
						{
							// Going above 100 gives 1.
							point6=++point6<=100?point6:1;
							point7=Item.ITEM_LIST[itemType][itemIndex][2]*15/(isShop?15:sellRate)*point6;
						}else if(GameMain.isKeyPressed(4096))
						{
							if(HeroControl.money<point7)
							{
								Dialog.getInstance().setDialog(5, "金钱不足".toCharArray());	
								// Set so that dismissing this dialog opens the SMS money shop.
								isMoneyNotEnough=true;
							}else
							{
								Dialog.getInstance().setDialog(12, "获得".toCharArray(),Item.ITEM_NAME[itemType][itemIndex<<1].toCharArray(),("x"+point6).toCharArray(),Item.ITEM_LIST[itemType][itemIndex][3]);
								HeroControl.getInstance().addMoney(-point7);
								HeroControl.getInstance().addItem(Item.getNewItemInfo(itemType, itemIndex, point6));
								menuState1=0;
							}
						}else if(GameMain.isKeyPressed(8192))
							menuState1=0;
					}else
					{
						if(GameMain.isKeyPressed(2))
						{
							// Sell quantity wraps inside 1..stack size, less the reserved unit for
							// item 24.
							point6=--point6<1?HeroControl.itemBag[1][point1+(curPage-1)*8][2]-((itemIndex==24&&World.taskInfo[369]>0)?1:0):point6;
							point7=Item.ITEM_LIST[itemType][itemIndex][2]*15/(isShop?15:sellRate)*point6;
						}else if(GameMain.isKeyPressed(1))
						{
							point6=++point6<=HeroControl.itemBag[1][point1+(curPage-1)*8][2]-((itemIndex==24&&World.taskInfo[369]>0)?1:0)?point6:1;
							point7=Item.ITEM_LIST[itemType][itemIndex][2]*15/(isShop?15:sellRate)*point6;
						}else if(GameMain.isKeyPressed(4096))
						{
							// The payment uses point7, which was computed for the same point6 that
							// is removed here.
							HeroControl.getInstance().addMoney(point7);
							HeroControl.getInstance().deleteNormalItem(itemType,itemIndex,point6);
							for(int i=0;i<HeroControl.itemBag[1].length;i++)
							{
								if(HeroControl.itemBag[1][i][0]==0&&HeroControl.itemBag[1][i][1]==0&&HeroControl.itemBag[1][i][2]==0)
								{
									bagLength=i;
									break;
								}else
									bagLength=HeroControl.itemBag[1].length;
							}
							Dialog.getInstance().setDialog(5, "出售成功".toCharArray());	
							menuState1=0;
						}else if(GameMain.isKeyPressed(8192))
							menuState1=1;
					}
				break;
				case 3:
					if(!Sms.getInstance().keySmsShop())
					{
						Play.isSmsShop=false;
						Play.freshBg();
						menuState1=0;					
					}
					break;
			}
		}
	}
	
	/**
	 * Handles the equipment upgrade page. heroEquip[0][3] is the upgrade level.
	 */
	private void keyMenuState()
	{
		if(!isSubMenuChange &&!isDialogChange)
		{
			if(Play.isDrawDialog && GameMain.isKeyPressed(16))
				Play.isDrawDialog=false;
			switch(menuState1)
			{
				case 0:
					if(GameMain.isKeyPressed(512))
					{
						// Any level above 8 counts as fully upgraded.
						if(HeroControl.heroEquip[0][3]>8)
						{
							Dialog.getInstance().setDialog(5, "已进化为异火恒古尺".toCharArray());	
						}else
						{
							menuState1=1;
							isSubMenuChange=true;
						}
					}
				break;
				case 1:
					if(GameMain.isKeyPressed(4096))
					{
						// An upgrade costs level+1 of item (4,0). At level 3 it needs 4, and the
						// level becomes 4.
						if(HeroControl.getInstance().checkItem(4,0,HeroControl.heroEquip[0][3]+1))
						{
							HeroControl.getInstance().deleteNormalItem(4,0,HeroControl.heroEquip[0][3]+1);
							HeroControl.heroEquip[0][3]++;
							Sound.getInstance().playSoundPool(7, 0);
							Dialog.getInstance().setDialog(5, "强化成功".toCharArray());	
							HeroControl.hero.getInfo();
							menuState1=0;
						}else
						{
							Dialog.getInstance().setDialog(5, "炎星石不足".toCharArray());
						}
					}else if(GameMain.isKeyPressed(8192))
						menuState1=0;
				break;
			}
		}
	}
	
	/**
	 * Handles the skill page. Skills 6, 7 and 9 take no input here.
	 */
	private void keySkill()
	{
		if(!isSubMenuChange &&!isDialogChange)
		{
			if(Play.isDrawDialog && GameMain.isKeyPressed(16))
				Play.isDrawDialog=false;
			
			setSkillInex();
			if(point3==6||point3==7||point3==9)
				return;
			switch(menuState1)
			{
				case 0:
					if(GameMain.isKeyPressed(512))
					{
					}else if(GameMain.isKeyPressed(32))
					{
						// Skill levels stop at 3.
						if(HeroControl.heroSkillLv[point3]>=3)								
						{
							Dialog.getInstance().setDialog(5, "该技能已经满级".toCharArray());
							return;
						}else if(HeroControl.heroSkillLv[10]>0)
						{	
							HeroControl.heroSkillLv[point3]++;
							HeroControl.getInstance().useMedicine(3, 8);
							HeroControl.hero.getInfo();
							
							Sound.getInstance().playSoundPool(7, 0);
							Dialog.getInstance().setDialog(5, "技能升级成功".toCharArray());	
							return;
							
						}else if(HeroControl.heroSkillLv[10]<=0)
						{
							Dialog.getInstance().setDialog(5, "焚血散不足，请炼制焚血散".toCharArray());
							return;
						}
					}else if(GameMain.isKeyPressed(64))
					{
						setSkillInex();
					}else if(GameMain.isKeyPressed(128))
					{
						setSkillInex();
						menuState1=1;
						isSubMenuChange=true;
					}
				break;
				case 1:
					if(GameMain.isKeyPressed(4))
						menuState1=0;
					else if(GameMain.isKeyPressed(8))
					{
						boolean isTrue=false;
						
						// A skill may sit in only one shortcut slot.
						for(int i=0;i<HeroControl.shortcutInfo.length;i++)
						{
							if(point3==HeroControl.shortcutInfo[i][1])
							{
								isTrue=true;
								break;
							}
						}
						if(isTrue)
						{
							Dialog.getInstance().setDialog(5, "技能在快捷键中已存在".toCharArray());
							break;
						}else
						{
							HeroControl.getInstance().setShortcut(point4, 8, point3);
							Dialog.getInstance().setDialog(5, "快捷键设置完成".toCharArray());
							menuState1=0;
						}
					}	
				break;
			}
		}
	}
	
	/**
	 * Handles the system page. point1 picks the option: 1 save, 2 sound, 4 quit, 5 to 8 SMS shops.
	 */
	private void keySystem()
	{
		if(!isSubMenuChange&&!isDialogChange)
		{
			if(Play.isDrawDialog&&GameMain.isKeyPressed(16))
				Play.isDrawDialog=false;
			
			switch(menuState1)
			{
				case 0:
					if(GameMain.isKeyPressed(512))
					{
						switch(point1)
						{
							case 1:
								// The save slot name follows the slot currently loaded.
								if(World.getInstance().saveRMS_data(World.curRmsIndex == 0 ? "dpcqhd_1": "dpcqhd_2"))
									Dialog.getInstance().setDialog(5, "存档成功!".toCharArray());
								else
									Dialog.getInstance().setDialog(5, "存档失败!".toCharArray());
								point2=0;
								menuState1=0;
								break;
							case 2:
								isSubMenuChange=true;
								menuState1=2;
								break;
							case 4:
								isSubMenuChange=true;
								menuState1=4;
								break;
							case 5:
								Play.isSmsShop=true;
								Sms.getInstance().setSmsShop(Sms.smsArrayMoney,2);
								menuState1=5;
								break;
							case 6:
								Play.isSmsShop=true;
								Sms.getInstance().setSmsShop(Sms.smsArrayFormula,2);
								menuState1=5;
							break;
							case 7:
								Play.isSmsShop=true;
								Sms.getInstance().setSmsShop(Sms.smsArrayFire,2);
								menuState1=5;
							break;
							case 8:
								Play.isSmsShop=true;
								Sms.getInstance().setSmsShop(Sms.smsArrayOne,2);
								menuState1=5;
							break;
							case 3:default:
								break;
						}
					}
					break;
				case 2:
					if(GameMain.isKeyPressed(8))
					{
						Sound.getInstance().changeSound();
					}else if(GameMain.isKeyPressed(4))
					{
						Sound.isMusicOn=Sound.isMusicOn?false:true;
					}else if(GameMain.isKeyPressed(8192))
						menuState1=0;
					break;
				case 3:
					if(GameMain.isKeyPressed(4))
					{
						menuState1=0;
					}
					break;
				case 4:
					if(GameMain.isKeyPressed(512))
					{
						// Quitting to the main menu clears buffs and resets hero info after the
						// state change.
						HeroControl.hero.cleanBuff();
						Menu.getInstance().menuState=0;
						GameMain.getInstance().stateChange(Menu.getInstance());
						HeroControl.getInstance().someInfoInit();
						point2=0;
						menuState1=0;
					}else if(GameMain.isKeyPressed(4))
					{
						point2=0;
						menuState1=0;
					}
					break;
				
				case 5:
					// Kept true every frame while the SMS shop is open.
					isDraw=true;
					if(!Sms.getInstance().keySmsShop())
					{
						Play.isSmsShop=false;
						menuState1=0;
					}
				break;
			}
		}
	}
	
	/**
	 * Handles the task page: tabs (2 and 1), paging (8192 and 4096) and touch selection.
	 */
	private void keyTask()
	{
		if(!isSubMenuChange&&!isDialogChange)
		{
			if(Play.isDrawDialog&&GameMain.isKeyPressed(16))
				Play.isDrawDialog=false;
			
			if(GameMain.isKeyPressed(2))
			{
				point2=0;
				point1=0;
				start=0;
				updateTask(point2);
			}else if(GameMain.isKeyPressed(1))
			{
				point2=1;
				point1=0;
				start=0;
				updateTask(point2);
			}else if(GameMain.isKeyPressed(8192))
			{
				point2=1;
				isTaskPagePressed=true;
				point3=0;
			}else if(GameMain.isKeyPressed(4096))
			{
				point2=1;
				isTaskPagePressed=true;
				point3=1;
			}else if(GameMain.isKeyPressed(512))
			{
				point2=1;
				// Columns are 48 pixels wide from x=247. Touch x 343 gives (343-247)/48 = 2.
				point1=(int)(touchX-247)/48;
			}
			
			//按住翻页键时每10帧翻一页，松开后停止
			if(isTaskPagePressed)
			{
				frameCount1++;
				// With %10==1 the first held frame turns the page at once, then every 10 frames
				// after that.
				if(frameCount1%10==1)
				{
					if(point3==0)
						curPage++;
					else if(point3==1)
						curPage--;
				}
				if(curPage<1)
					curPage=1;
				else if(curPage>maxPage)
					curPage=maxPage;
				// Wrapping keeps the counter from growing without bound during a long hold.
				if(frameCount1>10000)
					frameCount1=0;
				// Releasing the touch stops paging and resets the frame count.
				if(GameMain.getInstance().isUp)
				{
					isTaskPagePressed=false;
					frameCount1=0;
				}
			}
		}
	}
	
	/**
	 * Loads title texts and image. A negative page skips that part and uses a fixed scroll length
	 * of 60.
	 */
	private void loadTitles(byte fontPage,byte imgPage)
	{
		if(fontPage>=0)
		{
			DataInputStream tempDis = new DataInputStream(Tools.getInputStream("s/tt" + fontPage + ".hy"));
			try {
				titleInfo = Tools.read(tempDis, titleInfo);
				tempDis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			maxCount = 0;
			for (int i = 0; i < titleInfo.length; i++) {
				// Scroll length is 5 per character over all titles. Titles of 4 and 6 characters
				// give 50.
				maxCount += titleInfo[i].length() * 5;
			}
			rowId = 0;
			fontId = 0;
		}else
		{
			maxCount=60;
		}
		
		startCount = 0;
		
		if(imgPage>=0)
			titleImg = Tools.creatBitmap("u/tt" + imgPage);
		// Only page 1 sets isBlack; other pages leave the previous value.
		switch (fontPage) {
		case 1:
			isBlack = true;
		default:
			break;
		}
	}
}
