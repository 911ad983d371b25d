/*
 * Wraps ListView with a pull-down header and a pull-up footer driven by onTouchEvent. Finger moves
 * at the top grow the header, and moves at the bottom grow the footer's bottom margin, both
 * divided by OFFSET_RADIO. On release, a header taller than its content starts a refresh, and a
 * footer margin above mPullLoadMoreDelta starts a load. The mPullRefreshing and mPullLoading flags
 * block a second start until stopRefresh or stopLoadMore clears them. Load more is off until
 * setPullLoadEnable(true).
 */
package com.dalrolor.wjxny.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载更多的ListView
 * 头部（XListViewHeader）总是第0行，所以列表数据的下标为position-1；底部（XListViewFooter）在最后一行。
 * 下拉超过头部内容的高度后松开调用onRefresh，滑到底部后上拉松开或点击底部调用onLoadMore；
 * 数据返回后由界面调用stopRefresh()、stopLoadMore()（BaseActivity/BaseFragment的onLoad）。
 */
public class XListView extends ListView {
    /**
     * 拉动的阻尼
     */
    private final static float OFFSET_RADIO = 1.8f;
    /**
     * 上拉超过该距离（dp）松开时加载更多
     */
    private final static int PULL_LOAD_MORE_DELTA = 50;

    /**
     * -1 means no previous Y is known; it is reset on release.
     */
    private float mLastY = -1;
    private IXListViewListener mListViewListener;
    private XListViewHeader mHeaderView;
    private XListViewFooter mFooterView;
    private boolean mEnablePullRefresh = true;
    /**
     * True from startRefresh until stopRefresh. While true, pulls no longer resize the header.
     */
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    /**
     * True from startLoadMore until stopLoadMore or setPullLoadEnable(true), and it blocks
     * repeated loads.
     */
    private boolean mPullLoading = false;
    /**
     * The pull-up threshold in pixels; at density 2 it is 100px.
     */
    private int mPullLoadMoreDelta;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mPullLoadMoreDelta = (int) (PULL_LOAD_MORE_DELTA * context.getResources().getDisplayMetrics().density);
        mHeaderView = new XListViewHeader(context);
        mFooterView = new XListViewFooter(context);
        // 头部、底部不响应列表的点击
        addHeaderView(mHeaderView, null, false);
        // The header and footer are added in the constructor, so they are in place before any
        // adapter is set.
        addFooterView(mFooterView, null, false);
        // 默认不能加载更多，由setPullLoadEnable(true)打开
        mFooterView.hide();
    }

    /**
     * 是否可以下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Disabling also collapses a header that is partly pulled out.
            mHeaderView.setVisiableHeight(0);
        }
    }

    /**
     * 是否可以加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling clears any load still marked as running and resets the footer, so the next
            // pull or click can start one.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            // 点击底部加载更多
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            mFooterView.hide();
            // Hiding also removes the click listener, so a hidden footer cannot start a load.
            mFooterView.setOnClickListener(null);
        }
    }

    /**
     * 停止刷新，收起头部
     */
    public void stopRefresh() {
        // Does nothing when no refresh is running, so calling it after every response is harmless.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setVisiableHeight(0);
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
        }
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        // Does nothing when no load is running.
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * 设置上次更新时间
     */
    public void setRefreshTime(String time) {
        mHeaderView.setRefreshTime(time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A move can arrive without a DOWN, for example after the list intercepts the gesture, so
        // the first event seeds mLastY.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive deltaY means the finger moved down. mLastY is updated on every move, so
                // each step uses only the last movement.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header keeps following the finger while any of it is visible, even on upward
                // moves, so the user can push it back up.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // 在顶部下拉
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // 在底部上拉
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Every other action, including UP and CANCEL, counts as a release.
            default:
                // 松开
                mLastY = -1;
                // A header pulled past its content height starts a refresh and stays at that
                // height. Anything shorter, or a pull while refresh is disabled, collapses to 0.
                if (mHeaderView.getVisiableHeight() > 0 && !mPullRefreshing) {
                    if (mEnablePullRefresh && mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
                        startRefresh();
                    } else {
                        mHeaderView.setVisiableHeight(0);
                    }
                }
                // The footer margin always returns to 0 on release. A load starts only when the
                // pull went past the threshold.
                if (mFooterView.getBottomMargin() > 0) {
                    if (mEnablePullLoad && mFooterView.getBottomMargin() > mPullLoadMoreDelta) {
                        startLoadMore();
                    }
                    mFooterView.setBottomMargin(0);
                }
                break;
        }
        // The event is always passed on, so normal scrolling and flings still happen during a
        // pull.
        return super.onTouchEvent(ev);
    }

    private void updateHeaderHeight(float delta) {
        // The fraction of delta is cut by the int cast; a finger move of 9px divided by 1.8 adds
        // 5px.
        int height = mHeaderView.getVisiableHeight() + (int) delta;
        mHeaderView.setVisiableHeight(height);
        // READY marks the point where a release would start a refresh.
        mHeaderView.setState(height > mHeaderView.getContentHeight() ? XListViewHeader.STATE_READY
                : XListViewHeader.STATE_NORMAL);
        // 保持头部在顶部
        setSelection(0);
    }

    private void updateFooterHeight(float delta) {
        int height = mFooterView.getBottomMargin() + (int) delta;
        mFooterView.setBottomMargin(height);
        // READY marks a pull past the threshold, where a release would start a load.
        mFooterView.setState(height > mPullLoadMoreDelta ? XListViewFooter.STATE_READY
                : XListViewFooter.STATE_NORMAL);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        // The header settles at exactly its content height while the refresh runs.
        mHeaderView.setVisiableHeight(mHeaderView.getContentHeight());
        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
        // With no listener the refreshing state is still set, and only stopRefresh clears it.
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // The guard keeps a footer click and a release from starting two loads at once.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    /**
     * 下拉刷新、加载更多的监听
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
