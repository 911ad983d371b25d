package com.dalrolor.wjxny.view;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.CricleImageView;
import com.dalrolor.wjxny.custom.PhotographPop;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.User;
import com.dalrolor.wjxny.proxy.ChangeUserPresenter;
import com.dalrolor.wjxny.proxy.ChangeUserView;
import com.dalrolor.wjxny.proxy.MyPresenter;
import com.dalrolor.wjxny.proxy.MyView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.dalrolor.wjxny.tool.PhotographListener;
import com.dalrolor.wjxny.tool.UploadUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInformationActivity extends BaseActivity implements PhotographListener, MyView,ChangeUserView {

	private View view_ai;
	private LinearLayout ll_grxx_name, ll_grxx_phone, ll_grxx_xgmm;
	private TitleView title_ai;
	private CricleImageView center_grxx_photo;
	private PhotographPop photographPop;
	private Bitmap bitmap;
	private File file;

	// 拍照请求码
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	// 从相册获取
	private static final int PHOTO_REQUEST_GALLERY = 2;
	// 截取照片
	private static final int PHOTO_REQUEST_CUT = 3;
	/**
	 * Set by PhotographSC before the camera starts. Used as the crop source when the camera result
	 * carries no data URI.
	 */
	private Uri photoUri;
	private TextView tv_grxx_name, tv_grxx_phone;
	private MyPresenter myPresenter;
	private String id;
	private String phone;
	private ChangeUserPresenter changeUserPresenter;
	/**
	 * Written by the upload thread from the response's "img" field. It is read later by getCUBody,
	 * for the request, and by getCUData, for preferences.
	 */
	private String imageurl;
	
	/**
	 * Runs on the thread that constructed the activity, so the toasts and presenter calls in it
	 * happen there. Message 1 means the upload response was parsed. Message 2 means UploadUtil
	 * returned "error".
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				if (headcode==1) {
					getHead();
				}else {
					Toast.makeText(AccountInformationActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}else if (msg.what==2) {
				Toast.makeText(AccountInformationActivity.this, "网络请求超时，请重新修改", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Status parsed from the upload response. Only the value 1 goes on to save the new avatar URL;
	 * any other value shows the failure toast.
	 */
	private int headcode;

	@Override
	public void setStateArgument() {
		setState(true, R.color.white);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_account_information);
		view_ai = findViewById(R.id.view_ai);
		ll_grxx_name = (LinearLayout) findViewById(R.id.ll_grxx_name);
		title_ai = (TitleView) findViewById(R.id.title_ai);
		center_grxx_photo = (CricleImageView) findViewById(R.id.center_grxx_photo);
		ll_grxx_phone = (LinearLayout) findViewById(R.id.ll_grxx_phone);
		ll_grxx_xgmm = (LinearLayout) findViewById(R.id.ll_grxx_xgmm);
		tv_grxx_name = (TextView) findViewById(R.id.tv_grxx_name);
		tv_grxx_phone = (TextView) findViewById(R.id.tv_grxx_phone);
		view_ai.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
		view_ai.setBackgroundResource(R.color.white);
		title_ai.setTitle("账号信息");
		title_ai.setBackGround(R.color.white);
		title_ai.setTitleTextColor(R.color.black);
		title_ai.setLeftImageResource(R.drawable.fanhui);
		title_ai.setRightTopTextVisibility(View.INVISIBLE);

		photographPop = new PhotographPop(this, R.layout.photograph_pop, this);
		myPresenter = new MyPresenter(this);
		// Read from the preference key "userid=" exactly as written. If the key is absent, the
		// empty default goes into both request bodies.
		id = sp.getString("userid=", "");
		
		changeUserPresenter=new ChangeUserPresenter(this);
		
		// The first profile load starts before the receiver is registered. A "ywjl" broadcast sent
		// before registration is therefore not seen here.
		getData();
		
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("ywjl");
		// Paired with unregisterReceiver in onClear. Registering without that call would leak the
		// receiver.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	public void initData() {
		center_grxx_photo.setOnClickListener(listener);
		title_ai.setBackClickListener(listener);
		ll_grxx_name.setOnClickListener(listener);
		ll_grxx_phone.setOnClickListener(listener);
		ll_grxx_xgmm.setOnClickListener(listener);
		photographPop.setOnDismissListener(onDismissListener);
	}

	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			// Sets the window back to full opacity once the photo popup closes, however it was
			// closed.
			setWindowTranslucence(1f);
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.center_grxx_photo:
				AccountInformationActivity.this.setShowPop(photographPop,
						center_grxx_photo);
				break;
			// The back arrow inside TitleView carries this id, so it arrives through the same
			// listener.
			case R.id.title_img_left:
				AccountInformationActivity.this.finish();
				break;
			case R.id.ll_grxx_name:
				Intent intent=new Intent(AccountInformationActivity.this, ChangeNicknameActivity.class);
				startActivity(intent);
				
				break;
			case R.id.ll_grxx_phone:
				// phone is only filled by getMVData. Before the profile has loaded, tapping the
				// phone row does nothing.
				if (phone != null && phone.length()>0) {
					Intent intent2=new Intent(AccountInformationActivity.this, ChangePhoneActivity.class);
					intent2.putExtra("phone", phone);
					startActivity(intent2);
				}
				break;
			case R.id.ll_grxx_xgmm:
				// Unlike the phone row, this opens even when phone is still null, and passes that
				// null on.
				Intent intent1=new Intent(AccountInformationActivity.this, ChangePasswordActivity.class);
				intent1.putExtra("phone", phone);
				startActivity(intent1);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void PhotographSC() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The MediaStore entry is titled with the current time as
		// year_month_day_hour_minute_second. The camera writes the full-size image to the returned
		// URI.
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyy_MM_dd_HH_mm_ss");
		String filename = timeStampFormat.format(new Date());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		photoUri = this.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
		photographPop.dismiss();
	}

	@Override
	public void PhotoSC() {
		Intent local = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		local.setType("image/*");
		startActivityForResult(local, PHOTO_REQUEST_GALLERY);
		photographPop.dismiss();
	}

	@Override
	public void PhotographConfirm() {
		photographPop.dismiss();
	}

	@Override
	public void ActivityResult(int requestCode, int resultCode, Intent data) {
		super.ActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			Log.e("TAG", "拍照调用");
			// Some camera apps return the image URI in the result intent and others only write to
			// EXTRA_OUTPUT. Falling back to photoUri covers both.
			Uri uri = null;
			if (data != null && data.getData() != null) {
				uri = data.getData();
			}
			if (uri == null && photoUri != null) {
				uri = photoUri;
			}
			// 取消拍照时没有照片可裁剪
			if (resultCode == RESULT_OK) {
				startPhotoZoom(uri);
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			if (data != null && resultCode == RESULT_OK) {
				startPhotoZoom(data.getData());
			}
			break;
		case PHOTO_REQUEST_CUT:
			Log.e("TAG", "裁剪调用");
			if (data != null && resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				// startPhotoZoom sets "return-data" true, so the cropped 300x300 bitmap comes back
				// in the extras under "data" instead of as a file.
				bitmap = bundle.getParcelable("data");
				center_grxx_photo.setImageBitmap(bitmap);
				try {
					// A fixed file name, so each new avatar overwrites the previous one. The file
					// field is read by the upload thread.
					file = new File(Environment.getExternalStorageDirectory(),
							"wjhead.png");
					if (file.exists()) {
						file.delete();
					}
					FileOutputStream fos = new FileOutputStream(file);
					// PNG is lossless, so the quality value of 80 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
					fos.close();
					// The upload starts only after the stream is closed, so the file on disk is
					// complete.
					XiuGaiHead();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	// 裁剪头像
	private void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private void XiuGaiHead() {
		// The upload runs off the main thread because Android forbids network access there.
		// Results go back only through handler messages.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					HashMap<String, File> fileparams = new HashMap<String, File>();
					fileparams.put("file_box1", file);
					String uploadFile = UploadUtil.uploadFile(param, fileparams,
							"https://api.energy-app.example/Api/Public/uploadify");
					Log.e("TAG", "uploadFile==" + uploadFile);
					// UploadUtil signals failure with the literal string "error", which is checked
					// before any JSON parsing.
					if ("error".equals(uploadFile)) {
						handler.sendEmptyMessageDelayed(2, 0);
					}else {
						// Expects a JSON object with string fields "status" and "img". If parsing
						// throws JSONException, it is only logged, no message is sent, and the
						// user sees nothing.
						JSONObject jo = new JSONObject(uploadFile);
						headcode = Integer.parseInt(jo.getString("status"));
						imageurl = jo.getString("img");
						// A delay of 0 posts the message at once. It is handled on the handler's
						// thread, not on this worker.
						handler.sendEmptyMessageDelayed(1, 0);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void getData() {
		if (NetUtil.checkNet(this)) {
			myPresenter.getDisposeData();
		}else {
			Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void getHead() {
		if (NetUtil.checkNet(this)) {
			changeUserPresenter.getDisposeData();
		}else {
			Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
		}
	}

	// Myview
	@Override
	public String getMVUrl() {
		return "https://api.energy-app.example/Api/Member/info.html";
	}

	@Override
	public int getMVCode() {
		return 1;
	}

	@Override
	public String getMVBody() {

		// The checkcode is the lowercase MD5 of a fixed prefix followed by exactly the JSON text
		// that is sent under "data". Changing the data JSON here without changing the hashed
		// string would change the checkcode.
		String data = "CHECKCODE_SALT_PLACEHOLDER" + "{\"id\":\"" + id + "\"}";
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		Log.e("TAG", "{\"data\":{\"id\":\"" + id + "\"},\"checkcode\":\""
				+ md5data + "\"}");
		return "{\"data\":{\"id\":\"" + id + "\"},\"checkcode\":\"" + md5data
				+ "\"}";
	}

	@Override
	public void getMVDataFailureMsg(String error) {
		Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void getMVData(Info info) {
		User user = info.user;
		// An empty thumb shows the default drawable. Picasso falls back to the same drawable if
		// loading the URL fails.
		if (user.thumb.length() > 0) {
			Picasso.with(this).load(user.thumb)
					.error(R.drawable.moren)
					.into(center_grxx_photo);
		}else {
			center_grxx_photo.setImageResource(R.drawable.moren);
		}
		
		tv_grxx_name.setText(user.nickname);
		// Cached so the phone and password screens can be given the number.
		phone=user.mobile;
		tv_grxx_phone.setText(user.mobile);
	}
	
	// 收到 ywjl 广播时重新加载用户信息
		private BroadcastReceiver receiver=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Any sender of "ywjl" triggers a reload, including getCUData in this activity.
				if ("ywjl".equals(action)) {
					getData();
				}
			}
		};

	@Override
	public void onClear() {
		super.onClear();
		unregisterReceiver(receiver);
	}

	@Override
	public String getCUUrl() {
		return "https://api.energy-app.example/Api/Member/changeinfo.html";
	}

	@Override
	public int getCUCode() {
		return 1;
	}

	@Override
	public String getCUBody() {
		// Same checkcode scheme as getMVBody, with the uploaded image URL added as "thumb".
		String data = "CHECKCODE_SALT_PLACEHOLDER" + "{\"id\":\"" + id + "\",\"thumb\":\"" + imageurl
				+ "\"}";
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		Log.e("TAG", "{\"data\":{\"id\":\"" + id + "\",\"thumb\":\"" + imageurl
				+ "\"},\"checkcode\":\"" + md5data + "\"}");
		return "{\"data\":{\"id\":\"" + id + "\",\"thumb\":\"" + imageurl
				+ "\"},\"checkcode\":\"" + md5data + "\"}";
	}

	@Override
	public void getCUDataFailureMsg(String error) {
		Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void getCUData(Info info) {
		SharedPreferences.Editor edit = sp.edit();
		// commit writes synchronously, so the new "img" value is stored before the broadcast goes
		// out.
		edit.putString("img", imageurl);
		edit.commit();
		Intent intent=new Intent();
		intent.setAction("ywjl");
		// Other registered receivers are told of the change. This activity's own receiver also
		// gets it and reloads the profile.
		sendBroadcast(intent);
		
		getData();
	}
}
