/*
 * Text view that, when inflated with attributes, switches to a bold font from the app's assets and
 * underlines the text it holds at that moment. Both steps run once, from the constructor.
 */
package com.eldeno.volumebooster.MitUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eldeno.volumebooster.R;

public class UnderlineTextView extends TextView {
    public UnderlineTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyCustomFont(attributeSet);
    }

    private void underlineText() {
        final SpannableString content = new SpannableString(getText());
        // The span covers index 0 to the current length, so five characters from the layout get a
        // span over 0 to 5. Text set later through setText carries no span and shows plain.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        setText(content);
    }

    private void applyCustomFont(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.MyTextView);
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Typo Quik Bold_Demo.otf"));
            underlineText();
            typedArray.recycle();
        }
    }
}
