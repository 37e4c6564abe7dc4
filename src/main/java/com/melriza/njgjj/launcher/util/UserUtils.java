package com.melriza.njgjj.launcher.util;

/**
 * 用户输入校验
 */
public class UserUtils {

    /**
     * 身份证号校验，规则见 Utils.isCertinum。
     */
    public static boolean isIdCard(String idCard) {
        return Utils.isCertinum(idCard);
    }

    /**
     * 密码规则：8-16位，必须同时包含字母、数字和特殊符号。Only visible ASCII characters are
     * allowed (no spaces, no Chinese); a special symbol is any of them that is neither a letter
     * nor a digit, e.g. "abc12345!" passes, "abc12345" and "abc 123!" don't.
     */
    public static boolean isPwd(String pwd) {
        return pwd.matches("(?=.*[A-Za-z])(?=.*[0-9])(?=.*[^A-Za-z0-9])[\\x21-\\x7E]{8,16}");
    }
}
