/*
 * Hosts five bottom tabs and shows one fragment at a time in fl_content. Checking a RadioButton
 * fires Checkedlistener, which disables the checked button, enables the rest and calls the
 * matching initFragment method. Each of those methods creates its fragment at most once, adds it
 * with a tag, hides all known fragments and shows its own in one transaction. The "dzxm", "dzsj"
 * and "shfw" broadcasts switch tabs by checking a button, which re-enters the listener. A second
 * back press exits by finishing every activity in the inherited activities list.
 */
package com.dalrolor.wjxny.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.fragments.HomePageFragment;
import com.dalrolor.wjxny.fragments.MyFragment;
import com.dalrolor.wjxny.fragments.PowerStationDataFragment;
import com.dalrolor.wjxny.fragments.PowerStationFragment;
import com.dalrolor.wjxny.fragments.ServiceForLifeFragment;
import com.dalrolor.wjxny.tool.ExitController;

public class MainActivity extends BaseActivity {

    private RadioGroup rg_navigation;
    private RadioButton rb_sy;
    private RadioButton rb_dzxm;
    private RadioButton rb_dzsj;
    private RadioButton rb_shfw;
    private RadioButton rb_my;

    private FragmentManager fm;

    private HomePageFragment homePageFragment; // 首页
    private PowerStationFragment powerStationFragment; // 电站项目
    private PowerStationDataFragment powerStationDataFragment; //电站数据
    private ServiceForLifeFragment serviceForLifeFragment; // 生活服务
    private MyFragment myFragment; // 我的
    /**
     * Sub-tab index from the "shfw" broadcast; it defaults to 0.
     */
    private int type;
    private FrameLayout fl_content;
    /**
     * Holds the first-press flag read by onKeyDown.
     */
    private ExitController exitController=new ExitController();

    /**
     * For "dzxm" and "dzsj", setChecked fires Checkedlistener, which shows the fragment. For
     * "shfw", the listener first shows the tab with type 0, and the direct initFragment4 call then
     * applies the broadcast type. If that tab is already checked, setChecked fires nothing, and
     * only the direct call updates the type.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("dzxm".equals(action)) {
                rb_dzxm.setEnabled(false);
                rb_dzxm.setChecked(true);
            } else if ("dzsj".equals(action)) {
                rb_dzsj.setEnabled(false);
                rb_dzsj.setChecked(true);
            } else if ("shfw".equals(action)) {
                type = intent.getIntExtra("type", 0);
                rb_shfw.setEnabled(false);
                rb_shfw.setChecked(true);
                initFragment4(type);
            }

        }
    };

    @Override
    public void setStateArgument() {
        setState(true, R.color.tm);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);

        fl_content = (FrameLayout) findViewById(R.id.fl_content);

        rg_navigation = (RadioGroup) findViewById(R.id.rg_navigation);

        rb_sy = (RadioButton) findViewById(R.id.rb_sy);
        rb_dzxm = (RadioButton) findViewById(R.id.rb_dzxm);
        rb_dzsj = (RadioButton) findViewById(R.id.rb_dzsj);
        rb_shfw = (RadioButton) findViewById(R.id.rb_shfw);
        rb_my = (RadioButton) findViewById(R.id.rb_my);

        fm = getSupportFragmentManager();

        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("dzsj");
        intentFilter.addAction("dzxm");
        intentFilter.addAction("shfw");

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver,intentFilter);

        // The home tab starts checked and disabled. rg_navigation gets its listener only in
        // initData, so this setChecked triggers nothing, and home is shown by the direct
        // initFragment1 call.
        rb_sy.setEnabled(false);
        rb_sy.setChecked(true);
        initFragment1();

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (homePageFragment == null && fragment instanceof HomePageFragment) {
            homePageFragment = (HomePageFragment) fragment;
        }

        if (powerStationFragment == null && fragment instanceof PowerStationFragment) {
            powerStationFragment = (PowerStationFragment) fragment;
        }

        if (powerStationDataFragment == null && fragment instanceof PowerStationDataFragment) {
            powerStationDataFragment = (PowerStationDataFragment) fragment;
        }

        if (serviceForLifeFragment == null && fragment instanceof ServiceForLifeFragment) {
            serviceForLifeFragment = (ServiceForLifeFragment) fragment;
        }

        if (myFragment == null && fragment instanceof MyFragment) {
            myFragment = (MyFragment) fragment;
        }

    }


    @Override
    public void initData() {
        rg_navigation.setOnCheckedChangeListener(Checkedlistener);
    }

    @Override
    public void Resume() {
        super.Resume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Each branch disables only the checked button, so tapping the current tab does nothing. It
     * then shows that tab's fragment.
     */
    private RadioGroup.OnCheckedChangeListener Checkedlistener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_sy:

                    rb_sy.setEnabled(false);
                    rb_dzxm.setEnabled(true);
                    rb_dzsj.setEnabled(true);
                    rb_shfw.setEnabled(true);
                    rb_my.setEnabled(true);

                    // Broadcasts "my_wd" every time home is selected.
                    Intent intent = new Intent();
                    intent.setAction("my_wd");
                    sendBroadcast(intent);
                    initFragment1();
                    break;
                case R.id.rb_dzxm:

