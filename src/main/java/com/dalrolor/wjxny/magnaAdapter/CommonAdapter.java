/*
 * Base list adapter that sizes itself from a caller-owned list and leaves building each row to
 * subclasses.
 */
package com.dalrolor.wjxny.magnaAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：行数跟随传入的列表，getView 由子类配合 ViewHolder 实现。inflater 可以为 null。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    /**
     * Kept by reference, not copied, so edits to the caller's list show up once the adapter is
     * told the data changed.
     */
    private final List<T> mDatas;

    /**
     * 子类自己保存 context，行视图由 ViewHolder 加载，所以这里只记下列表
     */
    public CommonAdapter(Context context, List<T> datas, LayoutInflater inflater) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // Valid only for 0 <= position < getCount(); a null list gives a count of 0, so no
        // position is valid then.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
