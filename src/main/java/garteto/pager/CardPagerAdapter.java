/*
 * Serves a fixed list of views as ViewPager pages. instantiateItem adds the view at the position
 * to the pager and returns that same view as the page key, so isViewFromObject is an identity
 * check. destroyItem removes the view at the position. A null list gives zero pages.
 */
package garteto.pager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CardPagerAdapter extends PagerAdapter {
    private List<View> views;

    public CardPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        ((ViewPager) viewGroup).removeView(this.views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        ((ViewPager) viewGroup).addView(this.views.get(position), 0);
        return this.views.get(position);
    }

    @Override
    public int getCount() {
        if (this.views != null) {
            return this.views.size();
        }
        return 0;
    }
}
