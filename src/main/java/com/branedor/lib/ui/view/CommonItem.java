/*
 * Builds or recycles one list row from CommonItemBean, which holds six optional text slots and an
 * arrow flag. getView inflates the row once and caches its child views in a ViewHolder kept as the
 * view's tag. On reuse, it reads that tag and rewrites every slot. The click listeners stored on
 * this object are attached to each row it returns, not to the CommonItem view itself.
 */
package com.branedor.lib.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branedor.lib.util.StrUtil;
import com.zenrilor.supermarket.R;

public class CommonItem extends View {

    private static final String TAG = CommonItem.class.getSimpleName();

    private LayoutInflater inflater;
    private OnClickListener onClickListener;
    private OnLongClickListener onLongClickListener;
    private Context context;

    /**
     * This overrides View's setter without calling super, so it only stores the listener for
     * getView to attach to rows.
     */
    public void setOnClickListener(OnClickListener onClickListener)
    {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener)
    {
        this.onLongClickListener = onLongClickListener;
    }

    public CommonItem(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * get Item view
     */
    public View getView(View convertView, CommonItemBean itemBean) {

        // A fresh inflater is taken from the constructor's context on each call.
        inflater = LayoutInflater.from(context);
        ViewHolder viewHolder=null;
        View view = convertView;

        // A non-null convertView must have been produced by this method, because its tag is cast
        // to ViewHolder.
        if(view==null){
            // With a null root, layout_ attributes on the inflated layout's root are not applied,
            // so the enclosing list supplies the row's layout params.
            view = inflater.inflate(R.layout.common_item, null);
            viewHolder = new ViewHolder();
            viewHolder.topLeft = (TextView) view.findViewById(R.id.txt_top_left);
            viewHolder.topRight = (TextView) view.findViewById(R.id.txt_top_right);
            viewHolder.middleLeft = (TextView) view.findViewById(R.id.txt_middle_left);
            viewHolder.middleRight = (TextView) view.findViewById(R.id.txt_middle_right);
            viewHolder.buttomLeft = (TextView) view.findViewById(R.id.txt_buttom_left);
            viewHolder.buttomRight = (TextView) view.findViewById(R.id.txt_buttom_right);
            viewHolder.listArrow = (ImageView) view.findViewById(R.id.img_list_arrow);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }

        //top left
        if(!StrUtil.null2Str(itemBean.getTopLeft()).equals("")){
            viewHolder.topLeft.setText(itemBean.getTopLeft());
            viewHolder.topLeft.setVisibility(View.VISIBLE);
        }else{
            viewHolder.topLeft.setText("");
            viewHolder.topLeft.setVisibility(View.INVISIBLE);
        }

        //top right
        if(!StrUtil.null2Str(itemBean.getTopRight()).equals("")){
            viewHolder.topRight.setText(itemBean.getTopRight());
            viewHolder.topRight.setVisibility(View.VISIBLE);
        }else{
            viewHolder.topRight.setText("");
            viewHolder.topRight.setVisibility(View.INVISIBLE);
        }


        //middle left
        if(!StrUtil.null2Str(itemBean.getMiddleLeft()).equals("")){
            viewHolder.middleLeft.setText(itemBean.getMiddleLeft());
            viewHolder.middleLeft.setVisibility(View.VISIBLE);
        }else{
            viewHolder.middleLeft.setText("");
            viewHolder.middleLeft.setVisibility(View.INVISIBLE);
        }

        //middle right
        if(!StrUtil.null2Str(itemBean.getMiddleRight()).equals("")){
            viewHolder.middleRight.setText(itemBean.getMiddleRight());
            viewHolder.middleRight.setVisibility(View.VISIBLE);
        }else{
            viewHolder.middleRight.setText("");
            viewHolder.middleRight.setVisibility(View.INVISIBLE);
        }

        //buttom left
        if(!StrUtil.null2Str(itemBean.getButtomLeft()).equals("")){
            viewHolder.buttomLeft.setText(itemBean.getButtomLeft());
            viewHolder.buttomLeft.setVisibility(View.VISIBLE);
        }else{
            viewHolder.buttomLeft.setText("");
            viewHolder.buttomLeft.setVisibility(View.INVISIBLE);
        }

        //buttom right
        if(!StrUtil.null2Str(itemBean.getButtomRight()).equals("")){
            viewHolder.buttomRight.setText(itemBean.getButtomRight());
            viewHolder.buttomRight.setVisibility(View.VISIBLE);
        }else{
            viewHolder.buttomRight.setText("");
            viewHolder.buttomRight.setVisibility(View.INVISIBLE);
        }

        //list arrow
        if(itemBean.isDisplayListArrow()){
            viewHolder.listArrow.setVisibility(View.VISIBLE);
        }else{
            viewHolder.listArrow.setVisibility(View.INVISIBLE);
        }

        // A listener is attached only when one is set. A recycled row therefore keeps any listener
        // it got earlier, and clearing the listener here does not detach it from rows already
        // returned.
        if(onClickListener != null)
        {
            view.setOnClickListener(onClickListener);
        }

        if(onLongClickListener != null)
        {
            view.setOnLongClickListener(onLongClickListener);
        }
        return view;
    }


    /**
     * Holds the child views found once at inflation, so recycled rows skip the findViewById
     * lookups.
     */
    public static class ViewHolder {
        public TextView topLeft;
        public TextView topRight;
        public TextView middleLeft;
        public TextView middleRight;
        public TextView buttomLeft;
        public TextView buttomRight;
        public ImageView listArrow;

    }

    /**
     * Holds the data for one row. Text fields left unset are null and come out as hidden slots.
     */
    public static class CommonItemBean {

        private String topLeft;
        private String topRight;
        private String middleLeft;
        private String middleRight;
        private String buttomLeft;
        private String buttomRight;
        /**
         * Defaults to true, so rows show the arrow unless a caller turns it off.
         */
        private boolean displayListArrow = true;

        public String getTopLeft() {
            return topLeft;
        }
        public void setTopLeft(String topLeft) {
            this.topLeft = topLeft;
        }
        public String getTopRight() {
            return topRight;
        }
        public void setTopRight(String topRight) {
            this.topRight = topRight;
        }
        public String getMiddleLeft() {
            return middleLeft;
        }
        public void setMiddleLeft(String middleLeft) {
            this.middleLeft = middleLeft;
        }
        public String getMiddleRight() {
            return middleRight;
        }
        public void setMiddleRight(String middleRight) {
            this.middleRight = middleRight;
        }
        public String getButtomLeft() {
            return buttomLeft;
        }
        public void setButtomLeft(String buttomLeft) {
            this.buttomLeft = buttomLeft;
        }
        public String getButtomRight() {
            return buttomRight;
        }
        public void setButtomRight(String buttomRight) {
            this.buttomRight = buttomRight;
        }
        public boolean isDisplayListArrow() {
            return displayListArrow;
        }
        public void setDisplayListArrow(boolean displayListArrow) {
            this.displayListArrow = displayListArrow;
        }

    }

}
