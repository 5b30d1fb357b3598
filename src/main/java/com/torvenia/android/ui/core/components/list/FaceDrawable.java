/*
 * Draws a single emoticon cut from the horizontal strip bitmap R.drawable.face. The index picks a
 * 19×18 cell, and that cell is drawn at the canvas origin.
 */
package com.torvenia.android.ui.core.components.list;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.torvenia.android.R;

public class FaceDrawable extends Drawable {

	private Resources mRes=null;
	private int mIndex=0;
	public static final int FACE_IMG_W =19;
	public static final int FACE_IMG_H =18;
	/**
	 * The constructor is package-private, so only classes in this package can build one.
	 */
	FaceDrawable(Resources res,int index)
	{
		mIndex=index;
		mRes=res;
	}
	
    public void draw(Canvas canvas) {
    	Bitmap mBitmap=null;
    	// The strip is decoded again on every draw.
    	mBitmap = BitmapFactory.decodeResource(mRes, R.drawable.face);
    	// The source cell is chosen by index. For example, index 2 gives x from 38 to 57 and y
    	// from 0 to 18.
    	Rect src =new Rect(FACE_IMG_W*mIndex,0,FACE_IMG_W*(mIndex+1),FACE_IMG_H);
        // The destination is a fixed size at (0,0), and the drawable's own bounds are not used.
        Rect dst= new Rect(0,0,FACE_IMG_W,FACE_IMG_H);
        canvas.drawBitmap(mBitmap, src, dst, null);
    }

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}

}
