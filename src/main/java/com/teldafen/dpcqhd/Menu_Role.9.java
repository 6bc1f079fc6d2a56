package com.teldafen.dpcqhd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Menu_Role
{
	public static Sprite_Effect uiTile;// UI控件，图标
	public static Sprite_Effect itemPic;
	public static Sprite_Effect bagRect;
	private int frameCount3=0;
	public int menuState1;//菜单状态1
	private int point1;
	private int point6;
	private int point7;
	private int shopIndex;
	public int curPage=0;
	public int maxPage=0;
	private int bagLength=0;
	private int itemType=0;
	private int itemIndex=0;
	private int frameCount1=0;
	private int subMenuBG_X=0;
	private int subMenuBG_Y=0;
	public boolean isSubMenuChange=false;
	public boolean isShop=true;//标记当前界面是商店还是背包界面
	
	/**
	 * Everything is drawn onto this fixed 480x320 off-screen bitmap in logical coordinates, and
	 * the whole bitmap is scaled to the real screen at the end.
	 */
	private Bitmap bitmap_test=Bitmap.createBitmap(480,320,Bitmap.Config.ARGB_8888);
	private Canvas canvas_test=new Canvas(bitmap_test);
	/**
	 * Draws the shop or bag page, the selection cursor, the scroll bar and the open sub-menu
	 * (menuState1 1 or 2), then copies the result to the screen.
	 */
	public void drawShop(Canvas canvas,boolean keyState,Paint paint)//画商店/背包界面
	{
		canvas.save();
		uiTile.drawFrame(canvas_test,32,240,160,paint);
		uiTile.drawFrame(canvas_test,26, isShop?90:270,5,paint);
		
		//显示金钱
		uiTile.drawFrame(canvas_test,36,122,311,paint);
		paint.setTextSize(18);
		paint.setColor(Color.BLACK);
		Draw.drawStringNum(canvas_test,HeroControl.money+"",150,311,36,paint);
		paint.setTextSize(20);
		
		if(isShop)
		{
			paint.setColor(Color.rgb(69,13,0));
			Draw.drawString(canvas_test, "商", 125, 16, 3, paint);
			Draw.drawString(canvas_test, "店", 170, 16, 3, paint);
			Draw.drawThickString(canvas_test, "背", 305, 16, 3, Color.rgb(236,198,127), Color.BLACK,paint);
			Draw.drawThickString(canvas_test, "包", 350, 16, 3, Color.rgb(236,198,127), Color.BLACK,paint);
		}
		else
		{
			Draw.drawThickString(canvas_test, "商", 125, 16, 3, Color.rgb(236,198,127), Color.BLACK,paint);
			Draw.drawThickString(canvas_test, "店", 170, 16, 3, Color.rgb(236,198,127), Color.BLACK,paint);
			paint.setColor(Color.rgb(69,13,0));
			Draw.drawString(canvas_test, "背", 305, 16, 3, paint);
			Draw.drawString(canvas_test, "包", 350, 16, 3, paint);
		}
		
		
		if(isShop)
		{
			// maxPage is the item count divided by 8, rounded up, and at least 1. For example 17
			// items give 3 pages.
			if(World.shopList[shopIndex].length<=8)
			{
				maxPage=1;
			}
			else if(World.shopList[shopIndex].length%8==0)
			{
				maxPage=World.shopList[shopIndex].length/8;
			}
			else if(World.shopList[shopIndex].length%8>0)
			{
				maxPage=World.shopList[shopIndex].length/8+1;
			}
			paint.setTextSize(14);
			for(int i=0;i<8;i++)
			{
				// (curPage-1)*8+i is the list index of slot i. Slots form 4 columns 86 px apart
				// and 2 rows 88 px apart.
				if(World.shopList[shopIndex].length>(curPage-1)*8+i)
				{
					itemType=World.shopList[shopIndex][(curPage-1)*8+i][0];
					itemIndex=World.shopList[shopIndex][(curPage-1)*8+i][1];
					uiTile.drawFrame(canvas_test,18,98+(i%4)*86,72+(i/4)*88,paint);
					itemPic.drawFrame(canvas_test,Item.ITEM_LIST[itemType][itemIndex][0], 98+(i%4)*86,72+(i/4)*88, paint);
					
					paint.setColor(getValueColor(Item.ITEM_LIST[itemType][itemIndex][3]));
					// ITEM_NAME keeps each item's name at index itemIndex*2 and its description at
					// itemIndex*2+1, for example item 5 uses 10 and 11.
					Draw.drawString(canvas_test,Item.ITEM_NAME[itemType][itemIndex<<1], 98+(i%4)*86,105+(i/4)*88, 3, paint);
				}
				else
				{
					// On a partly filled last page the cursor is pulled back onto the last item.
					// For example 11 items on page 2 move point1 from 5 to 2.
					if((point1+(curPage-1)*8)>World.shopList[shopIndex].length-1)
					{
						point1=World.shopList[shopIndex].length-(curPage-1)*8-1;
					}
					break;
				}
			}
			bagRect.drawFrame(canvas_test,frameCount3/2%4, 98+(point1%4)*86,72+(point1/4)*88, paint);		
			paint.setTextSize(16);
			// Assumes curPage is at least 1 and the shop list is not empty, since the selected
			// entry is read with no check.
			itemType=World.shopList[shopIndex][point1+(curPage-1)*8][0];
			itemIndex=World.shopList[shopIndex][point1+(curPage-1)*8][1];
			paint.setColor(getValueColor(Item.ITEM_LIST[itemType][itemIndex][3]));
			Draw.drawString(canvas_test, Item.ITEM_NAME[itemType][itemIndex<<1], 75, 220, 16, paint);
			drawBagInfoString(canvas_test, paint, Item.ITEM_NAME[itemType][(itemIndex<<1)+1], 75, 245, 16);

			Draw.drawThickString(canvas_test, "价格："+(Item.ITEM_LIST[itemType][itemIndex][2]*15/(isShop?15:20)), 175, 220, 16, Color.WHITE,Color.BLACK,paint);
			
			paint.setTextSize(20);
		}
		else
		{
			//-----计算道具背包数-----
			for(int i=0;i<HeroControl.itemBag[1].length;i++)
			{
				// A slot whose type, index and count are all 0 ends the bag. bagLength is the
				// number of slots before it, or the full array length if there is none.
				if(HeroControl.itemBag[1][i][0]==0&&HeroControl.itemBag[1][i][1]==0&&HeroControl.itemBag[1][i][2]==0)
				{
					bagLength=i;
					break;
				}
				else
				{
					bagLength=HeroControl.itemBag[1].length;
				}
			}
			//计算最大页数
			if(bagLength<=8)
			{
				maxPage=1;
			}
			else if(bagLength%8==0)
			{
				maxPage=bagLength/8;
			}
			else if(bagLength%8>0)
			{
				maxPage=bagLength/8+1;
			}
			
			if(curPage>maxPage)
			{
				curPage=maxPage;
			}
			else if(curPage<1)
			{
				curPage=1;
			}
			
			paint.setTextSize(14);
			for(int i=0;i<8;i++)
			{
				if(bagLength>(curPage-1)*8+i)
				{
					itemType=HeroControl.itemBag[1][(curPage-1)*8+i][0];
					itemIndex=HeroControl.itemBag[1][(curPage-1)*8+i][1];
					uiTile.drawFrame(canvas_test,18,98+(i%4)*86,72+(i/4)*88,paint);
					itemPic.drawFrame(canvas_test,Item.ITEM_LIST[itemType][itemIndex][0], 98+(i%4)*86,72+(i/4)*88, paint);
					
					paint.setColor(getValueColor(Item.ITEM_LIST[itemType][itemIndex][3]));
					Draw.drawString(canvas_test,Item.ITEM_NAME[itemType][itemIndex<<1], 98+(i%4)*86,105+(i/4)*88, 3, paint);
					paint.setColor(Color.WHITE);
					Draw.drawStringNum(canvas_test,HeroControl.itemBag[1][(curPage-1)*8+i][2]+"", 98+(i%4)*86+20,93+(i/4)*88,40, paint);//显示数量
				}
				else
				{
					if((point1+(curPage-1)*8)>bagLength-1&&bagLength!=8)
					{
						point1=bagLength-(curPage-1)*8-1;
					}
					break;
				}
			}
			//绘制UI-----
			paint.setTextSize(20);
			// With nothing in the bag there is no entry for the cursor or detail text to read.
			if(bagLength==0)
			{
				return;//没有物品的话，就不画了
			}
			bagRect.drawFrame(canvas_test,frameCount3/2%4, 98+(point1%4)*86,72+(point1/4)*88, paint);		
			paint.setTextSize(16);
			itemType=HeroControl.itemBag[1][point1+(curPage-1)*8][0];
			itemIndex=HeroControl.itemBag[1][point1+(curPage-1)*8][1];
			Draw.drawThickString(canvas_test, Item.ITEM_NAME[itemType][itemIndex<<1], 75, 220, 16, Color.WHITE,Color.BLACK,paint);
			drawBagInfoString(canvas_test, paint, Item.ITEM_NAME[itemType][(itemIndex<<1)+1], 75, 245, 16);
			
			// isShop is false here, so the sell price is 15/20 of the base value in integer math,
			// for example 100 becomes 75.
			Draw.drawThickString(canvas_test, "价格："+(Item.ITEM_LIST[itemType][itemIndex][2]*15/(isShop?15:20)), 175, 220, 16, Color.WHITE,Color.BLACK,paint);
		}
		
		paint.setTextSize(20);
		// frameCount3 cycles 0 to 31, so the cursor frame frameCount3/2%4 changes every 2 ticks
		// over 4 frames.
		frameCount3++;
		if(frameCount3>=32)
		{
			frameCount3=0;
		}	
		
		if(curPage>maxPage)
		{
			curPage=maxPage;
		}
		// Page 1 puts the scroll knob at y 65 and the last page at 221. Pages in between use
		// integer steps, for example maxPage 4 and curPage 2 give 154/3*1+65 = 116. With a single
		// page the first branch always applies, so maxPage-1 is never zero here.
		int fatherY=curPage==1?65:(curPage==maxPage?221:(154/(maxPage-1))*(curPage-1)+65);
		uiTile.drawFrame(canvas_test,19,406,fatherY,paint);//绘制滚动条
		
		// The item sub-menu opens beside the selected slot.
		subMenuBG_X=135+(point1%4)*86;
		subMenuBG_Y=77+(point1/4)*93;
		
		switch(menuState1)
		{
		case 1://物品子菜单
			if(!isShop)
			{
				// These type 3 items get a third "使用" entry, so their menu is taller (132 instead
				// of 100).
				if(itemType==3&&itemIndex!=26&&itemIndex!=1&&itemIndex!=8&&itemIndex!=22&&itemIndex!=16)//可使用的道具多一个“使用”选项
				{
					paint.setTextSize(20);
					drawMenuBG2(canvas_test,subMenuBG_X,subMenuBG_Y,70,132,5,0,0,paint);
					
					if(!isSubMenuChange)
					{
						Draw.drawThickString(canvas_test,"使用",subMenuBG_X+40,subMenuBG_Y+24,3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),paint);
						Draw.drawThickString(canvas_test,"出售",subMenuBG_X+40,subMenuBG_Y+68,3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),paint);
						Draw.drawThickString(canvas_test,"返回",subMenuBG_X+40,subMenuBG_Y+112,3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),paint);
						
					}
				}
				else
				{
					paint.setTextSize(20);
					drawMenuBG2(canvas_test,subMenuBG_X,subMenuBG_Y,70,100,5,0,0,paint);
					
					if(!isSubMenuChange)
					{
						Draw.drawThickString(canvas_test,"出售",subMenuBG_X+40,subMenuBG_Y+25,3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),paint);
						Draw.drawThickString(canvas_test,"返回",subMenuBG_X+40,subMenuBG_Y+75,3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),paint);
						
					}
				}
			}

			break;
		case 2://购买/出售数量子菜单
			
			paint.setTextSize(20);
			drawMenuBG2(canvas_test,240,160,200,240,5,1,0,paint);
			
			if(!isSubMenuChange)
			{
				Draw.drawThickString(canvas_test,"数量",190,160,3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),paint);
				Draw.drawThickString(canvas_test,"总价",190,195,3, Color.rgb(255, 194, 30), Color.rgb(63, 30, 0),paint);
				
				uiTile.drawFrame(canvas_test,18,240,100,paint);//道具格背景
				itemPic.drawFrame(canvas_test,Item.ITEM_LIST[itemType][itemIndex][0],240,100,paint);
				paint.setColor(getValueColor(Item.ITEM_LIST[itemType][itemIndex][3]));
				
				Draw.drawString(canvas_test,Item.ITEM_NAME[itemType][itemIndex<<1],240,135,3, paint);
				
				if(isShop)
				{
					paint.setTextSize(26);
					Draw.drawThickString2(canvas_test,"购买",240,55,3, Color.rgb(255,238,75), Color.rgb(85,28,0),Color.WHITE,paint);
					paint.setTextSize(20);
					paint.setColor(Color.GREEN);
					// The arrows keep the buy quantity between 1 and 100. Every 10th tick of
					// frameCount1 they shift 2 px outward to blink.
					if(point6>1)
					{
						Draw.fillTriangle(canvas_test,230-(frameCount1%10==0?2:0),162,10, 0, paint);
					}
					
					if(point6<100)//购买数量上限为100
					{
						
						Draw.fillTriangle(canvas_test,310+(frameCount1%10==0?2:0),162,10, 1, paint);	
						
					}

				}
				else
				{
					paint.setTextSize(26);
					Draw.drawThickString2(canvas_test,"出售",240,55,3, Color.rgb(255,238,75), Color.rgb(85,28,0),Color.WHITE,paint);
					paint.setTextSize(20);
					paint.setColor(Color.GREEN);
					if(point6>1)
					{
						Draw.fillTriangle(canvas_test,230-(frameCount1%10==0?2:0),162,10, 0, paint);
					}
					
					if(point6<(HeroControl.itemBag[1][point1+(curPage-1)*8][2]-(itemIndex==24&&World.taskInfo[369]>0?1:0)))//出售数量不超过持有数量，任务需要时保留一个
					{
						
						Draw.fillTriangle(canvas_test,310+(frameCount1%10==0?2:0),162,10, 1, paint);	
						
					}

				}
				
				paint.setColor(Color.BLACK);
				Draw.drawThickNum(canvas_test,point6+"",270, 162,3,Color.WHITE,Color.RED, paint);
				Draw.drawThickNum(canvas_test,point7+"",270, 197,3,Color.WHITE,Color.RED, paint);
				
				Draw.drawThickString(canvas_test,"确定",150,270,36, Color.rgb(255, 238, 75), Color.rgb(85,28,0),paint);
				Draw.drawThickString(canvas_test,"取消",330,270,40, Color.rgb(255, 238, 75), Color.rgb(85,28,0),paint);
				
			}
			frameCount1++;
			if(frameCount1>10000)
			{
				frameCount1=0;
			}
			break;
		}
		
		
		
		paint.setTextSize(20);
		// Scales logical 480x320 up to the device, for example a 960x640 screen gives a factor of
		// 2.0 on both axes.
		canvas.scale(Screen.SCREEN_WIDTH*1.0f/480.0f, Screen.SCREEN_HEIGHT*1.0f/320.0f);
		canvas.drawBitmap(bitmap_test, 0f, 0f,paint);
		canvas.restore();
	}

}
