/*
 * One ledger entry for a user's account: an amount, its kind in consumeType, timestamps and
 * descriptive text. getMathChar turns consumeType into the sign shown beside the amount by testing
 * it against the five TYPE_ACCOUNT constants.
 */
package com.branedor.lib.network.model;

import android.text.TextUtils;

import java.util.Date;

public class AccountRecord {
    //充值，消费，解冻金额
    public final static String TYPE_ACCOUNT_RECHARGE = "Recharge"; //充值
    public final static String TYPE_ACCOUNT_CONSUME = "Consume"; //扣款
    public final static String TYPE_ACCOUNT_FROZE = "Froze"; //冻结
    public final static String TYPE_ACCOUNT_UNFROZE = "UnFroze"; //解冻
    public final static String TYPE_ACCOUNT_FROZE_CONSUME = "FrozeConsume"; //消费冻结
    public Long id;

    public Long userId;

    public Long amount;
    //订单申请提现：Recharge(充值)，Consume（消费），返现：Recharge（充值）
    public String consumeType = "";

    public Date createTime;

    public Date modifyTime;

    public String channel;

    public String relatedId;
    //订单号，或 充值（微信），余额补偿，兑换
    public String subject;

    public String description;


    /**
     * Only amount, createTime and subject go into the text; the other fields are left out.
     */
    @Override
    public String toString() {
        return "AccountRecord{" +
                "amount=" + amount +
                ", createTime=" + createTime +
                ", subject='" + subject + '\'' +
                '}';
    }


    /**
     * Compares consumeType with each constant through TextUtils.equals, so a null consumeType
     * matches none of them. Recharge and UnFroze give '+', while Consume, Froze and FrozeConsume
     * give '-'; for example consumeType "Froze" yields '-'.
     */
    public char getMathChar(){
        if ( TextUtils.equals(this.consumeType,TYPE_ACCOUNT_RECHARGE)){
            return '+';
        } else if (TextUtils.equals(this.consumeType,TYPE_ACCOUNT_CONSUME)){
            return '-';
        } else if (TextUtils.equals(this.consumeType,TYPE_ACCOUNT_FROZE)){
            return '-';
        } else if (TextUtils.equals(this.consumeType,TYPE_ACCOUNT_UNFROZE)){
            return '+';
        } else if (TextUtils.equals(this.consumeType,TYPE_ACCOUNT_FROZE_CONSUME)){
            return '-';
        }
        // Any other value, including the default empty string, yields a space, so no sign is
        // shown.
        return ' ';
    }
}
