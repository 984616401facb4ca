/*
 * Table layout that shows adapter items in a fixed number of columns, one table row per line, with
 * all columns shrunk and stretched equally. setAdapter reuses existing rows and cells through the
 * adapter's convertView argument and trims surplus rows. It fills the rest of the last row with
 * invisible cells so column widths stay even. Spacing is applied as half margins on each side of a
 * cell. A click on a visible cell reads the item index from its tag and forwards it to the item
 * click listener.
 */
package com.branedor.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * 固定行列的可配置间隔控件
 */
public class AbsoluteGridView extends TableLayout {

    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Spacing and column count are read only by setAdapter, so changes to them apply on its next
     * call.
     */
    private int horizontalSpacing = 6;
    private int verticalSpacing = 6;
    private int numColumns = 3;

    public AbsoluteGridView(Context context) {
        super(context);
        setShrinkAllColumns(true);
        setStretchAllColumns(true);
    }

    public AbsoluteGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShrinkAllColumns(true);
        setStretchAllColumns(true);
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    public void setAdapter(final BaseAdapter adapter) {
        // A null or empty adapter removes every row.
        if (adapter == null || adapter.getCount() <= 0) {
            this.removeAllViews();
            return;
        }
        int itemCount = adapter.getCount();
        // A non-positive column count leaves existing rows as they are and keeps the division
        // below from failing.
        if (numColumns <= 0) {
            return;
        }
        // Ceiling division: 7 items in 3 columns gives 2 + 1 = 3 rows, and 6 items gives exactly
        // 2.
        int rowCount = (itemCount / numColumns) + ((itemCount % numColumns) > 0 ? 1 : 0);
        if (rowCount < getChildCount()) {
            removeViews(rowCount, getChildCount() - rowCount);
            // When the last kept row is only partly filled, its cells past the item count are
            // hidden. With 7 items in 3 columns, row 2 covers indices 6 to 8, so only the cell for
            // index 6 stays visible.
            if (numColumns * rowCount > itemCount) {
                int row = rowCount - 1;
                TableRow tableRow = (TableRow) getChildAt(row);
                for (int i = 0; i < tableRow.getChildCount(); i++) {
                    tableRow.getChildAt(i).setVisibility(row * numColumns + i < itemCount ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
        // Width 0 with weight 1 splits each row evenly. One params object is shared by every cell.
        // Half-spacing margins on both sides add up to the full spacing between neighbours; 6
        // gives 3 + 3.
        TableRow.LayoutParams cellLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        cellLayoutParams.weight = 1;
        cellLayoutParams.topMargin = verticalSpacing / 2;
        cellLayoutParams.leftMargin = horizontalSpacing / 2;
        cellLayoutParams.rightMargin = horizontalSpacing / 2;
        cellLayoutParams.bottomMargin = verticalSpacing / 2;


        int index = 0;
        for (int row = 0; row < rowCount; row++) {
            TableRow tr = (TableRow) getChildAt(row);
            if (tr == null) {
                tr = new TableRow(getContext());
                addView(tr, row);
            }

            for (int column = 0; column < numColumns; column++) {
                // The existing cell in this column is passed for reuse. getView is also called
                // with indices at or past the item count to build padding cells, so the adapter
                // must handle those.
                View view = adapter.getView(index, tr.getChildAt(column), tr);
                view.setLayoutParams(cellLayoutParams);
                // A view is added only when the row has no cell in this column yet. When a cell
                // exists, the adapter must return that same cell; any other view it returns is
                // never shown.
                if (column >= tr.getChildCount()) {
                    tr.addView(view, column, cellLayoutParams);
                }
                if (index < itemCount) {
                    view.setTag(index);
                    view.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                // The index comes from the tag set when the cell was bound, and
                                // the AdapterView argument is passed as null.
                                int index = (int) v.getTag();
                                onItemClickListener.onItemClick(null, v, index, adapter.getItemId(index));
                            }
                        }
                    });
                } else {
                    // Padding cells are made invisible rather than gone so they keep their column
                    // width.
                    view.setVisibility(View.INVISIBLE);
                    view.setOnClickListener(null);
                }
                ++index;
            }
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
