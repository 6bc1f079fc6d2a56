/*
 * Keeps one tile map, loaded from a binary resource, and draws it through a wrap-around off-screen
 * bitmap a little larger than the screen. loadMap reads the cell data and building sprites, then
 * the tilesets, and creates the buffer. scroll keeps the buffer in step with the view offset:
 * after a big jump it redraws the whole buffer, otherwise it draws only the tile columns and rows
 * that enter. paint copies the visible window onto a canvas in up to four pieces and can draw a
 * tiled, scrolling background image. The map is a lazily created singleton, and its cell arrays
 * can be read and changed through the get and set methods.
 */
package com.teldafen.dpcqhd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.DataInputStream;

public class Map {
	/**
	 * Tiles per row of the cover tileset (c) and the base tileset (m), set in loadMap as bitmap
	 * width / 24; drawMapTile uses them to turn a 6-bit tile number into a source column and row.
	 */
	private int bitmapCol_c, bitmapCol_m;

	/**
	 * bitmapBuff is the wrap-around buffer the map is drawn into; mapBitmap and mapCoverBitmap are
	 * the tilesets for layers 0 and 1.
	 */
	private Bitmap bitmapBuff, mapBitmap, mapCoverBitmap;

	private Canvas canvasBuff;

	public short mapIndex;

	private static Map map;

	public String pngIndex, coverPngIndex;

	/**
	 * visualMapData holds two bytes per cell (layer 0, then layer 1) in row-major order;
	 * phyMapData holds one byte per cell.
	 */
	private byte[] visualMapData, phyMapData;

	public int mapHeight, mapWidth;

	private int mapCol, mapRow;

	/**
	 * The constructor and loadMapData both set the tile sizes to 24, and the buffer and screen
	 * sizes also use 24 directly.
	 */
	public static byte tileHeight = 0;

	public static byte tileWidth = 0;
	
	public int [][]mapBuildingData;

	public Sprite_Base buildingSprite[];

	private Paint paint;

	protected int carWidth, carTileCol, carHeight, carTileRow;

	/**
	 * mapOffX/mapOffY is the view's map pixel offset. carX/carY is the tile-aligned map pixel
	 * stored at buffer slot (carX % carWidth, carY % carHeight). creatWidth/creatHeight are the
	 * spare margin in pixels.
	 */
	private int mapOffX, mapOffY, creatWidth, creatHeight, screenHeight,
			screenWidth, carX, carY;

	/**
	 * When true, the next scroll redraws the whole buffer; loadMapImg sets it so a new map does
	 * not reuse old tiles.
	 */
	private boolean isDrawFullMap = true;

	/** 背景图****************************************************************************/
	public boolean isVisible = false;
	Bitmap backGImg;// 背景
	public int bgX = 0, bgY = 0;// 背景坐标x,y

	public int heroLastX = 0, heroLastY = 0;// 人物上一次坐标

	int bgDX = 0, bgDY = 0;// 背景滚动量x,y

	int bgTickX = 0, bgTickY = 0;// 背景滚动辅助x,y单位

	/**
	 * someInfoInit sets -1. paint treats 3 as upward drift and 2 as rightward drift; values below
	 * 2 let the hero's walk direction drive the background.
	 */
	public int scrollType = -1;
	/**
	 * Holds loadSprite's input stream between opening and closing it.
	 */
	private DataInputStream dis = null;

	private Map() {
		tileWidth = 24;
		tileHeight = 24;
	}

