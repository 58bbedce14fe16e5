/*
 * Maps integer error codes to user-facing text. The int constants name codes that callers compare
 * with returned results. Small codes run from 0 to 31 and 50 to 60; larger ones are 601 and 20000
 * to 20024. getMessageByErrorCode turns any code into text at runtime by looking up a string
 * resource named error_code_msg_ followed by the code. If that lookup fails, it returns the code
 * itself as text. The ERROR_CODE_MSG_ fields point at the same resources through R.string, so they
 * are checked at build time instead of found by name.
 */
package arz.comone.restful;

import android.content.Context;

import cn.weltavex.uush.R;

/**
 * Every member is static. The class holds no state and is used only through its constants and its
 * lookup method.
 */
public class ErrorCodeUtil {

	/**
	 * 成功
	 */
	public final static int SUCCESS = 0;
	/**
	 * 操作失败
	 */
	public final static int OPERATE_FAILED=1;
	/**
	 * 发生异常
	 */
	public static final int ERROR_MSG_WRONG = 2;
	/**
	 * 用户不存在
	 */
	public static final int ERROR_USER_NOT_EXISTED = 3;
	/**
	 * 登录失败
	 */
	public static final int ERROR_LOGIN_FAILED = 4;
	/**
	 * 旧密码错误
	 */
	public static final int ERROR_OLD_PASSWORD_WORD = 5;
	/**
	 * 客户端版本过底
	 */
	public static final int CLIENT_VERSION_LOW = 6;
	/**
	 * 账号已存在
	 */
	public static final int USER_EXISTED = 7;

	/**
	 * 结果为空
	 */
	public static final int RESULT_NULL = 8;
	/**
	 * 用户名或密码错误
	 */
	public static final int USERNAME_OR_PASSWORD_WRONG = 9;
	/**
	 * 登录失效
	 */
	public static final int ERROR_LOGIN_INVALID = 10;
	/**
	 * 数据库操作异常
	 */
	public final static int DB_ERROR=11;

	/**
	 * 数据库增加操作异常
	 */
	public static final int DB_CREATE_ERROR = 12;

	/**
	 * 数据库删除操作异常
	 */
	public static final int DB_DELETE_ERROR = 13;

	/**
	 * 数据库修改操作异常
	 */
	public static final int DB_MODIFY_ERROR = 14;

	/**
	 * 数据库获取数据操作异常
	 */
	public static final int DB_GET_ERROR = 15;
	/**
	 * 没有图片
	 */
	public static final int ERROR_NO_IMG = 16;
	/**
	 * 网络访问失败
	 */
	public static final int ERROR_NET_FAIL = 17;
	/**
	 * 输入框为空
	 */
	public static final int ERROR_INPUT_NULL = 18;
	/**
	 * 没有权限操作
	 */
	public static final int ERROR_NO_RIGHT_OPERATE = 19;

	/**
	 * 手机号无效
	 */
	public static final int ERROR_PHONE_INVALID = 20;

	/**
	 * 验证码无效
	 */
	public static final int ERROR_VERIFY_CODE_INVALID = 21;

	/**
	 * 密码为空
	 */
	public static final int ERROR_PASSWORD_IS_EMPTY = 22;

	/**
	 * 两次输入的密码不一致
	 */
	public static final int ERROR_PASSWORD_NOT_SAME = 23;

	/**
	 * 更新版本失败
	 */
	public static final int ERROR_UPDATE_VERSION_FAILED = 24;

	/**
	 * 权限不存在
	 */
	public static final int  PRIVILEGE_NOT_EXIST = 25;

	/**
	 * 角色为空
	 */
	public static final int ERROR_ROLE_IS_EMPTY = 26;

	/**
	 * 发送消息失败
	 */
	public static final int SEND_MESSAGE_FAILED = 27;

	/**
	 * 公司已经存在
	 */
	public static final int COMPANY_EXISTED = 28;

	/**
	 * 不能删除自己
	 */
	public static final int CANT_DELETE_YOURSELF = 29;

	/**
	 * 公司服务已经停止
	 */
	public static final int COMPANY_SERVICE_STOP = 30;
	/**
	 * 状态异常
	 */
	public final static int ERROR_STATUS = 31;
	/**
	 * 用户信息不存在
	 */
	public static final int USER_INFO_NOT_EXIST = 50;

	/**
	 * 用户信息已经存在
	 */
	public static final int USER_INFO_IS_EXIST = 51;

	/**
	 * 绑定信息不存在
	 */
	public static final int DEVICE_BIND_INFO_NOT_EXIST = 52;

	/**
	 * 升级信息已经存在
	 */
	public static final int DEVECE_UPGRADE_INFO_EXIST = 53;

	/**
	 * 设备类型已经存在
	 */
	public static final int DEVICE_TYPE_ALREADY_EXIST = 54;

	/**
	 * 设备类型不存在
	 */
	public static final int DEVICE_TYPE_NOT_EXIST = 55;

	/**
	 * 账号不能使用APP登录
	 */
	public static final int ACCOUNT_CAN_NOT_LOGIN_BY_APP = 56;