                    rb_sy.setEnabled(true);
                    rb_dzxm.setEnabled(false);
                    rb_dzsj.setEnabled(true);
                    rb_shfw.setEnabled(true);
                    rb_my.setEnabled(true);
                    initFragment2();
                    break;
                case R.id.rb_dzsj:
                    rb_sy.setEnabled(true);
                    rb_dzxm.setEnabled(true);
                    rb_dzsj.setEnabled(false);
                    rb_shfw.setEnabled(true);
                    rb_my.setEnabled(true);
                    initFragment3();
                    break;
                case R.id.rb_shfw:
                    rb_sy.setEnabled(true);
                    rb_dzxm.setEnabled(true);
                    rb_dzsj.setEnabled(true);
                    rb_shfw.setEnabled(false);
                    rb_my.setEnabled(true);
                    // Tapping the service tab always passes sub-tab 0; only the "shfw" broadcast
                    // passes another value.
                    initFragment4(0);
                    break;
                case R.id.rb_my:
                    rb_sy.setEnabled(true);
                    rb_dzxm.setEnabled(true);
                    rb_dzsj.setEnabled(true);
                    rb_shfw.setEnabled(true);
                    rb_my.setEnabled(false);
                    initFragment5();
                    break;
            }
        }
    };

    /**
     * 首页
     */
    private void initFragment1() {
        // Reselecting home does not refresh it, unlike the project and data tabs.
        FragmentTransaction ft = fm.beginTransaction();

        if (homePageFragment == null) {
            homePageFragment = new HomePageFragment();
            ft.add(R.id.fl_content, homePageFragment, "homePageFragment");
        }

        hidFragment(ft);
        ft.show(homePageFragment);
        ft.commit();
    }

    /**
     * 电站项目
     **/
    private void initFragment2() {
        FragmentTransaction ft = fm.beginTransaction();

        if (powerStationFragment == null) {
            powerStationFragment = new PowerStationFragment();
            ft.add(R.id.fl_content, powerStationFragment, "powerStationFragment");
        }else{
            // An existing project fragment is asked to refresh when shown again; a newly created
            // one is not.
            powerStationFragment.setRefresh();
        }

        hidFragment(ft);
        ft.show(powerStationFragment);
        // A tab broadcast may arrive while another screen covers this one, after its state was
        // saved; commit() would throw then.
        ft.commitAllowingStateLoss();
    }

    /**
     * 电站数据
     **/
    private void initFragment3() {
        FragmentTransaction ft = fm.beginTransaction();

        if (powerStationDataFragment == null) {
            powerStationDataFragment = new PowerStationDataFragment();
            ft.add(R.id.fl_content, powerStationDataFragment, "powerStationDataFragment");
        }else {
            powerStationDataFragment.setRefresh();
        }

        hidFragment(ft);
        ft.show(powerStationDataFragment);
        // The "dzsj" broadcast can also arrive after state is saved, so this commit also allows
        // state loss.
        ft.commitAllowingStateLoss();
    }

    /**
     * 生活服务
     **/
    private void initFragment4(int type) {
        FragmentTransaction ft = fm.beginTransaction();

        if (serviceForLifeFragment == null) {
            serviceForLifeFragment = new ServiceForLifeFragment();
            ft.add(R.id.fl_content, serviceForLifeFragment, "serviceForLifeFragment");
        }

        hidFragment(ft);
        // The type is set on the instance before the commit, whether the fragment is new or
        // reused.
        serviceForLifeFragment.setType(type);
        ft.show(serviceForLifeFragment);
        ft.commitAllowingStateLoss();

    }

    /**
     * 我的
     **/
    private void initFragment5() {
        FragmentTransaction ft = fm.beginTransaction();

        if (myFragment == null) {
            myFragment = new MyFragment();
            ft.add(R.id.fl_content, myFragment, "myFragment");
        }

        hidFragment(ft);
        ft.show(myFragment);
        // Home and My use commit(), which throws IllegalStateException after state is saved. They
        // are reached only from initView and the tab listener.
        ft.commit();
    }

    // 隐藏fragment
    private void hidFragment(FragmentTransaction ft) {
        // Hides every fragment created so far, including the one about to be shown; the later
        // show() in the same transaction takes effect.
        if (homePageFragment != null) {
            ft.hide(homePageFragment);
        }
        if (powerStationFragment != null) {
            ft.hide(powerStationFragment);
        }
        if (powerStationDataFragment != null) {
            ft.hide(powerStationDataFragment);
        }
        if (serviceForLifeFragment != null) {
            ft.hide(serviceForLifeFragment);
        }
        if (myFragment != null) {
            ft.hide(myFragment);
        }
    }

    @Override
    public void onClear() {
        super.onClear();
    }

    /**
     * 点击两次退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press shows a toast, flips the flag and returns false without calling super,
        // so the activity stays open. A later press finishes every activity in activities, nulls
        // the fragment fields and then falls through to super.
        if(keyCode==KeyEvent.KEYCODE_BACK){

            if(!exitController.isFlag()){
                Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_LONG).show();
                exitController.ChangState();
                return false;
            }else{

                for (int i = 0; i < activities.size(); i++) {
                    activities.get(i).finish();

                    if (homePageFragment != null) {
                        homePageFragment =null;
                    }
                    if (powerStationFragment != null) {
                        powerStationFragment =null;
                    }
                    if (powerStationDataFragment != null) {
                        powerStationDataFragment =null;
                    }
                    if (serviceForLifeFragment != null) {
                        serviceForLifeFragment =null;
                    }
                    if (myFragment != null) {
                        myFragment =null;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
