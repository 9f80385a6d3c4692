/*
 * Shows a vertically paging DirectionalViewPager of four ProductsFragment pages, and sets the
 * header title to the products string once creation finishes.
 */
package com.altator.sweedan_trainers.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.TextView;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.fragments.ProductsFragment;
import com.altator.sweedan_trainers.views.DirectionalViewPager;

public class ProductsActivity extends SideBarActivity{
	private DirectionalViewPager prodPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products);
		
		prodPager = (DirectionalViewPager)findViewById(R.id.prod_pager);
		// vertical paging
		prodPager.setOrientation(DirectionalViewPager.VERTICAL);
		prodPager.setAdapter(new ProductsFragmentAdapter(getSupportFragmentManager()));
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		((TextView)(findViewById(R.id.title_tv))).setText(R.string.our_products);
	}
	
	private class ProductsFragmentAdapter extends FragmentPagerAdapter{

		public ProductsFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return new ProductsFragment();
		}

		@Override
		public int getCount() {
			// A fixed page count; changing it changes how many identical product pages can be
			// swiped.
			return 4;
		}
		
	}

	@Override
	protected int selectedIndex() {
		return -1;
	}
}
