package com.teldafen.dpcqhd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.Typeface;

public class Menu_Role {
	
	public static Sprite_Effect itemPic,chizi,uiTile;
	public int curPage = 0,maxPage = 0;
	private int frameCount2 = 0;
	
	private String[] menuText = {"力量","敏捷","斗气","防御","暴击","生命"};
	
	public int menuState1;
	public boolean isSubMenuChange = false,isDialogChange = false;
	private Bitmap loadingImg1,loadingImg2;
	
	public void drawGetItemDialogBG(Canvas g, int x, int y, int w, int h, int frames, Paint p){
		
		float stepW = 0, stepH = 0;
		// With frames 0 the steps stay zero and the full dialog is drawn at once, which avoids
		// dividing by zero.
		if(frames != 0){
			// For example, w 200 and frames 5 give steps of 40, so on the second frame the box is
			// 80 wide, starting 40 left of x.
			stepW = w*1f/frames;
			stepH = h*1f/frames;
		}
		if(isDialogChange && frames != 0){
			//对话框按帧数逐步展开
			float left = x-frameCount2*stepW/2f;
			float top = y-frameCount2*stepH/2f;
			float curW = stepW*frameCount2;
			float curH = frameCount2*stepH;
			
			// Each outline is one pixel taller above and below the last, fading from opaque to
			// alpha 51 to form a glow.
			p.setColor(0xff000000);
			p.setAlpha(160);
			Draw.fillRect(g, left, top, curW, curH, p);
			p.setColor(Color.rgb(88, 8, 0));
			p.setAlpha(255);
			Draw.drawRect(g, left, top-1, curW, 2+curH, p);
			p.setColor(Color.rgb(248, 240, 96));
			p.setAlpha(255);
			Draw.drawRect(g, left, top-2, curW, 4+curH, p);
			p.setColor(Color.rgb(255, 251, 184));
			p.setAlpha(128);
			Draw.drawRect(g, left, top-3, curW, 6+curH, p);
			p.setColor(Color.rgb(255, 251, 184));
			p.setAlpha(102);
			Draw.drawRect(g, left, top-4, curW, 8+curH, p);
			p.setColor(Color.rgb(255, 251, 184));
			p.setAlpha(77);
			Draw.drawRect(g, left, top-5, curW, 10+curH, p);
			p.setColor(Color.rgb(255, 251, 184));
			p.setAlpha(51);
			Draw.drawRect(g, left, top-6, curW, 12+curH, p);
			
			// The animation advances once per draw call, so its speed follows the frame rate. It
			// ends and resets after frames+1 calls.
			frameCount2++;
			if(frameCount2 > frames){
				isDialogChange = false;
				frameCount2 = 0;
			}
		} else {
			
			p.setColor(0xff000000);
			p.setAlpha(160);
			Draw.fillRect(g, x-w/2, y-h/2, w, h, p);
			p.setColor(Color.rgb(88, 8, 0));
			p.setAlpha(255);
			Draw.drawRect(g, x-w/2, y-h/2-1, w, h+2, p);
			p.setColor(Color.rgb(248, 240, 96));
			p.setAlpha(255);
			Draw.drawRect(g, x-w/2, y-h/2-2, w, h+4, p);
			p.setColor(Color.rgb(255, 251, 184));
			p.setAlpha(128);
			Draw.drawRect(g, x-w/2, y-h/2-3, w, h+6, p);
			p.setColor(Color.rgb(255, 251, 184));
			p.setAlpha(102);
			Draw.drawRect(g, x-w/2, y-h/2-4, w, h+8, p);
			p.setColor(Color.rgb(255, 251, 184));
			p.setAlpha(77);
			Draw.drawRect(g, x-w/2, y-h/2-5, w, h+10, p);
			p.setColor(Color.rgb(255, 251, 184));
			p.setAlpha(51);
			Draw.drawRect(g, x-w/2, y-h/2-6, w, h+12, p);
		}
	}
	
