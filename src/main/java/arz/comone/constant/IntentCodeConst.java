/*
 * Integer codes for activities that exchange results through intents; none of them match the codes
 * 9–15, 1001 or 1002 in MyConstant.
 */
package arz.comone.constant;

/**
 * 描述 ： Intent意图Code码:包含请求码 响应码 删除码等
 */

public class IntentCodeConst {
    public static final int REQUEST_CODE = 100;
    public static final int RESULT_CODE = 101;

    public static final int REQUEST_CODE_CLEAR_ALL = 111;
}