	/**
	 * 参数不合法
	 */
	public static final int THE_PARAMETER_IS_ILLEGALITY = 57;

	/**
	 * 二维码无效
	 */
	public static final int QR_CODE_IS_INVALID = 58;

	/**
	 * These three codes have no description of their own, but getMessageByErrorCode resolves them
	 * by name just like the others.
	 */
	public static final int ERROR_CODE_59 = 59;
	/**
	 * No ERROR_CODE_MSG_ field exists for this code or for 601. Their text can only come from the
	 * name lookup in getMessageByErrorCode.
	 */
	public static final int ERROR_CODE_60 = 60;
	public static final int ERROR_CODE_601 = 601;
	/**
	 * 远程重置失败
	 */
	public static final int ERROR_CODE_20000 = 20000;
	/**
	 * 设备未绑定
	 */
	public static final int ERROR_CODE_20001 = 20001;
	/**
	 * 无效的认证码
	 */
	public static final int ERROR_CODE_20002 = 20002;
	/**
	 * 设备已经绑定
	 */
	public static final int DEVICE_ALLREADY_BINDED = 20003;
	/**
	 * 设置已载入
	 */
	public static final int ERROR_CODE_20004 = 20004;
	/**
	 * 用户名不存在
	 */
	public static final int USER_NAME_IS_NOT_EXIST = 20005;
	/**
	 * 设备不存在
	 */
	public static final int ERROR_CODE_20006 = 20006;
	/**
	 * 密码错误
	 */
	public static final int ERROR_CODE_20007 = 20007;
	/**
	 * 用户名或IP端口错误
	 */
	public static final int ERROR_CODE_20008 = 20008;
	/**
	 * 文件读取发生错误
	 */
	public static final int ERROR_CODE_20009 = 20009;
	/**
	 * 不支持的文件系统
	 */
	public static final int ERROR_CODE_20010 = 20010;
	/**
	 * 摄像头忙，稍后访问
	 */
	public static final int ERROR_CODE_20011 = 20011;
	/**
	 * 通道摄像头不存在
	 */
	public static final int ERROR_CODE_20012 = 20012;
	/**
	 * 未知的推送审核码
	 */
	public static final int ERROR_CODE_20013 = 20013;
	/**
	 * 推送重复
	 */
	public static final int ERROR_CODE_20014 = 20014;
	/**
	 * 缺少没有的参数
	 */
	public static final int ERROR_CODE_20015 = 20015;
	/**
	 * 已实现布防
	 */
	public static final int ERROR_CODE_20016 = 20016;
	/**
	 * 末实现布防
	 */
	public static final int ERROR_CODE_20017 = 20017;
	/**
	 * 正在升级
	 */
	public static final int ERROR_CODE_20018 = 20018;
	/**
	 * 无升级包
	 */
	public static final int ERROR_CODE_20019 = 20019;
	/**
	 * 进行升级前请先进行重置
	 */
	public static final int ERROR_CODE_20020 = 20020;
	/**
	 * server timed out
	 */
	public static final int ERROR_CODE_20021 = 20021;
	/**
	 * 链接中断
	 */
	public static final int ERROR_CODE_20022 = 20022;
	/**
	 * 系统解析失败
	 */
	public static final int ERROR_CODE_20023 = 20023;
	/**
	 * Google push token无效
	 */
	public static final int ERROR_CODE_20024 = 20024;




	/**
	 * 根据错误码获取错误信息
	 */
	public static String getMessageByErrorCode(Context context, int errorCode) {
		// The default is the decimal text of the code, so the method always returns a non-null
		// string. For example, if no resource named error_code_msg_601 exists, the result is
		// "601".
		String errorMsg = String.valueOf(errorCode);

		// A single try covers both the lookup and the fetch, so a failure in either one leaves the
		// default in place.
		try {
			// getIdentifier builds the name at runtime and searches the app's own package. For
			// errorCode 20011 it looks for the string resource error_code_msg_20011. It returns 0
			// when nothing by that name exists.
			int id = context.getResources().getIdentifier("error_code_msg_"+ errorCode, "string",
					context.getPackageName());
			// With an id of 0, getString throws Resources.NotFoundException. That is a
			// RuntimeException, so the catch below handles it.
			errorMsg = context.getString(id);
		} catch (Exception e) {
			// The failure is only logged. The caller still gets the numeric fallback and is not
			// told the lookup failed.
			e.printStackTrace();
		}
		// This returns either the localized text or the code as text. It is never null or empty
		// unless the resource itself is empty.
		return errorMsg;
	}

