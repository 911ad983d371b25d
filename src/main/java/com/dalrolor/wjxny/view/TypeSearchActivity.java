/*
 * Searches the power station list by keyword and shows either the matches or a recommended list.
 * Pressing the keyboard's search key with non-blank text stores it in title, hides the keyboard
 * and starts a request through PowerStationPresenter, which gets this activity as its
 * PowerStationView. getPSBody builds the signed request body from title, and getPSData refills the
 * shared list that the adapter displays. When there are no matches, the recommended stations are
 * shown with a notice instead. Tapping a row opens PsParticularsActivity with that station's id.
 */
package com.dalrolor.wjxny.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.adapter.PowerStationAdapter;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.MyListView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.PowerStation;
import com.dalrolor.wjxny.proxy.PowerStationPresenter;
import com.dalrolor.wjxny.proxy.PowerStationView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

//类型搜索
public class TypeSearchActivity extends BaseActivity implements PowerStationView {
    //其他控件
    private View view_ts;
    private ImageView iv_ts_black, iv_ts_del;
    private TextView tv_ss_retule;
    private LinearLayout ll_not_ss;
    private EditText et_ts;
    private MyListView my_ts_listview;

    //数据
    private PowerStationAdapter adapter;
    private PowerStationPresenter powerStationPresenter;
    /**
     * Empty until the first search; only the search key handler sets it, and only to non-blank
     * trimmed text.
     */
    private String title = "";
    /**
     * One list object backs the adapter for the whole session: it is cleared and refilled in
     * place, so notifyDataSetChanged is enough; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<PowerStation> list;

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_type_search);

        view_ts = findViewById(R.id.view_ts);
        iv_ts_black = (ImageView) findViewById(R.id.iv_ts_black);
        iv_ts_del = (ImageView) findViewById(R.id.iv_ts_del);
        tv_ss_retule = (TextView) findViewById(R.id.tv_ss_retule);
        ll_not_ss = (LinearLayout) findViewById(R.id.ll_not_ss);
        et_ts = (EditText) findViewById(R.id.et_ts);
        my_ts_listview = (MyListView) findViewById(R.id.my_ts_listview);

        view_ts.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_ts.setBackgroundResource(R.color.white);

        list = new ArrayList<>();
        powerStationPresenter = new PowerStationPresenter(this);
    }

    @Override
    public void initData() {
        //编辑监听
        et_ts.addTextChangedListener(watcher);
        //点击返回
        iv_ts_black.setOnClickListener(listener);
        //清除监听
        iv_ts_del.setOnClickListener(listener);
        //子项监听
        my_ts_listview.setOnItemClickListener(Itemlistener);
        et_ts.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled;
                // Returning true consumes the search key, and
                // other actions return false so the default handling runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Text is trimmed first, so input of only spaces counts as empty and shows the
                    // toast instead of searching.
                    String s=v.getText().toString().trim();
                    if(s.length()>0){
                        title=s;
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_ts.getWindowToken(), 0);
                        getData();
                    }else{
                        Toast.makeText(TypeSearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    }

                    handled=true;
                }else{
                    handled=false;
                }
                return handled;
            }
        });

    }

    private void getData() {
        if (NetUtil.checkNet(this)) {
            powerStationPresenter.getDisposeData();
        } else {
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();

        }
    }

    //输入监听
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon shows only for non-blank text; for example "  " trims to "" and hides
            // it.
            String trim = s.toString().trim();
            if (trim.length() > 0) {
                iv_ts_del.setVisibility(View.VISIBLE);
            } else {
                iv_ts_del.setVisibility(View.GONE);
            }
        }
    };
    //子项监听
    private AdapterView.OnItemClickListener Itemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes list directly, which holds exactly the rows the adapter shows.
            PowerStation powerStation = list.get(position);
            Intent intent = new Intent(TypeSearchActivity.this, PsParticularsActivity.class);
            intent.putExtra("id", powerStation.id);
            startActivity(intent);

        }
    };
    //其他控件监听
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_ts_black:
                    finish();
                    break;
                case R.id.iv_ts_del:
                    // Clearing the text fires afterTextChanged, which hides this icon; title and
                    // the shown results stay as they were.
                    et_ts.setText("");
                    break;

            }

        }
    };

    @Override
    public String getPSUrl() {
        return "https://app.energy-portal.example/Api/Project/lists";
    }
    @Override
    public int getPSCode() {
        return 1;
    }

    @Override
    public String getPSBody() {
        String rl = "";
        String zt = "";
        String city = "0";
        String page = "";
        // title passes through JSONObject.quote, so it is escaped and wrapped in quotes (ab"c
        // becomes "ab\"c"), while rl, zt, city "0" and page are fixed literals. The hash covers a
        // fixed prefix plus this JSON, and the body below repeats the same JSON, so both strings
        // must stay identical.
        String data = "YOUR_CHECKCODE_KEY{\"rl\":\"" + rl + "\",\"zt\":\"" + zt + "\",\"city\":\"" + city + "\",\"page\":\"" + page + "\",\"title\":" + JSONObject.quote(title) + "}";//与key拼接的字符串
        String checkcode = MD5Utils.getMD5(data);//校验码  与后台数据校验
        checkcode = checkcode.toLowerCase();//小写校验码
        return "{\"data\":{\"rl\":\"" + rl + "\",\"zt\":\"" + zt + "\",\"city\":\"" + city + "\",\"page\":\"" + page + "\",\"title\":" + JSONObject.quote(title) + "},\"checkcode\":\"" + checkcode + "\"}";//界面请求的参数
    }
    @Override
    public void getPSDataFailureMsg(String msg) {

    }

    @Override
    public void getPSData(Info info) {
        List<PowerStation> lists = info.powerStations;
        // Clearing first makes each response replace the rows instead of appending to them.
        if (list.size() > 0) {
            list.clear();
        }
        // An empty result switches to recommendations: for example, zero matches sets the header
        // to "为您推荐", shows ll_not_ss and fills list from info.ps_remen.
        if (lists.size() <= 0) {
            tv_ss_retule.setText("为您推荐");
            ll_not_ss.setVisibility(View.VISIBLE);
            lists = info.ps_remen;
            list.addAll(lists);
            // The adapter is created on the first response and wraps list; later responses only
            // notify it, in both branches.
            if (adapter == null) {
                adapter = new PowerStationAdapter(this, list,null);
                my_ts_listview.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // With matches, the no-result panel is hidden and only the search results are listed.
            tv_ss_retule.setText("搜索结果如下：");
            ll_not_ss.setVisibility(View.GONE);
            list.addAll(lists);
            if (adapter == null) {
                adapter = new PowerStationAdapter(this, list,null);
                my_ts_listview.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }


    }
}
