/*
 * Shows the user's collection in a WebView that is given a JSTool built with this activity as its
 * listener. open adds that interface before loading the page URL with the user's ids. The page's
 * calls reach OperationRelevant, which opens a goods or product detail screen for the id passed in
 * cs. Resume hands a re-read user id to the loaded page.
 */
package com.dalrolor.wjxny.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.tool.JSTool;
import com.dalrolor.wjxny.tool.JSToolListener;

/**
 * @ClassName: MyCollectActivity 
 * @Description: 我的收藏
 */
public class MyCollectActivity extends BaseActivity implements JSToolListener{
	private View view_mc;
	private TitleView title_mc;
	private WebView wv_mc;
	private JSTool jsTool;
	private int width;
	private String id,mid;

	@Override
	public void setStateArgument() {
		setState(true, R.color.white);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_mycollect);
		view_mc=findViewById(R.id.view_mc);
		title_mc=(TitleView) findViewById(R.id.title_mc);
		wv_mc=(WebView) findViewById(R.id.wv_mc);
		
		view_mc.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
		view_mc.setBackgroundResource(R.color.white);
		title_mc.setTitle("我的收藏");
		title_mc.setBackGround(R.color.white);
		title_mc.setTitleTextColor(R.color.black);
		title_mc.setLeftImageResource(R.drawable.fanhui);
		title_mc.setRightTopTextVisibility(View.INVISIBLE);
		
		
		id=sp.getString("userid=","");
		mid=sp.getString("usermid","");
		open();
	}
	 
	
	/** 重新读取用户id并通知页面刷新 */
	@Override
	public void Resume() {
		// Only id is read again and mid keeps its old value. The page is not reloaded; instead the
		// new id is passed to its ajaxFn function.
		super.Resume();
		id=sp.getString("userid=","");
		wv_mc.loadUrl("javascript:ajaxFn('"+id+"')");
	}
	@JavascriptInterface
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void open() {
		jsTool=new JSTool(this,this);
		// Added before the loadUrl below, under the name returned by getInterface.
		wv_mc.addJavascriptInterface(jsTool, jsTool.getInterface());
		
		wv_mc.getSettings().setJavaScriptEnabled(true);
		wv_mc.getSettings().setDefaultTextEncodingName("utf-8");
		// Caching is off, so every load fetches the page again.
		wv_mc.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv_mc.getSettings().setUseWideViewPort(true);
	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// In compatibility mode the WebView decides by resource type whether HTTP content
			// inside the HTTPS page loads.
			wv_mc.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		} 
		Log.e("TAG", "https://app.shop.example/html/myCollection-fc.html?app=android&id="+id+"&mid="+mid);
		wv_mc.loadUrl("https://app.shop.example/html/myCollection-fc.html?app=android&id="+id+"&mid="+mid);
	}

	@Override
	public void initData() {
		title_mc.setBackClickListener(listener);
	}
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_img_left:
				finish();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void OperationRelevant(String jsname, String data, String cs) {
		// jsname picks the target: "ToCom" passes cs as "sid" to the goods detail screen, and
		// "ProDet" passes it as "id" to PsParticularsActivity. Other names are ignored.
		if("ToCom".equals(jsname)){
			Intent intent=new Intent(MyCollectActivity.this, CommodityDetailsActivity.class);
			intent.putExtra("sid", cs);
			startActivity(intent);
		}else if("ProDet".equals(jsname)){
			Log.e("TAG", "cs=="+cs);
			Intent intent=new Intent(MyCollectActivity.this, PsParticularsActivity.class);
			intent.putExtra("id", cs);
			startActivity(intent);
		}
		
	}
	@Override
	public void setProDetListener(String id, String mid) {
		
	}
}
