/*
 * Sprite drawn from layered cells. loadData reads frame, action and collision tables from an asset
 * stream, and paint takes the action's frame and draws each part through the cell slot it names,
 * offset from the position and the view.
 */
package com.teldafen.dpcqhd;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.DataInputStream;

public abstract class Sprite_Union extends Sprite_Fight
{
	public Sprite_Cell[] cells;
	public Sprite_Cell cellChange;
	public Sprite_Cell ec;
	/**
	 * Scratch values from the latest paint call.
	 */
	private int frameSetIndex;
	private int x;
	private int y;

	public void freeData()
	{
		// Needs cells to be non-null, since its length is read.
		for (int j = 0; j < this.cells.length; j++)
			if (this.cells[j] != null)
				this.cells[j].free();
		this.cells = null;
		this.cellChange = null;
		this.ec = null;
		this.F = null;
		this.A = null;
		this.C = null;
	}

	public void loadData(String name)
	{
		// Big-endian shorts: a frame count, then for each frame a part count and four values per
		// part (cell slot, cell argument, x and y offset); then actions and collision. A read
		// error is printed and leaves the tables partly filled.
		DataInputStream dis = new DataInputStream(Tools.getInputStream("n/" + name + ".hy"));
		try
		{
			this.F = new short[dis.readShort()][][];
			for (int j = 0; j < this.F.length; j++)
			{
				this.F[j] = new short[dis.readShort()][4];
				for (int i = 0; i < this.F[j].length; i++)
					for (int k = 0; k < 4; k++)
						this.F[j][i][k] = dis.readShort();
			}
			this.A = new short[dis.readShort()][];
			for (int j = 0; j < this.A.length; j++)
			{
				// first half holds repeat counts, second half the frame ids to repeat
				short[] tem = new short[dis.readShort()];
				int len = 0;
				for (int k = 0; k < tem.length; k++)
				{
					tem[k] = dis.readShort();
					if (k < tem.length >> 1)
						len += tem[k];
				}
				// Expands runs: counts {2,1} with frames {5,9} give {5,5,9}.
				this.A[j] = new short[len];
				int index = 0;
				for (int k = 0; k < tem.length >> 1; k++)
					for (int l = 0; l < tem[k]; l++)
					{
						this.A[j][index] = tem[((tem.length >> 1) + k)];
						index++;
					}
			}
			this.C = new short[dis.readShort()][];
			for (int j = 0; j < this.C.length; j++)
			{
				this.C[j] = new short[dis.readShort()];
				for (int k = 0; k < this.C[j].length; k++)
					this.C[j][k] = dis.readShort();
			}
			dis.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void paint(Canvas c, int actionId, int frameIndex, int x, int y, Paint p)
	{
		this.frameSetIndex = this.A[actionId][frameIndex];
		for (int j = 0; j < this.F[this.frameSetIndex].length; j++)
			if (this.cells[this.F[this.frameSetIndex][j][0]] != null)
			{
				this.x = (this.F[this.frameSetIndex][j][2] + x - Play.viewX);
				this.y = (this.F[this.frameSetIndex][j][3] + y - Play.viewY);
				this.cells[this.F[this.frameSetIndex][j][0]].paint(c, this.F[this.frameSetIndex][j][1], this.x, this.y, p);
			}
	}

	public void paint(Canvas c, Paint p)
	{
		paint(c, this.curA, this.frameIndex, this.px, this.py, p);
	}

	public void paintXY(Canvas c, int actionId, int frameIndex, int x, int y, Paint p)
	{
		// Adds the view back so the inner subtraction leaves x and y as screen coordinates.
		paint(c, actionId, frameIndex, x + Play.viewX, y + Play.viewY, p);
	}

	public void setCell(int index, Sprite_Cell cell)
	{
		this.cells[index] = cell;
	}
}
