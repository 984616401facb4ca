/*
 * Shows two groups of checkable tags, one for product categories and one for brands, and tracks
 * which tags are chosen. setTags builds each group from a Product.DataBean. In each group it
 * checks the tag whose id matches proId or brandId, or the "all" tag when that id is 0. A shared
 * click listener unchecks the group's earlier picks in SINGLE mode, records the tapped view in
 * that group's choice map, updates proStr or brandStr and notifies the listener. Set proId,
 * brandId and the choice mode before calling setTags, so the first check state reflects them.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.model.Product;
import com.zenrilor.supermarket.utils.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagView extends FrameLayout {

    private static final String TAG = "TagView";
    /**
     * Group markers stored in each tag's TagType; the click listener treats any type other than
     * type_pro as a brand.
     */
    public static int type_pro = 0;
    public static int type_brand = 1;
    private TagLayout tagLayout, tagLayout1;
    private ScrollView scrollTag;

    /**
     * SINGLE unchecks and forgets the group's earlier picks before a new one is recorded; MULTIPLE
     * only adds to them.
     */
    private ChoiceMode mChoiceMode = ChoiceMode.SINGLE;
    /**
     * Checked category views keyed by their text; two tags with the same text share one key, so
     * the later put replaces the earlier view.
     */
    private HashMap<String, AppCompatCheckedTextView> mChoiceMap = new HashMap<>();
    /**
     * Same as mChoiceMap but for the brand group; onAttachedToWindow and onDetachedFromWindow do
     * not touch it.
     */
    private HashMap<String, AppCompatCheckedTextView> mChoiceMap2 = new HashMap<>();

    private OnTagViewChoiceListener choiceListener;

    /**
     * Label of the current category pick; setTags, a category click and a brand click can all
     * overwrite it.
     */
    private String proStr = "全部分类";

    private String brandStr = "全部品牌";

    public String getProStr() {
        return proStr;
    }

    public String getBrandStr() {
        return brandStr;
    }

    public void setProStr(String proStr) {
        this.proStr = proStr;
    }

    public void setBrandStr(String brandStr) {
        this.brandStr = brandStr;
    }

    /**
     * Category id to pre-check in setTags; 0 selects the "all" tag. A click on a brand whose
     * selectBrand is not 1 resets it to 0.
     */
    private int proId = 0;

    private int brandId = 0;

    public int getProId() {
        return proId;
    }

    public void setProId(int proId) {
        this.proId = proId;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    /**
     * Every tag view, including both "all" tags, uses this listener; its TagType from getTagType
     * tells which group was tapped.
     */
    View.OnClickListener TagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppCompatCheckedTextView view = (AppCompatCheckedTextView) v;
            String tag = view.getText().toString();
            TagType tagType = (TagType) view.getTag();

            if (tagType.getType() == type_pro) {
                // Uncheck every earlier pick first, so at most one category stays recorded in
                // SINGLE mode.
                if (mChoiceMode == ChoiceMode.SINGLE) {
                    for (Map.Entry<String, AppCompatCheckedTextView> entry : mChoiceMap.entrySet()) {
                        AppCompatCheckedTextView cPreTextView = entry.getValue();
                        cPreTextView.setChecked(false);
                    }
                    mChoiceMap.clear();
                }
                // In MULTIPLE mode, tapping an already checked tag just puts it again; it stays
                // checked and is never unchecked here.
                mChoiceMap.put(tag, view);

                view.setChecked(true);
                proStr = tag;

                if (choiceListener != null) {
                    choiceListener.onChoice(true, tagType);
                }
            } else {
                //品牌
                if (tagType.getSelectBrand() != 1) {
                    //点击的品牌未被选中时，将商品分类重置为全部
                    proId = 0;
                    proStr = "全部分类";
                }
                // Example: the "all brands" tag carries selectBrand 0, so tapping it also sets
                // proId to 0. Only the fields are reset; the category views keep their checked
                // state until setTags rebuilds them.
                if (mChoiceMode == ChoiceMode.SINGLE) {
                    for (Map.Entry<String, AppCompatCheckedTextView> entry : mChoiceMap2.entrySet()) {
                        AppCompatCheckedTextView cPreTextView = entry.getValue();
                        cPreTextView.setChecked(false);
                    }
                    mChoiceMap2.clear();
                }
                mChoiceMap2.put(tag, view);


                view.setChecked(true);
                brandStr = tag;
                if (choiceListener != null) {
                    // The listener is always told isChoice true, for both groups.
                    choiceListener.onChoice(true, tagType);
                }
            }
        }
    };


    /**
     * Both shorter constructors chain to the three-argument one, which does all the setup.
     */
    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor nothing is inflated, so the TagLayout and ScrollView fields stay
        // null; clearTags checks for that.
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.layout_tag_view, this, true);
            tagLayout = (TagLayout) findViewById(R.id.tagLayout);
            tagLayout1 = (TagLayout) findViewById(R.id.tagLayout1);
            scrollTag = (ScrollView) findViewById(R.id.scroll_tag);
            // Both groups get 6dp vertical spacing, converted to pixels by UiUtil; only the
            // category layout gets horizontal spacing here.
            tagLayout.setVerticalSpace(UiUtil.dip2px(context, 6));
            tagLayout1.setVerticalSpace(UiUtil.dip2px(context, 6));
            tagLayout.setHorizontalSpace(UiUtil.dip2px(context, 6));
        }
    }


    /**
     * Example: on a 1920-pixel-high screen, h3 is 640, so a view taller than 640 pixels is capped
     * at 640.
     */
    private void setHeight3() {
        //获取屏幕高度的三分之一
        final int h3 = this.getContext().getResources().getDisplayMetrics().heightPixels / 3;
        // Posted so that getHeight is read after layout has run; earlier it could still be 0.
        post(new Runnable() {
            @Override
            public void run() {
                int height = getHeight();
                Log.i("setHeight3>>高度：", "" + height);
                if (height > h3) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = h3;
                    setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Only the first sub-list of the first root category is shown. When a list is null or empty,
     * the old views of that group stay in place, because removeAllViews runs only once there is
     * data. Each group gets an "all" tag with id 0 placed first. The choice maps are not cleared
     * here, so earlier entries remain, except that the "all" entry is swapped for a matched pick.
     */
    public void setTags(Product.DataBean tagObjs) {

        // The two groups are built independently; a null or empty list in one does not affect the
        // other.
        Context context = getContext();
        if (tagObjs != null) {
            List<Product.DataBean.CategorysBean> rootCategory = tagObjs.getCategorys();
            List<Product.DataBean.BrandsBean> brands = tagObjs.getBrands();
            //设置商品分类
            if (rootCategory != null && !rootCategory.isEmpty()) {
                // Path to the category tags: first root category, then its first
                // CategoryListBeanX, then that entry's list.
                List<Product.DataBean.CategorysBean.CategoryListBeanX> arr = rootCategory.get(0).getCategoryList();
                if (arr != null && !arr.isEmpty()) {
                    Product.DataBean.CategorysBean.CategoryListBeanX categoryListBeanX = arr.get(0);
                    if (categoryListBeanX != null) {
                        List<Product.DataBean.CategorysBean.CategoryListBeanX.CategoryListBean> tagArr = categoryListBeanX.getCategoryList();
                        if (tagArr != null && !tagArr.isEmpty()) {
                            tagLayout.removeAllViews();
                            View tagView = View.inflate(context, R.layout.layout_tag_view_tags_item, null);
                            final AppCompatCheckedTextView allView = (AppCompatCheckedTextView) tagView.findViewById(R.id.driver_tag);
                            // The "all" tag gets id 0 and selectBrand 0; it is added to the map up
                            // front, so it stays recorded unless an item matches proId.
                            allView.setTag(getTagType(0, type_pro, "全部分类", 0));
                            allView.setText("全部分类");
                            allView.setOnClickListener(TagClickListener);
                            mChoiceMap.put("全部分类", allView);
                            tagLayout.addView(tagView);


                            for (int i = 0; i < tagArr.size(); ++i) {
                                final Product.DataBean.CategorysBean.CategoryListBeanX.CategoryListBean data = tagArr.get(i);
                                tagView = View.inflate(context, R.layout.layout_tag_view_tags_item, null);
                                AppCompatCheckedTextView view = (AppCompatCheckedTextView) tagView.findViewById(R.id.driver_tag);
                                view.setTag(getTagType(data.getTypeId(), type_pro, data.getTypeName(), 0));
                                view.setText(data.getTypeName());
                                // Runs for every item while proId is 0, re-checking the "all" tag
                                // each time. If proId is non-zero but matches no item, neither
                                // branch runs and proStr keeps its old value.
                                if (proId == 0) {
                                    //默认 看全部
                                    view.setChecked(false);
                                    allView.setChecked(true);
                                    proStr = "全部分类";
                                } else if (data.getTypeId() == proId) {
                                    // Example: with proId 12 and an item of typeId 12, the "all"
                                    // entry is dropped and that item becomes the only recorded and
                                    // checked category.
                                    mChoiceMap.remove("全部分类");
                                    mChoiceMap.put(data.getTypeName(), view);
                                    view.setChecked(true);
                                    allView.setChecked(false);
                                    proStr = data.getTypeName();
                                }
                                view.setOnClickListener(TagClickListener);
                                tagLayout.addView(tagView);
                            }
                        }
                    }
                }
            }

            //设置品牌
            if (brands != null && !brands.isEmpty()) {
                tagLayout1.removeAllViews();
                View tagView = View.inflate(context, R.layout.layout_tag_view_tags_item, null);
                final AppCompatCheckedTextView allView = (AppCompatCheckedTextView) tagView.findViewById(R.id.driver_tag);
                allView.setTag(getTagType(0, type_brand, "全部品牌", 0));
                allView.setText("全部品牌");
                allView.setOnClickListener(TagClickListener);
                tagLayout1.addView(tagView);
                mChoiceMap2.put("全部品牌", allView);
                for (int i = 0; i < brands.size(); i++) {
                    tagView = View.inflate(context, R.layout.layout_tag_view_tags_item, null);
                    AppCompatCheckedTextView view = (AppCompatCheckedTextView) tagView.findViewById(R.id.driver_tag);
                    // selectBrand travels in the TagType, so the click listener can decide whether
                    // to reset the category choice.
                    view.setTag(getTagType(brands.get(i).getBrandId(), type_brand, brands.get(i).getBrandName(), brands.get(i).getSelectBrand()));
                    view.setText(brands.get(i).getBrandName());
                    // A value of 1 gets the normal selector background; any other value gets the
                    // alternative one.
                    if (brands.get(i).getSelectBrand() != 1) {
                        view.setBackgroundResource(R.drawable.tag_view_tags_selector_not);
                    } else {
                        //选中该品牌
                        view.setBackgroundResource(R.drawable.tag_view_tags_selector);

                    }

                    // Same rule as the categories: brandId 0 keeps "all" checked, and a matching
                    // brandId replaces the "all" entry in mChoiceMap2.
                    if (brandId == 0) {
                        //默认 看全部
                        view.setChecked(false);
                        allView.setChecked(true);
                        brandStr = "全部品牌";
                    } else if (brands.get(i).getBrandId() == brandId) {
                        mChoiceMap2.remove("全部品牌");
                        mChoiceMap2.put(brands.get(i).getBrandName(), view);
                        view.setChecked(true);
                        allView.setChecked(false);
                        brandStr = brands.get(i).getBrandName();
                    }
                    view.setOnClickListener(TagClickListener);
                    tagLayout1.addView(tagView);
                }
            }
        }
    }

    /**
     * The second parameter shadows the static type_pro, so whatever group value the caller passes
     * is what gets stored.
     */
    @NonNull
    private TagType getTagType(int i, int type_pro, String tag, int selectBrand) {
        TagType cTagType = new TagType();
        cTagType.setId(i);
        cTagType.setType(type_pro);
        cTagType.setTag(tag);
        cTagType.setSelectBrand(selectBrand);
        return cTagType;
    }

    /**
     * Empties both maps and both tag groups; the null checks cover a view built in edit mode.
     */
    public void clearTags() {
        if (mChoiceMap != null) {
            mChoiceMap.clear();
        }
        if (mChoiceMap2 != null) {
            mChoiceMap2.clear();
        }
        if (tagLayout != null) {
            tagLayout.removeAllViews();
        }
        if (tagLayout1 != null) {
            tagLayout1.removeAllViews();
        }
    }

    /**
     * Returns only the category picks from mChoiceMap, in HashMap order; brand picks are not
     * included.
     */
    public ArrayList<String> getChoiceTags() {
        ArrayList<String> result = new ArrayList<>();
        for (Map.Entry<String, AppCompatCheckedTextView> entry : mChoiceMap.entrySet()) {
            result.add(entry.getKey());
        }
        return result;
    }

    public void setChoiceListener(OnTagViewChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    public void setChoiceMode(ChoiceMode choiceMode) {
        mChoiceMode = choiceMode;
    }

    /**
     * Rebuilds mChoiceMap from the category views that are still checked, since
     * onDetachedFromWindow cleared it. Each child is an item layout, so the checkable view is
     * found by id; the instanceof check also skips a null result.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (tagLayout != null) {
            for (int i = 0; i < tagLayout.getChildCount(); i++) {
                View child = tagLayout.getChildAt(i).findViewById(R.id.driver_tag);
                if (child instanceof AppCompatCheckedTextView && ((AppCompatCheckedTextView) child).isChecked()) {
                    mChoiceMap.put(((AppCompatCheckedTextView) child).getText().toString(), (AppCompatCheckedTextView) child);
                }
            }
        }
    }

    /**
     * Only the category map is cleared; onAttachedToWindow restores it from the checked views.
     */
    @Override
    protected void onDetachedFromWindow() {
        mChoiceMap.clear();
        super.onDetachedFromWindow();
    }

    /**
     * Set as the view tag of each tag view, to carry its id, group type, label and brand flag to
     * the click listener.
     */
    public class TagType {
        public int id;
        public int type;
        public String tag;
        /**
         * Used only by brand tags: 1 keeps the current category on click, and any other value
         * resets it.
         */
        public int selectBrand;

        public int getSelectBrand() {
            return selectBrand;
        }

        public void setSelectBrand(int selectBrand) {
            this.selectBrand = selectBrand;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }


    }

    /**
     * Read only by the click listener, to decide whether earlier picks in the group are cleared.
     */
    public enum ChoiceMode {
        SINGLE,
        MULTIPLE
    }

    /**
     * Called after each tap, once that group's map and label have been updated.
     */
    public interface OnTagViewChoiceListener {
        void onChoice(boolean isChoice, TagType tagType);

    }
}
