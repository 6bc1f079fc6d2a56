package com.teldafen.dpcqhd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;

public class Menu_Role {

	private int point1;
	private int point2;
	private int point3;
	private int length = 0;

	private short[] arg;
	public static Sprite_Effect uiTile;
	private int frameCount3 = 0;
	private int subMenuBG_X = 0;
	private int subMenuBG_Y = 0;
	private String[] skillTabName = {"黄阶","玄阶","地阶","天阶"};
	public boolean isSubMenuChange = false;
	
	//角色-技能
	private String[] skillLevel = {"初窥门径","略有所成","融会贯通"};
	public static Sprite_Effect bagRect;
	public static Sprite_Effect skillIcon;

	private int start = 0;
	public int curPage = 0;
	public int maxPage = 0;
	private String[] titleInfo;
	private byte rowId;
	private Bitmap titleImg;
	private boolean isBlack;
	private byte fontId;

	public static Sprite_Effect mall;
	public int menuState;
	public int menuState1;
	int reIndex;

	public void drawSkill(Canvas canvas,Paint paint){
		// Loaded once into a static field that every instance shares.
		if(skillIcon==null){
			skillIcon = Sprite_Effect.loadEffect("u/skillicon");
		}
		drawCom(canvas, 3, paint);
		uiTile.drawFrame(canvas,10,240,160,paint);

		paint.setTextSize(18);
		for(int i=0;i<skillTabName.length;i++){
			if(i == point1){
				uiTile.drawFrame(canvas,30,i*88+129,17,paint);
				paint.setColor(Color.rgb(69, 13, 0));
				Draw.drawString(canvas, skillTabName[i], i*88+130, 18, 3, paint);
			}
			else
				Draw.drawThickString(canvas, skillTabName[i], i*88+130,18,3,Color.rgb(236, 198, 127), Color.BLACK, paint);
		}


		Draw.drawThickString(canvas, "设置", 189, 83, 3,Color.WHITE, Color.BLACK, paint);
		Draw.drawThickString(canvas, "设置", 189, 179, 3, Color.WHITE, Color.BLACK, paint);
		Draw.drawThickString(canvas, "升级", 305, 83, 3,Color.WHITE, Color.BLACK, paint);
		Draw.drawThickString(canvas, "升级", 305, 179, 3, Color.WHITE, Color.BLACK, paint);

		switch(point1){
		case 0:
			skillIcon.drawFrame(canvas, 1, 126, 69, paint);
			Draw.drawThickString(canvas, World.heroSkillName[1], 160, 45, 20, Color.rgb(236, 57, 6), Color.BLACK, paint);
			Draw.drawThickString(canvas, skillLevel[HeroControl.heroSkillLv[1]-1], 350, 82, 36, Color.WHITE, Color.BLACK, paint);	
			// Bar width is 120 * level / 3, so level 1, 2 or 3 shows 40, 80 or 120 px of frame 34.
			// Levels must stay within 1..3 because skillLevel is indexed with level - 1.
			canvas.clipRect(344, 86, 344+120*(HeroControl.heroSkillLv[1]*1.0f/3), 86+14, Region.Op.REPLACE);
			uiTile.drawFrame(canvas, 34, 344, 86, paint);
			// Resets the clip to the full 480x320 screen. Without this, everything drawn later
			// stays clipped to the progress bar.
			canvas.clipRect(0, 0, 480, 320, Region.Op.REPLACE);

			skillIcon.drawFrame(canvas, 2, 126, 165, paint);
			Draw.drawThickString(canvas, World.heroSkillName[2], 160, 141, 20, Color.rgb(236, 57, 6), Color.BLACK, paint);
			Draw.drawThickString(canvas, skillLevel[HeroControl.heroSkillLv[2]-1], 350, 178, 36, Color.WHITE, Color.BLACK, paint);
			canvas.clipRect(344, 182, 344+120*(HeroControl.heroSkillLv[2]*1.0f/3), 182+14, Region.Op.REPLACE);
			uiTile.drawFrame(canvas, 34, 344, 182, paint);
			canvas.clipRect(0, 0, 480, 320, Region.Op.REPLACE);
			break;
		case 1:
			skillIcon.drawFrame(canvas, 3, 126, 69, paint);
			Draw.drawThickString(canvas, World.heroSkillName[3], 160, 45, 20, Color.rgb(236, 57, 6), Color.BLACK, paint);
			Draw.drawThickString(canvas, skillLevel[HeroControl.heroSkillLv[3]-1], 350, 82, 36, Color.WHITE, Color.BLACK, paint);	
			canvas.clipRect(344, 86, 344+120*(HeroControl.heroSkillLv[3]*1.0f/3), 86+14, Region.Op.REPLACE);
			uiTile.drawFrame(canvas, 34, 344, 86, paint);
			canvas.clipRect(0, 0, 480, 320, Region.Op.REPLACE);

			skillIcon.drawFrame(canvas, 5, 126, 165, paint);
			Draw.drawThickString(canvas, World.heroSkillName[5], 160, 141, 20, Color.rgb(236, 57, 6), Color.BLACK, paint);
			Draw.drawThickString(canvas, skillLevel[HeroControl.heroSkillLv[5]-1], 350, 178, 36, Color.WHITE, Color.BLACK, paint);
			canvas.clipRect(344, 182, 344+120*(HeroControl.heroSkillLv[5]*1.0f/3), 182+14, Region.Op.REPLACE);
			uiTile.drawFrame(canvas, 34, 344, 182, paint);
			canvas.clipRect(0, 0, 480, 320, Region.Op.REPLACE);
			break;
		case 2:
			skillIcon.drawFrame(canvas, 6, 126, 69, paint);
			Draw.drawThickString(canvas, "未习得", 160, 45, 20, Color.rgb(236, 57, 6), Color.BLACK, paint);
			Draw.drawThickString(canvas, "???", 350, 82, 36, Color.WHITE, Color.BLACK, paint);	
			canvas.clipRect(344, 86, 344+120*(HeroControl.heroSkillLv[6]*1.0f/3), 86+14, Region.Op.REPLACE);
			canvas.clipRect(0, 0, 480, 320, Region.Op.REPLACE);

			skillIcon.drawFrame(canvas, 7, 126, 165, paint);
			Draw.drawThickString(canvas, "未习得", 160, 141, 20, Color.rgb(236, 57, 6), Color.BLACK, paint);
			Draw.drawThickString(canvas, "???", 350, 178, 36, Color.WHITE, Color.BLACK, paint);
			canvas.clipRect(344, 182, 344+120*(HeroControl.heroSkillLv[7]*1.0f/3), 182+14, Region.Op.REPLACE);
			canvas.clipRect(0, 0, 480, 320, Region.Op.REPLACE);
			break;
		case 3:
			skillIcon.drawFrame(canvas, 8, 126, 69, paint);
			Draw.drawThickString(canvas, World.heroSkillName[8], 160, 45, 20, Color.rgb(236, 57, 6), Color.BLACK, paint);
			Draw.drawThickString(canvas, skillLevel[HeroControl.heroSkillLv[8]-1], 350, 82, 36, Color.WHITE, Color.BLACK, paint);	
			canvas.clipRect(344, 86, 344+120*(HeroControl.heroSkillLv[8]*1.0f/3), 86+14, Region.Op.REPLACE);
			uiTile.drawFrame(canvas, 34, 344, 86, paint);
			canvas.clipRect(0, 0, 480, 320, Region.Op.REPLACE);

			skillIcon.drawFrame(canvas, 9, 126, 165, paint);
			Draw.drawThickString(canvas, "未习得", 160, 141, 20, Color.rgb(236, 57, 6), Color.BLACK, paint);
			Draw.drawThickString(canvas, "???", 350, 178, 36, Color.WHITE, Color.BLACK, paint);
			canvas.clipRect(344, 182, 344+120*(HeroControl.heroSkillLv[9]*1.0f/3), 182+14, Region.Op.REPLACE);
			canvas.clipRect(0, 0, 480, 320, Region.Op.REPLACE);
			break;
		}
		setSkillInex();	

		String s;
		// Skills 6, 7 and 9 are drawn as not yet learned, so their description is hidden.
		if(point3==6||point3==7||point3==9)
			Draw.drawThickString(canvas, "???", 130, 220, 20, Color.WHITE, Color.BLACK, paint);
		else{
			s = World.heroSkillInfo[point3];
			paint.setTextSize(16);
			// Wraps at 19 characters per line. A length that is an exact multiple of 19 adds one
			// empty last substring.
			for(int i =0;i<s.length()/19+1;i++){
				Draw.drawThickString(canvas, s.substring(i*19, (i+1)*19>=s.length()?s.length():(i+1)*19),130, i*20+220, 20, Color.WHITE, Color.BLACK, paint);
			}
		}
		
		
		
		// The counter runs 0..31 and the frame advances every second tick. Since 32 is a multiple
		// of 8, the wrap does not skip a frame.
		bagRect.drawFrame(canvas, (frameCount3/2)%4, 126, point2== 0?69:165, paint);
		frameCount3++;
		if(frameCount3>=32)
			frameCount3 = 0;

		subMenuBG_X  = 189;
		// The submenu is anchored to the selected row, at the same y as that row's labels.
		subMenuBG_Y  = point2== 0?83:179;
		switch(menuState1){
		case 1:
			drawMenuBG2(canvas,subMenuBG_X,subMenuBG_Y,250,70,5,0,0,paint);
			paint.setTextSize(14);
			if(!isSubMenuChange){
				for(int i=0;i<3;i++){
					uiTile.drawFrame(canvas,18,subMenuBG_X+42+i*65,subMenuBG_Y+30,paint);
					// Column 1 of shortcut rows 1..3 is used both as the icon frame and as the
					// skill-name index.
					skillIcon.drawFrame(canvas, HeroControl.shortcutInfo[i+1][1],subMenuBG_X+41+i*65,subMenuBG_Y+30,paint);
					Draw.drawThickString(canvas,World.heroSkillName[HeroControl.shortcutInfo[i+1][1]],subMenuBG_X+41+i*65,subMenuBG_Y+63,3,Color.WHITE, Color.BLACK,paint);
				}
				paint.setTextSize(20);
				Draw.drawNo(canvas, 0, subMenuBG_X+252,subMenuBG_Y+72, paint);
			}
			break;
		}
		paint.setTextSize(20);
	}


