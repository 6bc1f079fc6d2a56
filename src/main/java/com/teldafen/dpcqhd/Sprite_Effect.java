/*
 * Holds an animation loaded from <name>.hy and the image <name>, drawn through Sprite_Base's frame
 * handling. loadEffect reads three big-endian short tables: M with four values per entry, F with a
 * variable number of four-value entries per item, and A, whose run-length encoded actions are
 * expanded to one entry per step. The copy constructor and copy_Sprite_Effect build new instances
 * that share these arrays and the bitmap. paintXY places the effect, restarts playback when the
 * action changes, draws, then advances a frame.
 */
package com.teldafen.dpcqhd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.DataInputStream;

public class Sprite_Effect extends Sprite_Base{
	public Sprite_Effect(Bitmap image, short[][] M, short[][][] F, short[][] A) {
		super(image);
		this.M = M;
		this.F = F;
		this.A = A;
		spriteType = 9; 
	}

	public Sprite_Effect(Sprite_Effect effect) {
		super(effect.bitmap);
		this.M = effect.M;
		this.F = effect.F;
		this.A = effect.A;
		spriteType = 9;
	}

	public static Sprite_Effect loadEffect(String effectName) {
		Sprite_Effect effec = null;
		// Any failure while reading or loading the image is swallowed, and the method returns
		// null.
		try {
			DataInputStream in = new DataInputStream(Tools.getInputStream(effectName + ".hy"));
			short[][] M = new short[in.readShort()][4];
			for (int m = 0; m < M.length; m++) {
				for (int n = 0; n < M[m].length; n++) {
					M[m][n] = in.readShort();
				}
			}
			short[][][] F = new short[in.readShort()][][];
			for (int f = 0; f < F.length; f++) {
				F[f] = new short[in.readShort()][4];
				for (int i = 0; i < F[f].length; i++) {
					for (int j = 0; j < F[f][i].length; j++) {
						F[f][i][j] = in.readShort();
					}
				}
			}
			short[][] A = new short[in.readShort()][];
			for (int a = 0; a < A.length; a++) {
				short indexNum = in.readShort();
				short[] index = new short[indexNum];
				int seqLength = 0;
				for (int k = 0; k < indexNum; k++) {
					index[k] = in.readShort();
					// The first half of index holds repeat counts and the second half holds
					// values, so {2, 1, 7, 3} expands to {7, 7, 3}.
					if (k < (indexNum >> 1)) {
						seqLength += index[k];
					}
				}
				A[a] = new short[seqLength];
				int h = 0;
				for (int j = 0; j < (indexNum >> 1); j++) {
					for (int k = 0; k < index[j]; k++) {
						A[a][h] = index[(indexNum >> 1) + j];
						h++;
					}
				}
			}
			in.close();
			Bitmap image = Tools.creatBitmap(effectName);
			effec = new Sprite_Effect(image, M, F, A);
		} catch (Exception e) {
		}
		return effec;
	}
	
	/**返回 “是否为可视范围”**/
	public boolean checkVisable(){
		return !isFind&&!isHide;
	}

	/**返回 复制的对象**/
	public Sprite_Effect copy_Sprite_Effect() {
		// The new instance shares the same arrays and bitmap; no data is duplicated.
		return new Sprite_Effect(bitmap, M, F, A);
	}
	
	//释放资源
	@Override
	public void free(){
		// Only this instance's references are dropped; copies sharing the arrays keep theirs.
		M = null;
		F = null;
		A = null;
		bitmap=null;
	}

	public void paintXY(Canvas canvas,int x, int y, int _curA, Paint p) {
		this.px = x;
		this.py = y;
		// Switching to a different action restarts it at frame 0 with a zeroed timer, while the
		// same action continues playback.
		if (this.curA != _curA) {
			frameIndex = 0;
			timeCount = 0;
			this.curA = _curA;
		}
		paintXY(canvas,p);
		// Advances after drawing, so each call shows the current frame and then steps on.
		nextFrame();
	}


	//如下两个为空
	@Override
	public void setState(byte[] levelData) {
		
	}

	@Override
	public void update() {
		
	}

}
