/*
 * Hidden sprite that never animates, updates or draws.
 */
package com.teldafen.dpcqhd;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Sprite_Trigger extends Sprite_Base
{
	public void frameUpdate()
	{
	}

	public void paint(Canvas c, Paint p)
	{
	}

	public void setState(byte[] liveInfo)
	{
		this.isHide = true;
	}

	public void update()
	{
	}
}
