/*
 * Stand-in for the FloatingActionButton of the app maker's expandable floating action button
 * library (com.fennotro.expandablefloatingactionbutton), which no registry serves. Only what the app
 * uses: a round, clickable image button that layouts can declare.
 */
package com.fennotro.expandablefloatingactionbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue accent = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(accent.data);
        setBackground(circle);
    }
}
