/*
 * Inflates an item layout once, stores the holder as the root view's tag, and caches findViewById
 * lookups by view id so a recycled row reuses its holder. get either builds a holder for a new row
 * or returns the tag of a recycled convertView. getView searches that root, while getChildView
 * searches a nested view chosen through setItemView.
 */
package com.dalrolor.wjxny.magnaAdapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	/**
	 * Separate cache for getChildView, keyed by view id and filled from itemview rather than the
	 * root.
	 */
	private final SparseArray<View> mitemViews = new SparseArray<View>();
	private View itemview;
	private View mConvertView;

	/**
	 * With a null context nothing is inflated, so mConvertView stays null and getView returns null
	 * for every id.
	 */
	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {

		if (context != null) {
			mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			mConvertView.setTag(this);
		}

	}

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position,int tag) {

		if (context != null) {
			mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			mConvertView.setTag(tag);
		}

	}

	/**
	 * A non-null convertView must carry a ViewHolder as its tag, as the first constructor sets;
	 * any other tag makes this cast throw.
	 */
	public static ViewHolder get(Context context, View convertView,ViewGroup parent, int layoutId, int position) {

		if (convertView == null) {

			return new ViewHolder(context, parent, layoutId, position);

		}
		return (ViewHolder) convertView.getTag();
	}

	/**
	 * The cast to T is unchecked, so asking for the wrong view type throws ClassCastException at
	 * the caller's assignment, not here.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {

		View view = null;
		if (mViews != null) {
			view = mViews.get(viewId);
				if (view == null && mConvertView != null) {
					view = mConvertView.findViewById(viewId);
					mViews.put(viewId, view);
				}
		}

		return (T) view;
	}


	@SuppressWarnings("unchecked")
	public <T extends View> T getChildView(int viewId) {

		View view = null;
		if (mitemViews != null) {
			view = mitemViews.get(viewId);
			// setItemView clears the entries, so they always belong to the current item view.
			if (view == null && itemview != null) {
				view = itemview.findViewById(viewId);
				mitemViews.put(viewId, view);
			}
		}

		return (T) view;
	}

	public void setItemView(View itemview){
		this.itemview=itemview;
		mitemViews.clear();
	}
	public View getConvertView() {
		return mConvertView;
	}
	public void setTag(Object object) {

		mConvertView.setTag(object);
	}
	public Object getTag() {
		return mConvertView.getTag();

	}
}
