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
    public boolean isViewFromObject(View view, Object obj) {
        // Each page's key is its view, so an identity check is enough.
        return view == ((View) obj);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        ((ViewPager) viewGroup).removeView(this.views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        ((ViewPager) viewGroup).addView(this.views.get(position), 0);
        // Returned as the page key, which isViewFromObject relies on.
        return this.views.get(position);
    }

    @Override
    public int getCount() {
        List<View> list = this.views;
        // A null list counts as zero pages.
        if (list != null) {
            return list.size();
        }
        return 0;
    }
}