	public void drawSmsMenu(Canvas canvas,int x,int y,Paint paint){
		switch(menuState){
		case 0:
			drawMenuBG2(canvas,Screen.SCREEN_WIDTH_MID,Screen.SCREEN_HEIGHT_MID,300,Screen.SCREEN_HEIGHT-40,5,1,0,paint);

			if(!isSubMenuChange){
				for(int i=0;i<4;i++){
					// 2x2 grid: i / 2 picks the column (140 px apart) and i % 2 picks the row (130
					// px apart).
					mall.drawFrame(canvas,(i+1)*3,Screen.SCREEN_WIDTH_MID-70+(i/2)*140,Screen.SCREEN_HEIGHT_MID-90+(i%2)*130, paint);
					mall.drawFrame(canvas,(i+1)*3+1,Screen.SCREEN_WIDTH_MID-70+(i/2)*140,Screen.SCREEN_HEIGHT_MID-90+(i%2)*130, paint);
				}
				mall.drawFrame(canvas, reIndex+15,Screen.SCREEN_WIDTH_MID-70+24,Screen.SCREEN_HEIGHT_MID-90+24, paint);
				mall.drawFrame(canvas, reIndex+15,Screen.SCREEN_WIDTH_MID-70+24,Screen.SCREEN_HEIGHT_MID+40+24, paint);
				mall.drawFrame(canvas,18,Screen.SCREEN_WIDTH_MID-70+24,Screen.SCREEN_HEIGHT_MID+40+24, paint);
				mall.drawFrame(canvas,17,Screen.SCREEN_WIDTH_MID-70+24,Screen.SCREEN_HEIGHT_MID-90+24, paint);

				reIndex++;
				// reIndex alternates between 0 and 1, so frames 15 and 16 blink on every call.
				if(reIndex>=2)
					reIndex = 0;

				Draw.drawNo(canvas, 1, Screen.SCREEN_WIDTH_MID+130,Screen.SCREEN_HEIGHT-40, paint);
			}
			break;
		}
	}
	public void drawTask(Canvas canvas,Paint paint){
		drawCom(canvas, 6, paint);
		uiTile.drawFrame(canvas,13,240,160,paint);
		
		uiTile.drawFrame(canvas,23,240+point2*97,160,paint);
		
		if(point2==0)
			uiTile.drawFrame(canvas,21,137, 161,paint);
		
		if(point2==1)
			uiTile.drawFrame(canvas,21,241+point1*48,161,paint);
		
		paint.setTextSize(20);
		Draw.drawThickString(canvas, "主", 112,85, 0,Color.WHITE, Color.BLACK,paint);
		Draw.drawThickString(canvas, "线", 112,110, 0,Color.WHITE, Color.BLACK,paint);
		Draw.drawThickString(canvas, "任", 112,135, 0,Color.WHITE, Color.BLACK,paint);
		Draw.drawThickString(canvas, "务", 112,160, 0,Color.WHITE, Color.BLACK,paint);

		Draw.drawThickString(canvas, "支", 207,85, 0,Color.WHITE, Color.BLACK,paint);
		Draw.drawThickString(canvas, "线", 207,110, 0,Color.WHITE, Color.BLACK,paint);
		Draw.drawThickString(canvas, "任", 207,135, 0,Color.WHITE, Color.BLACK,paint);
		Draw.drawThickString(canvas, "务", 207,160, 0,Color.WHITE, Color.BLACK,paint);

		// With more than five entries, maxPage is length - 4. For example, length 8 gives 4 pages.
		if(length-1<=4)
			maxPage = 1;
		else
			maxPage = length-1-3;

		paint.setTextSize(18);
		paint.setColor(Color.RED);
		for(int j=0;j<World.taskName[arg[0]].length();j++){
			// Centres a vertical column of 25 px cells around y 115. For example, a 4-character
			// name starts at 115 - (2*25 - 10) = 75.
			Draw.drawString(canvas, World.taskName[arg[0]].substring(j, j+1), 158, (100+15)-(World.taskName[arg[0]].length()%2==0?(World.taskName[arg[0]].length()/2)*25-10:(World.taskName[arg[0]].length()/2)*25)+j*25, 0,paint);
		}

		for(int i=0;i<4;i++){
			// Slot i shows arg[curPage + start + i], so on page 1 with start 0 the first slot is
			// arg[1]. arg[0] is always the main task drawn above.
			if(((curPage-1)+i+1+start)<length){
				if(World.taskInfo[arg[((curPage-1)+i+1+start)]]==-1) //任务完成
					paint.setColor(Color.BLACK);
				else
					paint.setColor(Color.RED);
				for(int j=0;j<World.taskName[arg[((curPage-1)+i+1+start)]].length();j++){
					Draw.drawString(canvas, World.taskName[arg[((curPage-1)+i+1+start)]].substring(j, j+1), 262+i*48,(100+15)-(World.taskName[arg[((curPage-1)+i+1+start)]].length()%2==0?(World.taskName[arg[((curPage-1)+i+1+start)]].length()/2)*25-10:(World.taskName[arg[((curPage-1)+i+1+start)]].length()/2)*25)+j*25 , 0,paint);
				}
			}
			else{
				paint.setColor(Color.BLACK);
				Draw.drawString(canvas, "空", 262+i*48,100+15, 0,paint);
			}
		}

		paint.setTextSize(16);
		// When point2 is 1, the extra 1 keeps this index in line with the side-task slots, which
		// are shifted by one against the main task.
		if(((curPage-1)+point1+start)+(point2>0?1:0)<arg.length){
			String s = World.taskMsg[arg[((curPage-1)+point1+start)+(point2>0?1:0)]];
			// Messages show in at most two lines. Anything past 20 characters all goes onto the
			// second line.
			if(s.length()<=20){
				Draw.drawThickString(canvas, s, 118, 240, 0, Color.WHITE, Color.BLACK, paint);
			}
			else{
				Draw.drawThickString(canvas, s.substring(0,20), 118, 240, 0, Color.WHITE, Color.BLACK, paint);
				Draw.drawThickString(canvas, s.substring(20), 118, 260, 0, Color.WHITE, Color.BLACK, paint);
			}
			if((point2==1)&&(World.taskInfo[arg[((curPage-1)+point1+start)+1]]==-1)){
				Draw.drawThickString(canvas, "——已完成", 430, 285,  40, Color.WHITE, Color.BLACK, paint);
			}

		}
		else
			Draw.drawThickString(canvas, "空", 130, 240, 0, Color.WHITE, Color.BLACK, paint);
		
		paint.setTextSize(20);
		
		
		// The clamp comes after the list has been drawn, so it only affects the scroll thumb below
		// and later frames.
		if(curPage>maxPage)
			curPage = maxPage;

		int val = 0;
		// The thumb runs from x 271 to 391. Middle pages step by 124 / (maxPage - 1) with integer
		// division, so maxPage 5 gives 31 and page 2 sits at 302. Page 1 is tested first, so
		// maxPage 1 never divides by zero.
		if(curPage==1)
			val = 271;
		else if(curPage==maxPage)
			val = 391;
		else
			val=271+(124/(maxPage-1))*(curPage-1);

		uiTile.drawFrame(canvas,22,val,186,paint);
	}

