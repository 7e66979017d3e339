/*
 * Layout that, on its first draw with a hardware canvas, stores the canvas's maximum bitmap width
 * and height in TextureLimits, then stops drawing itself.
 */
package com.mivorio.dev678369.app817675;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout
{
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Layouts skip onDraw by default, so drawing is turned on to get one pass.
		this.setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setWillNotDraw(false);
	}

	@Override public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Only a hardware-accelerated canvas on Ice Cream Sandwich or later reports these limits.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			if (canvas.isHardwareAccelerated())
			{
				TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
				TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
			}
		}

		// Drawing is turned off after the first pass, so the limits are read only once.
		this.setWillNotDraw(true);
	}
}
