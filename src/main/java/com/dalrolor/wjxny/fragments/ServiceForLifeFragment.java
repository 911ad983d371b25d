/*
 * Hosts four child panels (phone recharge, data recharge, insurance, fuel card recharge) in one
 * container, with a row of four buttons to switch between them, above an ad slideshow loaded over
 * the network. lazyLoad binds the views, sizes a spacer to the status bar height, starts the
 * slideshow request through SlideshowPresenter, and opens the panel chosen by type; setType can
 * switch panels later, once fm exists. Every switch goes through one initFragmentN method. That
 * method creates its child on first use, hides all cached children through hidFragment and shows
 * the chosen one, all in one transaction. getSSUrl, getSSBody and getSSCode supply the request
 * details for the SlideshowView interface, and getSSData receives the result and passes the image
 * addresses to the slideshow holder.
 */
package com.dalrolor.wjxny.fragments;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.custom.HomeAutoSwitchPicHolder;
import com.dalrolor.wjxny.entity.Advertisement;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.SlideshowPresenter;
import com.dalrolor.wjxny.proxy.SlideshowView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.dalrolor.wjxny.view.LoginActivity;
import com.dalrolor.wjxny.view.TradingRecordActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活服务fragment
 */
public class ServiceForLifeFragment extends BaseFragment implements SlideshowView {
    /**
     * The four tab buttons: the selected one is disabled and drawn in white, and the rest are
     * enabled in the gray text color, so clicking the current tab does nothing.
     */
    private Button btn_mian1, btn_mian2, btn_mian3, btn_mian4;
    /**
     * Child fragment manager, assigned only in lazyLoad; setType treats a non-null value as the
     * sign that the views are bound and a panel can be switched at once.
     */
    private FragmentManager fm;
    /**
     * Cached child panels, one per tab; null means not yet created in this manager, and in that
     * case initFragmentN adds a new one under its tag.
     */
    private PrepaidRefillFragment prepaidRefillFragment;//手机充值
    private FlowRechargeFragment flowRechargeFragment;//流量充值
    private InsuranceFragment insuranceFragment;//保险
    private RefuellingCardsCZFragment refuellingCardsCZFragment;//加油卡充值
    /**
     * Panel opened by lazyLoad: 0, 2 and 3 each select a panel, and any other value opens none. It
     * defaults to 0, so without an earlier setType the first tab is shown.
     */
    private int type; //目标碎片
    private LinearLayout ll_jyjl;
    private FrameLayout auto_play_pic_container;
    private HomeAutoSwitchPicHolder mAutoSwitchPicHolder;
    /**
     * Image addresses from the most recent getData call.
     */
    private List<String> mData;
    private List<ImageView> iv;
    private SlideshowPresenter slideshowPresenter;
    private int Position = 1500;
    private View view_shfw;
    private LinearLayout.LayoutParams layoutParams;

