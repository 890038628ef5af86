/*
 * Holds the SDK's server endpoint addresses and its third-party login settings as static fields.
 * Each endpoint constant is built once, while the class initializes, by appending a fixed path to
 * baseUrl. baseUrl comes from the JVM system property sdk.baseUrl, or its built-in default when
 * the property is absent, so changing the property after the class has loaded does not change any
 * endpoint. debugMode and the QQ and WeChat app fields are mutable, and DeviceUtils.loadMetaData
 * overwrites them from the app's manifest metadata. The last three fields are absolute addresses
 * on the QQ and WeChat open platforms, not paths under baseUrl.
 */
package com.cynerix.sdk.common;

/**
 * 定义SDK的Api地址配置
 */
public class ApiConfig {
	/**
	 * 
	 * 调试模式，可在AndroidManifest.xml来配置
	 * 
	 */
	public static boolean debugMode = true;
	
	/**
	 * 服务器地址
	 */
	private static String baseUrl = System.getProperty("sdk.baseUrl", "http://api.platform.example");
	
	/**
	 * 初始化信息
	 */
	public static final String initDataUrl = baseUrl+"/Sdkapi/Service/initData";
	
	/**
	 * 用户协议
	 */
	public static final String agreementUrl = baseUrl+"/Appview/Agreement/xieyi";
	
	/**
	 * 支付说明
	 */
	public static final String payDescUrl = baseUrl+"/Appview/Agreement/payDes";
	
	/**
	 * 联网注册地址
	 */
	public static final String registerUrl = baseUrl+"/Sdkapi/User/register";
	
	/**
	 * 获取短信验证码地址
	 */
	public static final String smsCodeUrl = baseUrl+"/Sdkapi/User/yzm";
	
	/**
	 * 手机号码注册地址
	 */
	public static final String phoneRegisterUrl = baseUrl+"/Sdkapi/User/phoneRegister";
	
	/**
	 * 用户登录接口
	 */
	public static final String loginUrl = baseUrl+"/Sdkapi/User/dologin";
	
	/**
	 * 游客登录接口
	 */
	public static final String visitorsUrl = baseUrl+"/Sdkapi/User/visitors";
	
	/**
	 * 游客绑定接口
	 */
	public static final String bindVisitorsUrl = baseUrl+"/Sdkapi/User/bdvisitors";
	
    /**
	 * 绑定处理接口
	 */
	public static final String bangHandleUrl = baseUrl+"/Sdkapi/User/bangHandle";

	/**
	 * 快速注册接口
	 */
	public static final String oneRegisterUrl = baseUrl+"/Sdkapi/User/oneRegister";
	
	/**
	 * 注销接口
	 */
	public static final String logoutUrl = baseUrl+"/Sdkapi/User/logout";
	
	/**
	 * 获取支付渠道接口
	 */
	public static final String payChannelsUrl = baseUrl+"/Sdkapi/pay/getPayChans";
	
	/**
	 * 支付宝支付接口
	 */
	public static final String alipayUrl = baseUrl+"/Sdkapi/Alipay/apppay";
	
	/**
	 * 用户角色提交上线接口
	 */
	public static final String setRoleUrl = baseUrl+"/Sdkapi/User/setRole";
	
	/**
	 * ttb支付接口
	 */
	public static final String ttbPayUrl = baseUrl+"/Sdkapi/Ttbpay/ttbnew";
	
	/**
	 * 代金卷接口
	 */
	public static final String djqPayUrl = baseUrl+"/Sdkapi/Ttbpay/djqpay";
	
	/**
	 * 找回密码接口
	 */
	public static final String forgetPwdUrl = baseUrl+"/Appview/User/forgetpwd";
	
	/**
	 * 用户中心接口
	 */
	public static final String sdkUserUrl = baseUrl+"/Appview/User/sdkuser";
	
	/**
	 * 礼包详情接口
	 */
	public static final String sdkGiftUrl = baseUrl+"/Appview/Gift/sdkgift";
	
	/**
	 * 客服中心接口
	 */
	public static final String kefuUrl = baseUrl+"/Appview/Kefu/kefu";
	
	/**
	 * 支付记录接口
	 */
	public static final String payRecordsUrl = baseUrl+"/Sdkapi/pay/payRecords";
	
	/**
	 * 微信支付接口
	 */
	public static final String wxPayUrl = baseUrl+"/Sdkapi/Wxpay/wxpay";

    /**
     * 微信H5支付接口
     */
    public static final String wxH5PayUrl = baseUrl+"/Sdkapi/Wxpay/h5pay";
    
    /**
	 * 爱贝支付接口
	 */
	public static final String ibPayUrl = baseUrl+"/Sdkapi/Ibpay/apppay";

    /**
     * 游戏公告接口
     */
    public static final String getMsgUrl = baseUrl+"/Sdkapi/Sdkmsg/getmsg";

    /**
     * 身份校验接口
     */
    public static final String idCheckUrl = baseUrl+"/Sdkapi/User/idcheck";

    /**
     * 消息变更接口
     */
    public static final String msgChangeUrl = baseUrl+"/Sdkapi/sdkmsg/msgchange";

    /**
     * Built from baseUrl like every constant above it, so it goes to the SDK server's host and is
     * fixed at class load. The wxAccessTokenUrl and wxUserInfoUrl templates below instead address
     * a public WeChat API host directly.
     */
    public static final String wxLoginUrl = baseUrl+"/Sdkapi/User/wxlogin";

	/**
	 * QQ的APP_ID
	 */
	public static String qqAppId = "";
	
	/**
	 * WeChat的APP_ID
	 */
	public static String wxAppId = "";
	
	/**
	 * weChat的APP_SECRET
	 */
	public static String wxAppSecret = "";
	
	/**
	 * 微信第一步：获取access_token
	 */
	public static String wxAccessTokenUrl 
		= "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
	
	/**
	 * 微信第二步：获取个人信息
	 */
	public static String wxUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
	
	/**
	 * QQ根据用户access_token获取OPENID
	 */
	public static String qqOpenIdUrl = "https://graph.qq.com/oauth2.0/me?access_token=ACCESSTOKEN&unionid=1";
}
