/*
 * Stand-in for the folding cell library's FoldingCell (the maker's own library, which no registry
 * serves): a list cell holding two children, the unfolded content first and the folded title
 * second, that shows one of them at a time. It folds and unfolds at once, without animation.
 */
package com.fennotro.foldingcell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class FoldingCell extends RelativeLayout {
    private boolean unfolded;

    public FoldingCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        show(false);
    }

    public boolean isUnfolded() {
        return unfolded;
    }

    public void fold(boolean skipAnimation) {
        show(false);
    }

    public void unfold(boolean skipAnimation) {
        show(true);
    }

    private void show(boolean open) {
        unfolded = open;
        getChildAt(0).setVisibility(open ? View.VISIBLE : View.GONE);
        getChildAt(1).setVisibility(open ? View.GONE : View.VISIBLE);
    }
}
