// Stand-in for the TableView library's view: a corner and column-header strip over RecyclerView rows (row header + cell strip); each column takes its widest item's width and all strips scroll sideways together.
package com.evrencoskun.tableview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the table out through setAdapter, which must come before refresh because refresh reads the
 * adapter's lists. Each refresh resets every column width to zero and rebinds. Each bound header
 * or cell can widen its column; only the first widening since the last rebind posts one rebind of
 * all strips. The syncing flag keeps a strip's echoed scrollBy from being spread again.
 * restoreScroll turns the shared offset into a first column and pixel offset: widths {100, 80,
 * 120} with offset 150 give column 1 at -50.
 */
public class TableView extends LinearLayout {

    private final LinearLayout headerRow;
    private final RecyclerView columnHeaderView;
    private final RecyclerView rowsView;
    private final List<RecyclerView> strips = new ArrayList<>();
    private AbstractTableAdapter adapter;
    private View cornerView;
    private int[] columnWidths = new int[0];
    private int rowHeaderWidth;
    private int scrollX;
    private boolean syncing;
    private boolean refitPosted;
    private boolean ignoreSelectionColors;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerRow = new LinearLayout(context);
        addView(headerRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        columnHeaderView = newStrip();
        headerRow.addView(columnHeaderView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rowsView = new RecyclerView(context);
        rowsView.setLayoutManager(new LinearLayoutManager(context));
        addView(rowsView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setAdapter(AbstractTableAdapter tableAdapter) {
        adapter = tableAdapter;
        adapter.setTableView(this);
        if (cornerView != null) headerRow.removeView(cornerView);
        cornerView = adapter.onCreateCornerView();
        if (cornerView != null) {
            headerRow.addView(cornerView, 0, new LayoutParams(rowHeaderWidth, LayoutParams.MATCH_PARENT));
        }
        columnHeaderView.setAdapter(new ColumnHeaderAdapter());
        rowsView.setAdapter(new RowsAdapter());
        refresh();
    }

    /** Selection is not drawn by this stand-in; the flag is kept. */
    public void setIgnoreSelectionColors(boolean ignoreSelectionColors) {
        this.ignoreSelectionColors = ignoreSelectionColors;
    }

    public void refresh() {
        columnWidths = new int[adapter.getColumnHeaderItems().size()];
        scrollX = 0;
        columnHeaderView.scrollToPosition(0);
        columnHeaderView.getAdapter().notifyDataSetChanged();
        rowsView.getAdapter().notifyDataSetChanged();
    }

    private RecyclerView newStrip() {
        RecyclerView strip = new RecyclerView(getContext());
        strip.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        strip.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (syncing || dx == 0) return;
                syncing = true;
                scrollX += dx;
                for (RecyclerView other : strips) {
                    if (other != recyclerView && other.isAttachedToWindow()) other.scrollBy(dx, 0);
                }
                syncing = false;
            }
        });
        strips.add(strip);
        return strip;
    }

    /** Puts a strip at the shared sideways offset. */
    private void restoreScroll(RecyclerView strip) {
        int x = scrollX;
        int col = 0;
        while (col < columnWidths.length - 1 && x >= columnWidths[col] && columnWidths[col] > 0) {
            x -= columnWidths[col++];
        }
        ((LinearLayoutManager) strip.getLayoutManager()).scrollToPositionWithOffset(col, -x);
    }

    private static int measureWidth(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int spec = lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(spec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /** Gives a header or cell its column's width; a wider item widens the column everywhere. */
    private void fitColumn(View view, int column) {
        if (column >= columnWidths.length) return;
        int width = measureWidth(view);
        if (width > columnWidths[column]) {
            columnWidths[column] = width;
            if (!refitPosted) {
                refitPosted = true;
                post(new Runnable() {
                    @Override
                    public void run() {
                        refitPosted = false;
                        columnHeaderView.getAdapter().notifyDataSetChanged();
                        rowsView.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        }
        view.getLayoutParams().width = columnWidths[column];
    }

    private class ColumnHeaderAdapter extends RecyclerView.Adapter<AbstractViewHolder> {
        @Override
        public int getItemCount() {
            return adapter.getColumnHeaderItems().size();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getColumnHeaderItemViewType(position);
        }

        @Override
        public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return adapter.onCreateColumnHeaderViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(AbstractViewHolder holder, int position) {
            adapter.onBindColumnHeaderViewHolder(holder, adapter.getColumnHeaderItems().get(position), position);
            fitColumn(holder.itemView, position);
        }
    }

    private class CellAdapter extends RecyclerView.Adapter<AbstractViewHolder> {
        int row;

        @Override
        public int getItemCount() {
            return row < adapter.getCellItems().size() ? ((List) adapter.getCellItems().get(row)).size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getCellItemViewType(position);
        }

        @Override
        public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return adapter.onCreateCellViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(AbstractViewHolder holder, int position) {
            Object cell = ((List) adapter.getCellItems().get(row)).get(position);
            adapter.onBindCellViewHolder(holder, cell, position, row);
            fitColumn(holder.itemView, position);
        }
    }

    private class RowHolder extends RecyclerView.ViewHolder {
        final AbstractViewHolder header;
        final RecyclerView strip;
        final CellAdapter cells = new CellAdapter();

        RowHolder(LinearLayout row, int viewType) {
            super(row);
            header = adapter.onCreateRowHeaderViewHolder(row, viewType);
            row.addView(header.itemView);
            strip = newStrip();
            strip.setAdapter(cells);
            row.addView(strip, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private class RowsAdapter extends RecyclerView.Adapter<RowHolder> {
        @Override
        public int getItemCount() {
            return adapter.getRowHeaderItems().size();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getRowHeaderItemViewType(position);
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new RowHolder(row, viewType);
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            adapter.onBindRowHeaderViewHolder(holder.header, adapter.getRowHeaderItems().get(position), position);
            int width = measureWidth(holder.header.itemView);
            if (width > rowHeaderWidth) {
                rowHeaderWidth = width;
                if (cornerView != null) cornerView.getLayoutParams().width = width;
                headerRow.requestLayout();
            }
            holder.header.itemView.getLayoutParams().width = rowHeaderWidth;
            holder.cells.row = position;
            holder.cells.notifyDataSetChanged();
            restoreScroll(holder.strip);
        }
    }
}
