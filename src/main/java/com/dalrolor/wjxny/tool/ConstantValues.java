/*
 * Shared constants gathered in an interface, where every field is implicitly public, static and
 * final, so implementing classes can use them without qualification. They hold address and key
 * strings, temporary image file names, two int codes, query-parameter prefixes, and short string
 * keys and tags.
 */
package com.dalrolor.wjxny.tool;

/**
 * 常量类
 */

public interface ConstantValues {

	//======================================网络地址（测试用）=======================================
	

	static final String domain = "app.shop.example";
	static final String app_id = "YOUR_APP_ID";
	static final String app_key = "YOUR_APP_KEY";

	static final String SERVICE_URI = "";

	// 测试用网址
	static final String URI_YONG_TEST="https://app.shop.example/Api/";
	static final String URL_H5_ADDRESS = "https://app.shop.example/html/";
	static final String URI_WH_TEST = "https://app.shop.example/";
	

	// -----------------------上传临时图片(非选定的图片)----------------------------
	static final String IMAGEFILE_NAME = "camera_demo_temp";
	static final String DSQH_NAME = "camera_dsqh";
	static final String BAOXIU_NAME = "baoxiu_zp";
	static final String KEY = "YOUR_API_KEY";
	static final int RESULTCODE = 2;
	static final int REQUSTCODE = 1;

	static final String LOGIN = "";
	static final String REGISTER = "";
	static final String SENDYZM = "";
	static final String VERIFICATION = "";

	static final String SETPW = "";

	// 编码格式
	public final static String ENCODING = "UTF-8";
	/**
	 * Each of these ends in "=", so a value concatenated after it forms one key=value query pair.
	 * For example, MOBILE plus "123" gives "mobile=123".
	 */
	static final String MOBILE = "mobile=";
	static final String USERID = "userid=";
	static final String PASSWORD = "password=";
	static final String USERNMAE = "username=";
	static final String TYPE = "type=";
	static final String CODE = "code=";

	static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	static final String SX_DD = "sx_dd";
	static final String DD_LIST = "dd_list";
	/**
	 * These are compile-time constants, so they are inlined into any class that uses them;
	 * changing a value needs those classes rebuilt.
	 */
	static final String USERUID = "id";
	static final String USERPHONE = "phone";
	static final String USERTOKEN = "token";
	static final String USERSTATE = "state";
	static final String USERMESSAGE = "sclm_usermessage";

	static final String IS_LOGIN = "is_login";
	static final String IS_CS = "is_cs";

	static final String TAB_QH_SHFW = "shfw";
	static final String TAB_QH_DZSJ = "dzsj";
	static final String TAB_QH_DZXM = "dzxm";
	
	
	//我的维修
	static final String MY_WD = "my_wd";
	//我的套餐
	static final String MY_TC = "my_tc";
	/** 维修说明 */
	static final String MY_YWJL = "ywjl";
	//添加维修说明
	static final String ADD_YWJL = "add_ywjl";
	
    static final String CCGG = "ccgg";
    
    static final String MAINTAINMESSAGE = "maintainmessage";

    static final String USER_IMG = "img";
	
	static final String	USER_MID= "usermid";
}
