package com.zalritra.hbzs.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.zalritra.hbzs.bean.User;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 不为 null 且去掉首尾空白后不为空
     */
    public static boolean isNotEmpty(String str) {
        // Whitespace-only input such as "  " counts as empty.
        return str != null && str.trim().length() > 0;
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isMobileNO(String mobile) {
        // matches needs the whole string to fit: "13800138000" passes, while "+8613800138000" and
        // 10-digit numbers fail.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * 小写十六进制的 MD5
     */
    public static String getMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes; a null str throws NullPointerException.
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking turns byte -1 into 255, written "ff", so each byte is exactly two digits
                // and the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so this wraps the checked exceptions
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * 密码检查：两次都不为空、长度不少于 6 位并且一致时返回 true。
     */
    public static boolean isNotPsw(String psw1, String psw2) {
        // Only psw1's length is checked, because equality forces psw2 to match it; "12345" fails
        // and " 12345" passes, since the length is not trimmed.
        return isNotEmpty(psw1) && isNotEmpty(psw2) && psw1.length() >= 6 && psw1.equals(psw2);
    }

    /**
     * 是否含有表情符号
     */
    public static boolean containsEmoji(String str) {
        if (str == null) {
            return false;
        }
        int i = 0;
        while (i < str.length()) {
            // Reading by code point keeps a surrogate pair together as one value; charCount then
            // advances past both chars.
            int cp = str.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmoji(int cp) {
        return cp >= 0x1F000                        // 表情、符号、旗帜等（增补平面）
                || (cp >= 0x2600 && cp <= 0x27BF)   // 杂项符号、装饰符号
                || (cp >= 0x2B00 && cp <= 0x2BFF)   // 箭头、星形等
                || cp == 0x200D || cp == 0xFE0F     // 表情连接符、变体选择符
                || (cp >= 0xD800 && cp <= 0xDFFF);  // 落单的代理字符
    }

    /**
     * 每个字符转成 \\uXXXX，例如 "好" → "\\u597d"
     */
    public static String stringToUnicode(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            // Works per UTF-16 char in lowercase hex, so a code point above 0xFFFF becomes two
            // escapes; a null str throws NullPointerException.
            sb.append(String.format("\\u%04x", (int) str.charAt(i)));
        }
        return sb.toString();
    }

    /**
     * 消息类型（targetType）对应的名称
     */
    public static String getTargetTypeName(String targetType) {
        // Calling equals on the constant makes a null or unknown targetType fall through to "".
        if (Config.SJS.equals(targetType)) {
            return "设计师";
        } else if (Config.GD.equals(targetType)) {
            return "工地";
        } else if (Config.XQ.equals(targetType)) {
            return "小区";
        } else if (Config.SGGZ.equals(targetType)) {
            return "施工工长";
        }
        return "";
    }

    /**
     * 保存登录状态（SharedPreferences "config"）。
     * flag "1"：islogin="1"，user 以 JSON 保存；saveName 为 true 时另存手机号 "username"，登录页会读它。
     * flag "0"：删除 islogin 和 user（保留 username）。
     */
    public static void saveLoginInfo(Context context, String flag, User user, boolean saveName) {
        SharedPreferences.Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        // Any flag other than "1", or a null user, logs out; "username" is left in place.
        if ("1".equals(flag) && user != null) {
            editor.putString("islogin", "1");
            editor.putString("user", JSON.toJSONString(user));
            if (saveName && user.getUserName() != null) {
                editor.putString("username", user.getUserName());
            }
        } else {
            editor.remove("islogin");
            editor.remove("user");
        }
        editor.apply();
    }

    /**
     * 读取 saveLoginInfo 保存的用户；未登录时返回 null。
     */
    public static User readLoginInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // The "" default makes a missing user fail the length check, so the method returns null.
        String user = preferences.getString("user", "");
        if ("1".equals(preferences.getString("islogin", "")) && user.length() > 0) {
            return JSON.parseObject(user, User.class);
        }
        return null;
    }
}
