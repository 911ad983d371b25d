/*
 * Shows the FAQ page in a WebView and turns page callbacks into native navigation. initView first
 * requests the service phone number, which getSTData stores, and then loads the page with the JS
 * bridge attached. Only the jsname Recird is acted on: its "url" field selects the target screen,
 * and its "id" field is passed along. The call button dials the stored number and does nothing
 * until the phone request has succeeded.
 */
package com.dalrolor.wjxny.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.ServiceTelPresenter;
import com.dalrolor.wjxny.proxy.ServiceTelView;
import com.dalrolor.wjxny.tool.JSTool;
import com.dalrolor.wjxny.tool.JSToolListener;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常见问题
 */
public class CommonIssueActivity extends BaseActivity implements JSToolListener, ServiceTelView {
	private WebView wv_ci;	
	private TitleView title_ci;
	private View view_ci;	
	private Button btn_ci_lxkf;
	private ServiceTelPresenter serviceTelPresenter;
	
	 private String id;
	 private String mid;
	 /**
	  * Null until getSTData runs. It holds info.msg from the telephone reply.
	  */
	 private String phone;	 
	 private JSTool jsTool;
	 
  @Override
  public void setStateArgument() {
	    setState(true, R.color.white);
  }  
  
  @Override
  public void initView() {
	  	setContentView(R.layout.activity_common_issue);
	  	view_ci = findViewById(R.id.view_ci);
	  	title_ci = (TitleView) findViewById(R.id.title_ci);
	  	wv_ci = (WebView) findViewById(R.id.wv_ci);
	  	btn_ci_lxkf = (Button) findViewById(R.id.btn_ci_lxkf);
	  	
	  	view_ci.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
	  	view_ci.setBackgroundResource(R.color.white);
	  	
	  	title_ci.setTitle("常见问题");
	  	title_ci.setBackGround(R.color.white);
	  	title_ci.setTitleTextColor(R.color.black);
	  	title_ci.setLeftImageResource(R.drawable.fanhui);
   	 	title_ci.setRightTopTextVisibility(View.INVISIBLE);
	  	
	  	// Both values come from prefs and default to the empty string. They are used only in the
	  	// page URL.
	  	id = sp.getString("userid=", "");
	  	mid = sp.getString("usermid", "");
	  	
	  	serviceTelPresenter = new ServiceTelPresenter(this);
	  	
	  	// The phone request starts before the page load, and the two run independently.
	  	getData();
	  	open();
  }
  
  /**
   * 配置WebView并加载常见问题页
   */
@JavascriptInterface
  @SuppressLint({"SetJavaScriptEnabled","JavascriptInterface"})
  private void open(){
 		jsTool = new JSTool(this, this);
 		// Page scripts reach OperationRelevant through jsTool under the name from getInterface.
 		wv_ci.addJavascriptInterface(jsTool, jsTool.getInterface());
 		wv_ci.getSettings().setJavaScriptEnabled(true);
 		wv_ci.getSettings().setDefaultTextEncodingName("utf-8");
 		//判断Android版本是否不低于5.0
 		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ){
 			wv_ci.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);  //对于5.0以上版本
 		}
 		wv_ci.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  //不使用缓存
 		// id and mid are concatenated without encoding.
 		wv_ci.loadUrl("https://app.shop.example/html/com_pro.html?app=android&id="+id+"&mid="+mid);
  }
  
  @Override
  public void initData() {
	   title_ci.setBackClickListener(listener);
	   btn_ci_lxkf.setOnClickListener(listener);
  }
  
  private View.OnClickListener listener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow registered through setBackClickListener reports this id.
		case R.id.title_img_left:
			finish();
			break;
		case R.id.btn_ci_lxkf:
			// The call is placed only when a non-empty number has arrived. ACTION_CALL needs the
			// CALL_PHONE permission.
			if (phone != null && phone.length()>0) {
				// 跳转拨打电话
		        Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));//Action_call需要权限
		        startActivity(intent); 
			}
			break;
		default:
			break;
		}
		
	}
};

@Override
public void OperationRelevant(String jsname, String data, String cs) {
	Log.e("TAG", "data==="+data);
		try {
			// Any other jsname is ignored. A missing "id" or "url" key throws JSONException, which
			// is only printed.
			if ("Recird".equals(jsname)) {
				JSONObject jsonObject = new JSONObject(data);
				// This local id hides the user-id field inside this method.
				String id = jsonObject.getString("id");//具体二级跳转id
				String url = jsonObject.getString("url");//"common"电站项目Tab页
				
				
				// "common" and "question" open the same activity with different titles. "quserAn"
				// opens troubleshooting, "search" opens the search screen without extras, and
				// other values are ignored.
				if ("common".equals(url)) {
					Intent intent = new Intent(this,PowerStationProjectActivity.class);
					intent.putExtra("title", "电站项目");
					intent.putExtra("id", id);
					startActivity(intent);
				}else if("question".equals(url)){
					Intent intent = new Intent(this,PowerStationProjectActivity.class);
					intent.putExtra("title", "生活服务");
					intent.putExtra("id", id);
					startActivity(intent);
				}else if("quserAn".equals(url)){
					Intent intent = new Intent(this,TroubleShootingActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				}else if("search".equals(url)){
					// 进入搜索页面
					Intent intent = new Intent(this,IssueSearchActivity.class);
					startActivity(intent);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
} 

 /**
  * 网络请求
  */
   private void getData() {
		if (NetUtil.checkNet(this)) {
			serviceTelPresenter.getDisposeData();
		} else {
			Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
		}
	}
   
  @Override
public void setProDetListener(String id, String mid) {

	}

	@Override
	public String getSTUrl() {
		return "https://app.shop.example/Api/Public/telephone";
	}

	@Override
	public int getSTCode() {
		return 1;
	}

	@Override
	public String getSTBody() {
		// The body has no user fields, so the same checkcode is produced every time.
		String data = "YOUR_CHECKCODE_SALT{\"type\":\"1\"}";
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		return "{\"data\":{\"type\":\"1\"},\"checkcode\":\""
				+ md5data + "\"}";
	}

	@Override
	public void getSTDataFailureMsg(String msg) {
		
	}

	@Override
	public void getSTData(Info info) {
		// The reply's msg field holds the number to dial.
		phone = info.msg;
	}
}
