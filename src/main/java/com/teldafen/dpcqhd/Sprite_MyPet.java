/*
 * Team 1 pet driven by an AI_Script built from aiId. init resets identity and animation; reLoadAi
 * swaps the script and runs it at once.
 */
package com.teldafen.dpcqhd;

import android.graphics.Bitmap;

public class Sprite_MyPet extends Sprite_Fight
{
	/**
	 * init builds its script from this value, so set it first.
	 */
	public int aiId;
	private AI_Script aiScript;

	public Sprite_MyPet()
	{
	}

	public Sprite_MyPet(Bitmap img, short[][] data, short[][][] frames, short[][] actions, short[][] collision)
	{
		super(img, data, frames, actions, collision);
	}

	public void die()
	{
	}

	public int getActionId(int a)
	{
		return 0;
	}

	public void getInfo()
	{
	}

	public void init(short spriteId)
	{
		this.spriteId = spriteId;
		this.spriteType = T_PET;
		this.team = 1;
		this.state = 1;
		this.curA = 0;
		this.frameIndex = 0;
		getInfo();
		this.aiScript = new AI_Script(this, this.aiId);
	}

	public void initAI()
	{
	}

	public void reLoadAi(int data)
	{
		this.aiId = data;
		this.aiScript = new AI_Script(this, this.aiId);
		initAI();
		this.aiScript.run();
	}
}
