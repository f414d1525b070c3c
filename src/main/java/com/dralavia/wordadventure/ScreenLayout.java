/*
 * Static layout values that setScreenSize derives from the screen's width and height. Other
 * classes read them directly, so setScreenSize must run before any of them is used.
 */
package com.dralavia.wordadventure;

public class ScreenLayout
{
	public static int boardHeight;
	public static int primaryTextureHeight;
	public static int panelMargin;
	public static int buttonSize;
	public static int boardOffsetY;
	public static int screenWidth;
	
	public static float fontSize;
	
	public static int centerX;

	public static int sideColumnWidth;
	public static int buttonGap;
	
	public static int topBarHeight;
	public static int border;
	
	public static int shortSide;
	public static int longSide;
	
	public static int smallPadding;
	public static int bannerHeight;
	public static int padding;
	
	public static int doublePadding;
	
	/**
	 * Key that CoinsManager gives its codec.
	 */
	public static final byte[] cipherKey =
		{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

	
	/**
	 * Most sizes are fractions of the height; border and buttonSize scale against a 480-pixel
	 * width. For example, 480x800 gives boardHeight 520, buttonSize (240-20)*1.074 = 236,
	 * buttonGap 17, boardOffsetY 140, topBarHeight 136 and padding 80.
	 */
	public static void setScreenSize(int w,int h)
	{
		shortSide = Math.min(h,w);
		longSide = Math.max(h,w);
		
		float scaleX=w/480f;
		
		boardHeight = (int) (0.65f*h);
		screenWidth = w;
		
		panelMargin = (int) (0.065f*h);

		buttonSize =  (int) ((w/2-20*scaleX)*1.074f); 
		buttonGap = (int) (0.074f*buttonSize);
		
		boardOffsetY = (int) (0.2f*h-20*(h/800f));
		centerX = w/2;
		sideColumnWidth = (int) (centerX*0.55f);
		
		topBarHeight=(int)(0.17f*h);
	
		border = (int) (5*scaleX);
		
		fontSize = ScaleHelper.scaleDiagonal(340);
		
		smallPadding=(int)(0.035f*h);
		bannerHeight=(int)(0.12f*h);
		padding = (int)(0.1f*h);
		doublePadding=padding*2;
		
	}
}
