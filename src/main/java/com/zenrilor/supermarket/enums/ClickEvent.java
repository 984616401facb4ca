/*
 * Enumerates the click actions a screen element can trigger, each constant carrying an int code;
 * value() exposes the code and valueOf(int) maps a code back to its constant.
 */
package com.zenrilor.supermarket.enums;

public enum ClickEvent {
	
	NONE(0),
	/**弹广告*/
	POP_ADVERTISEMENT(1),
	/**H5页面*/
	H5(2),
	/**商品详情*/
	GOODS_DETAIL(3),
	/**新品列表*/
	NEW_GOODS_LIST(4),
	/**一级分类*/
	ONE_CATEGORY(5),
	/**二级分类*/
	TWO_CATEGORY(8),
	/**三级分类*/
	THREE_CATEGORY(9),
	/**热销*/
	HOT(6),
	/**进店购物*/
	TO_SHOP(7),
	
	/**开卡详情页面*/
	RECHARGE(10),	
	/**购物详情H5页面*/
	PROMOTION_H5(11),
	/**充值*/
	RECHARGE_2(99),
	/**登录*/
	SIGN_IN(98),
	;
	
	/**
	 * Always replaced by the constructor argument. Codes are not in declaration order
	 * (TWO_CATEGORY is 8 but comes before HOT at 6), so ordinal() cannot stand in for value().
	 */
	private int value = 0;

    private ClickEvent(int value) {
        this.value = value;
    }

    /** Maps a numeric event code to its constant; unknown codes give NONE. */
    public static ClickEvent valueOf(int value) {
        // Every constant's value() maps back to that same constant here, e.g. 8 gives
        // TWO_CATEGORY; 0 has no case and reaches NONE through default, which matches NONE's own
        // code.
        switch (value) {
            case 1:
                return POP_ADVERTISEMENT;
            case 2:
                return H5;
            case 3:
                return GOODS_DETAIL;
            case 4:
                return NEW_GOODS_LIST;
            case 5:
                return ONE_CATEGORY;
            case 6:
                return HOT;
            case 7:
                return TO_SHOP;
            case 8:
                return TWO_CATEGORY;
            case 9:
                return THREE_CATEGORY;
            case 10:
                return RECHARGE;
            case 11:
                return PROMOTION_H5;
            case 98:
                return SIGN_IN;
            case 99:
                return RECHARGE_2;
            default:
                return NONE;
        }
    }

    public int value() {
        return this.value;
    }
}
