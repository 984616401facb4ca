/*
 * Static helpers for a shopping app. They clean user text, check phone, landline, number and
 * ID-card strings with regular expressions, turn whole-cent prices into yuan strings, and
 * serialize cart goods into JSON request parameters. The price helpers feed one another:
 * getOrderItemPrice and getGoodItemPrice pick a cent amount and pass it to cent2unitTwo. No method
 * keeps state, so they can be called in any order.
 */
package com.zenrilor.supermarket.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.branedor.lib.network.model.Good;
import com.branedor.lib.network.model.OrderItem;
import com.branedor.lib.network.model.SellOutGood;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringPatternUtil {
    /**
     * Null, the empty string and the literal text "null" in any letter case all count as missing,
     * so "NULL" also returns true.
     */
    public static boolean isNull(String str) {
        return TextUtils.isEmpty(str) || str.equalsIgnoreCase("null");
    }

    public static String replaceNullStr(String str) {
        return isNull(str) ? "" : str;
    }

    public static String ToDBC(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        char[] c = input.toCharArray();
        // Maps full-width characters to half-width. 12288 is the ideographic space and becomes '
        // '. Each code from 65281 to 65374 drops by 65248, so '！' (65281) becomes '!' (33). Null
        // or empty input gives "".
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = ' ';
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    public static String getOrderItemPrice(OrderItem item) {
        // Uses itemMoney as the cent amount. Only when it is 0 does it fall back to amount ×
        // originalPrice: amount 3 and originalPrice 250 give 750, shown as "7.50".
        long price = item.itemMoney;
        if (price == 0) {
            price = item.amount * item.originalPrice;
        }
        return cent2unitTwo(price);
    }

    public static String getGoodItemPrice(Good good) {
        long price = good.item.salesPrice;
        long money = 0;
        // A non-zero salesPrice wins over originalPrice. The product is in cents, so amount 2 ×
        // salesPrice 1999 = 3998 gives "39.98".
        if (price != 0) {
            money = good.amount * price;
        } else {
            money = good.amount * good.item.originalPrice;
        }
        return cent2unitTwo(money);
    }

    public static String floatToString(float prise) {
        String str = "";
        // 保留2位小数
        DecimalFormat df = new DecimalFormat("##0.00");
        try {
            str = df.format(prise);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static boolean isCellphone(String inputText) {
        if (inputText == null || inputText.length() == 0) {
            return false;
        }

        // Each pattern takes an optional "+86" and then exactly 11 digits. The five checks cover
        // the prefixes 13, 15 (third digit not 4), 18, 14 and 17, so "+8613812345678" passes and
        // "15412345678" fails. matches() needs the whole string to fit.
        if (Pattern.compile("(\\+86)?13[0-9]{1}[0-9]{8}", Pattern.CASE_INSENSITIVE).matcher(inputText).matches()) {
            return true;
        }

        if (Pattern.compile("(\\+86)?15[0-35-9]{1}[0-9]{8}", Pattern.CASE_INSENSITIVE).matcher(inputText).matches()) {
            return true;
        }

        if (Pattern.compile("(\\+86)?18[0-9]{1}[0-9]{8}", Pattern.CASE_INSENSITIVE).matcher(inputText).matches()) {
            return true;
        }

        if (Pattern.compile("(\\+86)?14[0-9]{1}[0-9]{8}", Pattern.CASE_INSENSITIVE).matcher(inputText).matches()) {
            return true;
        }

        if (Pattern.compile("(\\+86)?17[0-9]{1}[0-9]{8}", Pattern.CASE_INSENSITIVE).matcher(inputText).matches()) {
            return true;
        }

        return false;
    }

    public static boolean isTelephone(String inputText) {
        if (inputText == null || inputText.length() <= 0) {
            return false;
        }

        // The area code is 0, a non-zero digit and one or two more digits. The local number is 7–8
        // digits and does not start with 0. The two parts may be joined by "-" (e.g.
        // "010-12345678"), have the code in parentheses, or run together.
        if (Pattern.compile("0{1}[1-9]{1}[0-9]{1,2}\\-[1-9]{1}[0-9]{6,7}", Pattern.CASE_INSENSITIVE).matcher(inputText).matches()) {
            return true;
        }

        if (Pattern.compile("\\(0{1}[1-9]{1}[0-9]{1,2}\\)[1-9]{1}[0-9]{6,7}", Pattern.CASE_INSENSITIVE).matcher(inputText).matches()) {
            return true;
        }

        if (Pattern.compile("0{1}[1-9]{1}[0-9]{1,2}[1-9]{1}[0-9]{6,7}", Pattern.CASE_INSENSITIVE).matcher(inputText).matches()) {
            return true;
        }

        // Numbers starting with 400 or 800 accept any following mix of digits and hyphens, such as
        // "400-123-4567".
        if (Pattern.compile("400[0123456789-]+", Pattern.CASE_INSENSITIVE).matcher(inputText).matches()) {
            return true;
        }

        if (Pattern.compile("800[0123456789-]+", Pattern.CASE_INSENSITIVE).matcher(inputText).matches()) {
            return true;
        }

        return false;
    }

    public static boolean isMobile(String str) {
        if (str == null) {
            return false;
        } else {
            // str1 is "+86-" or "86-", then 1 and ten more digits. str2 is 10 to 12 bare
            // digits, or 7–8 digits with an optional 3–4 digit code and "-", optionally followed
            // by "-" and a 1–4 digit extension.
            String str1 = "((\\+86)|(86))-(1)\\d{10}$";
            String str2 = "((\\d{10,12})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";
            // A whole-string match on either pattern is enough. "86-13812345678" fits str1, and a
            // bare 11-digit number fits str2 through its 10-to-12-digit branch.
            return str.matches(str1) || str.matches(str2);
        }
    }

    public static boolean isTelephoneNew(String telNum) {
        // Needs a leading 0, 2–3 more digits, a hyphen and 7–8 digits, e.g. "021-12345678". Unlike
        // isMobile, there is no null check.
        Pattern p = Pattern.compile("0\\d{2,3}-\\d{7,8}");
        Matcher m = p.matcher(telNum);
        return m.matches();
    }

    public static boolean isMobileNO(String mobiles) {
        // [^4,\D] excludes 4, the comma and every non-digit, so after 15 any digit but 4 is
        // allowed. After 18 only 0 and 5–9 are allowed, so "18512345678" passes and "18112345678"
        // fails.
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);

        return m.matches();
    }

    public static boolean isMobileNum(String str) {
        if (str == null) {
            return false;
        } else {
            // Only the shape is checked: any 11 digits starting with 1, e.g. "12345678901".
            String str1 = "(1)\\d{10}$";
            return str.matches(str1);
        }
    }

    /**
     * Length picks the rule. Input over 9 characters must be 0 plus 2–3 digits from 1–9, a hyphen
     * and 5–10 digits (e.g. "0731-8888888"). Shorter input must be 6–9 digits not starting with 0.
     * A null phone throws at length().
     */
    @Deprecated
    public static boolean isPhone(String phone) {
        // 匹配带区号的固话
        String regexWithCode = "^[0][1-9]{2,3}-[0-9]{5,10}$";
        // 匹配没有区号的固话
        String regexWithoutCode = "^[1-9]{1}[0-9]{5,8}$";
        long length = 9;
        if (phone.length() > length) {
            return Pattern.matches(regexWithCode, phone);
        } else {
            return Pattern.matches(regexWithoutCode, phone);
        }
    }

    public static boolean isMobileByRegist(String str) {
        if (str == null) {
            return false;
        } else {
            // Same shapes as str2 in isMobile, except the bare-digit branch takes exactly 11
            // digits instead of 10 to 12.
            String str2 = "((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";
            return str.matches(str2);
        }
    }

    /**
     * @return boolean return false 不是数字或者数字位空<br>
     * return true 是数字.
     */
    public static boolean isNumber(String str) {
        if (str == null || str.length() <= 0) {
            return false;
        }
        // The * would also match "", but the length check above already rules that out. Only ASCII
        // digits pass, so "007" is true and "-1" or "1.5" is false.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 验证是否为身份证号码
     *
     * @param inputText 身份证号码
     * @return boolean true:合格 false:不合格
     */
    public static boolean isIDCardNo(String inputText) {
        if (inputText == null || inputText.length() <= 0) {
            return false;
        }

        // Accepts 17 digits followed by a digit or an uppercase X, or exactly 15 digits. A
        // lowercase x fails, and the value of the check digit is not tested.
        if (Pattern.compile("([0-9]{17}([0-9]|X))|([0-9]{15})").matcher(inputText).matches()) {
            return true;
        }
        return false;
    }

    public static String getLast(String str) {
        if (str != null) {
            // split drops trailing empty pieces. "a|b|c" gives "c", "a|b|" gives "b", and "" gives
            // "". "|" yields no pieces, so the result is null.
            String[] strings = str.split("\\|");
            int length = 0;
            if (strings.length > length) {
                return strings[length = strings.length - 1];
            }
        }
        return null;
    }

    public static String getAreaCode(String areaName) {
        String code = areaName;
        // Only these nine exact names map to six-digit codes. Any other name returns null, and a
        // null name throws at equals.
        if (areaName.equals("芙蓉区")) {
            code = "430102";
        } else if (areaName.equals("天心区")) {
            code = "430103";
        } else if (areaName.equals("岳麓区")) {
            code = "430104";
        } else if (areaName.equals("开福区")) {
            code = "430105";
        } else if (areaName.equals("雨花区")) {
            code = "430111";
        } else if (areaName.equals("长沙县")) {
            code = "430121";
        } else if (areaName.equals("望城县")) {
            code = "430122";
        } else if (areaName.equals("宁乡县")) {
            code = "430124";
        } else if (areaName.equals("浏阳市")) {
            code = "430181";
        } else {
            code = null;
        }
        return code;
    }

    public static String multiply(String income, String pro) {
        NumberFormat nf_us = NumberFormat.getCurrencyInstance();
        // Both inputs must be plain decimal strings, or BigDecimal throws NumberFormatException.
        // The product's scale is the sum of the two scales, so "1.5" × "2.00" gives "3.000".
        BigDecimal b1 = new BigDecimal(income);
        BigDecimal b2 = new BigDecimal(pro);
        String tax = b1.multiply(b2) + "";
        return tax;
    }

    public static String add(String income, String taxVal) {
        NumberFormat nf_us = NumberFormat.getCurrencyInstance();
        // The sum keeps the larger scale, so "1.5" + "2.00" gives "3.50". Input that cannot be
        // parsed throws NumberFormatException.
        BigDecimal b1 = new BigDecimal(income);
        BigDecimal b2 = new BigDecimal(taxVal);
        String tax = b1.add(b2) + "";
        return tax;
    }

    public static String cent2unitTwo(long input) {
        BigDecimal bg = new BigDecimal(input);
        BigDecimal cent = new BigDecimal(100);
        // Divides cents by 100 to two decimals, rounding half up: 1999 gives "19.99" and 5 gives
        // "0.05". Locale.CHINA keeps '.' as the separator.
        bg = bg.divide(cent, 2, BigDecimal.ROUND_HALF_UP);
        String price = String.format(Locale.CHINA, "%.2f", bg.doubleValue());

        return price;
    }

    public static String onlyYuan(long input) {
        BigDecimal bg = new BigDecimal(input);
        BigDecimal cent = new BigDecimal(100);
        // Zero decimals with half-up rounding: 1950 cents gives "20" and 1949 gives "19".
        bg = bg.divide(cent, 0, BigDecimal.ROUND_HALF_UP);
        String price = String.format(Locale.CHINA, "%.0f", bg.doubleValue());

        return price;
    }

    public static String cent2unitThree(long input) {
        BigDecimal bg = new BigDecimal(input);
        BigDecimal cent = new BigDecimal(100);
        bg = bg.divide(cent, 2, BigDecimal.ROUND_HALF_UP);
        String price = String.format(Locale.CHINA, "%.2f", bg.doubleValue());
        int dot = price.lastIndexOf(".");
        if (dot != -1) {
            // 去掉末尾的0，小数全为0时去掉小数点
            int length = dot;
            try {
                // Trailing zeros are trimmed. For 1200 the text is "12.00": first is '0' so end =
                // dot, and second is '0' so the result is "12". For 1250 ("12.50") end stays dot +
                // 2, giving "12.5". For 1205 ("12.05") second is '5', so both decimals stay.
                char first = price.charAt(dot + 1);
                int end = dot + 2;
                char second = price.charAt(end);
                if (first == '0') {
                    end = dot;
                }
                if (second != '0') {
                    length = dot + 3;
                } else {
                    length = end;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            price = price.substring(0, length);
        }
        return price;
    }

    public static String cent2unitTwo(double input) {
        // new BigDecimal(double) keeps the exact binary value before half-up rounding, so 199.5
        // becomes 1.995 and then "2.00". This format uses the default locale, unlike the long
        // overload.
        return String.format("%.2f", new BigDecimal(input).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    public static String removeSpace(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        // Only leading and trailing whitespace is removed; inner spaces stay. Null or empty input
        // gives "".
        s = s.trim();
        return s;
    }

    public static String stringFilter(String str) {
        // None of these characters is special in a regex, so each replaceAll is a literal swap:
        // "【A】：" becomes "[A]:". A null str throws here.
        str = str.replaceAll("【", "[").replaceAll("】", "]")
                .replaceAll("！", "!").replaceAll("：", ":");// 替换中文标号
        String regex = "[『』]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        // 『 and 』 are removed outright rather than converted, and then the result is trimmed.
        return m.replaceAll("").trim();
    }

    public static String getParamItems(ArrayList<Good> list) {
        try {
            ArrayList<OrderItem> order_items = new ArrayList<OrderItem>();
            for (Good good : list) {
                // Gift lines are left out. amount is narrowed to int, and good.id is sent as
                // shoppingItemId.
                if (!good.isGift) {
                    OrderItem orderItem = new OrderItem();
                    orderItem.amount = (int) good.amount;
                    orderItem.itemId = good.itemId;
                    orderItem.supplierId = good.supplierId;
                    orderItem.shoppingItemId = good.id;
                    orderItem.salesPrice = good.item.salesPrice;
                    orderItem.originalPrice = good.item.originalPrice;
                    orderItem.isUseCoupon = good.item.isUseCoupon;
                    orderItem.couponCode = good.item.couponCode;
                    order_items.add(orderItem);
                }
            }
            // An empty list gives "[]". Any exception, such as a null list or a null good.item, is
            // printed and null is returned.
            return JSON.toJSON(order_items).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSellOutsParams(ArrayList<Good> list) {
        try {
            ArrayList<SellOutGood> order_items = new ArrayList<SellOutGood>();
            for (Good good : list) {
                if (!good.isGift) {
                    SellOutGood sellOutGood = new SellOutGood();
                    // good.id goes into shopId, the same value getParamItems sends as
                    // shoppingItemId.
                    sellOutGood.shopId = good.id;
                    sellOutGood.itemId = good.itemId;
                    sellOutGood.supplierId = good.supplierId;
                    sellOutGood.salesPrice = good.item.salesPrice;
                    sellOutGood.originalPrice = good.item.originalPrice;
                    order_items.add(sellOutGood);
                }
            }
            return JSON.toJSONString(order_items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getStringByList(ArrayList<String> list) {
        String string = "";
        StringBuffer stringBuffer = new StringBuffer();
        if (list != null && !list.isEmpty()) {
            for (String s : list) {
                // A newline follows every element, and the last one is cut off below, so ["a",
                // "b"] gives "a\nb". A null element appears as "null".
                s = s + "\n";
                stringBuffer.append(s);
            }
            string = stringBuffer.toString();
            int index = string.lastIndexOf("\n");
            return index != -1 ? string.substring(0, index) : string;
        }
        return "";
    }
}
