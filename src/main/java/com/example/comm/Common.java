/*
 * Holds app-wide constants with no behaviour: integer status and error codes, login source codes,
 * and string keys used for stored user fields, broadcasts and settings. Other code refers to them
 * by name. Codes from different groups overlap: HTTP_HANDLE_SUCCESS and LOGIN_ERROR_FORMAT are
 * both 0, and HTTP_HANDLE_FAILE and LOGIN_ERROR_DATA are both 1, so a code only means something
 * within its own group.
 */
package com.example.comm;

public class Common 
{

	/**
	 * Http请求成功
	 **/
	public static final int HTTP_HANDLE_SUCCESS = 0;
	/**
	 * Http请求失败
	 **/
	public static final int HTTP_HANDLE_FAILE = 1;

	/**
	 * 登陆时返回数据异常
	 **/
	public static final int LOGIN_ERROR_FORMAT = 0;
	/**
	 * 登陆时返回数据错误
	 **/
	public static final int LOGIN_ERROR_DATA = 1;
	
	/**
	 * 登陆失败
	 **/
	public static final int LOGIN_FAILED = 2;
	
	/**
	 * Page size is 3 items per request.
	 */
	public static final int pageSize = 3; 

	/** 产品验证秘钥 **/
	public static final String SECRET = "YOUR_SECRET";

	/**
	 * Key name for the welcome flag.
	 */
	public final static String welcome_flage = "user_welcome";

	public final static String direction_home = "direction_home";

	public final static String direction_clear = "direction_clear";

	public final static String REFUSH_1 = "refush_1";

	public final static String REFUSH_0 = "refush_0";

	public final static String HEAD_IMAGE_LOCATION = "user_location_icon";
	
	/**
	 * 本地注册用户
	 **/
	public static final int LOGIN_SOURCE_FH = 1;
	/**
	 * 微信注册用户
	 **/
	public static final int LOGIN_SOURCE_WX = 2;
	
	/** 登录来源
	 * 1:本地登录
	 * 2:微信登录
	 * 3:QQ登录*/
	public static final String LOGIN_SOURCE = "login_source";
	
	/**
	 * QQ注册用户
	 **/
	public static final int LOGIN_SOURCE_QQ = 3;
	
	/** 
	 * 下一首歌曲
	 *  */
	public static final String MUSIC_NEXT = "com.mywork.music.next";
	/** 
	 * 改变歌曲专辑图片
	 *  */
	public static final String MUSIC_CHANGE_IMAGE = "com.mywork.music.next.change_image";
	
	public static final String ZXING_RESULT = "com.mywork.zxing.result";
	
	
	/**
	 * 用户头像
	 * USER_ICON
	 * 字符串用户头像
	 * */
	public static final String USER_ICON = "userIcon";
	
	/**
	 * 用户手机号码
	 * USER_PHONE
	 * 字符串用户手机号码
	 * */
	public static final String USER_PHONE = "userPhone";
	
	/**
	 * 用户昵称
	 * NICK_NAME
	 * 字符串用户昵称
	 * */
	public static final String NICK_NAME = "nickName";
	
	/**
	 * 用户性别
	 * USER_GENDER
	 * 字符串用户性别
	 * */
	public static final String USER_GENDER = "userGender";
	
	/**
	 * 用户性别
	 * MALE
	 * 男
	 * */
	public static final String GENDER_MALE = "0";
	
	/**
	 * 用户性别
	 * FEMALE
	 * 女
	 * */
	public static final String GENDER_FEMALE = "1";
	
	/**
	 * 用户的用户id
	 * USER_ID
	 * 字符串用户的用户id
	 * */
	public static final String USER_ID = "userId";
	
	/**
	 * 用户名
	 * USER_NAME
	 * 字符串用户名
	 * */
	public static final String USER_NAME = "userName";
	
	/**
	 * 用户的年级信息
	 * USER_GRADE
	 * 字符串用户的年级名称
	 * */
	public static final String USER_GRADE = "gradeName";
	
	
	/**向服务器请求的数据类型中的内容**/
	public static final String RES_DATA = "resData";

	/**
	 * Same string as USER_ID, so both constants name one stored entry.
	 */
	public final static String LOCAL_STORAGE_USER_ID = "userId";

	
	/**
	 * Key for the saved session id.
	 */
	public static final String SESSIONID = "SESSIONID";

	/**
	 * Broadcast action names share one prefix; RECEIVER_SESSION and CLEAR_SESSION are separate
	 * actions.
	 */
	public static final String RECEIVER_SESSION = "com.mywork.receiver.session";
	
	public static final String QU_ID="";

	public static final String SHI_ID="";
	
	public static final String CLEAR_SESSION="com.mywork.clear.session";
	
	public static final String CITY="com.mywork.city";

	public static final String SHI_NAME="";
	

	public static final String SHENG_ID = "SHENG_ID";
	
	
	public static final String SHI = "";
	
	
	public static final String QU_NAME = "QU_NAME";
	
	public static final String SHENG_NAME = "SHENG_NAME";
	
	public static final String SCHOOL_XIAOXUE = "";
	
	public static final String USER_TEARM="user_tearm";
	
	public static final String UMENG_ANALYTICS_APP_KEY = "";
	
	public static final String UPDATE_NOTICE_KEY = "update_notice_key";
	
	/**
	 * -1000 differs from Activity.RESULT_OK (-1) and RESULT_CANCELED (0).
	 */
	public static final int MUSIC_RESULT_CODE = -1000;
	
	
	public static final String bd_sig="";
	
	public static final String MOVIE = "MOVIE";
}
