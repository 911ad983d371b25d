/*
 * Shows the user's invitation code image and lets them share a fixed web page. The flow starts in
 * initView, which sets up the title bar and registers the WeChat API. It then creates the share
 * popup and the presenter, and calls getData, which asks the presenter to fetch only when the
 * network check passes. The presenter reads the request from getBCUrl, getBCCode and getBCBody,
 * and returns the result to getBCData, where Picasso loads the returned content into the image.
 * The title bar's right icon opens the share popup, whose choice lands in onShareClickListener and
 * always ends by dismissing it; the dismiss listener then restores the window's translucence.
 */
package com.dalrolor.wjxny.view;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.SharePop;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.BinaryCodePresenter;
import com.dalrolor.wjxny.proxy.BinaryCodeView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 我的邀请码页面
 */
public class MyInvitationCodeActivity extends BaseActivity implements BinaryCodeView,SharePop.ShareClickListener{

    private View view_mi;
    private TitleView title_mi;
    private ImageView iv_img_code;
    private SharePop sharePop;
    private IWXAPI api;
    private BinaryCodePresenter binaryCodePresenter;
    /**
     * Only the copy-link option reads this field; both WeChat messages set the same address from
     * their own literals, so changing the link means changing all three.
     */
    private String shareurl ="http://share.solar-demo.example/html/fx.html";


    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_invitationcode);

        view_mi = findViewById(R.id.view_mi);
        title_mi = (TitleView) findViewById(R.id.title_mi);
        iv_img_code = (ImageView) findViewById(R.id.iv_img_code);

        // Gives the spacer the status bar's height, so the title bar is drawn below the status
        // bar.
        view_mi.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams. MATCH_PARENT, getStatusHeight(MyInvitationCodeActivity.this)));
        view_mi.setBackgroundResource(R.color.white);

        title_mi.setTitle("我的邀请码");
        title_mi.setBackGround(R.color.white);
        title_mi.setTitleTextColor(R.color.black);
        title_mi.setLeftImageResource(R.drawable.fanhui);
        title_mi.setRightImageResource(R.drawable.share_2x);
        title_mi.setRightTopTextVisibility(View.INVISIBLE);

        // The API must be created and registered here, before any share choice reaches
        // api.sendReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        sharePop=new SharePop(MyInvitationCodeActivity.this,R.layout.share_pop_item,MyInvitationCodeActivity.this);

        // The presenter takes this activity as its BinaryCodeView, so it must exist before getData
        // runs.
        binaryCodePresenter = new BinaryCodePresenter(MyInvitationCodeActivity.this);
        getData();
    }

    @Override
    public void initData() {
        title_mi.setBackClickListener(listener);
        title_mi.setRightClickListener(listener);
        // Uses title_mi and sharePop, which only exist once initView has run.
        sharePop.setOnDismissListener(onDismissListener);
    }

    private void getData(){
        // Without a network, no request is sent and only a toast is shown; nothing retries later.
        if (NetUtil.checkNet(MyInvitationCodeActivity.this)){
            binaryCodePresenter.getDisposeData();
        }else{
            Toast.makeText(MyInvitationCodeActivity.this,"请检查当前网络是否可用！！！",Toast.LENGTH_SHORT).show();
        }
    }

    /*
    * 返回键与分享按钮的点击事件
    * */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // These ids belong to the icons inside TitleView, which is how one listener tells
                // the back icon from the share icon.
                case R.id.title_img_left:
                   finish();
                    break;
                case R.id.title_img_right:
                  setShowPop(sharePop,title_mi);
                    break;
            }
        }
    };

    @Override
    public String getBCUrl() {
        return "https://app.solar-demo.example/Api/Public/downloadcode";
    }

    @Override
    public int getBCCode() {
        return 1;
    }

    @Override
    public String getBCBody() {
        // The checkcode is the lowercase MD5 of the salt prefix joined with the exact JSON of
        // data. The data JSON in the returned body must match the hashed text character for
        // character, so editing one means editing the other.
        String data= "YOUR_CHECKCODE_SALT{\"type\":\"1\"}";
        String md5data= MD5Utils.getMD5(data);
        // Lowercases the hex digest whatever case MD5Utils returns.
        md5data=md5data.toLowerCase();
        return "{\"data\":{\"type\":\"1\"},\"checkcode\":\""+md5data+"\"}";
    }

    @Override
    public void getBCDataFailureMsg(String data) {

    }

    @Override
    public void getBCData(Info info) {
        // A null or empty content leaves the image as laid out, with no message to the user.
        if(info.content!=null&&info.content.length()>0){
            Picasso.with(MyInvitationCodeActivity.this).load(info.content).into(iv_img_code);
        }
    }

    /*
    *  分享到平台的点击事件。
    * */
    @Override
    public void onShareClickListener(int pos) {
        // SharePop reports 0 for the WeChat timeline, 1 for a single chat and 2 for copying the
        // link; any other value only dismisses the popup.
        if(pos==0){
            Log.e("TAG", "分享到朋友圈");
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = "http://share.solar-demo.example/html/fx.html";
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = "示例光伏";
            msg.description = "示例光伏您身边的光伏专家，为更多企事业单位提供完善的工商业光伏电站解决方案，致力于让分布式光伏电站走进千家万户！提供民用、工商业光伏电站建设与运维，体验馆加盟与拓展，光伏电站开发与评估、绿色能源产业创业培训等相关服务。围绕大型电力与商业发电站提供开发及运维等技术服务。";
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes the logo as PNG bytes for thumbData; PNG is lossless, so the quality value
            // of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            msg.thumbData = baos.toByteArray();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Tags the request with a prefix plus the current millis, e.g. "webpage1" and 12345
            // give "webpage112345".
            req.transaction = buildTransaction("webpage1");
            req.message = msg;
            // The timeline scene here and the session scene in the next branch are the only
            // difference between the two share paths apart from the tag.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }else if(pos==1){
            Log.e("TAG", "分享到好友");
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = "http://share.solar-demo.example/html/fx.html";
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = "示例光伏";
            msg.description = "示例光伏您身边的光伏专家，为更多企事业单位提供完善的工商业光伏电站解决方案，致力于让分布式光伏电站走进千家万户！提供民用、工商业光伏电站建设与运维，体验馆加盟与拓展，光伏电站开发与评估、绿色能源产业创业培训等相关服务。围绕大型电力与商业发电站提供开发及运维等技术服务。";
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            msg.thumbData = baos.toByteArray();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage2");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }else if(pos==2){
            // Picks a clipboard class by the parsed SDK number; both branches store shareurl as
            // plain text.
            if (getSDKVersionNumber()>=Build.VERSION_CODES.HONEYCOMB){
                ClipboardManager clipboardManager=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(shareurl);
            }else{
                android.content.ClipboardManager clipboardManager=(android.content.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null,shareurl));
            }
            Toast.makeText(MyInvitationCodeActivity.this,"已复制到粘贴板",Toast.LENGTH_SHORT).show();
        }
        // Runs after every choice, including unknown positions.
        sharePop.dismiss();
    }

    public static int getSDKVersionNumber(){
        int sdkVersion;
        try {
            // Build.VERSION.SDK is the SDK level as a string; a non-numeric value falls back to 0,
            // which takes the else branch above.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    private String buildTransaction(final String type) {
        // A null type yields the bare timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onShareClickCancelListener() {
        sharePop.dismiss();
    }

    private PopupWindow.OnDismissListener onDismissListener=new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Resets translucence to 1.0 however the popup closes, whether by a choice, by cancel
            // or by touching outside it.
            setWindowTranslucence(1.0);
        }
    };
}
