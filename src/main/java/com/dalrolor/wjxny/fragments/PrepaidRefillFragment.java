/*
 * Drives a phone-credit recharge screen. On first load it fetches the service phone number, the
 * recharge explanation text and the list of recharge amounts. While the user types a number, each
 * valid entry triggers a lookup of its province and carrier. Tapping the recharge button sends the
 * number, the selected amount and the user index to the order endpoint, and the reply opens the
 * payment screen. Each request's body carries an MD5 checkcode built from a fixed prefix plus the
 * exact data JSON. The fields mobile, facevalue, money, mid, phone and info_data are the state
 * that the callbacks write and the request builders read.
 */
package com.dalrolor.wjxny.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.adapter.PrepaidRefillAdapter;
import com.dalrolor.wjxny.entity.HFOrderModifiers;
import com.dalrolor.wjxny.entity.HomeLocation;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.Prepaid;
import com.dalrolor.wjxny.proxy.HomeLocationPresenter;
import com.dalrolor.wjxny.proxy.HomeLocationView;
import com.dalrolor.wjxny.proxy.PrepaidPresenter;
import com.dalrolor.wjxny.proxy.PrepaidView;
import com.dalrolor.wjxny.proxy.RechargeExplainPresenter;
import com.dalrolor.wjxny.proxy.RechargeExplainView;
import com.dalrolor.wjxny.proxy.RechargeOrdersPresenter;
import com.dalrolor.wjxny.proxy.RechargeOrdersView;
import com.dalrolor.wjxny.proxy.ServiceTelPresenter;
import com.dalrolor.wjxny.proxy.ServiceTelView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.dalrolor.wjxny.tool.NumYzUtils;
import com.dalrolor.wjxny.view.LoginActivity;
import com.dalrolor.wjxny.view.PromptlyPayActivtiy;

import java.util.ArrayList;
import java.util.List;

/**
 *    话费充值
 */
public class PrepaidRefillFragment extends BaseFragment implements HomeLocationView,RechargeExplainView,PrepaidView,RechargeOrdersView,ServiceTelView{

    private GridView gv_tccz;
    private TextView tv_hfcz_czsm;
    private Button btn_ljcz;
    private EditText et_pr_phone;
    private TextView tv_pr_phone;



    private PrepaidRefillAdapter adapter;

    /**
     * Read once in lazyLoad and read again on every recharge tap, so a login that finishes after
     * the screen loads is still picked up.
     */
    private String mid;//用户索引标识

    /**
     * The same list object is handed to the adapter, so getPData must change it in place rather
     * than replace it, or the grid would keep showing the old list.
     */
    private List<Prepaid> list;
//请求对象
    private HomeLocationPresenter homeLocationPresenter;
    private RechargeExplainPresenter rechargeExplainPresenter;
    private PrepaidPresenter prepaidPresenter;
    private RechargeOrdersPresenter rechargeOrdersPresenter;
    private ServiceTelPresenter serviceTelPresenter;
//请求固定接口所需字段
    private String mobile = "";
    /**
     * Service telephone number from getSTData. It stays null until that reply arrives, and the
     * dialog's call link checks for this.
     */
    private String phone;
    /**
     * facevalue and money start as the first item of the amount list and are overwritten by each
     * grid tap; getROBody sends both.
     */
    private String facevalue;
    private String money;
    /**
     * HTML explanation text from getREData; null until that reply arrives.
     */
    private String info_data;
    private String title = "充值说明";
//自定义的话费说明弹框
    private TextView tv_czsm_title;//标题
    private TextView tv_czsm_content;//内容
    private TextView tv_czsm_phone;//电话号码
    /**
     * Built on the first tap of the explanation link and reused afterwards, so its three text
     * views are only valid after initCZSMDialog has run once.
     */
    private AlertDialog dialog_cz;//弹框

    @Override
    protected int setContentView() {
        return R.layout.fragment_prepaid_refill;
    }

