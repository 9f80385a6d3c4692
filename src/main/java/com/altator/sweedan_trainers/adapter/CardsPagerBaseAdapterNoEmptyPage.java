package com.altator.sweedan_trainers.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.ArrayAdapter;

/**
 * CardsPagerBaseAdapter without its extra end page: one page per card of the wrapped adapter.
 */
public class CardsPagerBaseAdapterNoEmptyPage extends CardsPagerBaseAdapter {

    public CardsPagerBaseAdapterNoEmptyPage(final FragmentManager fm, final ArrayAdapter theAdapter, final ViewPager pager) {
        super(fm, theAdapter, pager);
    }

    @Override
    public int getCount() {
        // The base count is the wrapped count plus the end page.
        return super.getCount() - 1;
    }
}
