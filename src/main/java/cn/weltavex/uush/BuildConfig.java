package cn.weltavex.uush;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LOG_DEBUG = false;
  public static final String APPLICATION_ID = "com.comone.yoyo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Official";
  public static final int VERSION_CODE = 130;
  public static final String VERSION_NAME = "4.0.1";

  public static final String CLIENT_TYPE = "YoYo_android";

  ///这个是用来标识当前包是什么时候构建的
  public static final String BUILD_TIME = "10-15_1526";

  ///友盟的appkey
  public static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";

  ///友盟推送的消息密钥
  public static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
}
