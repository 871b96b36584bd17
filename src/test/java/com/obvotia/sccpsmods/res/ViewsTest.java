/*
 * Measures two custom views under Robolectric and checks the corner radii DrawableUtil puts on its
 * drawables. The views are built on the application context and measured with an exact 300 px
 * width, and only the resulting height is compared.
 */
package com.obvotia.sccpsmods.res;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.obvotia.sccpsmods.downloadmod.MaxHeightScrollView;
import com.obvotia.sccpsmods.utils.DrawableUtil;
import com.obvotia.sccpsmods.utils.ScreenUtil;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void noScrollGridViewIsAsTallAsAllItsRows() {
        NoScrollGridView grid = new NoScrollGridView(context);
        grid.setNumColumns(3);
        // Nine 50 px cells in three columns make three rows.
        grid.setAdapter(new ArrayAdapter<String>(context, 0, Collections.nCopies(9, "")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell = new View(context);
                cell.setLayoutParams(new AbsListView.LayoutParams(-1, 50));
                return cell;
            }
        });
        // The AT_MOST 60 limit is smaller than the rows need; 150 (3 × 50) is expected, so the
        // grid must measure all rows past that limit.
        grid.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60, MeasureSpec.AT_MOST));
        assertEquals(150, grid.getMeasuredHeight());
    }

    @Test
    public void maxHeightScrollViewCapsAtScreenHeightLess200dp() {
        MaxHeightScrollView scroll = new MaxHeightScrollView(context);
        View content = new View(context);
        // Far taller than any screen, so the cap decides the height.
        content.setMinimumHeight(100000);
        scroll.addView(content, new FrameLayout.LayoutParams(-1, -2));
        scroll.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The cap is the screen height less 200 dp converted to pixels.
        assertEquals(ScreenUtil.screenHeight() - ScreenUtil.dip2px(200), scroll.getMeasuredHeight());

        content.setMinimumHeight(40);
        scroll.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Content below the cap keeps its own 40 px height.
        assertEquals(40, scroll.getMeasuredHeight());
    }

    @Test
    public void cornerBuildersPutEachRadiusOnItsOwnCorner() {
        // Given as top-left 1, bottom-left 2, top-right 3, bottom-right 4; kept clockwise.
        float[] clockwise = {1, 1, 3, 3, 4, 4, 2, 2};
        // GradientDrawable radii come as x,y pairs for top-left, top-right, bottom-right,
        // bottom-left, so each given radius must land in its own pair.
        assertArrayEquals(clockwise, DrawableUtil.getHorizontalGradientDrawable(0, 0, 1, 2, 3, 4).getCornerRadii(), 0);
        assertArrayEquals(clockwise, DrawableUtil.getVerticalGradientDrawable(0, 0, 1, 2, 3, 4).getCornerRadii(), 0);
        // Here the four radii follow a single leading argument instead of two.
        GradientDrawable border = (GradientDrawable) DrawableUtil.getRoundRectBorderDrawable(0, 1, 2, 3, 4, 1, 0);
        assertArrayEquals(clockwise, border.getCornerRadii(), 0);
    }
}