	public void drawHelp(Canvas g, int x, int y, Paint p){
		
		drawMenuBG2(g, x, y, 230, 280, 5, 1, 0, p);
		if(!isSubMenuChange){
			
			Draw.drawNo(g, 1, x+96, y+123, p);
			
			p.setTextSize(24);
			Draw.drawThickString(g, "帮　助", x, y-100, 33, 0xffffffff, 0xff000000, p);
			
			p.setTextSize(20);
			p.setColor(Color.rgb(79, 115, 168));
			// curPage is the first line shown, counted from 1, and at most seven lines are drawn.
			// The first visible line always sits at y-80.
			for(int i = curPage-1; i < (curPage-1+7>help.length?help.length:curPage-1+7); i++){
				
				Draw.drawString(g, help[i], x-110, y-60+i*20f-curPage*20f, 20, p);
			}
			uiTile.drawFrame(g, 38, x+91, 52, p);//上直线
			
			int barY = 0;
			if(curPage > maxPage)
				curPage = maxPage;
			if(curPage == 1){
				
				barY = 60;
			} else if(curPage == maxPage){
				
				barY = 196;
			} else {
				
				barY = (int)(60+136/((float)(maxPage-1))*(curPage-1));
			}
			
			uiTile.drawFrame(g, 19, x+91, barY, p);//黄
		}
	}