	/**
	 * Draws map column index into buffer column offX for carTileRow tiles, starting at map row
	 * indexCY. The first map_tileHeight tiles go down from offY to the buffer's bottom edge, and
	 * the rest wrap to y = 0. Each tile is drawn as layers 0, 1 and 2 in that order, so covers and
	 * buildings land on top of the base tile.
	 */
	private void copyBufferX(int index, int indexCY, int map_tileHeight,
			int offX, int offY) {
		int startY, startX, startCY;
		startX = offX;

		for (int i = 0; i < map_tileHeight; i++) {
			startY = offY + i * tileHeight;
			startCY = indexCY + i;
			drawMapTile(canvasBuff, 0, startCY, index, startX, startY);
			drawMapTile(canvasBuff, 1, startCY, index, startX, startY);
			
			drawMapTile(canvasBuff, 2, startCY, index, startX, startY);

		}
		for (int i = map_tileHeight; i < carTileRow; i++) {
			startY = (i - map_tileHeight) * tileHeight;
			startCY = indexCY + i;
			
			drawMapTile(canvasBuff, 0, startCY, index, startX, startY);
			drawMapTile(canvasBuff, 1, startCY, index, startX, startY);
			drawMapTile(canvasBuff, 2, startCY, index, startX, startY);

		}
	}

	/**
	 * Works like copyBufferX for map row index: it starts at map column indexCX and wraps at the
	 * right edge after map_tileWidth tiles.
	 */
	private void copyBufferY(int indexCX, int index, int map_tileWidth,
			int offX, int offY) {
		int startY, startX, startCX;
		startY = offY;
		for (int i = 0; i < map_tileWidth; i++) {
			startX = offX + i * tileWidth;
			startCX = indexCX + i;
			drawMapTile(canvasBuff, 0, index, startCX, startX, startY);
			drawMapTile(canvasBuff, 1, index, startCX, startX, startY);
			drawMapTile(canvasBuff, 2, index, startCX, startX, startY);

		}
		for (int i = map_tileWidth; i < carTileCol; i++) {
			startX = (i - map_tileWidth) * tileWidth;
			startCX = indexCX + i;
			drawMapTile(canvasBuff, 0, index, startCX, startX, startY);
			drawMapTile(canvasBuff, 1, index, startCX, startX, startY);
			drawMapTile(canvasBuff, 2, index, startCX, startX, startY);
		}
	}

	/**
	 * Example for a 480x320 screen and margin 2: screenWidth = (20+1)*24 = 504, carTileCol =
	 * (504+18)/24 + 2 = 23 and carWidth = 552. screenHeight = 336, carTileRow = 14 + 2 = 16 and
	 * carHeight = 384. Each margin is 48 pixels.
	 */
	private void createCarBuffer(int creatWidthCount, int creatHeightCount) {
		screenWidth = (Screen.SCREEN_WIDTH / 24 + 1) * 24;
		screenHeight = (Screen.SCREEN_HEIGHT / 24 + 1) * 24;
		carTileCol = (screenWidth + tileWidth - 6) / tileWidth
				+ creatWidthCount;
		carTileRow = (screenHeight + tileHeight-6) / tileHeight
				+ creatHeightCount;
		carWidth = carTileCol * tileWidth;
		carHeight = carTileRow * tileHeight;
		creatWidth = creatWidthCount * tileWidth;
		creatHeight = creatHeightCount * tileHeight;
		bitmapBuff = Bitmap.createBitmap(carWidth, carHeight,
				Bitmap.Config.ARGB_8888);
		canvasBuff = new Canvas(bitmapBuff);
		paint = new Paint();
	}

