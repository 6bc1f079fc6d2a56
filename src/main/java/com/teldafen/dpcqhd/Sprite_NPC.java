/*
 * Map NPC that draws one of three task markers over itself, chosen by World.taskInfo for its task.
 */
package com.teldafen.dpcqhd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Sprite_NPC extends Sprite_Base
{
	private int taskIndex;

	public Sprite_NPC(Bitmap img, short[][] data, short[][][] frames, short[][] actions, short[][] collision)
	{
		super(img, data, frames, actions, collision);
	}

	public void drawTaskTip(Canvas c, Paint p)
	{
		// 0 or -1 draws nothing; taskInfo values outside 0 to 2 also draw nothing.
		if (this.taskIndex <= 0)
			return;
		switch (World.taskInfo[this.taskIndex])
		{
		case 0:
			Menu_Role.taskTile.paintXY(c, this.px, this.py, 0, p);
			break;
		case 1:
			Menu_Role.taskTile.paintXY(c, this.px, this.py, 1, p);
			break;
		case 2:
			Menu_Role.taskTile.paintXY(c, this.px, this.py, 2, p);
		}
	}

	public void paint(Canvas c, Paint p)
	{
		super.paint(c, p);
		drawTaskTip(c, p);
	}

	public void setState(byte[] liveInfo)
	{
		// Byte 13 is read unsigned unless it is -1, so -56 gives 200. The shared marker loads
		// once, for the first NPC with a task.
		if (liveInfo[13] == -1)
			this.taskIndex = -1;
		else
			this.taskIndex = (liveInfo[13] & 255);
		if ((this.taskIndex > 0) && (Menu_Role.taskTile == null))
			Menu_Role.taskTile = Sprite_Effect.loadEffect("u/biaozhi");
	}

	public void update()
	{
	}
}
