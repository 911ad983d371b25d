/*
 * Title bar built from layout_title inflated into this LinearLayout. The constructor finds the
 * child views, then applies the title, the right text and three visibility values from the layout
 * attributes. Setters later change the text, colors and icons. Showing an icon through its setter
 * also makes it visible, and click listeners are set directly on the two icons.
 */
package com.dalrolor.wjxny.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.wjxny.R;

/**
 * 自定义标题栏（布局layout_title）
 * 左边返回图标title_img_left，中间标题title_title1，右边图标title_img_right和文字title_tv_right。
 * 点击监听直接设置在左右两个图标上，界面按v.getId()区分R.id.title_img_left / R.id.title_img_right。
 */
public class TitleView extends LinearLayout {
    private LinearLayout ll_title_view;
    private ImageView title_img_left;
    private TextView title_title1;
    private ImageView title_img_right;
    private TextView title_tv_right;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's views become children of this view and
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_title, this, true);
        ll_title_view = (LinearLayout) findViewById(R.id.ll_title_view);
        title_img_left = (ImageView) findViewById(R.id.title_img_left);
        title_title1 = (TextView) findViewById(R.id.title_title1);
        title_img_right = (ImageView) findViewById(R.id.title_img_right);
        title_tv_right = (TextView) findViewById(R.id.title_tv_right);

        // 布局中的属性：标题、右边文字，以及左右图标、右边文字的显示状态（visable/invisable/gone）
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        // getString returns null for an attribute not set in the layout, and setText(null) shows
        // empty text.
        String title = ta.getString(R.styleable.TitleView_tv_title);
        String right = ta.getString(R.styleable.TitleView_tv_right);
        // 左边图标在设置图片后才显示，右边图标默认隐藏
        int leftVisibility = ta.getInt(R.styleable.TitleView_tv_img_left_visibility, View.GONE);
        // The visibility ints go straight to setVisibility, so the attribute values must equal
        // View.VISIBLE, INVISIBLE or GONE.
        int rightVisibility = ta.getInt(R.styleable.TitleView_tv_img_right_visibility, View.GONE);
        int rightTvVisibility = ta.getInt(R.styleable.TitleView_tv_right_tv_visibility, View.VISIBLE);
        ta.recycle();

        title_title1.setText(title);
        title_tv_right.setText(right);
        title_img_left.setVisibility(leftVisibility);
        title_img_right.setVisibility(rightVisibility);
        title_tv_right.setVisibility(rightTvVisibility);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        title_title1.setText(title);
    }

    /**
     * 设置标题栏背景
     *
     * @param color 颜色资源id
     */
    public void setBackGround(int color) {
        // Takes a resource id, set as the background resource of the inner bar, not of this view.
        ll_title_view.setBackgroundResource(color);
    }

    /**
     * 设置标题文字颜色
     *
     * @param color 颜色资源id
     */
    public void setTitleTextColor(int color) {
        // color must be a color resource id; it is resolved through getColor.
        title_title1.setTextColor(getResources().getColor(color));
    }

    /**
     * 设置左边（返回）图标并显示
     */
    public void setLeftImageResource(int resId) {
        title_img_left.setImageResource(resId);
        // Setting the image also makes the icon visible, overriding the GONE default from the
        // constructor.
        title_img_left.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右边图标并显示
     */
    public void setRightImageResource(int resId) {
        title_img_right.setImageResource(resId);
        title_img_right.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右边文字的显示状态
     */
    public void setRightTopTextVisibility(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE.
        title_tv_right.setVisibility(visibility);
    }

    /**
     * 左边图标的点击监听
     */
    public void setBackClickListener(View.OnClickListener listener) {
        // Only the icon is clickable through these setters; the title and right text get no
        // listener.
        title_img_left.setOnClickListener(listener);
    }

    /**
     * 右边图标的点击监听
     */
    public void setRightClickListener(View.OnClickListener listener) {
        title_img_right.setOnClickListener(listener);
    }
}
