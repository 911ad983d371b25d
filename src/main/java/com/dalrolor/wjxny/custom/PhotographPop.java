/*
 * Shows a full-width, content-height popup built from a caller-supplied layout, and turns taps on
 * its three text views into calls on the PhotographListener given to the constructor. The
 * constructor stores the context, layout id and listener before it calls initView, so the shared
 * click handler already has its listener when the views are wired. The layout must contain the
 * tv_photograph, tv_photo and tv_xc_qr ids, because each lookup result is used straight away.
 */
package com.dalrolor.wjxny.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.tool.PhotographListener;

/**
 * 拍照 pop
 */
public class PhotographPop extends PopupWindow{
	private Context context;
	private int layout;
	private PhotographListener photographListener;
	private TextView tv_photograph,tv_photo;
	private TextView tv_xc_qr;
	//拍照页面的点击事件
	private View.OnClickListener photoClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_photograph:
				photographListener.PhotographSC();
				break;
			case R.id.tv_photo:
				photographListener.PhotoSC();
				break;
			case R.id.tv_xc_qr:
				photographListener.PhotographConfirm();
				break;
			}
		}
	};
	
	
	public PhotographPop(Context context,int layout,PhotographListener photographListener) {
		this.context=context;
		this.layout=layout;
		this.photographListener=photographListener;
		initView();
	}

	private void initView() {
		View view=View.inflate(context, layout, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		//初始化控件
		setContentView(view);	
		tv_photograph=(TextView) view.findViewById(R.id.tv_photograph);
		tv_photo=(TextView) view.findViewById(R.id.tv_photo);
		tv_xc_qr=(TextView) view.findViewById(R.id.tv_xc_qr);
		
		// All three views share photoClickListener, so a new button needs both an id case in that
		// switch and a setOnClickListener call here.
		tv_photograph.setOnClickListener(photoClickListener);
		tv_photo.setOnClickListener(photoClickListener);
		tv_xc_qr.setOnClickListener(photoClickListener);
		
		//设置弹出和弹出动画
		setAnimationStyle(R.style.popwin_anim_style);
		//设置窗口宽和高
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置透明的背景
		// Focusable plus outside touch lets the back key and taps outside the window dismiss it.
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		//是否可获取焦点
		this.setFocusable(true);
		//是否点击空白区域消失
		this.setOutsideTouchable(true);
		this.update();
	}
	
}