    @Override
    protected void lazyLoad() {
        View view = getContentView();
        gv_tccz = (GridView) view.findViewById(R.id.gv_tccz);
        tv_hfcz_czsm = (TextView) view.findViewById(R.id.tv_hfcz_czsm);
        btn_ljcz = (Button) view.findViewById(R.id.btn_ljcz);
        et_pr_phone = (EditText) view.findViewById(R.id.et_pr_phone);
        tv_pr_phone = (TextView) view.findViewById(R.id.tv_pr_phone);

        //设置界面默认值
        list = new ArrayList<Prepaid>();
        adapter = new PrepaidRefillAdapter(getActivity(),list,null);
        gv_tccz.setAdapter(adapter);
        // The grid's own selection highlight is made transparent; the chosen item is passed to the
        // adapter through setState in the item listener instead.
        gv_tccz.setSelector(new ColorDrawable(Color.TRANSPARENT));

        //创建请求对象并请求数据
        homeLocationPresenter = new HomeLocationPresenter(this);
        rechargeExplainPresenter = new RechargeExplainPresenter(this);
        prepaidPresenter = new PrepaidPresenter(this);
        rechargeOrdersPresenter = new RechargeOrdersPresenter(this);
        serviceTelPresenter = new ServiceTelPresenter(this);
        // Only these three requests run at load. The carrier lookup waits until the text watcher
        // sees a valid number.
        getDHData();//服务电话请求
        getSMData();//话费充值说明请求
        getHFData();//话费列表请求


        //从本地获取登录后用户索引标识
        mid = sp.getString("userid=","");




        //设置点击事件
        gv_tccz.setOnItemClickListener(Itemlistener);
        // One listener serves the recharge button, the explanation link and the dialog's phone
        // text, and it picks the action by view id.
        btn_ljcz.setOnClickListener(listener);
        //获取用户输入手机号码并判定其格式
        et_pr_phone.addTextChangedListener(tw_phone);
        //话费充值说明弹框
        tv_hfcz_czsm.setOnClickListener(listener);



    }
    /**
     *  话费充值说明
     */
    private void initCZSMDialog() {
        // The dialog's views are only looked up on the first call, so the tv_czsm_* fields used by
        // the click handler are set before it writes to them.
        if(dialog_cz == null) {
            dialog_cz = new AlertDialog.Builder(getActivity()).create();// 创建对话框
            View vs_cz = View.inflate(getActivity(), R.layout.dialog_recharge_explain, null);
            dialog_cz.setView(vs_cz);
            tv_czsm_title = (TextView) vs_cz.findViewById(R.id.tv_czsm_title);
            tv_czsm_content = (TextView) vs_cz.findViewById(R.id.tv_czsm_content);
            tv_czsm_phone = (TextView) vs_cz.findViewById(R.id.tv_czsm_phone);
            tv_czsm_phone.setOnClickListener(listener);
            dialog_cz.show();
            // 对话框宽度
            Window window = dialog_cz.getWindow();
            Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is 75% of the display width, applied after the first show(); for example, a
            // 1080 px display gives (int)(1080*0.75) = 810 px. Later calls reuse the same window
            // and do not set it again.
            params.width = (int)(defaultDisplay.getWidth()*0.75);
            window.setAttributes(params);
        }else{
            dialog_cz.show();
        }
    }
    private View.OnClickListener listener = new View.OnClickListener(){
        public void onClick(View v) {
            switch (v.getId()){
                //立即充值
                case R.id.btn_ljcz:
                    // When not logged in, the login screen opens and the host activity is
                    // finished, so the user does not come back to this screen with the back key.
                    if (sp.getBoolean("is_login", false)){
                        mid = sp.getString("userid=","");
                        // mobile is non-empty only after the text watcher has accepted the current
                        // input, so this check blocks both empty and malformed numbers.
                        if (mobile.length() > 0){
                            getPRData();
                        }else {
                            Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    break;
                case R.id.tv_hfcz_czsm:
                    initCZSMDialog();
                    tv_czsm_title.setText(title);
                    // If the explanation request has not returned yet, an empty string is shown
                    // instead of passing null to Html.fromHtml.
                    CharSequence charSequence = Html.fromHtml(info_data != null ? info_data : "");
                    tv_czsm_content.setText(charSequence);
                    // LinkMovementMethod makes links in the HTML content tappable.
                    tv_czsm_content.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                case R.id.tv_czsm_phone:
                    // Does nothing until getSTData has filled the service number.
                    if (phone != null && phone.length() > 0){
                        Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }

            }
        }
    };
    //手机号输入格式判定
    private TextWatcher tw_phone = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // This local phone hides the phone field that holds the service number; within this
            // method only the typed number is meant.
            String phone = s.toString().trim();
            if (phone.length() > 0){
                // Each edit that still yields a valid number starts a new carrier lookup with the
                // updated mobile field.
                if (NumYzUtils.isPhoneNumberValid(phone)) {
                    Log.e("TAG","手机正确");
                    mobile = phone;
                    getData();
                }else{
                    Log.e("TAG","手机错误");
                    // An invalid number shows a red error and clears mobile, which the recharge
                    // button then refuses.
                    tv_pr_phone.setVisibility(View.VISIBLE);
                    tv_pr_phone.setText("手机号格式错误！");
                    tv_pr_phone.setTextColor(getResources().getColor(R.color.red));
                    mobile = "";
                }
            }else{
                Log.e("TAG","手机错误");
                // Clearing the input hides the hint line and also clears mobile.
                tv_pr_phone.setVisibility(View.GONE);
                mobile = "";
            }
        }
    };
    //话费列表点击事件
    private AdapterView.OnItemClickListener Itemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Replaces the default amount set in getPData with the tapped item, and passes the
            // position to the adapter so the grid redraws its selected state.
            Prepaid prepaid = list.get(position);
            facevalue = prepaid.marketvalue;
            money = prepaid.money;
            adapter.setState(position);
            adapter.notifyDataSetChanged();
        }
    };
    //根据用户输入的手机号码  获取归属地和运营商
    private void getData(){
        // Every request helper follows this pattern: it only calls the presenter when the network
        // check passes, and otherwise shows a toast.
        if (NetUtil.checkNet(getActivity())){
            homeLocationPresenter.getDisposeData();
        }else {
            Toast.makeText(getActivity(), "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }
    //立即充值，获取用户实际支付金额
    private void getPRData(){
        if (NetUtil.checkNet(getActivity())){
            rechargeOrdersPresenter.getDisposeData();
        }else{
            Toast.makeText(getActivity(), "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }
    //话费列表请求
    private void getHFData(){
        if (NetUtil.checkNet(getActivity())){
            prepaidPresenter.getDisposeData();
        }else{
            Toast.makeText(getActivity(), "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }
    //获取话费充值说明
    private void getSMData(){
        if (NetUtil.checkNet(getActivity())){
            rechargeExplainPresenter.getDisposeData();
        }else{
            Toast.makeText(getActivity(), "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }
    //获取服务电话
    private void getDHData(){
        if (NetUtil.checkNet(getActivity())){
            serviceTelPresenter.getDisposeData();
        }else{
            Toast.makeText(getActivity(), "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }


    /*****
     *  加载HomeLocationView的方法传参数据
     ***/
    @Override
    public String getHLUrl() {
        return "https://api.example/Api/Bill/belonging.html";
    }

    @Override
    public int getHLCode() {
        return 1;
    }

    @Override
    public String getHLBody() {
        // The signed string is the prefix followed by exactly the data JSON that is sent. For
        // mobile 13800000000 the body is {"data":{"mobile":"13800000000"},"checkcode":"<lowercase
        // md5>"}, so the two JSON texts must stay byte-identical.
        String data = "YOUR_CHECKCODE_SALT" + "{\"mobile\":\"" + mobile + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"mobile\":\"" + mobile + "\"},\"checkcode\":\"" + md5data + "\"}";
    }
    @Override
    public void getHLDataFailureMsg(String s) {

    }
    //返回的数据处理
    @Override
    public void getHLData(Info info) {
        // Shows province and carrier in the same hint line used for format errors, using a normal
        // color instead of red.
        HomeLocation homeLocation = info.homeLocation;
        tv_pr_phone.setVisibility(View.VISIBLE);
        tv_pr_phone.setText(homeLocation.province + " " +homeLocation.company);
        tv_pr_phone.setTextColor(getResources().getColor(R.color.home_xian));


    }

    @Override
    public String getREUrl() {
        return "https://api.example/Api/Lists/recharge";
    }

    @Override
    public int getRECode() {
        return 1;
    }

    @Override
    public String getREBody() {
        // The explanation, amount list and service phone requests all sign the same fixed
        // {"type":"1"} data, so their checkcodes are identical.
        String data = "YOUR_CHECKCODE_SALT" + "{\"type\":\"1\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"type\":\"1\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getREDataFailureMsg(String s) {

    }

    @Override
    public void getREData(Info info) {
        title = "充值说明";
        // Only stored here; it is read when the explanation link is tapped.
        info_data = info.info_data;
    }

    @Override
    public String getPUrl() {
        return "https://api.example/Api/Bill/billdata.html";
    }

    @Override
    public int getPCode() {
        return 1;
    }

    @Override
    public String getPBody() {
        String data = "YOUR_CHECKCODE_SALT" + "{\"type\":\"1\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"type\":\"1\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getPDataFailureMsg(String s) {

    }

    @Override
    public void getPData(Info info) {
        //赋值是为了设置一进来就有一个默认选择的话费价格
        List<Prepaid> prepaids = info.prepaids;
        // The first item becomes the default choice, so a recharge can be placed without tapping
        // the grid.
        Prepaid prepaid = prepaids.get(0);
        facevalue = prepaid.marketvalue;
        money = prepaid.money;


        // Cleared and refilled in place because the adapter holds this same list; the null check
        // covers a reply that arrives before the adapter exists.
        list.clear();
        list.addAll(info.prepaids);
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public String getROUrl() {
        return "https://api.example/Api/Bill/telcheck";
    }

    @Override
    public int getROCode() {
        return 1;
    }

    @Override
    public String getROBody() {
        // The keys mobile, facevalue, money and mid must stay in the same order and format in this
        // signed string and in the body below, or the checkcode will not match.
        String data = "YOUR_CHECKCODE_SALT"
                + "{\"mobile\":\""
                + mobile + "\",\"facevalue\":\""
                + facevalue + "\",\"money\":\""
                + money + "\",\"mid\":\""
                + mid + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"mobile\":\""
                + mobile + "\",\"facevalue\":\""
                + facevalue + "\",\"money\":\""
                + money + "\",\"mid\":\""
                + mid + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getRODataFailureMsg(String s) {

    }

    @Override
    public void getROData(Info info) {
        // The reply's order details go to the payment screen both as an extra and flattened into a
        // query-like string, e.g. "&number=…&r_explain=…&s_explain=…&money=…&facevalue=…".
        HFOrderModifiers orderModifiers = info.orderModifiers;
        Intent intent = new Intent(getActivity(), PromptlyPayActivtiy.class);
        intent.putExtra("orderModifiers",orderModifiers);
        intent.putExtra("mobile",mobile);
        intent.putExtra("content","&number=" + orderModifiers.number + "&r_explain=" + orderModifiers.r_explain + "&s_explain=" + orderModifiers.s_explain + "&money=" + orderModifiers.money + "&facevalue=" +orderModifiers.facevalue);

        startActivity(intent);
    }
    @Override
    public String getSTUrl() {
        return "https://api.example/Api/Public/telephone";
    }

    @Override
    public int getSTCode() {
        return 1;
    }

    @Override
    public String getSTBody() {
        String data = "YOUR_CHECKCODE_SALT" + "{\"type\":\"1\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"type\":\"1\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getSTDataFailureMsg(String s) {

    }

    @Override
    public void getSTData(Info info) {
        // The service number comes from the reply's msg field and is used by the dialog's call
        // link.
        phone = info.msg;

    }
}
