/*
 * ListView that measures to the full height of all its rows, for use inside a scrolling parent.
 */
package com.dalrolor.wjxny.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部行的ListView，放在ScrollView等滚动的页面中使用
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度按全部内容计算
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // AT_MOST with a very large size makes the ListView measure every row. The size is shifted
        // by 2 because a MeasureSpec stores its mode in the top two bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
