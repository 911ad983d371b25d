/*
 * Builds the account page of a tabbed screen. On first display, lazyLoad finds the views, sizes a
 * spacer to the status bar and shows the version code. It then shows either the stored user's name
 * and photo or a login prompt, and fetches the pending-payment count through TobepaidPresenter.
 * Login state lives in the shared preferences sp, where the keys is_login, username=, userid= and
 * img drive each display branch. A receiver registered in onAttach and removed in onDetach repeats
 * that refresh when other screens report a login change or ask for the count again.
 */
package com.dalrolor.wjxny.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.custom.CricleImageView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.TobepaidPresenter;
import com.dalrolor.wjxny.proxy.TobepaidView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.dalrolor.wjxny.view.AboutUsActivity;
import com.dalrolor.wjxny.view.AccountInformationActivity;
import com.dalrolor.wjxny.view.CommonIssueActivity;
import com.dalrolor.wjxny.view.LoginActivity;
import com.dalrolor.wjxny.view.MyBusinessManagerActivity;
import com.dalrolor.wjxny.view.MyCollectActivity;
import com.dalrolor.wjxny.view.MyDealActivity;
import com.dalrolor.wjxny.view.MyInvitationCodeActivity;
import com.dalrolor.wjxny.view.MyPowerStationActivity;
import com.squareup.picasso.Picasso;

public class MyFragment extends BaseFragment implements TobepaidView{
    private LinearLayout ll_my_zhxx,ll_my_wdywjl,ll_my_wddz,ll_my_wdsc,ll_my_wddd,ll_my_gywm,ll_my_cjwt,ll_my_wdyqm;
    private View view_my;
    private LinearLayout.LayoutParams layoutParams;
    private TextView tv_bbh,tv_my_name,tv_exit_register,tv_dzf;
    private AlertDialog dialog;
    private CricleImageView center_grzx_photo;
    /**
     * Member id read from the "userid=" preference whenever a logged-in state is shown.
     * getTobepaidBody uses it to build the request, so it is set before each getData call in the
     * login branches.
     */
    private String id;
    private TobepaidPresenter tobepaidPresenter;

