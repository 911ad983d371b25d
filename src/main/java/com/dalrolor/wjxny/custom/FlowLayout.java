/*
 * Flow layout that only inherits XCFlowLayout's measuring and wrapping, with the same two
 * constructors.
 */
package com.dalrolor.wjxny.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 流式布局（搜索页的热门搜索标签），排列方式与XCFlowLayout相同
 */
public class FlowLayout extends XCFlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
