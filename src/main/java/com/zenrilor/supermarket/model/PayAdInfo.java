package com.zenrilor.supermarket.model;

import java.io.Serializable;
import java.util.List;

/**
 * Offers shown around paying an order: timed extra discounts and an ad picture.
 */
public class PayAdInfo implements Serializable {

    public List<AdjustActivityInfosBean> adjustActivityInfos;
    public BannerInfoBean bannerInfo;

    public List<AdjustActivityInfosBean> getAdjustActivityInfos() {
        return adjustActivityInfos;
    }

    public BannerInfoBean getBannerInfo() {
        return bannerInfo;
    }

    /**
     * "Pay within countdownSecond seconds and get adjustMoney cents off", when isMatch.
     */
    public static class AdjustActivityInfosBean implements Serializable {
        public boolean isMatch;
        public long countdownSecond;
        public long adjustMoney;

        public boolean isIsMatch() {
            return isMatch;
        }

        public long getCountdownSecond() {
            return countdownSecond;
        }

        public long getAdjustMoney() {
            return adjustMoney;
        }
    }

    /**
     * Ad picture of the given height; a tap goes where redirectType (an urlMod) and
     * redirectValue point.
     */
    public static class BannerInfoBean implements Serializable {
        public int height;
        public String imgUrl;
        public String redirectType;
        public String redirectValue;

        public int getHeight() {
            return height;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getRedirectType() {
            return redirectType;
        }

        public String getRedirectValue() {
            return redirectValue;
        }
    }
}