	/**
	 * Draws one layer of cell (mapRow, mapCol) at buffer position (x, y); cells off the map are
	 * skipped, and the buffer keeps what was there. The low 6 bits pick the tile, with 63 meaning
	 * none, and bits 7 and 6 pick the flip. Example: byte -59 reads as 197 = 0xC5, which is tile 5
	 * with both flip bits set, giving transform 3.
	 */
	private void drawMapTile(Canvas c, int mLayer, int mapRow, int mapCol,
			int x, int y) {
		if (mapRow < 0 || mapRow >= Map.this.mapRow)
			return;
		if (mapCol < 0 || mapCol >= Map.this.mapCol)
			return;

		int index, indexs;

		byte bIndex = getVisInfo(mapCol, mapRow, mLayer);
		// Converts the signed byte to 0..255 so bits 6 and 7 can be tested.
		index = (bIndex < 0) ? 256 + bIndex : bIndex;
		indexs = index & 0x3f;
		
		switch (mLayer) {
		case 0:
			// With a background image, the layer-0 slot first gets the matching piece of that
			// image, repeated across the map by taking the pixel position modulo the image size;
			// an empty tile (63) then leaves the piece visible.
			if (backGImg != null) {
				Draw.drawRegion_screen(c, backGImg, tileWidth * mapCol
						% backGImg.getWidth(), tileHeight * mapRow
						% backGImg.getHeight(), tileWidth, tileHeight, 0, x, y,
						0, paint);
			}
			if (indexs == 63 && backGImg == null) {
				paint.setColor(Color.BLACK);
				Draw.fillRect(c, x, y, tileWidth, tileHeight, paint);
			} else if (indexs != 63)
				Draw.drawRegion_screen(c, mapBitmap, (indexs % bitmapCol_m)
						* tileWidth, (indexs / bitmapCol_m) * tileHeight,
						tileWidth, tileHeight, getFlip(index), x, y, 0, paint);
			break;
		case 1:
			if (indexs != 63)
				Draw.drawRegion_screen(c, mapCoverBitmap, (indexs % bitmapCol_c)
						* tileWidth, (indexs / bitmapCol_c) * tileHeight,
						tileWidth, tileHeight, getFlip(index), x, y, 0, paint);

			break;
		case 2:
			// Layer 2 has no cell data; it draws the buildings near this cell's map pixel
			// position.
			drawSpriteBuilding(c, mapCol * tileWidth, mapRow * tileHeight, x, y,
					paint);
			break;
		}
	}

	/**
	 * Clamps each piece to the rounded screen size and skips pieces whose width or height is zero
	 * or negative; paint produces these when the view does not cross a buffer edge.
	 */
	private void drawRegion(Canvas c, Bitmap img, int x_src, int y_src,
			int width, int height, int transform, int x_dest, int y_dest,
			int anchor, Paint paint) {
		if (width > 0 && height > 0) {
			Draw
					.drawRegion_screen(c, img, x_src, y_src,
							width > screenWidth ? screenWidth : width,
							height > screenHeight ? screenHeight : height,
							transform, x_dest, y_dest, 0, paint);
		}
	}

	private int getBufferCarX() {
		return carX % carWidth;
	}

	private int getBufferCarY() {
		return carY % carHeight;
	}

