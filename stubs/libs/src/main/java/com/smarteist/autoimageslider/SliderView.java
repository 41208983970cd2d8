// Stand-in for autoimageslider's com.smarteist.autoimageslider.SliderView: pages sideways through the pages its
// SliderViewAdapter makes.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SliderView extends FrameLayout {

    private final ViewPager mPager;

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSliderAdapter(final SliderViewAdapter<?> adapter) {
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SliderViewAdapter raw = adapter;
                SliderViewAdapter.ViewHolder holder = raw.onCreateViewHolder(container);
                raw.onBindViewHolder(holder, position);
                container.addView(holder.itemView);
                return holder;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(((SliderViewAdapter.ViewHolder) object).itemView);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return ((SliderViewAdapter.ViewHolder) object).itemView == view;
            }
        });
    }
}
