/*
 * Works like the single-choice list popup in Pop2, but the adapter gets the constructor's type as
 * its last argument, and a tapped row is reported to a ProjectStatusListener. initPopupWindow
 * inflates resId, puts sortitem into lv_sort_pop through a SortContentAdapter and sizes the window
 * to full width and content height. A row tap marks the row, dismisses the popup and passes the
 * row's position on. setonProjectStatusListener has to be called before any row can be tapped.
 */
package com.dalrolor.wjxny.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.adapter.SortContentAdapter;

import java.util.List;

public class Pop3 extends PopupWindow {
	private List<String> sortitem;
	private Context context;
	private Button btn_px;
	private LayoutInflater inflater;
	private SortContentAdapter sortContentAdapter;
	private int resId,type;
	public View defaultView;
	
	public Pop3(Context context, int resId,List<String> sortitem,Button btn_px,int type) {
		super(context);
		this.context=context;
		this.resId=resId;
		this.sortitem=sortitem;
		this.btn_px=btn_px;
		this.type=type;
		initPopupWindow();
	}
	public void initPopupWindow() {
		
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		defaultView = inflater.inflate(resId, null);
		defaultView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		setContentView(defaultView);
		
		ListView lv_sort_pop=(ListView) defaultView.findViewById(R.id.lv_sort_pop);
		// type is read here during initPopupWindow, so it must already hold its value; the
		// constructor assigns it before calling initPopupWindow.
		sortContentAdapter=new SortContentAdapter(context, sortitem,LayoutInflater.from(context),type);
		lv_sort_pop.setAdapter(sortContentAdapter);
		
		lv_sort_pop.setOnItemClickListener(sortlistener);
		
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		update();
	}
	public View getDefaultView() {
		return defaultView;
	}
	private AdapterView.OnItemClickListener sortlistener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			sortContentAdapter.amendFlag(position);
			dismiss();
			// position is the zero-based index into sortitem, e.g. 0 for the first string. It is
			// delivered after dismiss(), so the popup is already closing when the listener reacts.
			projectStatusListener.onProjectStatusListener(position);

		}

	};
	public void setonProjectStatusListener(
			ProjectStatusListener projectStatusListener) {
		this.projectStatusListener = projectStatusListener;

	}
	private ProjectStatusListener projectStatusListener;
	public interface ProjectStatusListener {
		void onProjectStatusListener(int flag);
	}
}
