/*
 * Builds a list of monthly recharge entries and shows it in a ListView. initView reads the number
 * of months and the amount from the intent, then makes one RechargeSheet per month. The first
 * entry is marked as arriving three hours after purchase, and each later one gets a date one month
 * further on, on today's day of the month. The back image in the title closes the screen.
 */
package com.dalrolor.wjxny.view;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.adapter.RechargeSheetAdapter;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.RechargeSheet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RechargeSheetActivity extends BaseActivity {
	private View view_rs;
	private TitleView title_rs;
	private ListView lv_rs_data;
    private RechargeSheetAdapter adapter;
    private List<RechargeSheet> rechargeSheets;
    /**
     * Month count as a decimal string; Integer.parseInt throws on null or non-numeric text, so the
     * launching intent must supply it.
     */
    private String month_count;
    /**
     * Amount shown on every entry, 0 when the extra is missing.
     */
    private int money;

	@Override
	public void setStateArgument() {
		setState(true, R.color.white);
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_recharge_sheet);
		view_rs = findViewById(R.id.view_rs);
		title_rs = (TitleView) findViewById(R.id.title_rs);
		lv_rs_data = (ListView) findViewById(R.id.lv_rs_data);
		view_rs.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
		view_rs.setBackgroundResource(R.color.white);
		
		title_rs.setTitle("充值明细");
		title_rs.setBackGround(R.color.white);
		title_rs.setTitleTextColor(R.color.black);
		title_rs.setLeftImageResource(R.drawable.fanhui);
		title_rs.setRightTopTextVisibility(View.INVISIBLE);
		month_count = getIntent().getStringExtra("month");
		money = getIntent().getIntExtra("money", 0);
		rechargeSheets = new ArrayList<RechargeSheet>();
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar months start at 0, hence the +1.
		int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        Log.e("TAG", "day==="+day);
        for(int i = 0;i<Integer.parseInt(month_count);i++){
        	RechargeSheet rechargeSheet = new RechargeSheet();
        	// The label is the amount followed by the entry's position; for example, money 500 and
        	// month "4" give "500(1/4)" through "500(4/4)".
        	rechargeSheet.moeny = String.valueOf(money)+"("+(i+1)+"/"+month_count+")";
        	Log.e("TAG", "month=="+month);
        	if(i==0){
        		rechargeSheet.time = "购买后3小时到帐";
        	}else{
        		// month grows by one per entry, so it passes 12 by at most one, and %12 turns 13
        		// into 1 while the year goes up. Starting in November with a count of 4, entry 2
        		// is year-12-day, entry 3 is (year+1)-1-day and entry 4 is (year+1)-2-day.
        		if(month>12){
        			month = month%12;
        			year++;
        			rechargeSheet.time = year+"-"+month+"-"+day;
        		}else{
        			rechargeSheet.time = year+"-"+month+"-"+day;
        		}
        	}
        	// Incremented for the first entry too, so entry 2 carries next month's date.
        	month++;
        	rechargeSheets.add(rechargeSheet);
        }
        adapter = new RechargeSheetAdapter(this, rechargeSheets, null);
        lv_rs_data.setAdapter(adapter);
	}

	@Override
	public void initData() {
		title_rs.setBackClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_img_left:
				finish();
				break;

			default:
				break;
			}
		}
	};
}