    public void setType(int type) {
        this.type = type;
        // lazyLoad已执行过（已显示过）时，直接切换到目标碎片
        if (fm != null) {
            setTypeZT(type);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_service_for_life;
    }

    /**
     * Same selection as the matching button click, but only for 0, 2 and 3; 1 and other values
     * leave the buttons and panel unchanged. It relies on the buttons and fm that lazyLoad binds.
     */
    public void setTypeZT(int type) {
        switch (type) {
            case 0:  //手机充值
                btn_mian1.setEnabled(false);
                btn_mian2.setEnabled(true);
                btn_mian3.setEnabled(true);
                btn_mian4.setEnabled(true);

                btn_mian1.setTextColor(getResources().getColor(R.color.white));
                btn_mian2.setTextColor(getResources().getColor(R.color.text_hui));
                btn_mian3.setTextColor(getResources().getColor(R.color.text_hui));
                btn_mian4.setTextColor(getResources().getColor(R.color.text_hui));

                initFragment1();
                break;
            case 2://保险
                btn_mian1.setEnabled(true);
                btn_mian2.setEnabled(true);
                btn_mian3.setEnabled(false);
                btn_mian4.setEnabled(true);

                btn_mian1.setTextColor(getResources().getColor(R.color.text_hui));
                btn_mian2.setTextColor(getResources().getColor(R.color.text_hui));
                btn_mian3.setTextColor(getResources().getColor(R.color.white));
                btn_mian4.setTextColor(getResources().getColor(R.color.text_hui));

                initFragment3();
                break;
            case 3:
                btn_mian1.setEnabled(true);
                btn_mian2.setEnabled(true);
                btn_mian3.setEnabled(true);
                btn_mian4.setEnabled(false);

                btn_mian1.setTextColor(getResources().getColor(R.color.text_hui));
                btn_mian2.setTextColor(getResources().getColor(R.color.text_hui));
                btn_mian3.setTextColor(getResources().getColor(R.color.text_hui));
                btn_mian4.setTextColor(getResources().getColor(R.color.white));

                initFragment4();
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        View view = getContentView();

        btn_mian1 = (Button) view.findViewById(R.id.btn_mian1);
        btn_mian2 = (Button) view.findViewById(R.id.btn_mian2);
        btn_mian3 = (Button) view.findViewById(R.id.btn_mian3);
        btn_mian4 = (Button) view.findViewById(R.id.btn_mian4);
        ll_jyjl = (LinearLayout) view.findViewById(R.id.ll_jyjl);
        auto_play_pic_container = (FrameLayout) findViewById(R.id.auto_play_pic_container);
        view_shfw = view.findViewById(R.id.view_shfw);
        // The cast requires view_shfw to sit inside a LinearLayout in the layout; any other parent
        // type would throw ClassCastException here.
        layoutParams = (LinearLayout.LayoutParams) view_shfw.getLayoutParams();
        // The presenter receives this fragment as its SlideshowView, which ties the request
        // settings and result callbacks further down to it.
        slideshowPresenter = new SlideshowPresenter(this);
        getLBData();

        // If the reflective lookup fails, this is 0 and the spacer takes no room.
        int statusHeight = getStatusHeight(getActivity());
        layoutParams.height = statusHeight;
        view_shfw.setLayoutParams(layoutParams);
        view_shfw.setBackgroundResource(R.color.white);
        //布局延伸到状态栏下，并设置状态栏文字颜色及图标为暗色
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Must be assigned before the switch below, since each initFragmentN begins its
        // transaction on fm; setType also checks it to know lazyLoad has run.
        fm = getChildFragmentManager();

        btn_mian1.setOnClickListener(listener);
        btn_mian2.setOnClickListener(listener);
        btn_mian3.setOnClickListener(listener);
        btn_mian4.setOnClickListener(listener);

        ll_jyjl.setOnClickListener(listener);

        Log.e("TAG", "type==" + type);

        // Children restored by the manager after recreation are found by the tags used in
        // initFragmentN. Without this lookup the fields would be null, a second copy would be
        // added under the same tag, and hidFragment could not hide the restored one.
        prepaidRefillFragment = (PrepaidRefillFragment) fm.findFragmentByTag("prepaidRefillFragment");
        flowRechargeFragment = (FlowRechargeFragment) fm.findFragmentByTag("flowRechargeFragment");
        insuranceFragment = (InsuranceFragment) fm.findFragmentByTag("insuranceFragment");
        refuellingCardsCZFragment = (RefuellingCardsCZFragment) fm.findFragmentByTag("refuellingCardsCZFragment");

        // Same selection logic as setTypeZT; for example, type 2 disables btn_mian3, colors it
        // white and shows insuranceFragment.
        switch (type) {
            case 0:  //手机充值
                btn_mian1.setEnabled(false);
                btn_mian2.setEnabled(true);
                btn_mian3.setEnabled(true);
                btn_mian4.setEnabled(true);

                btn_mian1.setTextColor(getResources().getColor(R.color.white));
                btn_mian2.setTextColor(getResources().getColor(R.color.text_hui));
                btn_mian3.setTextColor(getResources().getColor(R.color.text_hui));
                btn_mian4.setTextColor(getResources().getColor(R.color.text_hui));

                initFragment1();
                break;
            case 2://保险
                btn_mian1.setEnabled(true);
                btn_mian2.setEnabled(true);
                btn_mian3.setEnabled(false);
                btn_mian4.setEnabled(true);

                btn_mian1.setTextColor(getResources().getColor(R.color.text_hui));
                btn_mian2.setTextColor(getResources().getColor(R.color.text_hui));
                btn_mian3.setTextColor(getResources().getColor(R.color.white));
                btn_mian4.setTextColor(getResources().getColor(R.color.text_hui));

                initFragment3();
                break;
            case 3:
                btn_mian1.setEnabled(true);
                btn_mian2.setEnabled(true);
                btn_mian3.setEnabled(true);
                btn_mian4.setEnabled(false);

                btn_mian1.setTextColor(getResources().getColor(R.color.text_hui));
                btn_mian2.setTextColor(getResources().getColor(R.color.text_hui));
                btn_mian3.setTextColor(getResources().getColor(R.color.text_hui));
                btn_mian4.setTextColor(getResources().getColor(R.color.white));

                initFragment4();
                break;
            default:
                break;
        }
    }
    @Override
    public void setTargetFragment(Fragment fragment, int requestCode) {
        super.setTargetFragment(fragment, requestCode);
        // A passed fragment fills the matching cache slot only while that slot is empty, so
        // initFragmentN will show it instead of creating its own; a child already cached is not
        // replaced.
        if (prepaidRefillFragment == null && fragment instanceof PrepaidRefillFragment) {
            prepaidRefillFragment = (PrepaidRefillFragment) fragment;
        }
        if (flowRechargeFragment == null && fragment instanceof FlowRechargeFragment) {
            flowRechargeFragment = (FlowRechargeFragment) fragment;
        }
        if (insuranceFragment == null && fragment instanceof InsuranceFragment) {
            insuranceFragment = (InsuranceFragment) fragment;
        }
        if (refuellingCardsCZFragment == null && fragment instanceof RefuellingCardsCZFragment) {
            refuellingCardsCZFragment = (RefuellingCardsCZFragment) fragment;
        }
    }
    /**
     * 获取轮播数据
     */
    private void getLBData() {
        // Without a network the request is skipped and only a toast is shown, so the slideshow
        // container stays empty.
        if (NetUtil.checkNet(getActivity())) {
            slideshowPresenter.getDisposeData();
        } else {
            Toast.makeText(getActivity(), "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * This reads the status bar height id from the platform's internal dimen class by reflection.
     * It returns 0 if the class, the field or the resource cannot be read.
     */
    public static int getStatusHeight(Context context) {

        int statusHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            // Reading the field with get needs a receiver, so an instance of the dimen class is
            // made; any failure in this chain is caught below and leaves 0.
            Object object = clazz.newInstance();
            // The field holds a resource id, parsed here from its string form, and
            // getDimensionPixelSize turns that id into pixels for this device.
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;

    }
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_jyjl:
                    // The login flag is read from sp with false as the default, so a missing key
                    // counts as logged out; the login path also finishes the host activity.
                    if (sp.getBoolean("is_login", false)) {
                        Intent intent = new Intent(getActivity(), TradingRecordActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    break;
                case R.id.btn_mian1:  //手机充值
                    // Each tab case disables its own button and colors it white, enables and grays
                    // the other three, then shows its panel; btn_mian2 is the one tab reachable
                    // here but not through type.
                    btn_mian1.setEnabled(false);
                    btn_mian2.setEnabled(true);
                    btn_mian3.setEnabled(true);
                    btn_mian4.setEnabled(true);

                    btn_mian1.setTextColor(getResources().getColor(R.color.white));
                    btn_mian2.setTextColor(getResources().getColor(R.color.text_hui));
                    btn_mian3.setTextColor(getResources().getColor(R.color.text_hui));
                    btn_mian4.setTextColor(getResources().getColor(R.color.text_hui));

                    initFragment1();
                    break;
                case R.id.btn_mian2://流量充值
                    btn_mian1.setEnabled(true);
                    btn_mian2.setEnabled(false);
                    btn_mian3.setEnabled(true);
                    btn_mian4.setEnabled(true);

                    btn_mian1.setTextColor(getResources().getColor(R.color.text_hui));
                    btn_mian2.setTextColor(getResources().getColor(R.color.white));
                    btn_mian3.setTextColor(getResources().getColor(R.color.text_hui));
                    btn_mian4.setTextColor(getResources().getColor(R.color.text_hui));

                    initFragment2();
                    break;
                case R.id.btn_mian3://保险
                    btn_mian1.setEnabled(true);
                    btn_mian2.setEnabled(true);
                    btn_mian3.setEnabled(false);
                    btn_mian4.setEnabled(true);

                    btn_mian1.setTextColor(getResources().getColor(R.color.text_hui));
                    btn_mian2.setTextColor(getResources().getColor(R.color.text_hui));
                    btn_mian3.setTextColor(getResources().getColor(R.color.white));
                    btn_mian4.setTextColor(getResources().getColor(R.color.text_hui));

                    initFragment3();
                    break;
                case R.id.btn_mian4: //加油卡充值
                    btn_mian1.setEnabled(true);
                    btn_mian2.setEnabled(true);
                    btn_mian3.setEnabled(true);
                    btn_mian4.setEnabled(false);

                    btn_mian1.setTextColor(getResources().getColor(R.color.text_hui));
                    btn_mian2.setTextColor(getResources().getColor(R.color.text_hui));
                    btn_mian3.setTextColor(getResources().getColor(R.color.text_hui));
                    btn_mian4.setTextColor(getResources().getColor(R.color.white));

                    initFragment4();
                    break;
            }
        }
    };

    /**
     * 初始化手机充值的fragment
     */
    private void initFragment1() {
        FragmentTransaction ft = fm.beginTransaction();
        if (prepaidRefillFragment == null) {
            prepaidRefillFragment = new PrepaidRefillFragment();
            // All four panels share the fl_content_shfw container; the tag given here is what
            // lazyLoad looks up after recreation.
            ft.add(R.id.fl_content_shfw, prepaidRefillFragment,"prepaidRefillFragment");
        }
        // hidFragment also hides the target, so the show call after it is what leaves the target
        // visible while the other panels stay hidden.
        hidFragment(ft);
        ft.show(prepaidRefillFragment);
        // A sub-tab broadcast may arrive after the host has saved its state; commit() would throw then.
        ft.commitAllowingStateLoss();
    }

    /**
     * 初始化流量充值的fragment
     */
    private void initFragment2() {
        FragmentTransaction ft = fm.beginTransaction();
        if (flowRechargeFragment == null) {
            flowRechargeFragment = new FlowRechargeFragment();
            ft.add(R.id.fl_content_shfw, flowRechargeFragment,"flowRechargeFragment");
        }
        hidFragment(ft);
        ft.show(flowRechargeFragment);
        ft.commit();
    }

    /**
     * 初始化保险的fragment
     */
    private void initFragment3() {
        FragmentTransaction ft = fm.beginTransaction();
        if (insuranceFragment == null) {
            insuranceFragment = new InsuranceFragment();
            ft.add(R.id.fl_content_shfw, insuranceFragment,"insuranceFragment");
        }
        hidFragment(ft);
        ft.show(insuranceFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * 初始化加油卡充值的fragment
     */
    private void initFragment4() {
        FragmentTransaction ft = fm.beginTransaction();
        if (refuellingCardsCZFragment == null) {
            refuellingCardsCZFragment = new RefuellingCardsCZFragment();
            ft.add(R.id.fl_content_shfw, refuellingCardsCZFragment,"refuellingCardsCZFragment");
        }
        hidFragment(ft);
        ft.show(refuellingCardsCZFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * 隐藏fragment
     */
    private void hidFragment(FragmentTransaction ft){
        // Hides every panel created so far; null slots are skipped because those panels were never
        // added.
        if (prepaidRefillFragment != null){
            ft.hide(prepaidRefillFragment);
        }
        if (flowRechargeFragment != null){
            ft.hide(flowRechargeFragment);
        }
        if (insuranceFragment != null){
            ft.hide(insuranceFragment);
        }
        if (refuellingCardsCZFragment != null){
            ft.hide(refuellingCardsCZFragment);
        }
    }

    // 设置轮播图的数据
    private void setViewData(List<Advertisement> advertisements) {
        // 图片轮播
        mAutoSwitchPicHolder = new HomeAutoSwitchPicHolder(getActivity());
        // A new holder is built on each call and its root view is appended to the container, so
        // each result adds one more slideshow view.
        View autoPlayPicView = mAutoSwitchPicHolder.getRootView();
        auto_play_pic_container.addView(autoPlayPicView);
        mAutoSwitchPicHolder.setData(getData(advertisements));
    }

    // 取得轮播图片地址
    public List<String> getData(List<Advertisement> mList) {
        // Rebuilds mData from scratch, taking only each entry's image field for the slideshow
        // while url is just logged. For example, two ads yield their two image values in the same
        // order, and an empty list yields an empty list.
        mData = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            Log.e("TAG", "图片地址：" + mList.get(i).url);
            mData.add(mList.get(i).image);
        }

        return mData;
    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
        // Swaps the spacer from the white that lazyLoad sets to the tm color.
        view_shfw.setBackgroundResource(R.color.tm);
    }

    @Override
    public String getSSUrl() {
        return "https://app.lifeservice.example/Api/Lists/ads";
    }

    @Override
    public int getSSCode() {
        return 1;
    }

    @Override
    public String getSSBody() {
        // The checkcode is the lowercase MD5 hex of a fixed prefix followed by the exact payload
        // text. The payload sent under data must therefore match the hashed text character for
        // character, and changing cat_id means changing both strings.
        String data = "YOUR_CHECKCODE_SALT{\"cat_id\":\"2\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"cat_id\":\"2\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getSSDataFailureMsg(String str) {

    }

    @Override
    public void getSSData(Info info) {
        // A null advertisements list would make getData throw; an empty one adds a slideshow with
        // no images.
        List<Advertisement> advertisements = info.advertisements;
        Log.e("TAG", "生活服务执行轮播了");
        setViewData(advertisements);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the cached children lets the next lazyLoad refill them from the manager by tag,
        // instead of keeping references from the previous attachment.
        if (prepaidRefillFragment != null) {
            prepaidRefillFragment = null;
        }
        if (flowRechargeFragment != null) {
            flowRechargeFragment = null;
        }
        if (insuranceFragment != null) {
            insuranceFragment = null;
        }
        if (refuellingCardsCZFragment != null) {
            refuellingCardsCZFragment = null;
        }
    }
}
