/*
 * Drives a mobile-data top-up screen: it lists data packages in a grid, checks the phone number
 * typed in, and places a top-up order for the chosen package. The fragment implements six View
 * interfaces and passes itself to one presenter per interface. Each getXXUrl, getXXCode and
 * getXXBody trio describes one request, and getXXData or getXXDataFailureMsg receive its Info or
 * failure message. On load it requests the explanation text, the default package list and the
 * service phone; a valid number then triggers the location and number-specific package requests.
 * The fields mobile, facevalue, money and mid are shared between these callbacks and the request
 * bodies, so each must be set before the request that reads it.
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
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.adapter.FlowRechargeAdapter;
import com.dalrolor.wjxny.custom.MyGridView;
import com.dalrolor.wjxny.entity.Flow;
import com.dalrolor.wjxny.entity.HFOrderModifiers;
import com.dalrolor.wjxny.entity.HomeLocation;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.FlowDefaultPresenter;
import com.dalrolor.wjxny.proxy.FlowDefaultView;
import com.dalrolor.wjxny.proxy.FlowPresenter;
import com.dalrolor.wjxny.proxy.FlowView;
import com.dalrolor.wjxny.proxy.HomeLocationPresenter;
import com.dalrolor.wjxny.proxy.HomeLocationView;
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

public class FlowRechargeFragment extends BaseFragment implements
		RechargeExplainView, FlowView, HomeLocationView, FlowDefaultView,
		RechargeOrdersView, ServiceTelView {

	private MyGridView gv_llcz;
	private Button btn_llcz;
	private TextView tv_llcz_czsm;

	/**
	 * Dialog heading; getREData writes the same text again when the explanation arrives.
	 */
	private String title = "充值说明";// 充值说明弹出框
	/**
	 * Null until getREData runs; the dialog then shows empty content instead of failing.
	 */
	private String info_data;// 充值说明
	/**
	 * Built once by initCZSMDialog and reused on every later click.
	 */
	private AlertDialog dialog_cz;
	private TextView tv_czsm_title;
	private TextView tv_czsm_content;
	private TextView tv_czsm_phone;

	private EditText et_flow_phone;
	private TextView tv_flow_phone;

	private FlowRechargeAdapter adapter;
	/**
	 * The adapter holds this same list object, so clearing and refilling it, then notifying the
	 * adapter, redraws the grid; item-click positions index into it directly.
	 */
	private List<Flow> list;
	/**
	 * Set together with money, either from a grid click or from the first package of a
	 * number-specific list, and sent in the order body.
	 */
	private String facevalue;
	private String money;
	/**
	 * Member id stored under the preference key "userid="; read again when the order button is
	 * pressed, so a login after load is picked up.
	 */
	private String mid;
	/**
	 * Holds a number only after it passes NumYzUtils.isPhoneNumberValid, otherwise empty; the
	 * order button refuses to order while it is empty.
	 */
	private String mobile = "";
	/**
	 * Filled by getSTData; until then the dialog's phone link does nothing.
	 */
	private String phone;// 客服号码

	private RechargeExplainPresenter rechargeExplainPresenter;
	private HomeLocationPresenter homeLocationPresenter;
	private FlowDefaultPresenter flowDefaultPresenter;
	private FlowPresenter flowPresenter;
	private RechargeOrdersPresenter rechargeOrdersPresenter;
	private ServiceTelPresenter serviceTelPresenter;

	@Override
	protected int setContentView() {
		return R.layout.fragment_flow_recharge;
	}

	@Override
	protected void lazyLoad() {
		View v = getContentView();

		gv_llcz = (MyGridView) v.findViewById(R.id.gv_llcz);
		btn_llcz = (Button) v.findViewById(R.id.btn_llcz);
		tv_llcz_czsm = (TextView) v.findViewById(R.id.tv_llcz_czsm);
		et_flow_phone = (EditText) v.findViewById(R.id.et_flow_phone);
		tv_flow_phone = (TextView) v.findViewById(R.id.tv_flow_phone);

		list = new ArrayList<Flow>();
		adapter = new FlowRechargeAdapter(getActivity(), list, null);
		gv_llcz.setAdapter(adapter);

		rechargeExplainPresenter = new RechargeExplainPresenter(this);
		homeLocationPresenter = new HomeLocationPresenter(this);
		flowDefaultPresenter = new FlowDefaultPresenter(this);
		flowPresenter = new FlowPresenter(this);
		rechargeOrdersPresenter = new RechargeOrdersPresenter(this);
		serviceTelPresenter = new ServiceTelPresenter(this);

		// Each of the three startup requests shows a toast and is skipped when NetUtil reports no
		// network.
		mid = sp.getString("userid=", "");
		getSMData();
		getMRData();
		getDHData();

		// Hides the grid's own press highlight.
		gv_llcz.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_llcz.setOnItemClickListener(Itemlistener);
		et_flow_phone.addTextChangedListener(tw_phone);
		tv_llcz_czsm.setOnClickListener(listener);
		btn_llcz.setOnClickListener(listener);
	}

	private void initCZSMDialog() {
		// The dialog and its TextViews are created on first use only; later calls just show the
		// existing dialog again.
		if (dialog_cz == null) {
			dialog_cz = new AlertDialog.Builder(getActivity()).create();
			View view = View.inflate(getActivity(),
					R.layout.dialog_recharge_explain, null);
			tv_czsm_title = (TextView) view.findViewById(R.id.tv_czsm_title);
			tv_czsm_content = (TextView) view
					.findViewById(R.id.tv_czsm_content);
			tv_czsm_phone = (TextView) view.findViewById(R.id.tv_czsm_phone);
			tv_czsm_phone.setOnClickListener(listener);
			dialog_cz.setView(view);
			// 显示
			dialog_cz.show();

			Window dialogWindow = dialog_cz.getWindow();
			Display d = getActivity().getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams params = dialogWindow.getAttributes();// 获取dialog
																				// 窗口的参数

			params.width = (int) (d.getWidth() * 0.75); // 显示dialog 的宽度为手机宽度的 0.75倍
			dialogWindow.setAttributes(params);
		} else {
			dialog_cz.show();
		}

	}

	// 获取归属地相关信息
	private void getData() {

		// All six request helpers share this shape: call the presenter when online, otherwise
		// toast and send nothing.
		if (NetUtil.checkNet(getActivity())) {
			homeLocationPresenter.getDisposeData();
		} else {
			Toast.makeText(getActivity(), "请检查当前网络是否可用！！！",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 获取相关电话
	private void getDHData() {

		if (NetUtil.checkNet(getActivity())) {
			serviceTelPresenter.getDisposeData();
		} else {
			Toast.makeText(getActivity(), "请检查当前网络是否可用！！！",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 获取下单订单
	private void getPRData() {

		if (NetUtil.checkNet(getActivity())) {
			rechargeOrdersPresenter.getDisposeData();
		} else {
			Toast.makeText(getActivity(), "请检查当前网络是否可用！！！",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void getSMData() {

		if (NetUtil.checkNet(getActivity())) {
			rechargeExplainPresenter.getDisposeData();
		} else {
			Toast.makeText(getActivity(), "请检查当前网络是否可用！！！",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 获取流量充值
	private void getLLData() {

		if (NetUtil.checkNet(getActivity())) {
			flowPresenter.getDisposeData();
		} else {
			Toast.makeText(getActivity(), "请检查当前网络是否可用！！！",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 获取默认充值值
	private void getMRData() {

		if (NetUtil.checkNet(getActivity())) {
			flowDefaultPresenter.getDisposeData();
		} else {
			Toast.makeText(getActivity(), "请检查当前网络是否可用！！！",
					Toast.LENGTH_SHORT).show();
		}
	}

	private TextWatcher tw_phone = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimmed, so surrounding spaces neither fail validation nor reach the request bodies.
			String number = s.toString().trim();
			if (number.length() > 0) {
				if (NumYzUtils.isPhoneNumberValid(number)) {
					Log.e("TAG", "手机正确");
					// Set before the two requests because getHLBody and getFBody read mobile when
					// building their data.
					mobile = number;
					getData();
					getLLData();
				} else {
					Log.e("TAG", "手机错误");
					tv_flow_phone.setVisibility(View.VISIBLE);
					tv_flow_phone.setText("手机号格式错误！");
					tv_flow_phone.setTextColor(getResources().getColor(
							R.color.red));
					// Cleared so an earlier valid number can no longer be ordered, and the grid
					// falls back to the default list.
					mobile = "";
					getMRData();
				}
			} else {
				Log.e("TAG", "手机错误");
				tv_flow_phone.setVisibility(View.GONE);
				getMRData();
				// The default-list body sends only type 1, so clearing mobile after the request
				// changes nothing in it.
				mobile = "";
			}
		}
	};

	/**
	 * 按钮的点击事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		// One Intent field shared by the call and login branches, replaced on each use.
		Intent intent;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_czsm_phone:

				// ACTION_CALL dials the service number directly rather than opening the dialer.
				if (phone != null && phone.length() > 0) {
					intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ phone));
					startActivity(intent);
				}
				break;
			case R.id.tv_llcz_czsm:
				// Must run first, because it creates the TextViews that the next lines fill.
				initCZSMDialog();
				tv_czsm_title.setText(title);
				// Parsed as HTML, and LinkMovementMethod below makes any links in it clickable.
				CharSequence text = Html.fromHtml(info_data != null ? info_data : "");
				tv_czsm_content.setText(text);
				tv_czsm_content.setMovementMethod(LinkMovementMethod
						.getInstance());
				break;
			case R.id.btn_llcz:

				if (sp.getBoolean("is_login", false)) {
					mid = sp.getString("userid=", "");
					// With no package chosen, money is null or empty and the click does nothing,
					// without a message.
					if (money != null && money.length() > 0) {
						if (mobile.length() > 0) {
							getPRData();
						} else {
							Toast.makeText(getActivity(), "请输入正确的手机号",
									Toast.LENGTH_SHORT).show();
						}

					}

				} else {
					intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					// Finishes the host activity after starting login, so back does not return to
					// this screen.
					getActivity().finish();
				}
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener Itemlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position matches the list because the adapter displays this same list.
			Flow flow = list.get(position);
			facevalue = flow.marketvalue;
			money = flow.money;
			adapter.setState(position);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public String getREUrl() {
		return "https://api.recharge.example/Api/Lists/recharge_ll";
	}

	@Override
	public int getRECode() {
		return 1;
	}

	@Override
	public String getREBody() {
		// Every body follows this pattern: checkcode is the lowercase MD5 of the key text followed
		// by the exact data text, so data must be sent byte for byte as hashed, e.g. {"type":"1"}.
		String key = "YOUR_CHECKCODE_SALT";
		String data = "{\"type\":\"1\"}";
		String md5 = MD5Utils.getMD5(key + data);
		md5 = md5.toLowerCase();
		return "{\"data\":" + data + ",\"checkcode\":\"" + md5 + "\"}";
	}

	@Override
	public void getREDataFailureMsg(String msg) {
	}

	@Override
	public void getREData(Info info) {
		title = "充值说明";
		info_data = info.info_data;
	}

	@Override
	public String getFUrl() {
		return "https://api.recharge.example/Api/Flow/flowdata";
	}

	@Override
	public int getFCode() {
		return 1;
	}

	@Override
	public String getFBody() {
		String key = "YOUR_CHECKCODE_SALT";
		// Reads mobile when the body is built, which is why the text watcher sets it before
		// calling getLLData.
		String data = "{\"mobile\":\"" + mobile + "\"}";
		String md5 = MD5Utils.getMD5(key + data);
		md5 = md5.toLowerCase();
		return "{\"data\":" + data + ",\"checkcode\":\"" + md5 + "\"}";
	}

	@Override
	public void getFDataFailureMsg(String msg) {
	}

	@Override
	public void getFData(Info info) {
		List<Flow> flows = info.flows;
		// With a non-empty list, the first package becomes the selection; with an empty list,
		// facevalue and money keep their earlier values.
		if (flows.size() > 0) {
			Flow flow = flows.get(0);
			facevalue = flow.marketvalue;
			money = flow.money;
			Log.e("TAG", "是否是空：：：" + facevalue + "===" + money);
			adapter.setState(0);// 高亮默认的第一项，与上面取的套餐一致
		}
		// Refilled in place rather than replaced, so the adapter keeps its reference to the list.
		list.clear();
		list.addAll(flows);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public String getHLUrl() {
		return "https://api.recharge.example/Api/Bill/belonging.html";
	}

	@Override
	public int getHLCode() {
		return 1;
	}

	@Override
	public String getHLBody() {
		String key = "YOUR_CHECKCODE_SALT";
		String data = "{\"mobile\":\"" + mobile + "\"}";
		String md5 = MD5Utils.getMD5(key + data);
		md5 = md5.toLowerCase();
		return "{\"data\":" + data + ",\"checkcode\":\"" + md5 + "\"}";
	}

	@Override
	public void getHLDataFailureMsg(String msg) {
	}

	@Override
	public void getHLData(Info info) {
		HomeLocation homeLocation = info.homeLocation;
		// Shows province and carrier in place of any earlier format-error text, in the normal
		// colour instead of red.
		tv_flow_phone.setVisibility(View.VISIBLE);
		tv_flow_phone.setText(homeLocation.province + " "
				+ homeLocation.company);
		tv_flow_phone.setTextColor(getResources().getColor(R.color.home_xian));
	}

	@Override
	public String getFDUrl() {
		return "https://api.recharge.example/Api/Flow/defaultlists";
	}

	@Override
	public int getFDCode() {
		return 1;
	}

	@Override
	public String getFDBody() {
		String key = "YOUR_CHECKCODE_SALT";
		String data = "{\"type\":\"1\"}";
		String md5 = MD5Utils.getMD5(key + data);
		md5 = md5.toLowerCase();
		return "{\"data\":" + data + ",\"checkcode\":\"" + md5 + "\"}";
	}

	@Override
	public void getFDDataFailureMsg(String msg) {
	}

	@Override
	public void getFDData(Info info) {
		// Unlike getFData, this neither picks a package nor changes the adapter's highlighted
		// position.
		List<Flow> flows = info.flows;
		list.clear();
		list.addAll(flows);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public String getROUrl() {
		return "https://api.recharge.example/Api/Flow/flowcheck";
	}

	@Override
	public int getROCode() {
		return 1;
	}

	@Override
	public String getROBody() {
		String key = "YOUR_CHECKCODE_SALT";
		// Example shape: {"mobile":"…","facevalue":"…","money":"…","mid":"…"}; values are joined
		// as raw text without JSON escaping.
		String data = "{\"mobile\":\"" + mobile + "\",\"facevalue\":\""
				+ facevalue + "\",\"money\":\"" + money + "\",\"mid\":\"" + mid
				+ "\"}";
		String md5 = MD5Utils.getMD5(key + data);
		md5 = md5.toLowerCase();
		return "{\"data\":" + data + ",\"checkcode\":\"" + md5 + "\"}";
	}

	@Override
	public void getRODataFailureMsg(String msg) {
	}

	@Override
	public void getROData(Info info) {
		HFOrderModifiers orderModifiers = info.orderModifiers;
		Intent intent = new Intent(getActivity(), PromptlyPayActivtiy.class);
		intent.putExtra("orderModifiers", orderModifiers);
		intent.putExtra("mobile", mobile);
		// Builds a query-style string starting with "&", e.g.
		// "&number=N&r_explain=R&s_explain=S&money=M&facevalue=F&key=lg", with values inserted
		// unencoded.
		intent.putExtra("content", "&number=" + orderModifiers.number
				+ "&r_explain=" + orderModifiers.r_explain + "&s_explain="
				+ orderModifiers.s_explain + "&money=" + orderModifiers.money
				+ "&facevalue=" + orderModifiers.facevalue + "&key=lg");
		startActivity(intent);
	}

	@Override
	public String getSTUrl() {
		return "https://api.recharge.example/Api/Public/telephone";
	}

	@Override
	public int getSTCode() {
		return 1;
	}

	@Override
	public String getSTBody() {
		String key = "YOUR_CHECKCODE_SALT";
		String data = "{\"type\":\"1\"}";
		String md5 = MD5Utils.getMD5(key + data);
		md5 = md5.toLowerCase();
		return "{\"data\":" + data + ",\"checkcode\":\"" + md5 + "\"}";
	}

	@Override
	public void getSTDataFailureMsg(String msg) {
	}

	@Override
	public void getSTData(Info info) {
		// The service phone arrives in the msg field of the Info.
		phone = info.msg;
	}
}
