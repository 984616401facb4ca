/*
 * Recommendation response that groups recommended goods entries, a goods list, brands and
 * categories. Each RecommendGoods entry links a goods id and a supplier id with an amount,
 * matching the sample listgroup shape above.
 */
package com.zenrilor.supermarket.model;

import com.branedor.lib.network.model.BaseGood;
import com.branedor.lib.network.model.Brand;

import java.util.List;

/**
 * describe:      返回值的推荐内容
 */

public class RecommendBean {
/*    "listgroup": [
    {
        "id": 29421133320312,
            "amount": 5,
            "goodsId": 6969,
            "supplierId": 29421133320306
    }*/

    public List<RecommendGoods> listgroup;
    public List<BaseGood> goodsList;
    public List<Brand> brands;
    public List<Categorys> categorys;

    public static class RecommendGoods{
        public long id;
        public long amount;
        public long goodsId;
        public long supplierId;
    }
}
