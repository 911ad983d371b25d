/*
 * Lets a user choose a fuel-card recharge package, set a monthly amount and place a recharge
 * order, acting as the view for four presenters. lazyLoad binds the views and fires three
 * requests: the recharge explanation, the package list for the current type, and the service phone
 * number. Each presenter asks this fragment for its URL, code and body, then returns results
 * through the matching callback. The money, month, discount, packagename and sheng fields are set
 * by package loading and item clicks, read by the plus and minus buttons, and sent by getJYKBody.
 */
package com.dalrolor.wjxny.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.adapter.RefuellingCardsCZAdapter;
import com.dalrolor.wjxny.custom.MyGridView;
import com.dalrolor.wjxny.entity.HFOrderModifiers;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.RefuellingCards;
import com.dalrolor.wjxny.proxy.RCRechargeOrdersPresenter;
import com.dalrolor.wjxny.proxy.RCRechargeOrdersView;
import com.dalrolor.wjxny.proxy.RechargeExplainPresenter;
import com.dalrolor.wjxny.proxy.RechargeExplainView;
import com.dalrolor.wjxny.proxy.RefuellingCardsPresenter;
import com.dalrolor.wjxny.proxy.RefuellingCardsView;
import com.dalrolor.wjxny.proxy.ServiceTelPresenter;
import com.dalrolor.wjxny.proxy.ServiceTelView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.dalrolor.wjxny.view.LoginActivity;
import com.dalrolor.wjxny.view.PromptlyPayActivtiy;
import com.dalrolor.wjxny.view.RechargeSheetActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RefuellingCardsCZFragment extends BaseFragment implements
		RechargeExplainView, RefuellingCardsView, RCRechargeOrdersView,
		ServiceTelView {
	/**
	 * HTML for the recharge explanation dialog, stored by getREData; it stays null until that
	 * response arrives, and the dialog then shows empty text.
	 */
	private String info_data;

	private MyGridView gv_jykcz;
	private ImageView iv_add;
	private ImageView iv_jian;
	/**
	 * Monthly amount in steps of 100, starting at 500; the minus button never takes it below 500,
	 * and the plus button has no upper limit.
	 */
	private int money = 500;
	private TextView tv_gwc_que_count;
	private TextView tv_refuelling_czsm;
	private LinearLayout ll_refuelling_czmx;
	private Button btn_zgsy;
	private Button btn_zgsh;
	private Button btn_jyk;
	private AlertDialog dialog;
	private EditText et_kh;
	private ListView lv_data;
	private TextView tv_sy_cz;
	private TextView tv_mixi;
	private TextView tv_refuelling_tm;
	private List<RefuellingCards> list;
	/**
	 * Package length in months, kept as a string. It stays empty until a package list arrives or
	 * an item is tapped, and the money buttons test this emptiness before calling Integer.parseInt
	 * on it.
	 */
	private String month = "";
	private String title = "充值说明";
	private TextView tv_czsm_title;
	private TextView tv_czsm_content;
	private TextView tv_czsm_phone;
	private AlertDialog dialog_cz;
	private RechargeExplainPresenter rechargeExplainPresenter;
	private RefuellingCardsPresenter refuellingCardsPresenter;
	private RCRechargeOrdersPresenter rechargeOrdersPresenter;
	private ServiceTelPresenter serviceTelPresenter;
	private RefuellingCardsCZAdapter adapter;
	private List<Integer> datalist;
	/**
	 * Company selector sent in the package-list and order bodies: "0" for btn_zgsy and "1" for
	 * btn_zgsh.
	 */
	private String type = "0";
	/**
	 * Amount saved over the whole package, truncated to an int. It is sent as the key parameter
	 * when the payment screen opens.
	 */
	private String sheng;
	private String cardnumber;
	private String packagename;
	/**
	 * Discount on a ten-point scale: the code multiplies by discount / 10, so "9.5" means paying
	 * 95%.
	 */
	private String discount;
	private String mid;
	private String phone;
	/**
	 * Set only by the package-list response. Until then the order button does nothing for a
	 * logged-in user, because month, discount and packagename are not yet filled.
	 */
	private boolean isdata = false;

	@Override
	protected int setContentView() {
		return R.layout.fragment_refuelling_cards;
	}

	@Override
	protected void lazyLoad() {
		View contentView = getContentView();
		gv_jykcz = (MyGridView) contentView.findViewById(R.id.gv_jykcz);
		iv_add = (ImageView) contentView.findViewById(R.id.iv_add);
		iv_jian = (ImageView) contentView.findViewById(R.id.iv_jian);
		tv_gwc_que_count = (TextView) contentView
				.findViewById(R.id.tv_gwc_que_count);
		tv_refuelling_czsm = (TextView) contentView
				.findViewById(R.id.tv_refuelling_czsm);
		ll_refuelling_czmx = (LinearLayout) contentView
				.findViewById(R.id.ll_refuelling_czmx);
		btn_zgsy = (Button) contentView.findViewById(R.id.btn_zgsy);
		btn_zgsh = (Button) contentView.findViewById(R.id.btn_zgsh);
		btn_jyk = (Button) contentView.findViewById(R.id.btn_jyk);
		et_kh = (EditText) contentView.findViewById(R.id.et_kh);
		tv_sy_cz = (TextView) contentView.findViewById(R.id.tv_sy_cz);
		tv_mixi = (TextView) contentView.findViewById(R.id.tv_mixi);
		tv_refuelling_tm = (TextView) contentView
				.findViewById(R.id.tv_refuelling_tm);

		// list is the same instance handed to the adapter, so the package response refills it in
		// place rather than replacing it.
		list = new ArrayList<RefuellingCards>();
		datalist = new ArrayList<Integer>();
		for (int i = 0; i < 5; i++) {
			datalist.add(i);
		}
		// Shows the default 500 before any package is loaded; the savings labels are filled in
		// later by getRCData.
		tv_gwc_que_count.setText(String.valueOf(money));
		tv_sy_cz.setText("首月" + money + "元，当天购买3小时到账");
		adapter = new RefuellingCardsCZAdapter(getActivity(), list, null);
		gv_jykcz.setAdapter(adapter);

		rechargeExplainPresenter = new RechargeExplainPresenter(this);
		refuellingCardsPresenter = new RefuellingCardsPresenter(this);
		rechargeOrdersPresenter = new RCRechargeOrdersPresenter(this);
		serviceTelPresenter = new ServiceTelPresenter(this);

		// The explanation, package list and phone number are requested together here; only the
		// package response fills month, which the other handlers depend on.
		getSMData();
		getRCData();
		getData();
		// The user id is read again when ordering, so a login that happens after this fragment
		// loads is still picked up.
		mid = sp.getString("userid=", "");
		gv_jykcz.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_jykcz.setOnItemClickListener(Itemlistener);
		iv_add.setOnClickListener(listener);
		iv_jian.setOnClickListener(listener);
		ll_refuelling_czmx.setOnClickListener(listener);
		tv_refuelling_czsm.setOnClickListener(listener);
		btn_zgsy.setOnClickListener(listener);
		btn_zgsh.setOnClickListener(listener);
		btn_jyk.setOnClickListener(listener);
	}

	/**
	 * Shared by every clickable view on the page and by the phone link inside the explanation
	 * dialog, which initCZSMDialog wires to this same listener.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_czsm_phone:
				if (phone != null && phone.length() > 0) {
					// ACTION_CALL dials at once rather than opening the dialer, and Android
					// requires the CALL_PHONE permission for it. phone comes from getSTData, and
					// nothing happens while it is empty.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + phone));
					startActivity(intent);
				}

				break;
			case R.id.btn_zgsy:
				// Switching company reloads the package list with the new type. Its response
				// resets the selection to the third package, and disabling the active button
				// prevents reloading the same company.
				type = "0";
				getRCData();
				btn_zgsy.setTextColor(getResources().getColor(R.color.white));
				btn_zgsh.setTextColor(getResources().getColor(R.color.black));
				btn_zgsy.setEnabled(false);
				btn_zgsh.setEnabled(true);
				break;

			case R.id.btn_zgsh:
				type = "1";
				getRCData();
				btn_zgsy.setTextColor(getResources().getColor(R.color.black));
				btn_zgsh.setTextColor(getResources().getColor(R.color.white));
				btn_zgsh.setEnabled(false);
				btn_zgsy.setEnabled(true);
				break;
			case R.id.iv_jian:
				// Without this guard, Integer.parseInt on the empty month would throw before any
				// package has loaded.
				if (month.length() == 0) {// 套餐未加载时不能计算金额
					break;
				}
				// Decrements only above the 500 floor. The labels below are still refreshed at
				// 500, which keeps them consistent after a no-op press.
				if (money != 500) {
					money = money - 100;
					tv_gwc_que_count.setText(String.valueOf(money));
				}

				tv_sy_cz.setText("首月" + money + "元，当天购买3小时到账");

				// Example with money 500, month "12" and discount "9.5": original 6000, discounted
				// 500*12*9.5/10 = 5700, saved 300. The float results are truncated to int for
				// display.
				BigDecimal bigDecimal = new BigDecimal(String.valueOf(money * Integer.parseInt(month)));
				BigDecimal bigDecimal2 = new BigDecimal(money
						* Integer.parseInt(month) * Double.parseDouble(discount)
						/ 10);
				float floatValue = bigDecimal.subtract(bigDecimal2)
						.floatValue();
				tv_refuelling_tm.setText("原价" + money * Integer.parseInt(month)
						+ "元 折扣价" + (int) bigDecimal2.floatValue() + "元 省"
						+ (int) floatValue + "元");
				tv_mixi.setText(money + "元/*" + month + "个月="
						+ money * Integer.parseInt(month) + "元");
				// Each package's "save up to" label depends on money, so every entry is recomputed
				// with its own month and discount: (500 − 475) × 12 = 300.
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						RefuellingCards refuellingCards = list.get(i);
						BigDecimal bigDecimal3 = new BigDecimal(
								String.valueOf(money));
						BigDecimal bigDecimal4 = new BigDecimal(money
								* Double.parseDouble(refuellingCards.discount)
								/ 10);
						float floatValue2 = bigDecimal3
								.subtract(bigDecimal4).floatValue();
						refuellingCards.info = "最多省"
								+ (int) (Integer
										.parseInt(refuellingCards.month) * floatValue2)
								+ "元";
					}
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}

				// Same savings as the label above, computed directly in double: (500 − 500*9.5/10)
				// * 12 = 300.
				sheng = String.valueOf(
						(int) ((money - money * Double.parseDouble(discount)
								/ 10) * Integer.parseInt(month)));
				break;
			case R.id.iv_add:
				if (month.length() == 0) {// 套餐未加载时不能计算金额
					break;
				}
				// Same recalculation as the minus case, without a floor or ceiling check.
				money = money + 100;
				tv_sy_cz.setText("首月" + money + "元，当天购买3小时到账");

				BigDecimal bigDecimal5 = new BigDecimal(String.valueOf(money * Integer.parseInt(month)));
				BigDecimal bigDecimal6 = new BigDecimal(money
						* Integer.parseInt(month) * Double.parseDouble(discount)
						/ 10);
				float floatValue3 = bigDecimal5.subtract(bigDecimal6)
						.floatValue();
				tv_refuelling_tm.setText("原价" + money * Integer.parseInt(month)
						+ "元 折扣价" + (int) bigDecimal6.floatValue() + "元 省"
						+ (int) floatValue3 + "元");
				tv_gwc_que_count.setText(String.valueOf(money));
				tv_mixi.setText(money + "元/*" + month + "个月="
						+ money * Integer.parseInt(month) + "元");
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						RefuellingCards refuellingCards = list.get(i);
						BigDecimal bigDecimal7 = new BigDecimal(
								String.valueOf(money));
						BigDecimal bigDecimal8 = new BigDecimal(money
								* Double.parseDouble(refuellingCards.discount)
								/ 10);
						float floatValue4 = bigDecimal7
								.subtract(bigDecimal8).floatValue();
						refuellingCards.info = "最多省"
								+ (int) (Integer
										.parseInt(refuellingCards.month) * floatValue4)
								+ "元";
					}
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				sheng = String.valueOf(
						(int) ((money - money * Double.parseDouble(discount)
								/ 10) * Integer.parseInt(month)));
				break;
			case R.id.ll_refuelling_czmx:
				// Opens the detail screen only once a package is chosen, passing month as a string
				// and money as an int extra.
				if (month.length() > 0) {
					Intent mxintent = new Intent(getActivity(),
							RechargeSheetActivity.class);

					mxintent.putExtra("month", month);
					mxintent.putExtra("money", money);
					startActivity(mxintent);

				}
				break;
			case R.id.btn_jyk:
				// Anyone not logged in is sent to LoginActivity. A logged-in user can order only
				// after the package list has loaded and a non-blank card number has been entered.
				if (sp.getBoolean("is_login", false)) {
					if (isdata) {
						mid = sp.getString("userid=", "");
						cardnumber = et_kh.getText().toString().trim();
						if (cardnumber.length() > 0) {
							// The order body is built later by getJYKBody from the current fields,
							// so cardnumber and mid must be set before this request.
							getRPData();
						} else {
							Toast.makeText(getActivity(), "请输入卡号", Toast.LENGTH_SHORT)
									.show();
						}
					}
				} else {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				}

				break;
			case R.id.tv_refuelling_czsm:

				// The dialog's views exist only after initCZSMDialog runs, so it must come before
				// the setText calls.
				initCZSMDialog();
				tv_czsm_title.setText(title);
				CharSequence info = Html.fromHtml(info_data != null ? info_data : "");
				tv_czsm_content.setText(info);
				// LinkMovementMethod makes links in the HTML text clickable.
				tv_czsm_content.setMovementMethod(LinkMovementMethod
						.getInstance());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Tapping a package makes it the current one: its discount, month and packagename replace the
	 * shared fields, and the labels and highlight follow it.
	 */
	private AdapterView.OnItemClickListener Itemlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			RefuellingCards refuellingCards = list.get(position);
			discount = refuellingCards.discount;
			month = refuellingCards.month;
			// With money 500, discount "8" and month "6": (500 − 400) * 6 = 600.
			sheng = String.valueOf(
					(int) ((money - money * Double.parseDouble(discount) / 10) * Integer
							.parseInt(month)));

			BigDecimal bigDecimal = new BigDecimal(String.valueOf(money * Integer.parseInt(refuellingCards.month)));
			BigDecimal bigDecimal2 = new BigDecimal(money
					* Integer.parseInt(refuellingCards.month)
					* Double.parseDouble(discount) / 10);
			float floatValue = bigDecimal.subtract(bigDecimal2).floatValue();
			tv_refuelling_tm.setText("原价" + money
					* Integer.parseInt(refuellingCards.month) + "元 折扣价"
					+ (int) bigDecimal2.floatValue() + "元 省" + (int) floatValue
					+ "元");
			packagename = refuellingCards.packagename;
			tv_mixi.setText(money + "元/*" + refuellingCards.month + "个月="
					+ money * Integer.parseInt(refuellingCards.month) + "元");
			// setState marks the tapped position so the adapter can highlight it on redraw.
			adapter.setState(position);
			adapter.notifyDataSetChanged();
		}
	};

	private void getSMData() {
		// All four request helpers share this pattern: when the network check fails, a toast is
		// shown and no request is made.
		if (NetUtil.checkNet(getActivity())) {
			rechargeExplainPresenter.getDisposeData();
		} else {
			Toast.makeText(getActivity(), "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT)
					.show();
		}

	}

	private void getRCData() {
		if (NetUtil.checkNet(getActivity())) {
			refuellingCardsPresenter.getDisposeData();
		} else {
			Toast.makeText(getActivity(), "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT)
					.show();
		}

	}

	private void getData() {
		if (NetUtil.checkNet(getActivity())) {
			serviceTelPresenter.getDisposeData();
		} else {
			Toast.makeText(getActivity(), "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void getRPData() {
		if (NetUtil.checkNet(getActivity())) {
			rechargeOrdersPresenter.getDisposeData();
		} else {
			Toast.makeText(getActivity(), "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * 初始化充值说明Dialog
	 */
	private void initCZSMDialog() {
		// Builds the dialog once and caches its text views; later calls only show it again, so the
		// title and content set by the caller reuse the same views.
		if (dialog_cz == null) {
			dialog_cz = new AlertDialog.Builder(getActivity()).create();
			View view = View.inflate(getActivity(),
					R.layout.dialog_recharge_explain, null);
			tv_czsm_title = (TextView) view.findViewById(R.id.tv_czsm_title);
			tv_czsm_content = (TextView) view.findViewById(R.id.tv_czsm_content);
			tv_czsm_phone = (TextView) view.findViewById(R.id.tv_czsm_phone);
			tv_czsm_phone.setOnClickListener(listener);
			dialog_cz.setView(view);
			dialog_cz.show();
			Window window = dialog_cz.getWindow();
			// 设置窗口宽度为屏幕宽度的75%
			Display display = getActivity().getWindowManager()
					.getDefaultDisplay();
			WindowManager.LayoutParams params = window.getAttributes();
			// The width is set after show(), once the dialog window exists. A display 1080 pixels
			// wide gives a dialog 810 pixels wide.
			params.width = (int) (display.getWidth() * 0.75);
			window.setAttributes(params);
		} else {
			dialog_cz.show();
		}
	}

	@Override
	public String getREUrl() {
		return "https://api.fuelservice.example/Api/Lists/recharge_jyk";
	}

	@Override
	public int getRECode() {
		return 1;
	}

	@Override
	public String getREBody() {
		// The checkcode is the lowercase MD5 of the salt followed by the exact data JSON. The
		// signed text and the data written into the body must match character for character, so
		// any change to one must be made to both.
		String data = "YOUR_CHECKCODE_SALT" + "{" + "\"type\":" + "\"" + "1" + "\"" + "}";
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"data\":");
		sb.append("{" + "\"type\":" + "\"" + "1" + "\"" + "}");
		sb.append(",");
		sb.append("\"checkcode\"");
		sb.append(":");
		sb.append("\"" + md5data + "\"");
		sb.append("}");
		return sb.toString();
	}

	@Override
	public void getREDataFailureMsg(String msg) {

	}

	@Override
	public void getREData(Info info) {
		// title is reset on every response, so the dialog heading does not depend on anything set
		// earlier.
		title = "充值说明";
		info_data = info.info_data;

	}

	@Override
	public String getRCUrl() {
		return "https://api.fuelservice.example/Api/Sinopec/packagelists";
	}

	@Override
	public int getRCCode() {
		return 1;
	}

	@Override
	public String getRCBody() {
		// Signs and sends the current type, so the package list matches the selected company
		// button.
		String data = "YOUR_CHECKCODE_SALT" + "{" + "\"type\":" + "\"" + type + "\""
				+ "}";
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"data\":");
		sb.append("{" + "\"type\":" + "\"" + type + "\"" + "}");
		sb.append(",");
		sb.append("\"checkcode\"");
		sb.append(":");
		sb.append("\"" + md5data + "\"");
		sb.append("}");
		return sb.toString();
	}

	@Override
	public void getRCDataFailureMsg(String msg) {

	}

	@Override
	public void getRCData(Info info) {
		// Setting this first lets the order button work once this response has been handled.
		isdata=true;
		List<RefuellingCards> refuellingCards = info.refuellingCards;
		// Builds each package's "save up to" label from the current money: (money −
		// money*discount/10) × month, truncated.
		for (int i = 0; i < refuellingCards.size(); i++) {
			RefuellingCards refuellingCard = refuellingCards.get(i);
			BigDecimal bigDecimal = new BigDecimal(
					String.valueOf(money));
			BigDecimal bigDecimal2 = new BigDecimal(money
					* Double.parseDouble(refuellingCard.discount) / 10);
			float floatValue = bigDecimal.subtract(bigDecimal2).floatValue();

			refuellingCard.info = "最多省"
					+ (int) (Integer.parseInt(refuellingCard.month) * floatValue)
					+ "元";
		}

		// Index 2 becomes the default package, so the response must hold at least three entries.
		// Its discount, month and packagename become the current selection, and the labels are
		// computed from it.
		RefuellingCards refuellingCard = refuellingCards.get(2);
		discount = refuellingCard.discount;
		sheng = String.valueOf(
				(int) ((money - money * Double.parseDouble(refuellingCard.discount) / 10) * Integer
						.parseInt(refuellingCard.month)));
		BigDecimal bigDecimal = new BigDecimal(String.valueOf(money * Integer.parseInt(refuellingCard.month)));
		BigDecimal bigDecimal2 = new BigDecimal(money
				* Integer.parseInt(refuellingCard.month)
				* Double.parseDouble(refuellingCard.discount) / 10);

		float floatValue = bigDecimal.subtract(bigDecimal2).floatValue();
		tv_refuelling_tm.setText("原价" + money
				* Integer.parseInt(refuellingCard.month) + "元 折扣价"
				+ (int) bigDecimal2.floatValue() + "元 省" + (int) floatValue
				+ "元");
		packagename = refuellingCard.packagename;
		month = refuellingCard.month;
		tv_mixi.setText(money + "元/*" + refuellingCard.month + "个月="
				+ money * Integer.parseInt(refuellingCard.month) + "元");
		// The list is refilled in place because the adapter holds this same instance.
		list.clear();
		list.addAll(refuellingCards);

		adapter.setState(2);// 高亮默认的第三项，与上面取的套餐一致（换公司时）
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public String getJYKUrl() {
		return "https://api.fuelservice.example/Api/Sinopec/sinopecheck";
	}

	@Override
	public int getJYKCode() {
		return 1;
	}

	@Override
	public String getJYKBody() {
		// The money field is a double product, so money 500, month "12" and discount "9.5" give
		// "5700.0" here and in the body below. Both strings must stay identical for the checkcode
		// to match.
		String data = "YOUR_CHECKCODE_SALT"
				+ "{"
				+ "\"type\":"
				+ "\""
				+ type
				+ "\","
				+ "\"cardnumber\":"
				+ "\""
				+ cardnumber
				+ "\","
				+ "\"packagename\":"
				+ "\""
				+ packagename
				+ "\","
				+ "\"month\":"
				+ "\""
				+ month
				+ "\","
				+ "\"money\":"
				+ "\""
				+ money
				* Integer.parseInt(month)
				* Double.parseDouble(discount)
				/ 10
				+ "\","
				+ "\"price\":"
				+ "\""
				+ money
				+ "\","
				+ "\"mid\":" + "\"" + mid + "\"" + "}";
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"data\":");
		// Repeats the signed data JSON exactly; cardnumber, mid and packagename are inserted as
		// they are.
		sb.append("{" + "\"type\":" + "\"" + type + "\"" + ","
				+ "\"cardnumber\":" + "\"" + cardnumber + "\"" + ","
				+ "\"packagename\":" + "\"" + packagename + "\"" + ","
				+ "\"month\":" + "\"" + month + "\"" + "," + "\"money\":"
				+ "\"" + money * Integer.parseInt(month)
				* Double.parseDouble(discount) / 10 + "\"" + "," + "\"price\":"
				+ "\"" + money + "\"" + "," + "\"mid\":" + "\"" + mid + "\""
				+ "}");
		sb.append(",");
		sb.append("\"checkcode\"");
		sb.append(":");
		sb.append("\"" + md5data + "\"");
		sb.append("}");
		String body = sb.toString();
		Log.e("TAG", "{" + "\"type\":" + "\"" + type + "\"" + ","
				+ "\"cardnumber\":" + "\"" + cardnumber + "\"" + ","
				+ "\"packagename\":" + "\"" + packagename + "\"" + ","
				+ "\"month\":" + "\"" + month + "\"" + "," + "\"money\":"
				+ "\"" + money * Double.parseDouble(discount) / 10 + "\""
				+ "," + "\"price\":" + "\"" + money + "\"" + "," + "\"mid\":"
				+ "\"" + mid + "\"" + "}");
		return body;
	}

	@Override
	public void getJYKDataFailureMsg(String msg) {

	}

	@Override
	public void getJYKData(Info info) {
		// The order response is passed whole to PromptlyPayActivtiy. The content extra is a
		// query-style string made from its fields, with sheng appended as the key value.
		HFOrderModifiers orderModifiers = info.orderModifiers;
		Intent intent = new Intent(getActivity(), PromptlyPayActivtiy.class);
		intent.putExtra("orderModifiers", orderModifiers);
		intent.putExtra(
				"content",
				"&number=" + orderModifiers.number + "&r_explain="
						+ orderModifiers.r_explain + "&s_explain="
						+ orderModifiers.s_explain + "&money="
						+ orderModifiers.money + "&facevalue="
						+ orderModifiers.facevalue + "&key=" + sheng);
		startActivity(intent);
	}

	@Override
	public String getSTUrl() {
		return "https://api.fuelservice.example/Api/Public/telephone";
	}

	@Override
	public int getSTCode() {
		return 1;
	}

	@Override
	public String getSTBody() {
		// The phone request, like the explanation request, always sends type "1" whatever company
		// is selected.
		String data = "YOUR_CHECKCODE_SALT" + "{" + "\"type\":" + "\"" + "1" + "\"" + "}";
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"data\":");
		sb.append("{" + "\"type\":" + "\"" + "1" + "\"" + "}");
		sb.append(",");
		sb.append("\"checkcode\"");
		sb.append(":");
		sb.append("\"" + md5data + "\"");
		sb.append("}");
		return sb.toString();
	}

	@Override
	public void getSTDataFailureMsg(String msg) {

	}

	@Override
	public void getSTData(Info info) {
		// The phone number arrives in the msg field of the response and is later used by the
		// dialog's phone link.
		phone = info.msg;
	}

}
