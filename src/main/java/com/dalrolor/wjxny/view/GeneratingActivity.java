/*
 * Shows the generation page in a WebView for the item the caller selected, passing the intent's
 * typeid, id, jrid and ljid plus the stored user id and mid as query parameters; the only native
 * control is the back button.
 */
package com.dalrolor.wjxny.view;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;

/**
 * @desc 功能：发电量界面
 */

public class GeneratingActivity extends BaseActivity {

    private View view_generating;
    private TitleView title_generating;
    private WebView wv_generating;
    /**
     * sid holds the "id" extra, while id holds the user id from preferences.
     */
    private String typeid,id,sid,jrid,mid,ljid;

    @Override
    public void setStateArgument() {
        setState(true, R.color.xx_green);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_generating);
        view_generating = findViewById(R.id.view_generating);
        title_generating = (TitleView) findViewById(R.id.title_generating);
        wv_generating = (WebView) findViewById(R.id.wv_generating);

        view_generating.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_generating.setBackgroundResource(R.color.white);
        title_generating.setTitle("发电量");
        title_generating.setBackGround(R.color.xx_green);
        title_generating.setTitleTextColor(R.color.white);
        title_generating.setLeftImageResource(R.drawable.bai_fanhui_2x);
        title_generating.setRightTopTextVisibility(View.INVISIBLE);

        typeid = getIntent().getStringExtra("typeid");
        sid = getIntent().getStringExtra("id");
        jrid = getIntent().getStringExtra("jrid");
        ljid = getIntent().getStringExtra("ljid");
        // Missing preference values become empty strings.
        id = sp.getString("userid=", "");
        mid = sp.getString("usermid", "");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks http resources inside the https page.
            wv_generating.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        Log.e("TAG","https://app.shop.example/html/gen_cap.html"+"?app=android&id="+id+"&mid="+mid+"&sid="+sid+"&typeid="+typeid+"&jrid="+jrid+"&ljid="+ljid);
        wv_generating.getSettings().setJavaScriptEnabled(true);
        wv_generating.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  //优先使用缓存，没有缓存时才从网络上取数据
        // Missing extras are appended as the text "null", because Java string concatenation turns
        // a null reference into that text.
        wv_generating.loadUrl("https://app.shop.example/html/gen_cap.html"+"?app=android&id="+id+"&mid="+mid+"&sid="+sid+"&typeid="+typeid+"&jrid="+jrid+"&ljid="+ljid);
    }

    @Override
    public void initData() {
        // Only the back button gets a listener, and it finishes the screen.
        title_generating.setBackClickListener(listener);
    }

    //点击监听
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.title_img_left:
                    GeneratingActivity.this.finish();
                    break;
            }
        }
    };

}