	/**
	 * Bit 7 alone gives 1, bit 6 alone gives 2, both give 3, and neither gives 0.
	 */
	private int getFlip(int index) {
		if ((index & 0x80) != 0) {
			if ((index & 0x40) != 0) {
				return 3;
			} else {
				return 1;
			}
		} else {
			if ((index & 0x40) != 0) {
				return 2;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Map tile column just past the right end of the buffer window; it is the column that enters
	 * when scrolling right.
	 */
	private int getIndexBuffLastX() {
		return (carX + carWidth) / tileWidth;
	}

	private int getIndexBuffLastY() {
		return (carY + carHeight) / tileHeight;
	}

	private int getIndexCarX() {
		return carX / tileWidth;
	}

	private int getIndexCarY() {
		return carY / tileHeight;
	}

	public static Map getInstance() {
		if (map == null) {
			map = new Map();
		}
		return map;
	}

	/**
	 * Each building counts as near a cell when it is within 300 pixels in both directions.
	 */
	private int getSpriteH(Sprite_Base sprite) {

		return 300;
	}

	private int getSpriteW(Sprite_Base sprite) {

		return 300;
	}

	/**
	 * Number of tile rows from carY's buffer slot down to the bottom edge, before the wrap. With
	 * carHeight 384 and carY 240, (384 - 240) / 24 = 6.
	 */
	private int getTileHeight() {
		return (carHeight - carY % carHeight) / tileHeight;
	}

	private int getTileWidth() {
		return (carWidth - carX % carWidth) / tileWidth;
	}

	/**
	 * Returns 0 for off-map cells and for any layer other than 0 or 1. Because + binds tighter
	 * than <<, the whole cell index is shifted: cell (row 2, col 3) on a 10-column map is byte 46
	 * for layer 0 and 47 for layer 1.
	 */
	private byte getVisInfo(int mapCol, int mapRow, int mLayer) {
		byte index;

		if (mapCol < 0 || mapRow < 0 || mapCol >= this.mapCol
				|| mapRow >= this.mapRow) {
			return 0;
		}

		switch (mLayer) {
		case 0:
			index = visualMapData[((mapRow * this.mapCol) + mapCol << 1)];
			break;
		case 1:
			index = visualMapData[((mapRow * this.mapCol) + mapCol << 1) + 1];
			break;
		default:
			index = 0;
			break;
		}
		return index;
	}

	/**
	 * File layout: column count, row count, 2 bytes per cell of visual data, 1 byte per cell of
	 * physical data, then a building count and six ints per building. Any exception ends loading
	 * silently, and the fields keep whatever was assigned before it.
	 */
	private final void loadMapData(String fileName) {
		try {
			DataInputStream dataInputStream = new DataInputStream(Tools
					.getInputStream(fileName));
			mapCol = dataInputStream.readInt();
			mapRow = dataInputStream.readInt();
			tileHeight = 24;
			tileWidth = 24;
			mapWidth = mapCol * tileWidth;
			mapHeight = mapRow * tileHeight;
			visualMapData = new byte[(mapCol * mapRow) << 1];
			phyMapData = new byte[mapCol * mapRow];
			dataInputStream.readFully(visualMapData);
			dataInputStream.readFully(phyMapData);

			
			int buildingCount = dataInputStream.readInt();
			//建筑索引表
			
			mapBuildingData = new int [buildingCount][6];
			
			buildingSprite=new Sprite_Base[mapBuildingData.length];
			for(int i=0;i<mapBuildingData.length;i++){
				for(int j=0;j<6;j++){
					mapBuildingData[i][j]=dataInputStream.readInt();
				}
				boolean exist=false;
				for(int j=0;j<i;j++){
					// Buildings that share a group id (field 5) reuse the first loaded sprite
					// through Sprite_Base.copy instead of reading the file again.
					if(this.mapBuildingData[i][5]==mapBuildingData[j][5]){
						buildingSprite[i]=Sprite_Base.copy(Sprite_Base.T_BUILDDING,buildingSprite[j]);
						exist=true;
						break;
					}
				}
				if(!exist)
				buildingSprite[i]=loadSprite(mapBuildingData[i][5]);
				//建筑图
				
				buildingSprite[i].setPosition(mapBuildingData[i][3], mapBuildingData[i][4]);
				buildingSprite[i].setActionOnce(this.mapBuildingData[i][0]);
				
			}
			

			dataInputStream.close();
			
		} catch (Exception e) {
			
		}
	}

	/**
	 * Needs createCarBuffer to have run first, because paint and canvasBuff are created there.
	 */
	public void blackAll() {
		paint.setColor(Color.BLACK);
		Draw.fillRect(canvasBuff, 0, 0, carWidth, carHeight, paint);
	}

	/**
	 * Redraws the carTileRow x carTileCol window that starts at the tile holding the offset. Each
	 * tile goes to the buffer slot given by its map pixel position modulo the buffer size, which
	 * is the same rule scroll follows, so later incremental updates line up.
	 */
	public void drawFullMap(int mapOffX, int mapOffY) {
		
		int indexY = mapOffY / tileHeight;
		
		int indexX = mapOffX / tileWidth;
	
		int indexMaxY = indexY + carTileRow;
	
		int indexMaxX = indexX + carTileCol;
		int decStartY;
		int decStartX;
	
		for (int j = indexY; j < indexMaxY; j++) 
		{
			decStartY = (j * tileHeight) % carHeight;
			
			for (int i = indexX; i < indexMaxX; i++) 
			{
				
				decStartX = (i * tileWidth) % carWidth;

				drawMapTile(canvasBuff, 0, j, i, decStartX, decStartY);
				drawMapTile(canvasBuff, 1, j, i, decStartX, decStartY);
				drawMapTile(canvasBuff, 2, j, i, decStartX, decStartY);

			}

			
		}

		// Rounds down to a tile edge: an offset of 100 gives 96.
		carX = (mapOffX / tileWidth) * tileWidth;
		carY = (mapOffY / tileHeight) * tileHeight;
		this.mapOffX = mapOffX;
		this.mapOffY = mapOffY;

	}

	/**
	 * Called once per layer-2 cell. x and y are the cell's map pixel position; x_screen and
	 * y_screen are its buffer position.
	 */
	public void drawSpriteBuilding(Canvas c, int x, int y, int x_screen,
			int y_screen, Paint paint) {
		for (int i = 0; i < buildingSprite.length; i++) {
			Sprite_Base building = buildingSprite[i];
			if (building != null
					&& (Math.abs(building.py - y) < getSpriteH(building)
							&& Math.abs(building.px - x) < getSpriteW(building))) {
				if(buildingSprite[i].isDrawShadow){
				buildingSprite[i].drawBitmapXY_Shadow(c, x, y, tileWidth, tileHeight,mapBuildingData[i][1], x_screen, y_screen, paint);
				}else
				buildingSprite[i].drawBitmapXY(c, x, y, tileWidth, tileHeight, mapBuildingData[i][1],x_screen, y_screen, paint);
			}
		}
	}

	/**
	 * Afterwards bitmapBuff is null, so the next loadMapImg builds a new buffer. free also drops
	 * the map data, so loadMap must run again before drawing.
	 */
	public void free() {

		visualMapData = null;
		phyMapData = null;
		if (backGImg != null)
			backGImg = null;
		mapBitmap = null;
		mapCoverBitmap = null;
		bitmapBuff = null;
		canvasBuff = null;

	}

	public void freeMapImg() {

		backGImg = null;
		mapBitmap = null;
		mapCoverBitmap = null;
		bitmapBuff = null;
	}

	/**
	 * Returns -2 for off-map cells.
	 */
	public byte getPhyInfo(int mapCol, int mapRow) {

		if (mapCol < 0 || mapRow < 0 || mapCol >= this.mapCol
				|| mapRow >= this.mapRow) {
			return -2;
		}

		return phyMapData[(mapRow * this.mapCol) + mapCol];
	}

	/**
	 * mapIndex, pngIndex and coverPngIndex must be set before this call; the tileset column counts
	 * can only be derived after the images load.
	 */
	public void loadMap() {
		loadMapData("m/" + mapIndex + ".hy");
		loadMapImg();
		bitmapCol_m = mapBitmap.getWidth() / 24;
		bitmapCol_c = mapCoverBitmap.getWidth() / 24;
	}

	public void loadMapImg() {
		// Only these world indexes get the shared background m/0; on other maps, empty base tiles
		// are drawn black.
		if (World.worldIndex == 60 || World.worldIndex == 56 || World.worldIndex == 26
				 || World.worldIndex == 59
				|| World.worldIndex == 62 || World.worldIndex == 63||World.worldIndex==64) {
			backGImg = Tools.creatBitmap("m/0");
		} else
			backGImg = null;
		
		mapBitmap = Tools.creatBitmap("m/" + pngIndex);
		mapCoverBitmap = Tools.creatBitmap("m/" + coverPngIndex);
		// The buffer is created once, with two spare tiles each way, and kept across maps.
		if (bitmapBuff == null)
			createCarBuffer(2, 2);
		isDrawFullMap = true;
	}

	/**
	 * Reads n/<groupId>.hy as shorts: a palette table, actions, run-length frame sequences and
	 * frame lists. It then builds a Sprite_Building over image n/<groupId / 10>. Returns null if
	 * reading fails.
	 */
	public Sprite_Base loadSprite(int groupId) {
		dis = new DataInputStream(Tools.getInputStream("n/"+ groupId + ".hy"));

		try {
			short baseImgNum = dis.readShort();
			// 整备图片的表
			short[][] baseImgPaletteTable = new short[baseImgNum][4];
			for (int i = 0; i < baseImgNum; ++i) {
				for (int j = 0; j < 4; ++j) {
					baseImgPaletteTable[i][j] = dis.readShort();

				}
			}
			// 动作
			short[][][] baseAct = new short[dis.readShort()][][];

			for (int i = 0; i < baseAct.length; ++i) {
				short baseActLen = dis.readShort();

				baseAct[i] = new short[baseActLen][4];

				for (int j = 0; j < baseActLen; ++j) {
					for (int k = 0; k < 4; ++k) {
						baseAct[i][j][k] = dis.readShort();

					}
				}

			}

			// 帧序列(前半为重复次数, 后半为对应的值)
			short baseSeqNum = dis.readShort();

			short[][] baseSeq = new short[baseSeqNum][];

			for (int i = 0; i < baseSeqNum; ++i) {
				// The first half of the entries are repeat counts and the second half are values.
				// Example: {2, 3, 7, 9} gives half 2, total 5 and the sequence {7, 7, 9, 9, 9}.
				short encodedLen = dis.readShort();
				short[] encoded = new short[encodedLen];
				int total = 0;
				for (int j = 0; j < encodedLen; ++j) {
					encoded[j] = dis.readShort();
					if (j < encodedLen >> 1) {
						total += encoded[j];
					}
				}
				baseSeq[i] = new short[total];
				int pos = 0;
				int half = encodedLen >> 1;
				for (int j = 0; j < half; ++j) {
					for (int k = 0; k < encoded[j]; ++k) {
						baseSeq[i][pos] = encoded[half + j];
						pos++;
					}
				}
			}

			// 载入帧的范畴表

			short baseFrameNum = dis.readShort();

			short[][] baseFram = new short[baseFrameNum][];

			for (int i = 0; i < baseFram.length; ++i) {

				baseFram[i] = new short[dis.readShort()];

				for (int j = 0; j < baseFram[i].length; ++j) {
					baseFram[i][j] = dis.readShort();
				}
			}

			dis.close();
			dis = null;
			// Integer division lets ids 2890 to 2899 share image n/289.
			Bitmap baseImg = Tools.creatBitmap("n/" + groupId / 10);

			Sprite_Building s = new Sprite_Building(baseImg, baseImgPaletteTable, baseAct, baseSeq, baseFram);
			
			// These five groups fall through to one branch and are drawn with a shadow.
			switch(groupId){
	
			case 2890:
			
			case 2900:
				
			case 2910:
				
			case 2920:
				
			case 2930:
				try{
					s.isDrawShadow=true;
				
				}catch (Exception e) {
				}
				break;
			}
			return s;
		} catch (Exception exception) 
		{
			return null;
		}
	}

	/**
	 * The buffer slot of mapOffX splits the visible window into up to four pieces. The first runs
	 * from that slot to the buffer's right and bottom edges; the others are the wrapped parts from
	 * buffer x or y = 0. Example: carWidth 552 and mapOffX 600 give slot 48, so 504 pixels come
	 * from the first piece and the wrapped column has width 0 and is skipped.
	 */
	public void paint(Canvas c,int x0, int y0, Paint paint) {
		int carXNub = mapOffX % carWidth;
		int carYNub = mapOffY % carHeight;
		int screenTileLeftWidth = carWidth - carXNub;
		int screentileLeftHeight = carHeight - carYNub;

		drawRegion(c, bitmapBuff, carXNub, carYNub, screenTileLeftWidth,
				screentileLeftHeight, 0, x0, y0, 0, paint);
		
		drawRegion(c, bitmapBuff, 0, carYNub, screenWidth
				- screenTileLeftWidth, screentileLeftHeight, 0, x0
				+ screenTileLeftWidth, y0, 0, paint);
		drawRegion(c, bitmapBuff, carXNub, 0, screenTileLeftWidth,
				screenHeight - screentileLeftHeight, 0, x0, y0
						+ screentileLeftHeight, 0, paint);

		drawRegion(c, bitmapBuff, 0, 0, screenWidth - screenTileLeftWidth,
				screenHeight - screentileLeftHeight, 0, x0
						+ screenTileLeftWidth, y0 + screentileLeftHeight, 0,
				paint);
		
		/*---------------背景图滚动----------------*/
		if (isVisible && backGImg != null) {
			int w = backGImg.getWidth(), h = backGImg.getHeight();
			// 随主角行走方向移动
			if (HeroControl.walkDegree != -1 && scrollType < 2) {
				// The sine and cosine results are divided by 1024, with speed 4 across and 8
				// vertically.
				int s = 1024;
				int degree = HeroControl.walkDegree;
				int v = 4, vz = 8;
				bgDX = Tools.cos(degree) * v / s;
				bgDY = Tools.sin(degree) * vz / s;
			} else if (scrollType > 0) {
				// 背景滚动
				switch (scrollType) {
				case 3:// 上滚
					// Adds 2 to bgDY every 10 frames, up to 36.
					bgTickY++;
					if (bgTickY % 10 == 0)
					{
						bgTickY = 0;
						bgDY+=2;
					}
					if(bgDY>=36)
						bgDY=36;
					break;
				case 2: // 右滚
					// bgTickX counts from 1 to 7 and resets at 7, so bgDX drops by 1 every 7
					// frames, down to -10.
					bgTickX++;
					if (bgTickX % 8 == 7) {
						bgTickX = 0;
						bgDX--;

					}
					if(bgDX<=-10)
						bgDX=-10;
				default:
					break;
				}
			} else {
				// When the hero is not walking and no scroll type applies, the drift stops.
				bgDX = 0;
				bgDY = 0;
			}

			// 与主角位移同步
			bgDX -= heroLastX - HeroControl.hero.px;
			bgDY -= heroLastY - HeroControl.hero.py;
			// xn and yn are the drift plus the hero's movement since the last frame. That movement
			// is removed again after the step, so it does not build up in bgDX and bgDY.
			int yn = bgDY, xn = bgDX;
			// Two extra copies per axis cover the screen while bgX and bgY stay within one image
			// size of 0.
			for (int i = 0; i < Screen.SCREEN_WIDTH / w + 2; i++) {
				for (int j = 0; j < Screen.SCREEN_HEIGHT / h + 2; j++) {
					Draw.drawBitmap(c, backGImg, bgX + i * w, bgY + j * h, 0, paint);
				}
			}
			// Besides the drift, the background moves 10 pixels left every frame.
			bgX -= xn + 10;
			// Keeps bgX in (-w, 0] so the tiled copies always cover the left edge.
			if (bgX <= -w)
				bgX += w;
			if (bgX > 0)
				bgX = (bgX %= w) - w;

			bgY -= yn;
			// 循环滚动
			if (bgY <= -h)
				bgY %= h;
			if (bgY > 0)
				bgY = (bgY %= h) - h;

			bgDX += (heroLastX - HeroControl.hero.px);
			bgDY += (heroLastY - HeroControl.hero.py);
			// Stores the hero position for the next frame's movement.
			heroLastX = HeroControl.hero.px;
			heroLastY = HeroControl.hero.py;
		}
	}

	/**
	 * Example with a 552x384 buffer: moving 300 right and 200 down gives 300*384 + 200*552 =
	 * 225600 > 211968, so the whole buffer is redrawn. Smaller moves update it one tile column or
	 * row at a time.
	 */
	public void scroll(int mapX, int mapY) {
		
		if ((Math.abs(mapX - mapOffX) * carHeight + Math.abs(mapY - mapOffY)
				* carWidth) > (carHeight * carWidth))
			isDrawFullMap = true;
		
		if (isDrawFullMap) 
		{
			drawFullMap(mapX, mapY);
			isDrawFullMap = false;
		} 
		else 
		{
			mapOffX = mapX;
			mapOffY = mapY;
			// While the view is more than the margin past carX, the column entering on the right
			// is drawn into the slot of carX's column, which is the one leaving, and then carX
			// advances one tile.
			if (mapOffX > (carX + creatWidth)) 
			{
				
				while (mapOffX > (carX + creatWidth)) 
				{
					copyBufferX(getIndexBuffLastX(), getIndexCarY(),
							getTileHeight(), getBufferCarX(), getBufferCarY());
					carX += tileWidth;

				}
			} 
			else if (mapOffX < carX)
			{
					
				// carX steps back first, so the new leftmost column is drawn into its own slot.
				// This repeats until carX is at or left of the view.
				do 
				{
				
					carX -= tileWidth;
					
					copyBufferX(getIndexCarX(), getIndexCarY(), getTileHeight(),
							getBufferCarX(), getBufferCarY());
				} while (mapOffX < carX);
			}

			// Rows are updated after columns and use the new carX, so the rows drawn cover the new
			// column range.
			if (mapOffY > (carY + creatHeight))
			{
				while (mapOffY > (carY + creatHeight)) 
				{
					copyBufferY(getIndexCarX(), getIndexBuffLastY(), getTileWidth(),
							getBufferCarX(), getBufferCarY());
					carY += tileHeight;

				}
			} 
			else if (mapOffY < carY) 
			{
				do 
				{
					carY -= tileHeight;

					copyBufferY(getIndexCarX(), getIndexCarY(), getTileWidth(),
							getBufferCarX(), getBufferCarY());
				} while (carY > mapOffY);
			}
		}
	}

	/**
	 * Off-map cells are ignored, and only the low 8 bits of index are stored.
	 */
	public void setPhyInfo(int mapCol, int mapRow, int index) {
		if (mapCol < 0 || mapRow < 0 || mapCol >= this.mapCol
				|| mapRow >= this.mapRow) {
			return;
		}

		phyMapData[(mapRow * this.mapCol) + mapCol] = (byte) index;
	}

	public void setScrollType(int type) {
		this.scrollType = type;
	}

	/**
	 * Changes only the data: the buffer keeps the old tile until drawFullMap or scroll draws that
	 * cell again. Layers other than 0 and 1 are ignored.
	 */
	public void setVisInfo(int visualMapDataCol, int mapRow, int layer,
			int visualIndex) {
		if (visualMapDataCol < 0 || mapRow < 0 || visualMapDataCol >= mapCol
				|| mapRow >= this.mapRow) {
			return;
		}

		switch (layer) {
		case 0:
			visualMapData[(mapRow * mapCol + visualMapDataCol << 1)] = (byte) visualIndex;
			break;
		case 1:
			visualMapData[(mapRow * mapCol + visualMapDataCol << 1) + 1] = (byte) visualIndex;
			break;
		default:
			break;
		}

	}
	/**
	 * Aligns the background tiling with the view offset; backGImg must already be loaded.
	 */
	public void setXY() {

		bgX = -Play.viewX % backGImg.getWidth();
		bgY = -Play.viewY % backGImg.getHeight();
	}

/**
 * Resets all background scroll state and hides the background until isVisible is set again.
 */
public void someInfoInit() {
		
		isVisible = false;
		scrollType = -1;
		bgX = 0;
		bgY = 0;
		bgDX = 0;
		bgDY = 0;
		bgTickX = 0;
		bgTickY = 0;
		heroLastX = 0;
		heroLastY = 0;
	}

}
