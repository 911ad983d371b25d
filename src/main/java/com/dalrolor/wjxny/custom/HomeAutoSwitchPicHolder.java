/*
 * Builds an image carousel from the home_autoswitchpic layout. setData creates one ImageView and
 * one dot per URL, refreshes the pager, and selects the first page. switchTask moves to the next
 * page every SWITCH_DELAY ms on the main thread, reposting itself each time. The attach listener
 * starts it when the root view enters a window and removes it on detach, and startSwitch checks
 * isAttached so it never posts while detached. Both auto switching and swipes go through
 * onPageSelected, which updates the dots.
 */
package com.dalrolor.wjxny.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrolor.wjxny.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的图片（布局home_autoswitchpic）
 * setData传入图片地址，每张图一页，下方的小圆点标出当前页；
 * 布局显示在窗口中时每隔几秒自动切到下一页，离开窗口时停止。
 */
public class HomeAutoSwitchPicHolder {
    /**
     * 自动切换的间隔（毫秒）
     */
    private static final long SWITCH_DELAY = 3000;

    private Context context;
    private View rootView;
    private ViewPager viewPager;
    private LinearLayout pointContainer;
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * Bound to the main looper, so switchTask always runs on the UI thread and can touch the
     * ViewPager.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by the attach listener; startSwitch posts only while it is true.
     */
    private boolean isAttached = false;

    /**
     * 切到下一页，最后一页之后回到第一页
     */
    private Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one image the page does not change, but the task still reposts. With 3
            // images on page 2, (2+1)%3 wraps to page 0.
            if (imageViews.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
            }
            // The task reposts itself, so it keeps running every SWITCH_DELAY until
            // removeCallbacks is called.
            handler.postDelayed(this, SWITCH_DELAY);
        }
    };

    public HomeAutoSwitchPicHolder(Context context) {
        this.context = context;
        // Inflated with no parent; the caller adds getRootView() to its own layout, which triggers
        // the attach listener.
        rootView = LayoutInflater.from(context).inflate(R.layout.home_autoswitchpic, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.item_home_viewPager);
        pointContainer = (LinearLayout) rootView.findViewById(R.id.item_home_point_container);
        viewPager.setAdapter(new PicAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This fires for auto switching and for user swipes, so the dots always follow the
                // current page.
                setPoint(position);
            }
        });
        // 只在显示时轮播，界面移除后不再占用Handler
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                isAttached = true;
                startSwitch();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                isAttached = false;
                // Removing the pending task stops the chain of reposts.
                handler.removeCallbacks(switchTask);
            }
        });
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 设置轮播图片
     *
     * @param imageUrls 图片地址
     */
    public void setData(List<String> imageUrls) {
        // Clears the old pages and dots first, so repeated calls replace the content instead of
        // adding to it.
        imageViews.clear();
        pointContainer.removeAllViews();
        // The dot size is 6dp in pixels; at density 2 each dot is 12px with 6px margins on each
        // side.
        int size = (int) (6 * context.getResources().getDisplayMetrics().density);
        for (String url : imageUrls) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A null or empty URL shows the placeholder, and Picasso shows the same placeholder
            // when a load fails.
            if (url == null || url.equals("")) {
                imageView.setImageResource(R.drawable.hh_03);
            } else {
                Picasso.with(context).load(url).error(R.drawable.hh_03).into(imageView);
            }
            imageViews.add(imageView);

            View point = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            pointContainer.addView(point, lp);
        }
        // POSITION_NONE in the adapter makes this call drop and rebuild every page.
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        setPoint(0);
        // Restarts the delay, so the first automatic switch comes one full interval after new
        // data, and only while attached.
        startSwitch();
    }

    /**
     * 当前页的圆点为黑色，其余为半透明
     */
    private void setPoint(int position) {
        // There is one dot per image, so position indexes a dot directly. A position outside the
        // range leaves every dot unselected.
        for (int i = 0; i < pointContainer.getChildCount(); i++) {
            pointContainer.getChildAt(i).setBackgroundResource(
                    i == position ? R.drawable.shape_dot_bg_black : R.drawable.shape_dot_bg_touming);
        }
    }

    private void startSwitch() {
        handler.removeCallbacks(switchTask);
        if (isAttached) {
            handler.postDelayed(switchTask, SWITCH_DELAY);
        }
    }

    private class PicAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are the ImageViews created in setData. destroyItem removes each one from the
            // container so it can be added again when the page comes back.
            ImageView imageView = imageViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // setData换了图片后重新生成所有页
            return POSITION_NONE;
        }
    }
}
