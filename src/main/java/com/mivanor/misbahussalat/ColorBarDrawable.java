/*
 * Fills its bounds with vertical stripes of equal width, one per colour, drawn left to right. It
 * reports itself as opaque, and setting alpha or a colour filter does nothing.
 */
package com.mivanor.misbahussalat;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ColorBarDrawable  extends Drawable {

	private int[] themeColors;

    public ColorBarDrawable(int[] themeColors) {
       
        this.themeColors = themeColors;
    }

    @Override
    public void draw(Canvas canvas) 
    {
        Rect bounds = this.getBounds();
        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;

        Paint myPaint = new Paint();
        

        // At least one colour is needed, because the width is divided by the count. A width of 10
        // with 3 colours gives stripes at 0-3, 3-6 and 6-9, and the 1 pixel rest at 9-10 is
        // painted while the paint still holds the last colour.
        int numColors        = themeColors.length;
        int colorRegionWidth = width/numColors;
        int lastColorPadding = width%numColors;

        // Draw all colours in a row; the leftover width gets the last colour
        for(int i = 0; i < themeColors.length; i++)
        {
            myPaint.setColor(themeColors[i]);
            canvas.drawRect(i*colorRegionWidth, 0, (i+1)*colorRegionWidth, height, myPaint);
        }
        if(lastColorPadding > 0)
        {
            canvas.drawRect(themeColors.length*colorRegionWidth,
                            0, 
                            themeColors.length*colorRegionWidth + lastColorPadding,
                            height, 
                            myPaint);
        }
       
    }

	
	@Override
	public void setAlpha(int alpha) {
		
	}

	
	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		
	}

	
	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}


}