    /**
     * These fields hold R.string resource ids, not error codes. A missing resource fails the
     * build, whereas getMessageByErrorCode only finds out at runtime.
     */
    public static final int ERROR_CODE_MSG_20011 = R.string.error_code_msg_20011;
    public static final int ERROR_CODE_MSG_20010 = R.string.error_code_msg_20010;
    public static final int ERROR_CODE_MSG_20009 = R.string.error_code_msg_20009;
    public static final int ERROR_CODE_MSG_20008 = R.string.error_code_msg_20008;
    public static final int ERROR_CODE_MSG_20007 = R.string.error_code_msg_20007;
    public static final int ERROR_CODE_MSG_20006 = R.string.error_code_msg_20006;
    public static final int ERROR_CODE_MSG_20005 = R.string.error_code_msg_20005;
    public static final int ERROR_CODE_MSG_20004 = R.string.error_code_msg_20004;
    public static final int ERROR_CODE_MSG_20003 = R.string.error_code_msg_20003;
    public static final int ERROR_CODE_MSG_20002 = R.string.error_code_msg_20002;
    public static final int ERROR_CODE_MSG_20001 = R.string.error_code_msg_20001;
    /**
     * 20011 down to 20000 are the only large codes with fields here. Codes 20012 to 20024 are
     * resolved only by name.
     */
    public static final int ERROR_CODE_MSG_20000 = R.string.error_code_msg_20000;
    /**
     * 59 is the highest small code with a field. The list skips from 31 to 50, matching the gap in
     * the code constants above.
     */
    public static final int ERROR_CODE_MSG_59 = R.string.error_code_msg_59;
    public static final int ERROR_CODE_MSG_58 = R.string.error_code_msg_58;
    public static final int ERROR_CODE_MSG_57 = R.string.error_code_msg_57;
    public static final int ERROR_CODE_MSG_56 = R.string.error_code_msg_56;
    public static final int ERROR_CODE_MSG_55 = R.string.error_code_msg_55;
    public static final int ERROR_CODE_MSG_54 = R.string.error_code_msg_54;
    public static final int ERROR_CODE_MSG_53 = R.string.error_code_msg_53;
    public static final int ERROR_CODE_MSG_52 = R.string.error_code_msg_52;
    public static final int ERROR_CODE_MSG_51 = R.string.error_code_msg_51;
    public static final int ERROR_CODE_MSG_50 = R.string.error_code_msg_50;
    /**
     * No resource fields exist for codes 32 to 49; the error code constants above skip the same
     * range.
     */
    public static final int ERROR_CODE_MSG_31 = R.string.error_code_msg_31;
    public static final int ERROR_CODE_MSG_30 = R.string.error_code_msg_30;
    public static final int ERROR_CODE_MSG_29 = R.string.error_code_msg_29;
    public static final int ERROR_CODE_MSG_28 = R.string.error_code_msg_28;
    public static final int ERROR_CODE_MSG_27 = R.string.error_code_msg_27;
    public static final int ERROR_CODE_MSG_26 = R.string.error_code_msg_26;
    public static final int ERROR_CODE_MSG_25 = R.string.error_code_msg_25;
    public static final int ERROR_CODE_MSG_24 = R.string.error_code_msg_24;
    public static final int ERROR_CODE_MSG_23 = R.string.error_code_msg_23;
    public static final int ERROR_CODE_MSG_22 = R.string.error_code_msg_22;
    public static final int ERROR_CODE_MSG_21 = R.string.error_code_msg_21;
    public static final int ERROR_CODE_MSG_20 = R.string.error_code_msg_20;
    public static final int ERROR_CODE_MSG_19 = R.string.error_code_msg_19;
    public static final int ERROR_CODE_MSG_18 = R.string.error_code_msg_18;
    public static final int ERROR_CODE_MSG_17 = R.string.error_code_msg_17;
    public static final int ERROR_CODE_MSG_16 = R.string.error_code_msg_16;
    public static final int ERROR_CODE_MSG_15 = R.string.error_code_msg_15;
    public static final int ERROR_CODE_MSG_14 = R.string.error_code_msg_14;
    public static final int ERROR_CODE_MSG_13 = R.string.error_code_msg_13;
    public static final int ERROR_CODE_MSG_12 = R.string.error_code_msg_12;
    public static final int ERROR_CODE_MSG_11 = R.string.error_code_msg_11;
    public static final int ERROR_CODE_MSG_10 = R.string.error_code_msg_10;
    public static final int ERROR_CODE_MSG_9 = R.string.error_code_msg_9;
    public static final int ERROR_CODE_MSG_8 = R.string.error_code_msg_8;
    public static final int ERROR_CODE_MSG_7 = R.string.error_code_msg_7;
    public static final int ERROR_CODE_MSG_6 = R.string.error_code_msg_6;
    public static final int ERROR_CODE_MSG_5 = R.string.error_code_msg_5;
    public static final int ERROR_CODE_MSG_4 = R.string.error_code_msg_4;
    public static final int ERROR_CODE_MSG_3 = R.string.error_code_msg_3;
    public static final int ERROR_CODE_MSG_2 = R.string.error_code_msg_2;
    public static final int ERROR_CODE_MSG_1 = R.string.error_code_msg_1;
    /**
     * The list runs in descending order and ends at code 0, the success code, which also has a
     * message resource.
     */
    public static final int ERROR_CODE_MSG_0 = R.string.error_code_msg_0;

}
