/*
 * Shows a full-width share popup from a caller-given layout and maps taps on its three option rows
 * and its cancel text to a ShareClickListener passed in the constructor. Each option is reported
 * as a number: ll_pyq gives 0, ll_wxhy gives 1 and ll_fzlj gives 2, while tv_fx_qx calls the
 * separate cancel method. No tap dismisses the popup by itself, so the listener decides when to
 * close it.
 */
package com.dalrolor.wjxny.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrolor.wjxny.R;

public class SharePop extends PopupWindow{
	private Context context;
	private int resId;
	private LayoutInflater inflater;
	public View defaultView;
	private TextView tv_fx_qx;
	private LinearLayout ll_pyq,ll_wxhy,ll_fzlj;
	private ShareClickListener clickListener;
	
	/**
	 * The integer codes sent here must stay in step with the meanings the interface documents for
	 * onShareClickListener.
	 */
	private android.view.View.OnClickListener listener=new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_pyq:
				clickListener.onShareClickListener(0);
				break;
			case R.id.ll_wxhy:
				clickListener.onShareClickListener(1);
				break;
			case R.id.ll_fzlj:
				clickListener.onShareClickListener(2);
				break;
			case R.id.tv_fx_qx:
				clickListener.onShareClickCancelListener();
				break;
			}
		}
	};
	public SharePop(Context context,int resId, ShareClickListener clickListener) {
		super(context);
		this.context=context;
		this.resId=resId;
		this.clickListener=clickListener;
		initPopupWindow();
	}
	
	public void initPopupWindow()
	{
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated root is kept in the public defaultView field, and every findViewById below
		// searches it, so the layout must hold all four ids.
		defaultView = inflater.inflate(resId, null);
		defaultView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		//初始化控件
		setContentView(defaultView);
		tv_fx_qx =(TextView) defaultView.findViewById(R.id.tv_fx_qx);
		ll_pyq =(LinearLayout) defaultView.findViewById(R.id.ll_pyq);
		ll_wxhy =(LinearLayout) defaultView.findViewById(R.id.ll_wxhy);
		ll_fzlj =(LinearLayout) defaultView.findViewById(R.id.ll_fzlj);
		//设置监听
		tv_fx_qx.setOnClickListener(listener);
		ll_pyq.setOnClickListener(listener);
		ll_wxhy.setOnClickListener(listener);
		ll_fzlj.setOnClickListener(listener);
		//设置窗口宽和高
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		//设置弹出和弹出动画
		setAnimationStyle(R.style.popwin_anim_style);
		//设置透明的背景
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		//是否可获取焦点
		setFocusable(true);
		update();
	}
	
	//分享页面的点击事件
	public interface ShareClickListener{
		void onShareClickListener(int res);//0：表示分享到朋友圈  1：分享到微信好友  2：复制链接
		void onShareClickCancelListener();//分享页面的取消
	}
}
