/*
 * Popup that lays out two groups of cities, remen and quanbu, as tappable text labels in two flow
 * layouts, and reports the tapped city's id and name to a RegionSelectListener. A tap turns the
 * tapped label green and the rest of its group grey, and records the city id in both remenId and
 * quanbuId. It then turns green any label in the other group with the same id, so a city found in
 * both groups appears selected in both. Shuaxin greys every label; the listener must be set before
 * any label is tapped.
 */
package com.dalrolor.wjxny.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.adapter.SortContentAdapter;
import com.dalrolor.wjxny.entity.City;

import java.util.List;

public class AreaPop extends PopupWindow {
	private Context context;
	private int resId;
	private LayoutInflater inflater;
	private XCFlowLayout mFlowLayout;
	private XCFlowLayout xcf;
	private List<City> remen;
	private List<City> quanbu;
	private Button btn_px;
	public  View defaultView;
	private RegionSelectListener regionSelectListener;
	/**
	 * Id of the last tapped city; a tap always writes the same value to both fields.
	 */
	private String remenId="";
	private String quanbuId="";
	private SortContentAdapter sortContentAdapter;

	

	public AreaPop(Context context, int resId, List<City> remen, List<City> quanbu,
			Button btn_px) {
		super(context);
		this.context = context;
		this.resId = resId;
		this.remen = remen;
		this.quanbu = quanbu;
		this.btn_px = btn_px;
		initPopupWindow();

	}

	public void initPopupWindow() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		defaultView = inflater.inflate(resId, null);
		defaultView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(defaultView);
		
		mFlowLayout = (XCFlowLayout) defaultView.findViewById(R.id.flowlayout1);
		xcf=(XCFlowLayout) defaultView.findViewById(R.id.xcf);
		
		// One margin object is shared by every label in both layouts, giving each a 5-pixel gap on
		// all sides.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 5;
		lp.rightMargin = 5;
		lp.topMargin =5;
		lp.bottomMargin =5;
		
		for(int i=0;i<remen.size();i++){
			// Copied to a final local so each click handler keeps its own index rather than the
			// loop variable.
			final int index=i ;
			  TextView view = new TextView(context);
			  view.setText(remen.get(i).name);
			  mFlowLayout.addView(view, lp);
			  view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						City city=remen.get(index);
						// The listener is notified before any colours change.
						regionSelectListener.OnRegionSelectListener(city.id,city.name);
						
						
						// Relies on child i of mFlowLayout being the label for remen.get(i), since
						// the labels are added in list order.
						for(int i=0;i<remen.size();i++){
							TextView child = (TextView) mFlowLayout.getChildAt(i);
							if(i==index){
								child.setTextColor(context.getResources().getColor(R.color.green));
								remenId=remen.get(i).id;
								quanbuId=remen.get(i).id;
								
							}else{
								child.setTextColor(context.getResources().getColor(R.color.text_hui));
							}
						}
						// Matches the other group by id rather than by index, because the same
						// city can sit at different positions in the two lists.
						for(int i=0;i<quanbu.size();i++){
							TextView child1 = (TextView) xcf.getChildAt(i);
							City other=quanbu.get(i);
							if(remenId.equals(other.id)){
								child1.setTextColor(context.getResources().getColor(R.color.green));
							}else{
								child1.setTextColor(context.getResources().getColor(R.color.text_hui));
							}
							
						}
						
						
					}
				});
			  
		}
		for(int i=0;i<quanbu.size();i++){
			final int index=i ;
			  TextView view = new TextView(context);
			  view.setText(quanbu.get(i).name);
			  if(remenId.equals(quanbu.get(i).id)){
					view.setTextColor(context.getResources().getColor(R.color.green));
				}else{
					view.setTextColor(context.getResources().getColor(R.color.text_hui));
				}
			  xcf.addView(view, lp);
			  view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						City city=quanbu.get(index);
						regionSelectListener.OnRegionSelectListener(city.id,city.name);
						
						// Mirrors the remen handler: this group is coloured by index, then the
						// other group by id.
						for(int i=0;i<quanbu.size();i++){
							TextView child = (TextView) xcf.getChildAt(i);
							if(i==index){
								child.setTextColor(context.getResources().getColor(R.color.green));
								remenId=quanbu.get(i).id;
								quanbuId=quanbu.get(i).id;
								
							}else{
								child.setTextColor(context.getResources().getColor(R.color.text_hui));
							}
						}
						
						for(int i=0;i<remen.size();i++){
							TextView child1 = (TextView) mFlowLayout.getChildAt(i);
							City other=remen.get(i);
							if(quanbuId.equals(other.id)){
								child1.setTextColor(context.getResources().getColor(R.color.green));
							}else{
								child1.setTextColor(context.getResources().getColor(R.color.text_hui));
							}
						}
						
					}
				});
			  
		}
		
		
		
		
		
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Focusable, together with the non-null background, lets the popup take input and be
		// dismissed by back or an outside touch.
		this.setFocusable(true);
		this.update();
	}
	public View getDefaultView(){
		return defaultView;
	}
   
    
 
    /**
     * Resets every label in both groups to grey but keeps remenId and quanbuId, so the stored
     * selection survives the reset.
     */
    public void Shuaxin(){
    	for (int j = 0; j < remen.size(); j++) {
			TextView child = (TextView) mFlowLayout.getChildAt(j);
			child.setTextColor(context.getResources().getColor(R.color.text_hui));
		}
    	for (int j = 0; j < quanbu.size(); j++) {
			TextView child = (TextView) xcf.getChildAt(j);
			child.setTextColor(context.getResources().getColor(R.color.text_hui));
		}
    }
	public void setOnRegionSelectListener(RegionSelectListener regionSelectListener){
		this.regionSelectListener=regionSelectListener;
	}
	/**
	 * Callback that receives the tapped city's id and name.
	 */
	public interface RegionSelectListener{
		void OnRegionSelectListener(String region_id,String region_name);
	}



}
