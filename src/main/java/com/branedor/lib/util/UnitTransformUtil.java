/*
 * Converts Android dp and px values using the screen density, turns amounts in cents into yuan or
 * wan strings and doubles with BigDecimal half-up rounding, and turns yuan text back into cents.
 * Most string variants return "0" for a null amount, and several strip trailing zeros through
 * subZeroAndDot.
 */
package com.branedor.lib.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 单位转换工具
 *
 */
public class UnitTransformUtil {

	//dp转换到px
	public static float dip2px(Context paramContext, float paramFloat)
	{
		DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();

		// The 0.5 offset stays in the float result, e.g. 10dp at density 2 gives 20.5.
		return paramFloat * localDisplayMetrics.density + 0.5F;
	}

	//px转换到dp
	public static int px2dip(Context paramContext, float paramFloat)
	{
		DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
		// Adding 0.5 before the int cast rounds non-negative results to the nearest whole dp, e.g.
		// 31px at density 2 gives 15.5 + 0.5, which truncates to 16.
		return (int)(paramFloat / localDisplayMetrics.density + 0.5F);
	}
	/**
	 * 分转元，若要增加保留小数点位数，请调用cent2unit(Long centVal, int mLong)
	 * @param centVal 分
	 * @return String 元
	 */
	public static String cent2unit(Long centVal) {
		if(centVal==null){
			return "0";
		}
		// Rounds half-up to one decimal, so 1234 cents gives 12.3 and 1235 gives 12.4, and the
		// result is formatted in the default locale.
		Double mReturn = new BigDecimal(centVal.longValue()).
							divide(new BigDecimal(100),1,BigDecimal.ROUND_HALF_UP).doubleValue();
		
		return String.format("%.1f", mReturn);

	}
	public static String cent2unitTwo(Long centVal) {
		if(centVal==null){
			return "0";
		}
		Double mReturn = new BigDecimal(centVal.longValue()).
							divide(new BigDecimal(100),2,BigDecimal.ROUND_HALF_UP).doubleValue();
        String mPrice = String.format(Locale.US, "%.2f", mReturn);
        int aLongStr = mPrice.length();
        int aPoint = mPrice.indexOf(".");
        if (aPoint != -1) {
            String aSuffix = mPrice.substring(aLongStr - 1);
            // With "%.2f" the point always sits three characters from the end, so a single
            // trailing zero is dropped: 1250 gives "12.50" then "12.5", and 1200 gives "12.0".
            if (aSuffix.trim().equals("0") && aPoint != (aLongStr - 2)) {
                mPrice = mPrice.substring(0, aLongStr - 1);
            }
        }
        return mPrice;
	}
	public static Double cent2unitDouble(Long centVal){
		// Has no null check, so a null amount throws NullPointerException when it is unboxed.
		Double mReturn= new BigDecimal(centVal.longValue()).
				divide(new BigDecimal(100),1,BigDecimal.ROUND_HALF_UP).doubleValue();
		return mReturn;

	}
	/**
	 * 分转元
	 * @param centVal 分
	 * @param mLong 保留小数点的位数
	 * @return String 元
	 */
	public static String cent2unit(Long centVal,int mLong) {
		String mRemainStr="%."+mLong+"f";
		if(centVal==null){
			return "0";
		}
		Double mReturn =new BigDecimal(centVal.longValue()).
				divide(new BigDecimal(100),mLong,BigDecimal.ROUND_HALF_UP).doubleValue();
		// Formatting in Locale.US ensures a '.' separator for subZeroAndDot, e.g. 1230 with two
		// places gives "12.30" and then "12.3".
		String returnV = String.format(Locale.US, mRemainStr, mReturn);
		returnV = subZeroAndDot(returnV);
		return returnV;
	}


	/**
	 * 分转元
	 * @param centVal 分
	 * @param mLong 保留小数点的位数
	 * @return String 元
	 */
	public static String cent2unitNoSubZeroAndDot(Long centVal,int mLong) {
		String mRemainStr="%."+mLong+"f";
		if(centVal==null){
			return "0";
		}
		Double mReturn =new BigDecimal(centVal.longValue()).
				divide(new BigDecimal(100),mLong,BigDecimal.ROUND_HALF_UP).doubleValue();
		// Uses the default locale and keeps trailing zeros.
		String returnV = String.format(mRemainStr, mReturn);
		return returnV;
	}



	public static String cent2unitNoFormat(Long centVal){
		if(centVal==null){
			return "0";
		}
		double a=new BigDecimal(centVal.longValue()).
				divide(new BigDecimal(100),1,BigDecimal.ROUND_HALF_UP).doubleValue();
		return String.format("%.1f", a);

	}

	public static String cent2unitPrint(Long centVal){
		if(centVal==null){
			return "0";
		}
		double a=new BigDecimal(centVal.longValue()).
				divide(new BigDecimal(100),2,BigDecimal.ROUND_HALF_UP).doubleValue();
		// "%s" gives Double.toString, so 1200 cents becomes "12.0" and then "12".
		return subZeroAndDot(String.format("%s", a));
	}

	/**
	 * 分转万
	 * @param centVal 分
	 * @return String 万
	 */
	public static String cent2Wan(Long centVal){
		if(centVal==null){
			return "0";
		}
		int mLong=5;
		// One wan is 10,000 yuan, which is 1,000,000 cents, so 123456789 cents gives 123.45679.
		Double returnV =new BigDecimal(centVal.longValue()).
				divide(new BigDecimal(1000000),mLong,BigDecimal.ROUND_HALF_UP).doubleValue();
		String mReturn=String.format(Locale.US, "%."+mLong+"f", returnV);
		mReturn=subZeroAndDot(mReturn);
		return mReturn;
	}

	/**
	 * 元转分
	 * @param unitVal 元
	 * @return long 分
	 */
	public static long unit2cent(String unitVal){
		// ".".endsWith(unitVal) is true only for "." here, since the empty string is caught
		// earlier.
		if(TextUtils.isEmpty(unitVal)||("").equals(unitVal.trim())||
				(".").endsWith(unitVal)){
			return 0;
		}
		// longValue drops fractional cents, so "1.239" gives 123. Text that is not a number throws
		// NumberFormatException.
		return (new BigDecimal(unitVal).
				multiply(new BigDecimal(100))).longValue();
	}

	/**
	 * <p>去掉double后面多余的0</p>
	 * <p>从32.30变为32.3, 从32.00变为32</p>
	 * @param s  要去掉的String
	 * @return String
	 */
	private static String subZeroAndDot(String s) {
		String returnStr = "";
		// Requiring a '.' after the first character keeps whole numbers such as "100" from losing
		// their zeros. The anchored pattern removes every trailing zero.
		if (s.indexOf(".") > 0) {
			returnStr = s.replaceAll("0+?$", "");
			returnStr = returnStr.replaceAll("[.]$", "");
		} else {
			returnStr = s;
		}
		return returnStr;
	}

}
