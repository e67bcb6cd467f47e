/*
 * Defines integer result codes for server and client outcomes and maps each code to a Chinese
 * message for the user through getErrorMessage. Callers such as FlashAlert.onHttpFinished compare
 * a parsed code against these constants. The same constants are also switch labels, so they must
 * stay compile-time literals, and no two of them used in the switch may share a value. Codes with
 * no case in the switch, and any unknown number, come back as an empty string.
 */
package com.tallania.news.helper;

public class ErrorMessage {
    /**
     * {@value} 成功
     */
    public static final int E_OK = 200;

    /**
     * {@value} 用户名或密码错误
     */
    public static final int E_USER_OR_PWD_FAIL = 426;

    /**
     * {@value} 签名错误
     */
    public static final int E_INVALID_SIGN = 802;

    /**
     * No case in getErrorMessage handles 803, so looking it up yields the empty default message.
     */
    public static final int E_INVALID_SIGN_IN = 803;

    /**
     * {@value} 该手机号已绑定其他账号
     */
    public static final int E_MOBILE_EXISTS = 850;

    /**
     * {@value} 用户名或者密码错误
     */
    public static final int E_USER_PWD = 800;

    /**
     * {@value} 用户名不存在
     */
    public static final int E_MOBILE_NOT = 418;

    /**
     * {@value} 资源已删除
     */
    public static final int E_INVALID_PARAM = 406;

    /**
     * {@value} 验证码错误
     */
    public static final int E_PRODUCT_VERIFY_CODE_ERROR = 838;

    /**
     * {@value} 手机验证码已发送
     */
    public static final int CODE_HAS_BEEN_SENT = 411;

    /**
     * 839 also has no switch case and resolves to an empty string.
     */
    public static final int E_SERVER_MSG = 839;

    /**
     * {@value} 用户名已存在
     */
    public static final int E_USER_EXISTS = 416;

    /**
     * {@value} 手机号码格式错误
     */
    public static final int E_MOBILE_FORMAT = 410;

    /**
     * {@value} 用户名已过期
     */
    public static final int E_USER_EXPIRED = 420;

    /**
     * {@value} 你申请的手机验证码已失效，请重新申请!
     */
    public static final int E_VCODE_FAIL = 414;

    /**
     * {@value} 手机验证码必须为6位数字
     */
    public static final int E_VCODE_FORMAT = 413;

    /**
     * 409 and 415 below likewise have no message in the switch.
     */
    public static final int E_KEY_EXPIRED = 409;

    public static final int E_VCODE_IDENTICAL = 415;

    /**
     * {@value} 密码为6-20位字母、数字、下划线组成
     */
    public static final int E_PASSWORD_DIGIT = 412;

    /**
     * {@value} 该账号正在审核中
     */
    public static final int E_USER_NO_PASS_ERROR = 440;

    /**
     * {@value} 访问失败
     */
    public static final int E_ACCESS = 404;

    /**
     * {@value} 版本过旧，请下载新版本
     */
    public static final int E_VERSION_EXPIRED = 901;

    /**
     * 902 uses the generic network-failure text shared with 500 and the negative codes, not a
     * message about parsing.
     */
    public static final int E_INVALID_JSON = 902;

    /**
     * 未知异常
     */
    public static final int E_UNKNOWN = 999;

    /**
     * {@value} 添加用户失败
     */
    public static final int E_ADD_USER = 417;

    /**
     * {@value} 找回密码失败
     */
    public static final int E_CHANGE_PASSWORD = 419;

    /**
     * {@value} 修改昵称失败
     */
    public static final int E_CHANGE_NICKNAME_FAIL = 424;

    /**
     * 450 and 451 are described only by their switch texts: a comment containing a sensitive word,
     * and a failed comment post.
     */
    public static final int E_COMMENT_IS_KEYWORD_ERROR = 450;

    public static final int E_COMMENT_POST_ERROR = 451;

    /***
     * {@value} 关注失败
     */
    public static final int E_ATTENTION_ERROR = 823;

    /***
     * {@value} 已关注
     */
    public static final int E_ATTENTION_EXISTS = 824;

    /***
     * {@value} 未关注
     */
    public static final int E_ATTENTION_NULL = 825;

    /***
     * {@value} 收藏失败
     */
    public static final int E_FAVORITE_ERROR = 826;

    /***
     * {@value} 已收藏
     */
    public static final int E_COLLECTION_EXISTS = 827;

    /***
     * {@value} 未收藏
     */
    public static final int E_COLLECTION_NULL = 828;

    /**
     * Switches on the int value itself, so a code taken from an HTTP status (200, 404, 500)
     * matches the same way as one parsed from a response body. For example, 827 returns 已收藏
     * (already collected), while 803 falls to default and returns an empty string, never null.
     */
    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case E_USER_EXISTS:
                return "用户名已存在";
            case E_PRODUCT_VERIFY_CODE_ERROR:
                return "验证码错误";
            case E_MOBILE_FORMAT:
                return "手机号码格式错误";
            case E_INVALID_PARAM:
                return "资源已被删除";
            case E_VCODE_FORMAT:
                return "手机验证码必须为6位数字";
            case E_VCODE_FAIL:
                return "你申请的手机验证码已失效，请重新申请!";
            case E_PASSWORD_DIGIT:
                return "密码为6-20位字母、数字、下划线组成";
            case CODE_HAS_BEEN_SENT:
                return "手机验证码已发送，请查收!";
            case E_ADD_USER:
                return "添加用户失败";
            case E_MOBILE_NOT:
                return "用户名不存在";
            case E_CHANGE_PASSWORD:
                return "找回密码失败";
            case E_USER_EXPIRED:
                return "用户名已过期";
            case E_CHANGE_NICKNAME_FAIL:
                return "修改昵称失败";
            case E_USER_OR_PWD_FAIL:
                return "用户名或密码错误";
            case E_USER_NO_PASS_ERROR:
                return "该账号正在审核中";
            case E_USER_PWD:
                return "用户名或者密码错误";
            case E_INVALID_JSON:
                return "网络不给力~~";
            case E_INVALID_SIGN:
                return "签名错误";
            case E_OK:
                return "成功";
            // The literal 404 is the value of E_ACCESS, so this case covers that constant.
            case 404:
                return "访问失败";
            case E_VERSION_EXPIRED:
                return "版本过旧，请下载新版本";
            case E_MOBILE_EXISTS:
                return "该手机号已绑定其他账号";
            case E_COMMENT_IS_KEYWORD_ERROR:
                return "评论中包含敏感词，请重新输入";
            case E_COMMENT_POST_ERROR:
                return "评论失败";
            case E_FAVORITE_ERROR:
                return "收藏失败";
            case E_COLLECTION_EXISTS:
                return "已收藏";
            case E_COLLECTION_NULL:
                return "未收藏";
            case E_ATTENTION_ERROR:
                return "关注失败";
            case E_ATTENTION_EXISTS:
                return "已关注";
            // 999 shows a tap-to-refresh prompt rather than an error description.
            case E_UNKNOWN:
                return "点击刷新";
            case E_ATTENTION_NULL:
                return "未关注";
            // An HTTP 500 status is shown with the same network-failure text.
            case 500:
                return "网络不给力~~";
            // FilePoster.post returns -1 on an exception and -2 on cancel, and both read as the
            // network-failure text here.
            case -1:
            case -2:
            case -3:
                return "网络不给力~~";
            // Any code not listed above gets an empty string, not null, so a check for missing
            // text should test for emptiness.
            default:
                return "";
        }
    }
}
