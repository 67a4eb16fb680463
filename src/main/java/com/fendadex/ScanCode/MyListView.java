/*
 * A ListView whose measured height covers all of its rows, so the list itself does not scroll.
 */
package com.fendadex.ScanCode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MyListView extends ListView {
    public MyListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 设置不滚动
         */
        int mExpandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // MAX_VALUE >> 2 fits in the 30 size bits below a MeasureSpec's two mode bits. AT_MOST
        // with that cap lets the list measure every row, so its height becomes its content's
        // height; the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, mExpandSpec);

    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
}
