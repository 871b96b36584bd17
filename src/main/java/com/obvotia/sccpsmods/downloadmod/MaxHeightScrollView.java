/*
 * A ScrollView whose height is capped at the screen height minus 200dp, so long content scrolls
 * instead of pushing past the screen.
 */
package com.obvotia.sccpsmods.downloadmod;

import android.content.Context;
import android.widget.ScrollView;

import com.obvotia.sccpsmods.utils.ScreenUtil;

public class MaxHeightScrollView extends ScrollView {

    public MaxHeightScrollView(Context context) {
        super(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored and replaced with AT_MOST; for example a 2000px
        // screen at density 3 caps the height at 2000 - 600 = 1400px.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(ScreenUtil.screenHeight()-ScreenUtil.dip2px(200), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
