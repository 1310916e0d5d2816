/*
 * Stand-in for io.karim:materialtabs's MaterialTabs, which no registry serves. Written from the
 * app's two calls (setViewPager and setTypeface(Typeface, int)): a horizontal strip with one tab a page.
 */
package io.karim;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialTabs extends HorizontalScrollView {
    private final LinearLayout strip;

    public MaterialTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip);
    }

    /**
     * One tab for each page title of the pager's adapter; a tap on a tab selects its page, and the
     * current page's tab stays marked.
     */
    public void setViewPager(final ViewPager pager) {
        strip.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(32, 24, 32, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            strip.addView(tab);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        });
        mark(pager.getCurrentItem());
    }

    private void mark(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.WHITE : 0x99FFFFFF);
            tab.setBackgroundColor(i == position ? 0x33FFFFFF : Color.TRANSPARENT);
        }
    }

    /**
     * Sets the typeface and style of every tab.
     */
    public void setTypeface(Typeface typeface, int style) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            ((TextView) strip.getChildAt(i)).setTypeface(typeface, style);
        }
    }
}
