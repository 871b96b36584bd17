/*
 * A GridView that measures itself tall enough to show every row, for use inside a scrolling parent
 * where its own scrolling would be cut off.
 */
package com.obvotia.sccpsmods.res;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NoScrollGridView extends GridView {


	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	//重写onMeasure方法，设置NoScrollGridView的测量大小
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//设置不滚动
		//EXACTLY:父控件已确定该控件的具体大小，因此它仅仅被限制在这个边界里面。该控件的展示大小应该为layoutParams中设置的大小。大小为MeasureSpec中的specSize
		//AT_MOST:代表该控件在layout中设置的尺寸是WRAP_CONTENT,所以它的大小并没有一个确切的值，而是在该控件内显示所有内容，但不能
		//超过MeasureSpec中测量的specSize大小。
		///UNSPECIFIED:父控件没有限制该控件的大小，不会对子控件进行任何约束。它代表着无约束的测量。比较少用到。
		//注意上面是父控件，不是该控件本身。这里我们将值设置为 (1<<29) - 1，代表该控件的大小可以占用尽量多的空间
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

		// Only the height spec is replaced; the parent's width constraint passes through, so the
		// columns still fit the given width.
		super.onMeasure(widthMeasureSpec, expandSpec);

	}
}
