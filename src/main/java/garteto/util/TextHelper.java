/*
 * Converts text-layout settings between string and Android forms: alignment names to
 * Layout.Alignment, and colors between int and a 0x-prefixed hex string. It also checks text for
 * characters in the range U+4E00 to U+9FA5.
 */
package garteto.util;

import android.graphics.Color;
import android.text.Layout;

/**
 * Description: 文本帮助类
 */
public class TextHelper {

    /**
     * Description:解析对齐方式
     *
     * @param value 对齐方式描述
     * @return 返回对齐方式
     */
    public static Layout.Alignment parseAlignment(
            String value) {
        Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
        // Matching is case-insensitive and by substring, checked in this order: "align_left" gives
        // ALIGN_NORMAL, and "top", which matches none of the three, keeps ALIGN_CENTER. A null
        // value throws.
        if (value.toUpperCase().contains("_CENTER")) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        } else if (value.toUpperCase().contains("_LEFT")) {
            alignment = Layout.Alignment.ALIGN_NORMAL;
        } else if (value.toUpperCase().contains("_RIGHT")) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        return alignment;
    }

    /**
     * Description: 将Int的颜色转换为16进制文本后缀
     *
     * @param color Int类型颜色
     * @return 返回16进制文本后缀
     */
    public static String colorToHex(int color) {

        StringBuffer hex = new StringBuffer();
        String red = Integer.toHexString(Color.red(color));
        String green = Integer.toHexString(Color.green(color));
        String blue = Integer.toHexString(Color.blue(color));
        if (red.length() == 1) {
            red = "0" + red;
        }
        if (green.length() == 1) {
            green = "0" + green;
        }
        if (blue.length() == 1) {
            blue = "0" + blue;
        }
        // Alpha is dropped and each channel is padded to two digits, so red 255, green 8, blue 0
        // gives 0xff0800.
        hex.append("0x").append(red).append(green).append(blue);
        return hex.toString();
    }


    /**
     * Description: 将16进制文本后缀转换为Int的颜色
     *
     * @param color 16进制文本颜色后缀
     * @return 返回Int型颜色
     */
    public static int parseColor(String color) {
        if (StringUtils.isNullOrEmpty(color)) {
            return Color.WHITE;
        }
        // Strips "pt", surrounding spaces and "0x", so "0xFF0800" and "ff0800" both become ff0800.
        color = color.replace("pt", "").trim().toLowerCase().replace("0x", "");
        if (StringUtils.isNullOrEmpty(color.trim())) {
            return Color.WHITE;
        }
        // Adding 0xff000000 makes six-digit input fully opaque: ff0800 becomes 0xffff0800. Text
        // that is not hex throws NumberFormatException.
        return (int) (0x00000000ff000000L + Long.parseLong(color.trim(), 16));
    }


    public static boolean containsChinese(String text) {

        for (int i = 0; i < text.length(); i++) {
            // 获取一个字符
            String temp = Character.toString(text.charAt(i));

            // 判断是否为中文字符
            if (temp.matches("^[\u4E00-\u9FA5]{1}$")) {
                return true;
            }
        }
        return false;
    }
}
