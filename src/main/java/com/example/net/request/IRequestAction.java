/*
 * Relative endpoint paths for the server API, shared by the request classes. A JSONRequest
 * subclass returns one of them from getAction, and JSONRequest.httpConnect appends it to
 * HttpPathResource.SERVER_ADDRESS to form the POST url. As interface fields they are implicitly
 * public, static and final, whether or not final is written.
 */
package com.example.net.request;

public interface IRequestAction {
	//私人馆文章收藏
	static String BOOK_TEXT_COLLECTION = "study-manager/listenWatch/bookTextCollection";
	
	//得到阅读器的配置
	static String GET_READER_CONFIG = "study-manager/personalCenter/getReadInfo";
	
	static String FIND_VIDEO_PLAYER = "study-manager/secondClass/findVideoPlayer";
	//注册
	static String REGISTER= "study-manager/login/register";
	
	//客户端检测版本
	static String UPDATE_VERSION="study-manager/version/updateVersion";
	/**
	 * sessionStorage and validCode are named after their path's final segment, unlike the
	 * upper-case names around them.
	 */
	static String sessionStorage="study-manager/secondClass/sessionStorage";
	static String validCode= "study-manager/login/validCode";
	//修改密码
	static String updatePwd="study-manager/login/updatePwd";	
	
	static String GET_VALIDATE_CODE= "study-manager/login/getValidateCode";
	
	static String GET_PWD_CODE= "study-manager/login/getPwdCode";
	
	//更新用户
	static String UPDATEUSER="study-manager/login/updateUser";
	// 获取学校信息
	static String GETSCHOOL="study-manager/personalCenter/getSchool";
	// 查询用户
	static String GETUSERBYID="study-manager/login/getUserById";
	
	//更新阅读器配置参数
	static String UPDATE_READ_CONFIG = "study-manager/personalCenter/updateReadInfo";
	
	//获取地区信息
	static String GET_AREA = "study-manager/personalCenter/getArea";
    //登录
    static final String USER_LOG_IN_BY_TEL = "study-manager/login/login";

	static final String LOG_OUT = "study-manager/login/logout";

	static final String GET_FENG_HUANG_LONGIN_INFO 		= "study-manager/login/getUserInfo";
	
	
	//=======================听书======================
	//根据文章 ID 查看文章内容
	static final String GET_BOOK_TEXT_BY_ID = "study-manager/listenWatch/getBookTextById";
	
	//获取前一篇或后一篇文章
	static final String GET_PREV_AND_NEXT_BOOK_TEXT = "study-manager/listenWatch/getPrevAndNextBookText";
	
	static final String GET_PREV_OR_NEXT_VIDEO = "study-manager/secondClass/getPrevAndNextVideo";

	
	//第三方登录
	static final String THIRDLOGINRE = "study-manager/login/thirdLoginRe";
	static final String THREE_QQ_WX = "study-manager/login/threeQQWX";
	/**
	 * THIRD_LOGIN_RES holds the same path as THIRDLOGINRE, so either name reaches the same
	 * endpoint.
	 */
	static final String THIRD_LOGIN_RES = "study-manager/login/thirdLoginRe";
	//私人馆视频收藏
	static final String VIDEO_COLLECTION = "study-manager/secondClass/videoCollection";
	//意见反馈
	static final String FEEDBACK = "study-manager/personalCenter/feedback";
	
}
