/*
 * Binds a Floor to its list row by passing the floor's background image URL, image URL and title
 * to the FloorHeadLayout with id floor_head; a null Floor leaves the row unchanged.
 */
package com.zenrilor.supermarket.multitype.viewholder;

import android.view.View;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.model.Floor;
import com.zenrilor.supermarket.widget.FloorHeadLayout;

public class FloorHeadViewHolder extends BaseViewHolder<Floor> {

    public FloorHeadViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViewData(Floor data) {
        if (data != null){
            FloorHeadLayout headLayout = getView(R.id.floor_head);
            headLayout.fillData(data.getBgImgUrl(),data.getImgUrl(),data.getTitle());
        }
    }
}
