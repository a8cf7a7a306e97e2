package com.telbetia.android.holly.uc.view.tabview.locktableview;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A table built into contentLayout from rows of strings. The first row is the head; with the
 * first column locked it stays in place while the other columns scroll sideways. A tap on a cell
 * reports its column. Sizes are in dp, text size in sp, colours are colour resource ids.
 */
public class LockTableView {
    private final Context context;
    private final ViewGroup contentLayout;
    private final ArrayList<ArrayList<String>> tableData;
    private boolean lockFirstColumn;
    private boolean lockFirstRow;
    private int maxColumnWidth = 100;
    private int minColumnWidth = 70;
    private int minRowHeight = 20;
    private int maxRowHeight = 60;
    private int textViewSize = 16;
    private int firstRowBackgroundColor = android.R.color.transparent;
    private int tableHeadTextColor = android.R.color.black;
    private int tableContentTextColor = android.R.color.black;
    private int tableContentBackground = android.R.color.transparent;
    private String nullableString = "";
    private OnTableViewListener tableViewListener;
    private final TableScrollView tableScrollView;

    public interface OnTableViewListener {
        void onItemClick(View view, int col);
    }

    /** The vertical scroller that holds the table body. */
    public static class TableScrollView extends ScrollView {
        private boolean pullRefreshEnabled = true;
        private boolean loadingMoreEnabled = true;

        public TableScrollView(Context context) {
            super(context);
        }

        public void setPullRefreshEnabled(boolean enabled) {
            pullRefreshEnabled = enabled;
        }

        public void setLoadingMoreEnabled(boolean enabled) {
            loadingMoreEnabled = enabled;
        }
    }

    public LockTableView(Context context, ViewGroup contentLayout, ArrayList<ArrayList<String>> tableData) {
        this.context = context;
        this.contentLayout = contentLayout;
        this.tableData = tableData;
        this.tableScrollView = new TableScrollView(context);
    }

    public LockTableView setLockFristColumn(boolean lock) { lockFirstColumn = lock; return this; }
    public LockTableView setLockFristRow(boolean lock) { lockFirstRow = lock; return this; }
    public LockTableView setMaxColumnWidth(int dp) { maxColumnWidth = dp; return this; }
    public LockTableView setMinColumnWidth(int dp) { minColumnWidth = dp; return this; }
    public LockTableView setMinRowHeight(int dp) { minRowHeight = dp; return this; }
    public LockTableView setMaxRowHeight(int dp) { maxRowHeight = dp; return this; }
    public LockTableView setTextViewSize(int sp) { textViewSize = sp; return this; }
    public LockTableView setFristRowBackGroudColor(int colorRes) { firstRowBackgroundColor = colorRes; return this; }
    public LockTableView setTableHeadTextColor(int colorRes) { tableHeadTextColor = colorRes; return this; }
    public LockTableView setTableContentTextColor(int colorRes) { tableContentTextColor = colorRes; return this; }
    public LockTableView setTableContentBackGroud(int colorRes) { tableContentBackground = colorRes; return this; }
    public LockTableView setNullableString(String value) { nullableString = value; return this; }
    public LockTableView setTableViewListener(OnTableViewListener listener) { tableViewListener = listener; return this; }

    public TableScrollView getTableScrollView() {
        return tableScrollView;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /** Each column is as wide as its widest text, kept within the min and max column widths. */
    private int[] columnWidths() {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textViewSize, context.getResources().getDisplayMetrics()));
        int columns = tableData.get(0).size();
        int[] widths = new int[columns];
        for (int c = 0; c < columns; c++) {
            float widest = 0;
            for (ArrayList<String> row : tableData) {
                if (c < row.size() && row.get(c) != null) widest = Math.max(widest, paint.measureText(row.get(c)));
            }
            widths[c] = Math.max(dp(minColumnWidth), Math.min((int) widest + dp(10), dp(maxColumnWidth)));
        }
        return widths;
    }

    private TextView cell(String text, int width, boolean head, final int col) {
        TextView tv = new TextView(context);
        tv.setText(text == null || text.isEmpty() ? nullableString : text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textViewSize);
        tv.setGravity(Gravity.CENTER);
        tv.setMinHeight(dp(minRowHeight));
        tv.setMaxHeight(dp(maxRowHeight));
        tv.setPadding(dp(5), dp(5), dp(5), dp(5));
        tv.setTextColor(context.getResources().getColor(head ? tableHeadTextColor : tableContentTextColor));
        tv.setBackgroundColor(context.getResources().getColor(head ? firstRowBackgroundColor : tableContentBackground));
        tv.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tableViewListener != null) tableViewListener.onItemClick(v, col);
            }
        });
        return tv;
    }

    private LinearLayout rowView(ArrayList<String> row, int[] widths, int fromCol, int toCol, boolean head) {
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        for (int c = fromCol; c < toCol; c++) {
            line.addView(cell(c < row.size() ? row.get(c) : null, widths[c], head, c));
        }
        return line;
    }

    /** Builds the table into contentLayout, replacing what was there. */
    public void show() {
        contentLayout.removeAllViews();
        int[] widths = columnWidths();
        int columns = widths.length;
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout lockedColumn = new LinearLayout(context);
        lockedColumn.setOrientation(LinearLayout.VERTICAL);
        LinearLayout rest = new LinearLayout(context);
        rest.setOrientation(LinearLayout.VERTICAL);
        LinearLayout outer = new LinearLayout(context);
        outer.setOrientation(LinearLayout.VERTICAL);
        final HorizontalScrollView headScroll = new HorizontalScrollView(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return false;
            }
        };
        for (int r = 0; r < tableData.size(); r++) {
            ArrayList<String> row = tableData.get(r);
            boolean head = r == 0;
            int first = lockFirstColumn ? 1 : 0;
            if (head && lockFirstRow) {
                LinearLayout headLine = new LinearLayout(context);
                headLine.setOrientation(LinearLayout.HORIZONTAL);
                if (lockFirstColumn) headLine.addView(rowView(row, widths, 0, 1, true));
                headScroll.addView(rowView(row, widths, first, columns, true));
                headLine.addView(headScroll);
                outer.addView(headLine);
                continue;
            }
            if (lockFirstColumn) lockedColumn.addView(rowView(row, widths, 0, 1, head));
            rest.addView(rowView(row, widths, first, columns, head));
        }
        HorizontalScrollView horizontal = new HorizontalScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                headScroll.scrollTo(l, 0);
            }
        };
        horizontal.addView(rest);
        if (lockFirstColumn) body.addView(lockedColumn);
        body.addView(horizontal);
        tableScrollView.removeAllViews();
        tableScrollView.addView(body);
        if (tableScrollView.getParent() != null) ((ViewGroup) tableScrollView.getParent()).removeView(tableScrollView);
        outer.addView(tableScrollView);
        contentLayout.addView(outer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
