/*
 * Base for fragments that build their content lazily. onCreateView inflates the subclass's layout
 * and marks the view ready, and onCreateView, setUserVisibleHint and onHiddenChanged all lead to
 * one check that runs lazyLoad at most once per view lifetime. onDestroyView calls stopLoad only
 * if lazyLoad ran, then resets both flags, so a recreated view loads again. sp is filled in
 * onAttach before any of this, and onLoad is a shared helper for lists after a reply.
 */
package com.dalrolor.wjxny.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolor.wjxny.custom.XListView;
import com.dalrolor.wjxny.tool.GlobalParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 懒加载fragment的基类
 * 布局由setContentView()给出；视图创建后，fragment第一次对用户可见时（未被hide，且UserVisibleHint为true）
 * 调用一次lazyLoad()，视图销毁时调用stopLoad()。
 * 各界面用FragmentTransaction的show/hide切换fragment，再次显示时不会重新执行lazyLoad，
 * 需要刷新的由界面自己调用（如setRefresh、setData）。
 */
public abstract class BaseFragment extends Fragment {
    /**
     * 与BaseActivity相同的缓存文件
     */
    protected SharedPreferences sp;
    /**
     * 布局
     */
    private View contentView;
    /**
     * 视图是否已创建
     */
    private boolean isInit = false;
    /**
     * 是否已执行lazyLoad
     */
    private boolean isLoad = false;

    @Override
    public void onAttach(Context context) {
        // 子类在onAttach中注册的广播可能用到sp，所以先取得
        sp = context.getSharedPreferences(GlobalParams.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        contentView = inflater.inflate(setContentView(), container, false);
        isInit = true;
        // Checked here as well because setUserVisibleHint can arrive before the view exists, when
        // the check still returned early on isInit.
        isCanLoadData();
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isCanLoadData();
    }

    /**
     * 视图已创建、对用户可见且还没有加载过时，执行lazyLoad
     */
    private void isCanLoadData() {
        // For example, after onDestroyView clears isLoad, the next time the view is created and
        // visible the check passes and lazyLoad runs again.
        if (!isInit || isLoad) {
            return;
        }
        if (getUserVisibleHint() && !isHidden()) {
            // Set before lazyLoad, so a visibility callback fired from inside lazyLoad cannot
            // start it a second time.
            isLoad = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // stopLoad pairs with lazyLoad, so a view that was never shown to the user gets no
        // stopLoad.
        if (isLoad) {
            stopLoad();
        }
        isInit = false;
        isLoad = false;
    }

    /**
     * 获取布局
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * 在布局中查找控件
     */
    public View findViewById(int id) {
        // Needs onCreateView to have run first; before that contentView is null.
        return getContentView().findViewById(id);
    }

    /**
     * 列表数据返回后（成功或失败）调用：停止刷新和加载更多，更新刷新时间
     */
    public void onLoad(XListView listView) {
        listView.stopRefresh();
        listView.stopLoadMore();
        // The time label uses the pattern yyyy-MM-dd HH:mm in the device's default locale.
        listView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
    }

    /**
     * 设置布局
     *
     * @return 布局资源id
     */
    protected abstract int setContentView();

    /**
     * 懒加载：视图创建后第一次对用户可见时调用，在这里获取控件、请求数据
     */
    protected abstract void lazyLoad();

    /**
     * lazyLoad执行过的视图销毁时调用
     */
    protected void stopLoad() {
    }
}
