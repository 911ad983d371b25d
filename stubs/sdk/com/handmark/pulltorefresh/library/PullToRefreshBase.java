/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no
 * package registry serves. Written from its only caller, view/MoldbabyProductActivity: just the
 * classes and members it uses (OnRefreshListener2, getLoadingLayoutProxy, onRefreshComplete(boolean)).
 *
 * A vertical LinearLayout: header text, the refreshable view, footer text. Pulling down while the
 * view shows its start, or up while it shows its end, further than PULL_DISTANCE_DP and letting go
 * calls onPullDownToRefresh / onPullUpToRefresh; the header / footer then shows its refreshing
 * text until onRefreshComplete. Both directions are always on (the caller sets no mode); with no
 * listener set, nothing is pulled.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How far (dp) the finger must pull before letting go refreshes. */
    private static final int PULL_DISTANCE_DP = 60;

    private static final int PULL_NONE = 0;
    private static final int PULL_FROM_START = 1;
    private static final int PULL_FROM_END = 2;

    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private OnRefreshListener2<T> mOnRefreshListener;

    private int mTouchSlop;
    private float mPullDistance;
    private float mInitialY;
    private int mPulling = PULL_NONE;
    private boolean mRefreshing = false;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PULL_DISTANCE_DP,
                getResources().getDisplayMetrics());

        mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新…");
        mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载…");
        mRefreshableView = createRefreshableView(context, attrs);

        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Makes the wrapped view (it gets the XML attributes, as in the library). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its very start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its very end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /**
     * The texts of the header (includeStart) and/or the footer (includeEnd).
     */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) mHeaderLayout.setPullLabel(pullLabel);
                if (includeEnd) mFooterLayout.setPullLabel(pullLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) mHeaderLayout.setRefreshingLabel(refreshingLabel);
                if (includeEnd) mFooterLayout.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) mHeaderLayout.setReleaseLabel(releaseLabel);
                if (includeEnd) mFooterLayout.setReleaseLabel(releaseLabel);
            }

            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) mHeaderLayout.setLastUpdatedLabel(label);
                if (includeEnd) mFooterLayout.setLastUpdatedLabel(label);
            }
        };
    }

    /**
     * Ends the refresh: header and footer hide and pulling works again. The app always passes
     * true; the argument makes no difference here.
     */
    public final void onRefreshComplete(boolean complete) {
        // In the library the header or footer scrolls back out with an animation; here both hide
        // at once, even one that was not refreshing.
        mRefreshing = false;
        mPulling = PULL_NONE;
        mHeaderLayout.hide();
        mFooterLayout.hide();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mOnRefreshListener == null || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mPulling = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPulling == PULL_NONE) {
                    startPull(event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = PULL_NONE;
                break;
        }
        return mPulling != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnRefreshListener == null || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the wrapped view did not take the touch (e.g. it is empty or the touch is on the header)
                mInitialY = event.getY();
                mPulling = PULL_NONE;
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (mPulling == PULL_NONE) {
                    startPull(event.getY());
                }
                if (mPulling != PULL_NONE) {
                    LoadingLayout layout = mPulling == PULL_FROM_START ? mHeaderLayout : mFooterLayout;
                    if (pullLength(event.getY()) >= mPullDistance) {
                        layout.showRelease();
                    } else {
                        layout.showPull();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling != PULL_NONE) {
                    int pulling = mPulling;
                    boolean farEnough = pullLength(event.getY()) >= mPullDistance;
                    mPulling = PULL_NONE;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && farEnough) {
                        mRefreshing = true;
                        if (pulling == PULL_FROM_START) {
                            mHeaderLayout.showRefreshing();
                            mOnRefreshListener.onPullDownToRefresh(this);
                        } else {
                            mFooterLayout.showRefreshing();
                            mOnRefreshListener.onPullUpToRefresh(this);
                        }
                    } else {
                        mHeaderLayout.hide();
                        mFooterLayout.hide();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /** Begins a pull once the finger has moved past the touch slop toward an open edge. */
    private void startPull(float y) {
        float dy = y - mInitialY;
        if (dy > mTouchSlop && isReadyForPullStart()) {
            mPulling = PULL_FROM_START;
            mHeaderLayout.showPull();
        } else if (dy < -mTouchSlop && isReadyForPullEnd()) {
            mPulling = PULL_FROM_END;
            mFooterLayout.showPull();
        }
    }

    /** How far the current pull has gone in its own direction. */
    private float pullLength(float y) {
        float dy = y - mInitialY;
        return mPulling == PULL_FROM_START ? dy : -dy;
    }

    /**
     * Header / footer: one text, hidden until a pull starts.
     */
    private static class LoadingLayout extends TextView implements ILoadingLayout {

        private CharSequence mPullLabel;
        private CharSequence mReleaseLabel;
        private CharSequence mRefreshingLabel;
        private CharSequence mLastUpdatedLabel;
        private CharSequence mLabel;

        LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel,
                      CharSequence refreshingLabel) {
            super(context);
            mPullLabel = pullLabel;
            mReleaseLabel = releaseLabel;
            mRefreshingLabel = refreshingLabel;
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            setPadding(padding, padding, padding, padding);
            setGravity(Gravity.CENTER);
            setTextColor(Color.GRAY);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            setVisibility(GONE);
        }

        void showPull() {
            show(mPullLabel);
        }

        void showRelease() {
            show(mReleaseLabel);
        }

        void showRefreshing() {
            show(mRefreshingLabel);
        }

        void hide() {
            mLabel = null;
            setVisibility(GONE);
        }

        private void show(CharSequence label) {
            mLabel = label;
            if (mLastUpdatedLabel != null && mLastUpdatedLabel.length() > 0) {
                setText(label + "\n" + mLastUpdatedLabel);
            } else {
                setText(label);
            }
            setVisibility(VISIBLE);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            mPullLabel = pullLabel;
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mRefreshingLabel = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mReleaseLabel = releaseLabel;
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mLastUpdatedLabel = label;
            if (mLabel != null) {
                show(mLabel);
            }
        }
    }
}
