/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no
 * package registry serves. Written from its only caller, view/MoldbabyProductActivity (and the
 * layout activity_moldbaby_product, which names it in XML): a GridView that can be pulled down
 * from its top and up from its end.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Wraps a GridView for the pull base class, passing the adapter and click listener to the inner
 * grid and allowing a pull when the grid is empty or scrolled to either edge.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // the XML attributes (numColumns, spacing...) are meant for the grid; the id stays on this view only
        GridView gridView = new GridView(context, attrs);
        // The library instead gives its inner grid an id from its own resources.
        gridView.setId(View.NO_ID);
        return gridView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView gridView = getRefreshableView();
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (gridView.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = gridView.getChildAt(0);
        return first != null && first.getTop() >= gridView.getListPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView gridView = getRefreshableView();
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastPosition = gridView.getLastVisiblePosition();
        if (lastPosition < adapter.getCount() - 1) {
            return false;
        }
        View last = gridView.getChildAt(lastPosition - gridView.getFirstVisiblePosition());
        return last != null && last.getBottom() <= gridView.getHeight() - gridView.getListPaddingBottom();
    }
}
