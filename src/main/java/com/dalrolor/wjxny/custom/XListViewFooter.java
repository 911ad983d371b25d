/*
 * Bottom view for XListView: wraps the inflated xlistview_footer in a vertical LinearLayout and
 * keeps handles to its content, progress bar and hint text. setState switches between the hint and
 * the progress bar. setBottomMargin and getBottomMargin read and write the content's own layout
 * params. hide and show toggle only the content, never this outer layout.
 */
package com.dalrolor.wjxny.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.wjxny.R;

/**
 * XListView的底部（布局xlistview_footer）
 * 显示“查看更多”，上拉时显示“松开载入更多”，加载中显示进度条；上拉的距离体现为内容的底部外边距。
 */
public class XListViewFooter extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    private View mContentView;
    private View mProgressBar;
    private TextView mHintView;

    public XListViewFooter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflated with a null parent, so the layout root's params are dropped and replaced by the
        // MATCH_PARENT by WRAP_CONTENT params passed to addView.
        View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContentView = footer.findViewById(R.id.xlistview_footer_content);
        mProgressBar = footer.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
    }

    /**
     * 设置状态：查看更多、松开载入更多、加载中
     */
    public void setState(int state) {
        // Only STATE_LOADING shows the progress bar; every other value, including unknown ones,
        // shows the hint, with the ready text only for STATE_READY.
        if (state == STATE_LOADING) {
            // INVISIBLE rather than GONE keeps the hint's layout space while the progress bar is
            // showing.
            mHintView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mHintView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mHintView.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
                    : R.string.xlistview_footer_hint_normal);
        }
    }

    public void setBottomMargin(int height) {
        // A negative value is clamped, e.g. -15 becomes 0, so the margin never goes below zero.
        if (height < 0) {
            height = 0;
        }
        // The cast needs mContentView's params to be LinearLayout params, which holds only while
        // its parent in xlistview_footer is a LinearLayout.
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
    }

    /**
     * 隐藏底部（不能加载更多时）
     */
    public void hide() {
        // GONE also removes the content's space, so a hidden footer takes no height.
        mContentView.setVisibility(View.GONE);
    }

    /**
     * 显示底部
     */
    public void show() {
        mContentView.setVisibility(View.VISIBLE);
    }
}
