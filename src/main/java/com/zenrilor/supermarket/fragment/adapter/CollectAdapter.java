/*
 * Supplies the cells, row headers, column headers and corner view for a table built on the
 * TableView library. Column headers are plain text titles, each row header is an image loaded from
 * a URL string, and each cell shows an OrderCollectCell's title. Only the first column also shows
 * the cell's size and gets a wider width. Each kind of item has a single holder class, which is
 * inflated in its onCreate method and then cast back in the matching onBind method. The model
 * lists given to the adapter must therefore hold Strings for both header kinds and
 * OrderCollectCell for cells, or the casts fail.
 */
package com.zenrilor.supermarket.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.model.OrderCollectCell;
import com.zenrilor.supermarket.utils.SwitchImageLoader;

/**
 * The generic order is column header, row header, cell. The row header String is used as an image
 * URL, not as a label.
 */
public class CollectAdapter extends AbstractTableAdapter<String,String,OrderCollectCell>{

    public CollectAdapter(Context context) {
        super(context);
    }

    /**
     * CellViewHolder class for table cell items
     */

    private class CellHolder extends AbstractViewHolder {
        private TextView tv1;
        private TextView tv2;
        private LinearLayout ll_cell;

        public CellHolder(View itemView) {
            super(itemView);
            tv1 = (TextView) itemView.findViewById(R.id.tv_1);
            tv2 = (TextView) itemView.findViewById(R.id.tv_2);
            ll_cell = (LinearLayout) itemView.findViewById(R.id.ll_cell);
        }
    }

    /**
     * RowHeaderViewHolder for table row items
     */
    private class RowHeaderHolder extends AbstractViewHolder {
        private ImageView imageView;
        private FrameLayout fl_row;

        public RowHeaderHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            fl_row = (FrameLayout) itemView.findViewById(R.id.fl_row);
        }
    }

    /**
     * ColumnHeaderViewHolder for table column headers
     *
     */
    private class ColumnHeaderHolder extends AbstractViewHolder {
        private TextView tvTitle;

        public ColumnHeaderHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * The viewType is ignored because getCellItemViewType always returns 0.
     */
    @Override
    public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.order_collect_cell_layout, parent, false);
        return new CellHolder(layout);
    }

    @Override
    public void onBindCellViewHolder(AbstractViewHolder holder, Object cellItemModel, int columnPosition, int rowPosition) {
        CellHolder viewHolder = (CellHolder) holder;
        OrderCollectCell cell = (OrderCollectCell) cellItemModel;
        viewHolder.tv1.setText(cell.title);
        // The cast only works if ll_cell is the direct child of the RecyclerView, meaning the root
        // of order_collect_cell_layout. Only then does it carry RecyclerView.LayoutParams.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.ll_cell.getLayoutParams();
        // Holders are recycled across columns, so both branches set the width and tv2. For
        // example, a holder reused from column 0 in column 3 drops from the dp_240 width and its
        // size text to dp_100 and empty text.
        if (columnPosition == 0) {
            layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_240);
            viewHolder.tv2.setText(cell.size);
        } else {
            layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_100);
            viewHolder.tv2.setText("");
        }
        // The width is changed on the existing params object, so requestLayout is needed for the
        // new width to take effect.
        viewHolder.ll_cell.requestLayout();
    }

    @Override
    public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.order_collect_column, parent, false);
        return new ColumnHeaderHolder(layout);
    }

    @Override
    public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object columnHeaderItemModel, int columnPosition) {
        ColumnHeaderHolder viewHolder = (ColumnHeaderHolder) holder;
        String title = (String) columnHeaderItemModel;
        viewHolder.tvTitle.setText(title);
    }

    @Override
    public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.order_collect_row, parent, false);
        return new RowHeaderHolder(layout);
    }

    @Override
    public void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object rowHeaderItemModel, int rowPosition) {
        RowHeaderHolder viewHolder = (RowHeaderHolder) holder;
        String url = (String) rowHeaderItemModel;
        // The image loader is given the holder's ImageView directly. A recycled row header is
        // simply pointed at the new URL.
        SwitchImageLoader.getInstance().displayImage(url,viewHolder.imageView);
    }

    @Override
    public View onCreateCornerView() {
        // The corner reuses the column-header layout but inflates it with no parent, and its
        // tv_title is never set. It therefore shows whatever that layout defines by default.
        View corner = LayoutInflater.from(mContext).inflate(R.layout.order_collect_column, null);
        return corner;
    }

    /**
     * Every kind returns 0, so each kind uses a single holder type.
     */
    @Override
    public int getColumnHeaderItemViewType(int position) {
        return 0;
    }

    @Override
    public int getRowHeaderItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCellItemViewType(int columnPosition) {
        return 0;
    }
}