    /**
     * Listens for three actions. "ywjl" and "my_wd" both redo the same login-state refresh as
     * lazyLoad: they re-read sp and refetch the count when logged in. "sx_dd" only refetches the
     * count, using whatever id was last stored.
     */
    private  BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Before lazyLoad the views and presenter don't exist yet; lazyLoad reads the login
            // state itself when the page is first shown.
            if (tobepaidPresenter == null) {
                return;
            }
            if ("ywjl".equals(action)){
                if (sp.getBoolean("is_login",false)) {
                    Log.e("TAG","执行登陆333333333333333333");
                    tv_exit_register.setVisibility(View.VISIBLE);
                    tv_my_name.setText(sp.getString("username=",""));
                    if (sp.getString("img","").length()>0){
                        Picasso.with(getActivity()).load(sp.getString("img","")).error(R.drawable.moren).into(center_grzx_photo);
                    }
                    tv_my_name.setEnabled(false);
                    id = sp.getString("userid=", "");
                    getData();
                }else {
                    tv_exit_register.setVisibility(View.GONE);
                    tv_my_name.setText("请登录");
                    center_grzx_photo.setImageResource(R.drawable.moren);
                    tv_my_name.setEnabled(true);
                }
            }else if ("my_wd".equals(action)){
                if (sp.getBoolean("is_login",false)) {
                    tv_exit_register.setVisibility(View.VISIBLE);
                    tv_my_name.setText(sp.getString("username=",""));
                    Log.e("TAG","执行登陆344444444444444444444444444");
                    if (sp.getString("img","").length()>0){
                        Picasso.with(getActivity()).load(sp.getString("img","")).error(R.drawable.moren).into(center_grzx_photo);
                    }
                    tv_my_name.setEnabled(false);
                    id = sp.getString("userid=", "");
                    getData();
                }else {
                    tv_exit_register.setVisibility(View.GONE);
                    tv_my_name.setText("请登录");
                    center_grzx_photo.setImageResource(R.drawable.moren);
                    tv_my_name.setEnabled(true);
                }
            }else if ("sx_dd".equals(action)){
                // No login check here; the request uses the id kept from the last logged-in
                // refresh.
                getData();
            }
        }
    };
    @Override
    protected int setContentView() {
        return R.layout.fragment_my;
    }
    /**
     * Registered on the host activity rather than the fragment's views, so broadcasts arrive from
     * attach until onDetach unregisters them, even while this page is not showing.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("ywjl");
        intentFilter.addAction("my_wd");
        intentFilter.addAction("sx_dd");
        activity.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void lazyLoad() {
        Log.e("TAG","执行我的");
         view_my = getContentView().findViewById(R.id.view_my);
        tv_exit_register = (TextView) getContentView().findViewById(R.id.tv_exit_register);
        ll_my_zhxx = (LinearLayout) getContentView().findViewById(R.id.ll_my_zhxx);
        ll_my_wdywjl = (LinearLayout) getContentView().findViewById(R.id.ll_my_wdywjl);
        ll_my_wddz = (LinearLayout) getContentView().findViewById(R.id.ll_my_wddz);
        ll_my_wdsc = (LinearLayout) getContentView().findViewById(R.id.ll_my_wdsc);
        ll_my_wddd = (LinearLayout) getContentView().findViewById(R.id.ll_my_wddd);
        ll_my_gywm = (LinearLayout) getContentView().findViewById(R.id.ll_my_gywm);
        ll_my_cjwt = (LinearLayout) getContentView().findViewById(R.id.ll_my_cjwt);
        ll_my_wdyqm = (LinearLayout) getContentView().findViewById(R.id.ll_my_wdyqm);
        tv_dzf = (TextView) getContentView().findViewById(R.id.tv_dzf);
        tv_bbh = (TextView) getContentView().findViewById(R.id.tv_bbh);
        center_grzx_photo = (CricleImageView) getContentView().findViewById(R.id.center_grzx_photo);
        tv_my_name = (TextView) getContentView().findViewById(R.id.tv_my_name);
        // The cast assumes the spacer sits in a LinearLayout; the same params object is edited and
        // set back below.
        layoutParams = (LinearLayout.LayoutParams) view_my.getLayoutParams();
        // From API 21 the window draws under a transparent status bar instead of a translucent
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // setSystemUiVisibility replaces the whole flag set. After this line the decor view holds
        // only LAYOUT_FULLSCREEN and LIGHT_STATUS_BAR, which asks for dark status bar icons.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        int statusHeight = getStatusHeight(getActivity());
        // The spacer view is sized to the status bar height so content starts below the bar. If
        // the lookup fails, the height is 0.
        layoutParams.height=statusHeight;
        view_my.setLayoutParams(layoutParams);
        view_my.setBackgroundResource(R.color.green);
        // getVersionCode gives 0 if the package lookup fails.
        tv_bbh.setText("版本号："+getVersionCode());
         // Created before the login branch because getData calls it; the receiver's null check
         // also keys off this field.
         tobepaidPresenter = new TobepaidPresenter(this);
        // Logged in: show the name and photo, disable the name so it no longer opens login, and
        // fetch the pending count. Picasso falls back to moren on a load error, and an empty img
        // leaves the view's current image in place.
        if (sp.getBoolean("is_login",false)) {
            Log.e("TAG","登陆之后");
            tv_exit_register.setVisibility(View.VISIBLE);
            tv_my_name.setText(sp.getString("username=",""));
            if (sp.getString("img","").length()>0){
                Picasso.with(getActivity()).load(sp.getString("img","")).error(R.drawable.moren).into(center_grzx_photo);
            }
            id = sp.getString("userid=", "");
            tv_my_name.setEnabled(false);
            getData();
        }else {
            Log.e("TAG","执行登陆");
            tv_exit_register.setVisibility(View.GONE);
            tv_my_name.setText("请登录");
            center_grzx_photo.setImageResource(R.drawable.moren);
            tv_my_name.setEnabled(true);
        }
        tv_exit_register.setOnClickListener(listener);
        ll_my_zhxx.setOnClickListener(listener);
        ll_my_wdywjl.setOnClickListener(listener);
        ll_my_wddz.setOnClickListener(listener);
        ll_my_wdsc.setOnClickListener(listener);
        ll_my_wddd.setOnClickListener(listener);
        ll_my_gywm.setOnClickListener(listener);
        ll_my_cjwt.setOnClickListener(listener);
        tv_my_name.setOnClickListener(listener);
        tv_dzf.setOnClickListener(listener);
        ll_my_wdyqm.setOnClickListener(listener);
    }

    /**
     * Builds the logout confirmation once and reuses it on later calls. The width is set after
     * show(), once the dialog window exists, to 75% of the display width; for example, a display
     * 1080 px wide gives 810 px. The dialog's buttons route to the shared listener.
     */
    private void initDialog() {
        if (dialog==null){
            dialog = new AlertDialog.Builder(getActivity()).create();
            View view = View.inflate(getActivity(), R.layout.dialog_log_out, null);
            TextView tv_qr_tu = (TextView) view.findViewById(R.id.tv_qr_tu);
            TextView tv_qx_tu = (TextView) view.findViewById(R.id.tv_qx_tu);
            tv_qr_tu.setOnClickListener(listener);
            tv_qx_tu.setOnClickListener(listener);
            dialog.setView(view);
            dialog.show();
            Window window= dialog.getWindow();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width= (int) (display.getWidth()*0.75);
            window.setAttributes(params);
        }else {
            dialog.show();
        }
    }
    /**
     * One listener serves the page rows and the dialog's two buttons, switching on view id. Rows
     * for account data (account info, business records, power stations, collections, deals,
     * invitation code) open their screen only when is_login is true and otherwise open
     * LoginActivity. Common issues and about-us open regardless of login.
     */
    private View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_exit_register:
                    initDialog();
                    break;
                // Only reachable from the dialog's own views, so dialog is non-null here.
                case R.id.tv_qx_tu:
                    dialog.dismiss();
                    break;
                // Logout. commit() writes the cleared login flag and user id synchronously before
                // "my_tc" is broadcast, so listeners that read sp see the logged-out state. This
                // fragment's receiver does not handle "my_tc", so the page is reset by hand here,
                // including hiding the pending badge.
                case R.id.tv_qr_tu:
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putBoolean("is_login",false);
                    edit.putString("userid=","");
                    edit.commit();
                    Intent tc=new Intent();
                    tc.setAction("my_tc");
                    getActivity().sendBroadcast(tc);
                    tv_dzf.setVisibility(View.GONE);
                    tv_exit_register.setVisibility(View.GONE);
                    tv_my_name.setText("请登录");
                    center_grzx_photo.setImageResource(R.drawable.moren);
                    tv_my_name.setEnabled(true);
                    dialog.dismiss();
                    break;
                case R.id.ll_my_wdsc:
                    if (sp.getBoolean("is_login",false)) {
                        Intent intent2 = new Intent(getActivity(), MyCollectActivity.class);
                        startActivity(intent2);
                    }else{
                        Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent2);
                    }
                    break;
                // Only fires while the name is enabled, which is the logged-out state.
                case R.id.tv_my_name:
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_my_wdyqm:
                    if (sp.getBoolean("is_login",false)) {
                        Intent intent7 = new Intent(getActivity(), MyInvitationCodeActivity.class);
                        startActivity(intent7);
                    }else{
                        Intent intent7 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent7);
                    }
                    break;
                case R.id.ll_my_wddz:
                    if (sp.getBoolean("is_login",false)) {
                        Intent intent1 = new Intent(getActivity(), MyPowerStationActivity.class);
                        startActivity(intent1);
                    }else{
                        Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent1);
                    }
                    break;
                case R.id.ll_my_wddd:
                    if (sp.getBoolean("is_login",false)) {
                        Intent intent3 = new Intent(getActivity(), MyDealActivity.class);
                        startActivity(intent3);
                    }else{
                        Intent intent3 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent3);
                    }
                    break;
                case R.id.ll_my_cjwt:
                    Intent intent4 = new Intent(getActivity(), CommonIssueActivity.class);
                    startActivity(intent4);
                    break;
                case R.id.ll_my_gywm:
                    Intent intent5 = new Intent(getActivity(), AboutUsActivity.class);
                    startActivity(intent5);
                    break;
                case R.id.ll_my_zhxx:
                    if (sp.getBoolean("is_login",false)) {
                        Intent intent6 = new Intent(getActivity(), AccountInformationActivity.class);
                        startActivity(intent6);
                    }else{
                        Intent intent6 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent6);
                    }
                    break;
                case R.id.ll_my_wdywjl:
                    if (sp.getBoolean("is_login",false)) {
                        Intent intent8 = new Intent(getActivity(), MyBusinessManagerActivity.class);
                        startActivity(intent8);
                    }else{
                        Intent intent8 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent8);
                    }
                    break;
            }
        }
    };

    /**
     * Unregisters from the same activity the receiver was registered on in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Needs tobepaidPresenter, so lazyLoad must have run. With no network, a toast is shown and no
     * request is made, so the badge keeps its last visibility.
     */
    private void getData() {
        if (NetUtil.checkNet(getActivity())) {
            tobepaidPresenter.getDisposeData();
        }else{
            Toast.makeText(getActivity(),"请检查当前网络是否可用！！！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the platform's internal status_bar_height resource id by reflection. Any failure, such
     * as a missing class or field, is caught and gives 0.
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = 0;
        try {
            // The dimen class holds int constants, so reading the field gives a resource id.
            // getDimensionPixelSize then turns that id into pixels for this device's density.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return statusHeight;
    }

    /**
     * Called when the page is hidden; swaps the spacer from green to the tm color. It uses
     * view_my, which lazyLoad assigns.
     */
    @Override
    protected void stopLoad() {
        super.stopLoad();
        view_my.setBackgroundResource(R.color.tm);
    }

    /**
     * Reads versionCode of this app's own package; gives 0 if the lookup throws
     * NameNotFoundException.
     */
    public   int getVersionCode(){
        PackageManager manager = getActivity().getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }
    /**
     * The three getters below implement TobepaidView for the presenter built in lazyLoad: the
     * endpoint, a request code of 1, and the JSON body.
     */
    @Override
    public String getTobepaidUrl() {
        return "https://api.example/Api/Member/tobepaid";
    }

    @Override
    public int getTobepaidCode() {
        return 1;
    }

    @Override
    public String getTobepaidBody() {
        // The hashed text is the fixed prefix followed by {"mid":"<id>"}, built the same way as
        // the data object in the body. For example, id 42 hashes the prefix plus {"mid":"42"} and
        // sends {"data":{"mid":"42"},"checkcode":"<lowercase md5>"}. Change both formats together
        // so the checkcode keeps matching the data.
        String data="YOUR_CHECKCODE_SALT{\"mid\":\""+id+"\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"mid\":\""+id+"\"},\"checkcode\":\""+md5data+"\"}";
    }

    @Override
    public void getTobepaidDataFailureMsg(String err) {

    }

    /**
     * Shows the pending-payment marker tv_dzf when count parses to a positive number: "3" shows it
     * and "0" hides it. A count that is not a decimal integer makes parseInt throw
     * NumberFormatException.
     */
    @Override
    public void getTobepaidData(Info info) {
        if (Integer.parseInt(info.count) > 0) {
            tv_dzf.setVisibility(View.VISIBLE);
        }else {
            tv_dzf.setVisibility(View.GONE);
        }
    }
}
