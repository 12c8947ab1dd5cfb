/*
 * Lays children out row by row in a fixed number of columns, two by default, in child order. Each
 * child is stacked below the previous one in its column, with spacing gaps around it. onMeasure
 * sets childCount and rowCount and onLayout reuses them, so layout relies on a measure pass having
 * run first. Positions use each child's LayoutParams height, not its measured height. A child
 * tagged "balance" is stretched to reach the tallest column, and the rest of its row is skipped.
 */
package com.jd.pockettour.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * <dl>
 * <dt>WaterfullLayout</dt>
 * <dd>Description: 瀑布流布局</dd>
 * </dl>
 *
 */
public class WaterfullLayout extends ViewGroup {

    /**
     * Tag value that marks a child as a filler, measured to even out its column against the
     * tallest one.
     */
    final String balanceTag = "balance";
    int columnCount = 2;
    /**
     * Number of rows of columnCount slots, set in onMeasure; the last row may be partial.
     */
    int rowCount = 0;
    int spacing = 10;
    /**
     * Cached by onMeasure for onLayout, where 0 means there is nothing to place.
     */
    int childCount = 0;
    private int maxWidth = 0;
    private int totalHeight = 0;

    public WaterfullLayout(Context context) {
        super(context);
    }

    public WaterfullLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public WaterfullLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the largest entry; the array must be non-empty, since element 0 seeds the result.
     */
    private static int getMaxValue(int[] values){
        int maxValue = values[0];
        for(int i=0;i<values.length;i++){
            if(maxValue < values[i]){
                maxValue = values[i];
            }
        }
        return maxValue;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {

        int width = right - left;

        if(childCount == 0)
            return;

        // Columns share the width left after spacing on both edges and between columns: width 500,
        // two columns and spacing 10 give (500 - 30) / 2 = 235.
        int childWidth = (width - (spacing * (columnCount+1)))/columnCount;
        int[] childHeights = new int[columnCount];
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                // Child k lands in row k / columnCount and column k % columnCount.
                View child = this.getChildAt(i * columnCount + j);
                // Past the last child, getChildAt returns null, which ends layout inside a partial
                // last row.
                if(child == null){
                    return;
                }
                // A GONE child still uses its slot, so the next child keeps the column its index
                // gives it.
                if(child.getVisibility() == View.GONE)
                    continue;

                LayoutParams lp = child.getLayoutParams();
                int wspec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                int hspec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.AT_MOST);
                child.measure(wspec, hspec);

                if(child.getTag() != null && child.getTag().equals(balanceTag)){
                    wspec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                    // The filler height is the gap to the tallest column: column heights 300 and
                    // 180 give 120 for column 1.
                    hspec = MeasureSpec.makeMeasureSpec(getMaxValue(childHeights) - childHeights[j], MeasureSpec.EXACTLY);
                    child.measure(wspec, hspec);
                    int offset = getMaxValue(childHeights) - childHeights[j];

                    int l = spacing * (j + 1) + j * childWidth;
                    int t = childHeights[j] + spacing;
                    int r = l + childWidth;
                    // Only child counts of five and three position the filler here; with other
                    // counts it is measured but not laid out in this pass.
                    if(childCount == 5)
                        child.layout(l, t , r, childHeights[j] + offset);
                    else if(childCount == 3)
                        child.layout(l, t , 2*r , 2*(childHeights[j] + offset));
                    // 平衡块补齐列高后，本行其余子视图不再排列
                    break;
                }

                // Used as the child's height as-is, so children need a fixed pixel height in their
                // LayoutParams.
                int tmp = lp.height;

                int l = spacing * (j + 1) + j * childWidth;
                // Spacing goes above every child, including the first in each column.
                childHeights[j] += spacing;
                int t = childHeights[j];
                int r = l + childWidth;

                child.layout(l, t, r, t + tmp);

                // The running column bottom that the next child in this column, and any filler's
                // gap, are measured from.
                childHeights[j] += tmp;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reset on every pass so earlier measurements do not carry over.
        maxWidth = 0;
        totalHeight = 0;

        childCount = getChildCount();
        if (childCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Ceiling division: 5 children in 2 columns give 3 rows.
        rowCount = childCount%columnCount == 0?childCount/columnCount:childCount/columnCount+1;
        int[] columnHeight = new int[columnCount];
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                View child = getChildAt(i * columnCount + j);
                if(child == null){
                    // This break ends only the current row; later rows then hit the same null.
                    break;
                }

                LayoutParams lp = child.getLayoutParams();
                // Every visible child gets the parent's full spec size exactly, so maxWidth ends
                // up at that size rather than a column width.
                int wspec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
                if(child.getVisibility() == View.GONE)
                    continue;
                int hspec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.AT_MOST);
                child.measure(wspec, hspec);
                // Column totals add each child's LayoutParams height plus one spacing, the same
                // offsets onLayout uses.
                columnHeight[j] += lp.height + spacing;
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());

            }
        }

        // One extra spacing goes below the tallest column: single children 200 and 150 high with
        // spacing 10 give totals 210 and 160, so 220 is requested.
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
                resolveSize(getMaxValue(columnHeight) + spacing, heightMeasureSpec));
    }
}
