/*
 * Shows one project's detail page in a WebView and lets the user invest in it or share it.
 * initView reads the user ids from preferences and the project id from the intent, then open()
 * loads the page with those ids and registers JSTool as the page's JavaScript bridge, whose calls
 * come back through OperationRelevant. Resume pushes the current user id into the page each time
 * the screen returns. The invest button, when logged in, asks the InvestmentPresenter for data; as
 * its InvestmentView this activity supplies the URL, code and signed body, and opens the submit
 * screen with the returned mobile. The share popup sends a WeChat webpage message or copies the
 * link.
 */
package com.dalrolor.wjxny.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.SharePop;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.InvestmentPresenter;
import com.dalrolor.wjxny.proxy.InvestmentView;
import com.dalrolor.wjxny.tool.JSTool;
import com.dalrolor.wjxny.tool.JSToolListener;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class PsParticularsActivity extends BaseActivity implements JSToolListener, InvestmentView, SharePop.ShareClickListener {
    private View view_psp;
    private TitleView title_psp;
    private WebView wv_psp;
    private Button btn_psp;
    /**
     * Current user id from the preferences key "userid=", read again on resume, on the invest
     * button and on each "coll" call so that a login made in the meantime is picked up; getTZBody
     * sends it as "mid".
     */
    private String id;
    /**
     * Read once in initView and used only in the page URL.
     */
    private String mid;
    /**
     * Project id from the intent extra "id", sent as "pid" in the invest body; if the extra is
     * absent it is null and string concatenation puts the text "null" into the URL.
     */
    private String sid;
    /**
     * A no-arg Handler is bound to the looper of the thread that runs initView, so posted work
     * runs there.
     */
    private Handler handler;
    private JSTool jsTool;
    private SharePop sharePop;
    /**
     * Copied to the clipboard by share option 2; the two WeChat options set the same address
     * directly.
     */
    private String shareurl = "http://share-host.example/html/fx.html";
    private IWXAPI api;
    private InvestmentPresenter investmentPresenter;

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_ps_particulars);
        view_psp = findViewById(R.id.view_psp);
        title_psp = (TitleView) findViewById(R.id.title_psp);
        wv_psp = (WebView) findViewById(R.id.wv_psp);
        btn_psp = (Button) findViewById(R.id.btn_psp);
        view_psp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_psp.setBackgroundResource(R.color.white);
        title_psp.setTitle("项目详情");
        title_psp.setBackGround(R.color.white);
        title_psp.setTitleTextColor(R.color.black);
        title_psp.setLeftImageResource(R.drawable.fanhui);
        title_psp.setRightImageResource(R.drawable.share_2x);
        title_psp.setRightTopTextVisibility(View.INVISIBLE);

        investmentPresenter=new InvestmentPresenter(this);


        // These three values must be read before open(), which builds the page URL from id, mid
        // and sid.
        id = sp.getString("userid=", "");
        mid = sp.getString("usermid", "");
        sid = getIntent().getStringExtra("id");
        handler = new Handler();
        Log.e("TAG", "sid=" + sid);
        open();


        // The WeChat API object is created and registered with the same app id;
        // onShareClickListener sends every WeChat request through it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // 注册到微信

        api.registerApp("YOUR_WECHAT_APP_ID");
        // Created with this activity as its click listener, so choices arrive in
        // onShareClickListener and onShareClickCancelListener.
        sharePop = new SharePop(this,R.layout.share_pop_item,this);
    }


    @Override
    public void Restart() {
        super.Restart();
    }

    @Override
    public void Resume() {
        super.Resume();
        id = sp.getString("userid=", "");
        // Calls the page's ajaxFn with the latest user id, for example after coming back from
        // LoginActivity; escapeJsString keeps the id inside the quoted argument.
        wv_psp.loadUrl("javascript:ajaxFn('"+escapeJsString(id)+"')");
    }

    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void open() {
        // JSTool gets this activity as its JSToolListener, so page calls reach OperationRelevant;
        // the bridge name exposed to the page comes from JSTool.
        jsTool = new JSTool(this,this);
        wv_psp.addJavascriptInterface(jsTool,jsTool.getInterface());
        wv_psp.getSettings().setJavaScriptEnabled(true);
        wv_psp.getSettings().setDefaultTextEncodingName("utf-8");
        // LOAD_NO_CACHE fetches the page from the network each time instead of from the cache.
        wv_psp.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Compatibility mode lets the https page load some http resources; the setting exists
            // only from API 21.
            wv_psp.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        Log.e("TAG","https://api-host.example/html/Project_details.html?app=android&id=" + id + "&mid=" + mid + "&sid=" + sid);
        wv_psp.loadUrl("https://api-host.example/html/Project_details.html?app=android&id=" + id + "&mid=" + mid + "&sid=" + sid );
    }


    @Override
    public void initData() {
        title_psp.setBackClickListener(listener);
        btn_psp.setOnClickListener(listener);
        title_psp.setRightClickListener(listener);

        sharePop.setOnDismissListener(onDismissListener);
    }
    private PopupWindow.OnDismissListener onDismissListener=new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Resets the window translucence to 1.0 whenever the share popup closes, including the
            // dismiss at the end of onShareClickListener.
            setWindowTranslucence(1.0);
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The left title image closes the screen, the right one opens the share popup anchored
            // to the title bar, and the invest button checks the is_login flag first.
            switch (v.getId()) {
                case R.id.title_img_left:
                    finish();
                    break;
                case R.id.title_img_right:
                	setShowPop(sharePop, title_psp);
                    break;
                case R.id.btn_psp:

                    if (sp.getBoolean("is_login", false)) {
                        id = sp.getString("userid=", "");
                        getData();
                    } else {
                        Intent intent = new Intent(PsParticularsActivity.this, LoginActivity.class);
                        // Same LoginActivity launch with the extra "ddd" as in OperationRelevant.
                        intent.putExtra("ddd", true);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    @Override
    public void OperationRelevant(String jsname, final String data, String cs) {
        // Only "coll" is handled, and cs is ignored. The work is posted to handler so that loadUrl
        // and startActivity run on the handler's thread, since WebView methods must be called on
        // the UI thread.
        if ("coll".equals(jsname)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (sp.getBoolean("is_login", false)) {
                        id = sp.getString("userid=", "");
                        // Passes the page's data back to collFn with the current user id, both
                        // escaped; for example, data "7" and id "12" give
                        // javascript:collFn('7','12').
                        wv_psp.loadUrl("javascript:collFn('"+escapeJsString(data)+"','"+escapeJsString(id)+"')");
                    } else {
                        Intent intent = new Intent(PsParticularsActivity.this, LoginActivity.class);
                        intent.putExtra("ddd", true);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void setProDetListener(String id, String mid) {
    }

    private void getData() {
        // Without a network only a toast appears, and no request is made.
        if (NetUtil.checkNet(this)) {
            investmentPresenter.getDisposeData();
        } else {
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getTZUrl() {
        return "https://api-host.example/Api/Project/invest";
    }

    @Override
    public int getTZCode() {
        return 1;
    }

    @Override
    public String getTZBody() {
        // checkcode is the lower-case MD5 of the salt followed by the request data
        String data = "YOUR_CHECKCODE_SALT{\"mid\":\"" + id + "\",\"pid\":\"" + sid + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        // The string that is hashed must match this "data" object character for character, mid
        // then pid with no spaces, so a change to one side needs the same change to the other.
        return "{\"data\":{\"mid\":\"" + id + "\",\"pid\":\"" + sid + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getTZDataFailureMsg(String msg) {
    }

    @Override
    public void getTZData(Info info) {
        // Only the returned mobile number is passed on to the submit screen.
        Intent psp_intent = new Intent(this, ParticularsSubmitActivity.class);
        psp_intent.putExtra("mobile", info.mobile);
        startActivity(psp_intent);
    }

    @Override
    public void onShareClickListener(int pos) {
        // pos 0 shares to the WeChat timeline, 1 to a single chat and 2 copies shareurl; any other
        // value only dismisses the popup.
        if (pos==0) {
            /**
             * 分享到朋友圈
             */
            Log.e("TAG", "分享到朋友圈");
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "http://share-host.example/html/fx.html";
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "示例公司";
            msg.description = "示例公司您身边的光伏专家，为更多企事业单位提供完善的工商业光伏电站解决方案，致力于让分布式光伏电站走进千家万户！提供民用、工商业光伏电站建设与运维，体验馆加盟与拓展，光伏电站开发与评估、绿色能源产业创业培训等相关服务。围绕大型电力与商业发电站提供开发及运维等技术服务。";
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The logo is encoded as PNG bytes for the thumbnail; the quality value 100 has no
            // effect for PNG, which is lossless.
            thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
            msg.thumbData = baos.toByteArray();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is a tag plus the current millis, so each request gets a distinct
            // id; for example, "webpage1" at 1234 ms gives "webpage11234".
            req.transaction = buildTransaction("webpage1");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);


        }else if(pos==1){
            Log.e("TAG", "分享到好友");
            /**
             * 分享到好友
             */
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "http://share-host.example/html/fx.html";
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "示例公司";
            msg.description = "示例公司您身边的光伏专家，为更多企事业单位提供完善的工商业光伏电站解决方案，致力于让分布式光伏电站走进千家万户！提供民用、工商业光伏电站建设与运维，体验馆加盟与拓展，光伏电站开发与评估、绿色能源产业创业培训等相关服务。围绕大型电力与商业发电站提供开发及运维等技术服务。";
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
            msg.thumbData = baos.toByteArray();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Same message as the timeline branch; only the tag and the scene differ.
            req.transaction = buildTransaction("webpage2");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);

        }else if(pos==2){
            if (getSDKVersionNumber() >= Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareurl);
            } else {
                android.content.ClipboardManager cmb = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null, shareurl));
            }

            Toast.makeText(PsParticularsActivity.this,
                    "已复制到粘贴板", Toast.LENGTH_SHORT).show();
        }

        // Runs for every pos, which also fires onDismissListener.
        sharePop.dismiss();
    }

    public static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            // Build.VERSION.SDK holds the API level as a string; a value that does not parse
            // yields 0.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string in a javascript: URL, so
     * quotes or backslashes in the value cannot end the literal early; for example, a'b becomes
     * a\'b.
     */
    private static String escapeJsString(String value) {
        // String.valueOf turns null into the text "null", so a null value reaches the page as that
        // word.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private String buildTransaction(final String type) {
        // A null type gives the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onShareClickCancelListener() {
        sharePop.dismiss();
    }

}
