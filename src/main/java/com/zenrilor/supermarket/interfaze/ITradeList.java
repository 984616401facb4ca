/*
 * Callback contract that supplies a PayAdInfo banner entry on request.
 */
package com.zenrilor.supermarket.interfaze;

import com.zenrilor.supermarket.model.PayAdInfo;

public interface ITradeList {
    PayAdInfo.BannerInfoBean getBannerInfo();
}