	public void drawHeroState(Canvas g, Paint p){

		drawCom(g, 1, p);

		uiTile.drawFrame(g, 8, 240, 160, p);//xy分隔
		uiTile.drawFrame(g, 39, 186, 98, p);//空格
		
		// The bar image is clipped to the share of 184 px (280-96) that matches exp over its
		// maximum, e.g. exp 50 of 200 gives 46 px. The two /100 factors cancel.
		g.clipRect(96, 192, 96+HeroControl.exp*1f/100/(HeroControl.getExpMax()*1f/100)*(280-96), 192+15, Region.Op.REPLACE);
		uiTile.drawFrame(g, 15, 96, 192, p);//经验条
		
		// Restore the full clip so later drawing is not cut to the bar.
		g.clipRect(0, 0, 480, 320, Region.Op.REPLACE);

		g.clipRect(96, 192+15+15, 96+((float)(HeroControl.makeExp-HeroControl.getPreLvExp())/(float)(HeroControl.getMakeExpMax()*1f))*(280-96), 192+15+15+15, Region.Op.REPLACE);
		uiTile.drawFrame(g, 16, 96, 192+15+15, p);//等级条
		
		g.clipRect(0, 0, 480, 320, Region.Op.REPLACE);
		
		p.setTextSize(14);
		// Levels start at 1, so they are shifted to index the name tables.
		Draw.drawThickString(g, levelName[HeroControl.lv-1], 188, 183, 3, Color.rgb(0, 255, 193), 0xff000000,p);
		Draw.drawThickString(g, medicineLevelName[HeroControl.getMakeMedicineLv()-1], 188, 183+15+15, 3, Color.rgb(0, 255, 193), 0xff000000,p);
		
		p.setTextSize(13);
		
		Draw.drawThickString(g, "力量", 89, 255, 0, 0xffff0000,0xffffffff, p);
		Draw.drawThickString(g, "敏捷", 155, 255, 0, 0xffff0000,0xffffffff, p);
		Draw.drawThickString(g, "防御", 222, 255, 0, 0xffff0000,0xffffffff, p);
		Draw.drawThickString(g, "斗气", 89, 286, 0, 0xffff0000,0xffffffff, p);
		Draw.drawThickString(g, "暴击", 155, 286, 0, 0xffff0000,0xffffffff, p);
		Draw.drawThickString(g, "生命", 222, 286, 0, 0xffff0000,0xffffffff, p);
		
		p.setTextSize(20);

		p.setColor(Color.rgb(79, 24, 27));

		p.setTextSize(11);
		
		Draw.drawStringNum(g, HeroControl.hero.getInfo((byte)4)+"", 120f, 251f, 6, p);//力量
		Draw.drawStringNum(g, HeroControl.hero.getInfo((byte)6)+"", 187f, 251f, 6, p);//敏捷
		Draw.drawStringNum(g, HeroControl.hero.getInfo((byte)7)+"", 252f, 251f, 6, p);//防
		Draw.drawStringNum(g, HeroControl.hero.getInfo((byte)5)+"", 120f, 251f+31, 6, p);//斗气

		Draw.drawStringNum(g, HeroControl.hero.getInfo((byte)2)+"", 187f, 251f+31, 6, p);//暴击
		Draw.drawStringNum(g, HeroControl.hero.getInfo((byte)3)+"", 252f, 251f+31, 6, p);//生命

		Draw.drawStringNum(g, HeroControl.money+"", 190f, 303f, 6, p);//钱
		
		chizi.paintXY(g, Play.viewX+385, Play.viewY+160, 0, p);//池子
		
		p.setTextSize(22);
		Draw.drawThickString(g, "强化", 345, 295, 0, -1, 0xff000000, p);
		
		switch (menuState1) {
		case 1://强化
			drawMenuBG2(g, 240, 160, 200, 240, 5, 1, 0, p);
			if(!isSubMenuChange){
				p.setTextSize(26);
				Draw.drawThickString2(g, "玄重尺", 240, 55, 3, Color.rgb(255, 238, 75),Color.rgb(85, 28, 0), 0xffffffff, p);
				p.setTextSize(20);
				Draw.drawThickString(g, "确定", 150, 270, 36, Color.rgb(255, 238, 75),Color.rgb(85, 28, 0), p);
				Draw.drawThickString(g, "取消", 330, 270, 40, Color.rgb(255, 238, 75),Color.rgb(85, 28, 0), p);
				
				Draw.drawThickString(g, "级", 200, 100, 3, 0xffffffff,0xff000000, p);
				Draw.drawThickString(g, "级", 290, 100, 3, 0xffffffff,0xff000000, p);
				
				uiTile.drawFrame(g, 27, 240, 102, p);//箭头
				
				Draw.drawThickString(g, "本次强化需要"+"    "+"块", 265, 190, 3, Color.rgb(39, 31, 0),Color.rgb(255, 239, 255), p);
				Draw.drawThickString(g, "炎星石", 185, 220, 3, 0xffffffff,0xffff0000, p);
				Draw.drawThickString(g, "，是否继续？", 270, 220, 3, Color.rgb(39, 31, 0),Color.rgb(255, 239, 255), p);
				
				for(int i = 0;i < 4;i++){

					p.setTextSize(20);
					// The first four stats are laid out in a 2x2 grid: i%2 picks the column and
					// i/2 picks the row.
					Draw.drawThickString(g, menuText[i], i%2*100+170, i/2*25+130, 3, Color.rgb(255, 194, 30),Color.rgb(63, 30, 0), p);
					
					p.setColor(0xff000000);
					
					uiTile.drawFrame(g, 27, i%2*100+202, i/2*25+132, p);
					
					p.setTextSize(16);
					// Weapon level 8 shows the gap between the current and next stat values;
					// otherwise the gain is base*(level+1)*10/100 in integer math, e.g. base 50 at
					// level 2 gives 15.
					Draw.drawThickNum(g, ((HeroControl.heroEquip[0][3]==8?-Item.getWeaponPro(7+(i)*2)+Item.getWeaponPro(7+(i)*2, 2+HeroControl.heroEquip[0][3]):Item.ITEM_LIST[1][0][7+(i)*2]*(1+HeroControl.heroEquip[0][3])*10/100))+"", i%2*100+210, i/2*25+132, 6, 0xffffffff,0xffff0000, p);
				}
				p.setTextSize(20);
				p.setColor(0xff000000);
				
				Draw.drawThickNum(g, (HeroControl.heroEquip[0][3]+1)+"", 170f, 101f, 3, 0xffffffff,0xffff0000, p);
				Draw.drawThickNum(g, (HeroControl.heroEquip[0][3]+2)+"", 260f, 101f, 3, 0xffffffff,0xffff0000, p);
				
				Draw.drawThickNum(g, (HeroControl.heroEquip[0][3]+1)+"", 287f, 192f, 2, 0xffffffff,0xffff0000, p);
			}
			break;
		}
	}
	

