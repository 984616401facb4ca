package com.zenrilor.supermarket.model;

import com.branedor.lib.network.model.BaseGood;

import java.util.List;

/**
 * Goods of a category page with the filters that go with them. Only the nested beans are used.
 */
public class Product {

    /**
     * One page of goods, the category tree (first level - second level - third-level tags) and
     * the brands.
     */
    public static class DataBean {
        public List<BaseGood> goodsList;
        public List<CategorysBean> categorys;
        public List<BrandsBean> brands;

        public List<BaseGood> getGoodsList() {
            return goodsList;
        }

        public List<CategorysBean> getCategorys() {
            return categorys;
        }

        public List<BrandsBean> getBrands() {
            return brands;
        }

        public static class CategorysBean {
            public List<CategoryListBeanX> categoryList;

            public List<CategoryListBeanX> getCategoryList() {
                return categoryList;
            }

            public static class CategoryListBeanX {
                public List<CategoryListBean> categoryList;

                public List<CategoryListBean> getCategoryList() {
                    return categoryList;
                }

                public static class CategoryListBean {
                    public int typeId;
                    public String typeName;

                    public int getTypeId() {
                        return typeId;
                    }

                    public String getTypeName() {
                        return typeName;
                    }
                }
            }
        }

        /**
         * selectBrand 1 marks a chosen brand.
         */
        public static class BrandsBean {
            public int brandId;
            public String brandName;
            public int selectBrand;

            public int getBrandId() {
                return brandId;
            }

            public String getBrandName() {
                return brandName;
            }

            public int getSelectBrand() {
                return selectBrand;
            }
        }
    }
}
