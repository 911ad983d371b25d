/*
 * GridView that measures to the full height of all its rows, for use inside a scrolling parent.
 */
package com.dalrolor.wjxny.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部行的GridView，放在ScrollView等滚动的页面中使用
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度按全部内容计算
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // AT_MOST with a very large size makes the GridView measure every row. The size is shifted
        // by 2 because a MeasureSpec stores its mode in the top two bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
