/*
 * Feeds a ViewPager with one CardFragment per row of the wrapped ArrayAdapter, plus one extra
 * closing page built from the_end layout. Each page wraps a view that the ArrayAdapter builds with
 * the pager as parent, and both kinds of page get the same 180 degree Y rotation. Fragments that
 * are currently instantiated are kept by position so callers can reach a live page through
 * getRegisteredFragment.
 */
package com.altator.sweedan_trainers.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.fragments.CardFragment;

	public class CardsPagerBaseAdapter extends FragmentStatePagerAdapter {
		 
		private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
		
		private final ArrayAdapter theAdapter;
		private final ViewPager pager;
		
		public CardsPagerBaseAdapter(final FragmentManager fm, final ArrayAdapter theAdapter, final ViewPager pager) {
			super(fm);
			this.theAdapter = theAdapter;
			this.pager = pager;
		}
		 
		@Override
		public Fragment getItem(int position) {
			
			// getCount reports one more than the adapter, so this index is the closing page. With
			// 5 rows, positions 0 to 4 are cards and 5 is the end page.
			if(position == theAdapter.getCount()){
				CardFragment f = new CardFragment();
				final View v = View.inflate(
						theAdapter.getContext(), 
						R.layout.the_end, 
						null
						);
				v.setRotationY(180f);
				f.setRootView(v);
				return f;
			}else{
				CardFragment f = new CardFragment();
				// No convertView is passed, so every page gets a newly built view rather than a
				// recycled one.
				final View v = theAdapter.getView(position, null, pager);
				v.setRotationY(180f);
				f.setRootView(v);
				return f;
			}
		}
		 
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// The entry is removed again in destroyItem, so the map holds only pages that exist
			// right now.
			registeredFragments.put(position, fragment);
			return fragment;
		}
		 
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			registeredFragments.remove(position);
			super.destroyItem(container, position, object);
		}
		 
		public Fragment getRegisteredFragment(int position) {
			// Returns null for any position whose page is not currently instantiated.
			return registeredFragments.get(position);
		}
		 
		@Override
		public int getCount() {
			return theAdapter.getCount() + 1;
		}
	}
