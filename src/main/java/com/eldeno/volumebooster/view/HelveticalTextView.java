/*
 * A TextView that, when inflated from XML, loads the bold Source Sans Pro font from the app assets
 * and sets it as its typeface.
 */
package com.eldeno.volumebooster.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class HelveticalTextView extends TextView {

	public HelveticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		applyFont(context);
	}
	
	public void applyFont(Context context) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Bold.ttf");
		setTypeface(typeface);
	}

}
