/*
 * Text view that applies one shared font family to itself, whichever constructor builds it. Each
 * constructor calls init after super, which builds a UtilityClass from the context and sets the
 * typeface named by the empty_loading_font_family string resource at normal style.
 */
package com.raldenix.mobile.customtextview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.raldenix.mobile.R;
import com.raldenix.mobile.utility.UtilityClass;

/**
 * This class represents the custom application font
 */

public class CustomApplicationFont extends AppCompatTextView {
    public CustomApplicationFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomApplicationFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomApplicationFont(Context context) {
        super(context);
        init(context);
    }

    /**
     * Runs after super has applied the XML attributes, so this typeface replaces any font given in
     * the layout.
     */
    public void init(Context context){
        UtilityClass utilityClass = new UtilityClass(context);
        setTypeface(utilityClass.getFontFamily(context.getString(R.string.empty_loading_font_family)), Typeface.NORMAL);
    }


}
