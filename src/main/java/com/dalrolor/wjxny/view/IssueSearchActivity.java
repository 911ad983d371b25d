/*
 * Searches help questions by title and lists the matches; tapping a match opens
 * TroubleShootingActivity for that question. The keyboard's search action stores the trimmed text
 * in the title field and starts IssueSearchPresenter. The presenter builds its request from
 * getISUrl, getISCode and getISBody and hands the reply to getISData. getISData refills iss in
 * place; the adapter and the item click listener share that list, so a row's position indexes
 * straight into iss.
 */
package com.dalrolor.wjxny.view;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.adapter.IssueSearchAdapter;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.Issue;
import com.dalrolor.wjxny.proxy.IssueSearchPresenter;
import com.dalrolor.wjxny.proxy.IssueSearchView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 问题搜索
 */
public class IssueSearchActivity extends BaseActivity implements
        IssueSearchView {
    private View view_ws;
    private ImageView iv_ws_black;
    private EditText et_ws;
    private ListView lv_ws_content;
    /**
     * title is the last query that was submitted and is read by getISBody. page starts at 1 and
     * nothing here changes it, so only the first page is ever requested.
     */
    private String title;
    private int page = 1;
    private IssueSearchPresenter issueSearchPresenter;
    private IssueSearchAdapter adapter;
    /**
     * This same list instance is given to the adapter, so it must be refilled in place rather than
     * replaced, or the adapter would keep showing the old list.
     */
    private List<Issue> iss;

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_issue_search);
        view_ws = findViewById(R.id.view_ws);
        iv_ws_black = findViewById(R.id.iv_ws_black);
        et_ws = findViewById(R.id.et_ws);
        lv_ws_content = findViewById(R.id.lv_ws_content);

        view_ws.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getStatusHeight(IssueSearchActivity.this)));
        view_ws.setBackgroundResource(R.color.white);
        issueSearchPresenter = new IssueSearchPresenter(this);
        iss = new ArrayList<>();
    }

    @Override
    public void initData() {
        iv_ws_black.setOnClickListener(listener);
        lv_ws_content.setOnItemClickListener(Itemlistener);
        et_ws.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This local shadows the field and is copied into it only when it is non-empty.
                String title;
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    title = v.getText().toString().trim();
                    // Input of only spaces trims to empty, so it gets the prompt toast and no
                    // request is sent.
                    if (title.length() > 0) {
                        IssueSearchActivity.this.title = title;
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // 隐藏软键盘
                        imm.hideSoftInputFromWindow(et_ws.getWindowToken(), 0);
                        // The field is set before this call because getISBody reads it when the
                        // presenter builds the request.
                        getSSData();
                    } else {
                        Toast.makeText(IssueSearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private View.OnClickListener listener = new View.OnClickListener() {// 按钮点击监听对象
        @Override
        public void onClick(View v) {// 按钮点击方法
            switch (v.getId()) {
                case R.id.iv_ws_black:
                    IssueSearchActivity.this.finish();
                    break;
            }
        }
    };
    private AdapterView.OnItemClickListener Itemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes iss directly, which holds as long as the adapter shows iss in its
            // own order.
            Issue issue = iss.get(position);
            Intent intent = new Intent(IssueSearchActivity.this, TroubleShootingActivity.class);
            intent.putExtra("id", issue.id);
            startActivity(intent);
        }
    };

    private void getSSData() {
        if (NetUtil.checkNet(this))
            issueSearchPresenter.getDisposeData();
        else
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getISUrl() {
        return "https://app.fuelcard.example/Api/Lists/problemlists";
    }

    @Override
    public int getISCode() {
        return 1;
    }

    @Override
    public String getISBody() {
        // For title oil and page 1 the data JSON is {"type":"0","title":"oil","page":"1"}. The
        // hashed text and the body share that exact string, and type is always 0.
        String data = "YOUR_CHECKCODE_SALT" + "{\"type\":\"0\",\"title\":\"" + title + "\",\"page\":\"" + page + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"type\":\"0\",\"title\":\"" + title + "\",\"page\":\"" + page + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getISDataFailureMsg(String msg) {

    }

    @Override
    public void getISData(Info info) {
        List<Issue> issues = info.issues;
        // A null issues keeps the previous results on screen, while an empty list clears them.
        if (issues != null) {
            iss.clear();
            iss.addAll(issues);
            // The adapter is created on the first successful reply; after that, only a change
            // notice is needed because iss is the list the adapter already holds.
            if (adapter == null) {
                adapter = new IssueSearchAdapter(this, iss,null);
                lv_ws_content.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