	public void drawTitles(Canvas canvas,Paint paint){
		// A translucent black fill dims the scene behind the titles.
		paint.setColor(Color.argb(0x90, 0x00, 0x00, 0x00));
		Draw.fillRect(canvas, 0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, paint);
		paint.setColor(Color.YELLOW);
		if(isBlack){
			paint.setColor(Color.BLACK);
			Draw.fillRect(canvas, 0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, paint);
		}

		if(titleImg!=null)
			canvas.drawBitmap(titleImg, Screen.SCREEN_WIDTH_MID-titleImg.getWidth()/2, Screen.SCREEN_HEIGHT_MID-titleImg.getHeight()/2, paint);

		if(titleInfo!=null){
			// Title rows come in pages of five. For example, rowId 7 gives start 5 and length 2,
			// so rows 5 and 6 are drawn whole and row 7 shows only its first fontId characters.
			// This writes the same length field that drawTask reads.
			length = rowId%5; start = rowId/5*5;
			for(int i=0;i<=length;i++){
				if(i==length){
					// Centring uses the full row length at 20 px per character, so the text does
					// not shift while it is revealed.
					Draw.drawString(canvas, titleInfo[start+i].substring(0,fontId),Screen.SCREEN_WIDTH_MID-titleInfo[start+i].length()*20.0f/2,Screen.SCREEN_HEIGHT_MID-56+i*28-8, 0,paint);
				}
				else{
					paint.setColor(Color.YELLOW);
					Draw.drawString(canvas, titleInfo[start+i],Screen.SCREEN_WIDTH_MID-titleInfo[start+i].length()*20.0f/2,Screen.SCREEN_HEIGHT_MID-56+i*28-8, 0,paint);
				}
			}
		}

		paint.setColor(Color.WHITE);
		Draw.drawString(canvas, "跳过", Screen.SCREEN_WIDTH-40-2, Screen.SCREEN_HEIGHT-2, 0,paint);

		Play.freshBg();
	}
}
