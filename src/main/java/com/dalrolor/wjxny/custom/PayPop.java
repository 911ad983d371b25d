/*
 * Payment popup that shows an amount after a currency sign, with two check boxes that act as a
 * choice of at most one of the zfb and wxzf options. The pay button reports the chosen option as
 * "zfb" or "wxzf" to a PaymentClickListener. setMoney updates the shown amount after construction,
 * and the listener must be set before the button is pressed.
 */
package com.dalrolor.wjxny.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrolor.wjxny.R;

public class PayPop extends PopupWindow {
	private Context context;
	private int resId;
	private LayoutInflater inflater;
	private Button btn_ljzf;
	private CheckBox cb_wxzf,cb_zfb;
	/**
	 * Shows the money text after a currency sign; set at construction and by setMoney.
	 */
	private TextView tv_jg_dj;
	
	/**
	 * Last option reported; if neither box is checked it keeps its previous value, which is null
	 * before any choice.
	 */
	private String type_zf;
	public  View defaultView;
	private PaymentClickListener paymentClickListener;
	private String money;
	

	public PayPop(Context context, int resId,String money) {
		super(context);
		this.context=context;
		this.resId=resId;
		this.money=money;

		initPopupWindow();

	}

	public void initPopupWindow(){
	     inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     defaultView=inflater.inflate(resId, null);
	     defaultView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
	     setContentView(defaultView);
	     
	     btn_ljzf=(Button) defaultView.findViewById(R.id.btn_ljzf);
	     cb_wxzf=(CheckBox) defaultView.findViewById(R.id.cb_wxzf);
	     cb_zfb=(CheckBox) defaultView.findViewById(R.id.cb_zfb);
	     tv_jg_dj=(TextView) defaultView.findViewById(R.id.tv_jg_dj);
	     // A null money would appear as the word null after the sign.
	     tv_jg_dj.setText("￥"+money+"");
	     
	     btn_ljzf.setOnClickListener(listener);
	     cb_wxzf.setOnCheckedChangeListener(Checkedlistener);
	     // One listener is shared by both boxes and tells them apart by view id.
	     cb_zfb.setOnCheckedChangeListener(Checkedlistener);

	     // 设置弹出窗体的宽
	     this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
	     // 设置弹出窗体的高
	     this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

	     // 设置弹出窗体显示时的动画
	     this.setAnimationStyle(R.style.popwin_anim_style);
	     // 设置弹出窗体的背景
	     this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	     
	     this.setFocusable(true);
	     this.update();
	     
     
     }
     /**
      * Changes only the displayed text; the money field keeps its constructor value.
      */
     public void setMoney(String money){
    	 tv_jg_dj.setText("￥"+money+"");
     }
	 public void setOnPaymentClickListener(PaymentClickListener paymentClickListener){
		 this.paymentClickListener=paymentClickListener;
	 }
	 public View getDefaultView(){
	     return defaultView;
	 }
	  private CompoundButton.OnCheckedChangeListener Checkedlistener=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.cb_zfb:
				// Only a check unticks the other box, so unticking can leave both clear. Clearing
				// the other box calls this listener again with isChecked false, which does
				// nothing, so the calls do not loop.
				if(isChecked){
					cb_wxzf.setChecked(false);
				}
				
				break;
			case R.id.cb_wxzf:
				if(isChecked){
					cb_zfb.setChecked(false);
				}
				break;

			default:
				break;
			}
			
		}
	};
		private View.OnClickListener listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_ljzf:
					// zfb is tested first, though the check listener keeps at most one box ticked.
					if(cb_zfb.isChecked()){
						type_zf="zfb";
					}else if(cb_wxzf.isChecked()){
						type_zf="wxzf";
					}
					paymentClickListener.onPaymentClickListener(type_zf);
					
					break;

				default:
					break;
				}
				
			}
		};
		
		public interface PaymentClickListener{
			void onPaymentClickListener(String type);
		}

}
