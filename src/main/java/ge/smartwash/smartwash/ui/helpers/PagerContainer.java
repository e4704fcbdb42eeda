/*
 * FrameLayout exposing its first child as a ViewPager, captured when inflation finishes;
 * getViewPager gives null before that.
 */
package ge.smartwash.smartwash.ui.helpers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the image ViewPager that the layout puts inside it.
 */
public class PagerContainer extends FrameLayout {

    private ViewPager pager;

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Throws ClassCastException if the layout's first child isn't a ViewPager.
        pager = (ViewPager) getChildAt(0);
    }

    public ViewPager getViewPager() {
        return pager;
    }
}
