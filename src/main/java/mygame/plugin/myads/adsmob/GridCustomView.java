/*
 * Draws an optional checkerboard of rows × columns cells and consumes touch-downs that land in
 * listed cells. Cells are numbered in row-major order from the top-left cell, and their pixel
 * sizes are recomputed from the view size whenever the size or the grid changes. setExcluseClick
 * replaces both the excluded cells and whether the grid is drawn.
 */
package mygame.plugin.myads.adsmob;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class GridCustomView extends View {
    public GridCustomView(Context context) {
        super(context);
    }

    public GridCustomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridCustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    List<Integer> listExcluse = new ArrayList<>();
    private boolean mIsShowGrid = false;
    /**
     * Until the first onSizeChanged, cell sizes are computed from these 100 × 100 defaults.
     */
    private int mViewWidth = 100;
    private int mViewHeight = 100;
    private int cellWidth = 1;
    private int cellHeight = 1;
    private int mRows = 4;
    private int mColumns = 4;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsShowGrid) {
            boolean flagColor = true;
            for (int row = 0; row < mRows; row++) {
                // Even rows start with the darker colour, so colours alternate across each row and
                // down each column.
                flagColor = row%2==0;
                for (int col = 0; col < mColumns; col++) {
                    int left = col * cellWidth;
                    int top = row * cellHeight;
                    int right = left + cellWidth;
                    int bottom = top + cellHeight;
                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.FILL);
                    if (flagColor) {
                        paint.setColor(Color.parseColor("#77223344"));
                        flagColor = false;
                    } else {
                        paint.setColor(Color.parseColor("#99888888"));
                        flagColor = true;
                    }
                    canvas.drawRect(left, top, right, bottom, paint);
                }
            }

        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mViewWidth = w;
        mViewHeight = h;

        setGrid(mRows, mColumns);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN in an excluded cell is consumed and turned into performClick; other
        // events, and touches outside those cells, go to the default View handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //check touch
            for (int i = 0; i < listExcluse.size(); i++) {
                if (isTouchExcluse(event.getX(), event.getY(), listExcluse.get(i))) {
                    performClick();
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    boolean isTouchExcluse(float x, float y, int cellpos) {
        boolean isExc = false;
        // Example with 4 columns and 270 × 200 px cells: cell 6 is row 1, column 2, spanning x
        // 540..810 and y 200..400.
        int rows = cellpos / mColumns;
        int cols = cellpos % mColumns;
        int sleft = cols * cellWidth;
        int stop = rows * cellHeight;
        int sright = sleft + cellWidth;
        int sbottom = stop + cellHeight;

        // Both edges are inclusive, so a point on a shared border matches whichever of the two
        // cells comes first in listExcluse.
        if (x >= sleft && x <= sright && y >= stop && y <= sbottom) {
            isExc = true;
            AdsAdmobMy.log("touch inside "+cellpos+" x=" +x+", y="+y);
        }

        return isExc;
    }

    /**
     * Values of zero or less keep the current count. Sizes use integer division, so 1080 px over 4
     * columns gives 270 px, and any remainder at the right or bottom belongs to no cell.
     */
    public void setGrid(int rows, int columns) {
        if (columns > 0) {
            mColumns = columns;
            cellWidth = mViewWidth / mColumns;
        }

        if (rows > 0) {
            mRows = rows;
            cellHeight = mViewHeight / mRows;
        }

    }

    public void setExcluseClick(String listPosExclude, boolean isShowExclude) {
        List<Integer> lis = new ArrayList<>();

        // Expects comma-separated cell indices such as "1,5,6"; a part that is not a plain
        // integer, including one with spaces, makes Integer.parseInt throw. Null or empty clears
        // every exclusion.
        if (listPosExclude != null && listPosExclude.length() > 0) {
            String[] arr = listPosExclude.split(",");
            for (int i = 0; i < arr.length; i++) {
                lis.add(Integer.parseInt(arr[i]));
            }
        }

        setExcluseClick(lis, isShowExclude);
    }

    private void setExcluseClick(List<Integer> listPosExclude, boolean mIsShowGrid) {
        this.mIsShowGrid = mIsShowGrid;
        listExcluse.clear();
        if (listPosExclude != null) {
            listExcluse.addAll(listPosExclude);
        }
        // invalidate() redraws at once, so toggling the grid flag shows or hides it.
        invalidate();
    }
}
