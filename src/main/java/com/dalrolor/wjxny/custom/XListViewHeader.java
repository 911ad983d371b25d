/*
 * Pull-down header for XListView: the inflated xlistview_header container starts at height 0, and
 * setVisiableHeight grows or shrinks it as the list is dragged. getContentHeight returns the
 * content's fixed height, the distance to compare the visible height against. setState swaps
 * arrow, progress bar and hint text, and it remembers the last state so repeated calls do nothing.
 * setRefreshTime only changes the time label.
 */
package com.dalrolor.wjxny.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.wjxny.R;

/**
 * XListView的头部（布局xlistview_header）
 * 整个头部的高度随下拉改变，高度为0时不可见；内容xlistview_header_content的高度即松开刷新的距离。
 */
public class XListViewHeader extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    private LinearLayout mContainer;
    private RelativeLayout mContent;
    private ImageView mArrowImageView;
    private ProgressBar mProgressBar;
    private TextView mHintTextView;
    private TextView mTimeTextView;
    /**
     * Starts at STATE_NORMAL, so a first setState(STATE_NORMAL) returns early without touching the
     * views.
     */
    private int mState = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 外层容器高度从0开始，下拉时增加
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        // These LinearLayout params are the ones setVisiableHeight later casts back and edits.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mContent = (RelativeLayout) mContainer.findViewById(R.id.xlistview_header_content);
        mArrowImageView = (ImageView) mContainer.findViewById(R.id.xlistview_header_arrow);
        mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
        mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
        mTimeTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
    }

    /**
     * 设置状态：下拉刷新、松开刷新、正在加载
     */
    public void setState(int state) {
        // Repeated calls with the same state skip every view update, including the text and
        // rotation changes.
        if (state == mState) {
            return;
        }
        if (state == STATE_REFRESHING) {
            mArrowImageView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mHintTextView.setText(R.string.xlistview_header_hint_loading);
        } else {
            mArrowImageView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            // 松开刷新时箭头朝上
            mArrowImageView.setRotation(state == STATE_READY ? 180 : 0);
            mHintTextView.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
                    : R.string.xlistview_header_hint_normal);
        }
        mState = state;
    }

    public int getState() {
        return mState;
    }

    /**
     * 设置可见高度
     */
    public void setVisiableHeight(int height) {
        // A negative height is clamped, e.g. -20 becomes 0, which leaves the header fully
        // collapsed.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Reads the height field set by setVisiableHeight rather than a measured size, so the new
        // value can be read back at once, before layout runs.
        return mContainer.getLayoutParams().height;
    }

    /**
     * 内容高度（布局中的固定高度），下拉超过它就松开刷新
     */
    public int getContentHeight() {
        // Meaningful only while the layout gives the content a fixed pixel height; MATCH_PARENT or
        // WRAP_CONTENT would come back as their negative constants.
        return mContent.getLayoutParams().height;
    }

    /**
     * 设置上次更新时间
     */
    public void setRefreshTime(String time) {
        mTimeTextView.setText(time);
    }
}