	public void drawItemInfo(Canvas g, int type, int id, int x, int y, int anchor, Paint p){
		
		// Type 0 is an empty slot and draws nothing, as in drawItemPic.
		if(type == 0){
			return;
		}
		
		p.setColor(Item.getItemColor(type, id));
		
		for(int i = 0; i < Item.ITEM_NAME[type][(id<<1)+1].length(); i++){
		}
		
	}
	
	public void drawLoading(Canvas g, int count, Paint p){

		p.setColor(0xff000000);
		Draw.fillRect(g, 0f, 0f, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, p);
		
		Draw.drawBitmap(g, loadingImg1, Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID, 3, p);//外框
		// The inner frame is revealed from the top by count tenths of 152 px, e.g. count 4 shows
		// 60 px and reads 40%.
		g.clipRect(0, Screen.SCREEN_HEIGHT_MID-76, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT_MID-76+count*152/10, Region.Op.REPLACE);
		Draw.drawBitmap(g, loadingImg2, Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID, 3, p);//内框
		g.clipRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, Region.Op.REPLACE);
		
		p.setTypeface(Typeface.DEFAULT);
		p.setColor(0xffffffff);
		p.setTextSize(18);

		String tip = Play.tips[Play.tipIndex];
		// Tips longer than 16 characters go onto a second line, which takes all remaining
		// characters.
		if(tip.length() > 16){
			Draw.drawString(g, tip.substring(0, 16), Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID+100, 3, p);
			Draw.drawString(g, tip.substring(16, tip.length()), Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID+120, 3, p);
		} else {
			Draw.drawString(g, Play.tips[Play.tipIndex], Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID+100, 3, p);
		}

		
		p.setTypeface(Typeface.DEFAULT);
		p.setColor(0xffffffff);
		p.setTextSize(20);
		Draw.drawString(g, "加载中  "+count*10+"%", Screen.SCREEN_WIDTH-10, Screen.SCREEN_HEIGHT-10, 40, p);
	}

	public void drawItemName(Canvas g, int type, int component, int x, int y, int anchor, Paint p){
		
		if(type == 0){
			return;
		}
		
		p.setColor(type == 2?0xffffffff:0xff00ff00);
		Draw.drawString(g, Item.ITEM_NAME[type][component<<1], x, y, anchor, p);
		
	}
	
	public void drawItemName_num(Canvas g, int type, int component, int x, int y, int num, int anchor, Paint p){
		
		drawItemName(g, type, component, x, y, anchor, p);
		switch (anchor) {
		case 1:
			y -= 6;
			break;
		case 2:
			y -= 6;
			x -= Item.ITEM_NAME[type][component<<1].length()*6;
			break;
		}
		// Each character is counted as 12 px wide to place the count after the name. For anchor 2,
		// x first steps back half that width.
		x += Item.ITEM_NAME[type][component<<1].length()*2*6;
		y += 6;
		Draw.drawMathSymbol(g, 3, x+12, y, 1, 10, p);
		Draw.drawNum(g, num, x+12, y, 1, 6, p);
		
	}
	
	public void drawItemPic(Canvas g, int type, int component, int num, int x, int y, Paint p){
		
		// A count of zero or less draws an empty slot instead of the item.
		if(num > 0){
			drawItemPic(g, type, component, x, y, p);
			Draw.drawNum(g, num, x-6, y-12, 1, 24, p);
			
		} else {

			drawItemPic(g, 0, 0, x, y, p);
		}
		
	}
	
	public void drawItemPic(Canvas g, int type, int component, int x, int y, Paint p){
		
		switch (type) {
		case 0:
			
			break;
			
		case 8:
			itemPic.drawFrame(g, World.heroSkillList[component][5], x, y, p);
			break;

		default:

			// The frame background is drawn before the icon so the icon sits on top.
			itemPic.drawFrame(g, Item.ITEM_LIST[type][component][3]+31, x, y, p);
			itemPic.drawFrame(g, Item.ITEM_LIST[type][component][0], x, y, p);
			break;
		}
		
	}
}
