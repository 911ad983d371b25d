/*
 * Base activity for the app's screens. onCreate opens the shared preferences, registers the
 * activity in the static activities list, and then calls setStateArgument, initView and initData
 * in that order. The lifecycle callbacks forward to empty hooks that subclasses override, and
 * onDestroy removes the activity from the list before its hooks run. Helpers cover the status bar,
 * dimming the window behind a bottom popup, and ending an XListView refresh or load.
 */
package com.dalrolor.wjxny.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dalrolor.wjxny.custom.XListView;
import com.dalrolor.wjxny.tool.GlobalParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 所有界面的基类
 * onCreate依次调用setStateArgument()、initView()、initData()，子类在其中设置状态栏、获取控件、设置监听。
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * 所有已创建且未销毁的界面，在onCreate中加入、onDestroy中移除（MainActivity按两次返回键时逐个finish）
     */
    public static List<Activity> activities = new ArrayList<Activity>();

    /**
     * 由各界面自己加入的界面（更换手机号、注册等流程结束时逐个finish）
     */
    public static List<Activity> as = new ArrayList<Activity>();

    /**
     * Opened in onCreate, so it is null until onCreate runs and can be used inside all three init
     * hooks.
     */
    protected SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView中就要读取sp，所以先取得
        sp = getSharedPreferences(GlobalParams.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        // The static list keeps a reference to each live activity until onDestroy removes it.
        activities.add(this);

        // The hooks run after super.onCreate and after sp is set, so any of them may call
        // setContentView or read preferences.
        setStateArgument();
        initView();
        initData();
    }

    /**
     * 初始化状态栏（调用setState）
     */
    public abstract void setStateArgument();

    /**
     * 设置布局、获取界面控件
     */
    public abstract void initView();

    /**
     * 设置监听等
     */
    public abstract void initData();

    /**
     * 设置状态栏
     *
     * @param isTranslucent true：布局延伸到状态栏下，由界面顶部与状态栏等高的view占位，状态栏文字及图标为暗色
     * @param color         状态栏颜色（颜色资源id）
     */
    public void setState(boolean isTranslucent, int color) {
        // Below Lollipop the call does nothing, and the window keeps the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (isTranslucent) {
                // Clearing the translucent flag lets the color set below show. The layout flags
                // extend the content under the status bar, and LIGHT_STATUS_BAR makes its icons
                // dark.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // color must be a color resource id. It is looked up in the resources, so a raw ARGB
            // value would not resolve.
            window.setStatusBarColor(getResources().getColor(color));
        }
    }

    /**
     * 获取状态栏高度（像素），取不到时为0
     */
    public int getStatusHeight(Context context) {
        int statusHeight = 0;
        // getIdentifier returns 0 when the system dimen is not found, and in that case the method
        // returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    /**
     * 在界面底部显示弹窗，并使界面变暗（弹窗消失时由界面调用setWindowTranslucence(1.0)恢复）
     */
    public void setShowPop(PopupWindow pop, View view) {
        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Dims the whole window to half opacity. Nothing here restores it, so the caller must
        // reset alpha to 1.0 when the popup is dismissed.
        setWindowTranslucence(0.5);
    }

    /**
     * 设置窗口透明度，1.0为不透明
     */
    public void setWindowTranslucence(double alpha) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The attributes object is changed and then set back, because only setAttributes applies
        // the new alpha to the window.
        params.alpha = (float) alpha;
        window.setAttributes(params);
    }

    /**
     * 列表数据返回后（成功或失败）调用：停止刷新和加载更多，更新刷新时间
     */
    public void onLoad(XListView listView) {
        listView.stopRefresh();
        listView.stopLoadMore();
        // The time is formatted as yyyy-MM-dd HH:mm in the default locale. It is set on every
        // call, whether or not a refresh was running.
        listView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The hooks run after the framework callback, so the activity is already resumed,
        // restarted or handed its result when they run.
        Resume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Restart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed before the hooks run, so onClear and Destroy no longer find this activity in the
        // list. onClear always runs before Destroy.
        activities.remove(this);
        onClear();
        Destroy();
    }

    /**
     * onResume时调用
     */
    public void Resume() {
    }

    /**
     * onRestart时调用（从其他界面返回）
     */
    public void Restart() {
    }

    /**
     * onActivityResult时调用
     */
    public void ActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * onDestroy时调用，释放资源（如注销广播）
     */
    public void onClear() {
    }

    /**
     * onDestroy时调用，释放资源（如注销广播）
     */
    public void Destroy() {
    }
}
