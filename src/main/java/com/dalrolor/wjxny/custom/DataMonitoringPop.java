/*
 * Popup presenting a list of strings through a SortContentAdapter, with no row marked at first.
 * Tapping a row marks it, closes the popup and passes the stored type_content text and the row
 * index to a PowerStationDataListener. The listener and the text are set together through
 * setonPowerStationDataListener, which has to happen before any row is tapped.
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

public class DataMonitoringPop extends PopupWindow {
	private Context context;
	private int resId;
	private LayoutInflater inflater;
	private List<String> sortitem;
	private Button btn_px;
	public  View defaultView;
	private SortContentAdapter sortContentAdapter;
	private PowerStationDataListener powerStationDataListener;
	/**
	 * Handed back unchanged as the first callback argument on every selection.
	 */
	private String type_content;
	private int type,type_class;
	
	public DataMonitoringPop(Context context, int resId, List<String> sortitem,Button btn_px,int type,int type_class) {
		super(context);
		this.context=context;
		this.resId=resId;
		this.sortitem=sortitem;
		this.btn_px=btn_px;
		this.type=type;
		this.type_class=type_class;

		initPopupWindow();

	}

	public void initPopupWindow(){
	     inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     defaultView=inflater.inflate(resId, null);
	     defaultView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
	     setContentView(defaultView);
	     
	     ListView lv_sort_pop=(ListView) defaultView.findViewById(R.id.lv_sort_pop);
	     // Starts with flag -1 so no check mark shows until a row is chosen.
	     sortContentAdapter=new SortContentAdapter(context, sortitem, LayoutInflater.from(context),-1);
	     lv_sort_pop.setAdapter(sortContentAdapter);
	     lv_sort_pop.setOnItemClickListener(sortlistener);
	     // 设置弹出窗体的宽
	     this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
	     // 设置弹出窗体的高
	     this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
	     

	     // 设置弹出窗体的背景             
	     this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	     
	     this.setFocusable(true);
	     this.update();
	     
     
     }
	 public View getDefaultView(){
	     return defaultView;
	 }
	 private AdapterView.OnItemClickListener sortlistener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Marks the row before dismissing, so the mark is already in place if the same popup
			// is shown again.
			sortContentAdapter.amendFlag(position);
			dismiss();
			
			// position is the index into sortitem; the first argument is type_content, not the row
			// text.
			powerStationDataListener.onPowerStationDataListener(type_content,position);
			
		}
	};
	 public void setonPowerStationDataListener(String type_content,PowerStationDataListener powerStationDataListener){
		 this.powerStationDataListener=powerStationDataListener;
		 this.type_content=type_content;
	 }
	public interface PowerStationDataListener{
		
		void onPowerStationDataListener(String type,int position);
	} 

}
