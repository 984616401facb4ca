package com.zenrilor.supermarket.model;

import com.branedor.lib.network.model.BaseGood;
import com.zenrilor.supermarket.multitype.decorate.Visitable;
import com.zenrilor.supermarket.multitype.factory.TypeFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A home page floor: a head (title, logo, background) and its content cells.
 */
public class Floor implements Visitable {

    public long id;
    public String title;
    public String imgUrl;
    public String bgImgUrl;
    public int layout;
    /**
     * 2: the floor stands for a category (level 1), urlParam holding its numeric id.
     */
    public int contectType;
    public String urlParam;
    public List<ContentBean> contect = new ArrayList<>();

    /**
     * The floor's layout picks its view: 1..5 are the cell grids of DynamicView1..5 (1: 2 cells,
     * 2: 3, 3: 4, 4: 5, 5: 1 wide cell), 6 is the head plus a sideways goods list (categoryView,
     * whose head and "more" open the category tab when contectType is 2); any other layout shows
     * the head alone.
     */
    @Override
    public int type(TypeFactory typeFactory) {
        switch (layout) {
            case 1:
                return typeFactory.dynamicView1(this);
            case 2:
                return typeFactory.dynamicView2(this);
            case 3:
                return typeFactory.dynamicView3(this);
            case 4:
                return typeFactory.dynamicView4(this);
            case 5:
                return typeFactory.dynamicView5(this);
            case 6:
                return typeFactory.categoryView(this);
            default:
                return typeFactory.floorHead(this);
        }
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public int getLayout() {
        return layout;
    }

    public int getContectType() {
        return contectType;
    }

    public String getUrlParam() {
        return urlParam;
    }

    public List<ContentBean> getContect() {
        return contect;
    }

    /**
     * A cell: contectType 1 shows goods (its home page picture), otherwise imgUrl; a tap goes
     * where urlMod and urlParam point.
     */
    public static class ContentBean {
        public int contectType;
        public BaseGood goods;
        public String imgUrl;
        public String title;
        public String adSlogan;
        public String bgImgUrl;
        public int sort;
        public String urlMod;
        public String urlParam;

        public int getContectType() {
            return contectType;
        }

        public BaseGood getGoods() {
            return goods;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getAdSlogan() {
            return adSlogan;
        }

        public String getBgImgUrl() {
            return bgImgUrl;
        }

        public int getSort() {
            return sort;
        }

        public String getUrlMod() {
            return urlMod;
        }

        public String getUrlParam() {
            return urlParam;
        }
    }
}
