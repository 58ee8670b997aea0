/*
 * Image button that turns off its own click sound effect when inflated from layout XML.
 */
package com.elberel.horns;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class MyImageButton extends ImageButton {

	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setSoundEffectsEnabled(false);
	}
	
}
