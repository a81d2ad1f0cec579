/*
 * Text view for a menu bar name that styles itself in code, whichever constructor builds it. Each
 * constructor calls init after super, which sets the shared font, a 22 sp white single line and a
 * transparent background, overriding matching layout attributes.
 */
package com.raldenix.mobile.customtextview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.raldenix.mobile.R;
import com.raldenix.mobile.utility.UtilityClass;

/**
 * This Class represents the MenuBar product name
 */

public class CustomMenuNameTextView extends AppCompatTextView {
    public CustomMenuNameTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomMenuNameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomMenuNameTextView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context){
        UtilityClass utilityClass = new UtilityClass(context);
        setTypeface(utilityClass.getFontFamily(context.getString(R.string.empty_loading_font_family)), Typeface.NORMAL);
        // Sized in sp, so the text scales with the user's font size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        setTextColor(ContextCompat.getColor(context, R.color.white));
        setMaxLines(1);
        // Together with the single-line limit, a name too long for the width is cut at its end and
        // shown with an ellipsis.
        setEllipsize(TextUtils.TruncateAt.END);
        setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        // Start follows layout direction, so the name sits left in left-to-right layouts and right
        // in right-to-left ones.
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }


}
