/*
 * Text view for the loading screen that styles itself fully in code, whichever constructor builds
 * it. Each constructor calls init after super, which sets the shared font, a transparent
 * background, centered text, the loading string, its color and extra line spacing.
 */
package com.raldenix.mobile.customtextview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.raldenix.mobile.R;
import com.raldenix.mobile.utility.UtilityClass;

/**
 * This class represents the custom text view which is used in the loading screen
 */

public class CustomLoadingTextView extends AppCompatTextView {
    public CustomLoadingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomLoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomLoadingTextView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Runs after super has read the XML attributes, so these values replace any text, color or
     * gravity given in the layout.
     */
    public void init(Context context){
        UtilityClass utilityClass = new UtilityClass(context);
        setTypeface(utilityClass.getFontFamily(context.getString(R.string.empty_loading_font_family)), Typeface.NORMAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        setGravity(Gravity.CENTER);
        setText(R.string.loading);
        setTextColor(ContextCompat.getColor(context, R.color.loading_text_color));
        // Adds 5 dp converted to pixels by screen density; at density 2.0 that is 10 px between
        // lines, while the multiplier 1 keeps normal line height.
        setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 1);
    }
}
