package com.baidu.bvideoviewsample1;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The start screen's item view, inflated from maintvlayout.
 */
public class TVItem extends FrameLayout {

	public TVItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
