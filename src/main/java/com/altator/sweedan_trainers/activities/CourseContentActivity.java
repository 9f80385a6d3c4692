/*
 * Shows one course's content as two swipeable tabs, books first and exercises second, with a tab
 * strip bound to the pager. The course id comes in the launching intent under COURSE_ID. Each tab
 * fragment receives it in its arguments under the same key.
 */
package com.altator.sweedan_trainers.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.fragments.BooksListFragment;
import com.altator.sweedan_trainers.fragments.ExersListFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class CourseContentActivity extends SideBarActivity {

    /**
     * Key used both for the intent extra read in onCreate and for the fragment argument bundles.
     */
    public static final String COURSE_ID = "CCId";
    public String courseId;
    public ListView exersListView;

    private ViewPager pager;
    private SmartTabLayout indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_content);
        pager = (ViewPager) findViewById(R.id.contents_pager);
        pager.setAdapter(new ContentsPagerAdapter(getSupportFragmentManager()));
        indicator = (SmartTabLayout) findViewById(R.id.contents_pager_indicator);
        // The tab strip reads the page count and titles from the adapter set just above, so the
        // adapter must be attached first.
        indicator.setViewPager(pager);
        courseId = getIntent().getStringExtra(COURSE_ID);
    }

    private class ContentsPagerAdapter extends FragmentPagerAdapter {

        public ContentsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Positions beyond 1 return null; getCount limits the pager to positions 0 and 1.
            Fragment frag = null;
            switch (pos) {
                case 0:
                    frag = new BooksListFragment();
                    Bundle b = new Bundle();
                    // courseId is read from the field when the fragment is created, so it is
                    // whatever onCreate stored from the intent, and null if the extra was absent.
                    b.putString(COURSE_ID, courseId);
                    frag.setArguments(b);
                    break;
                case 1:
                    frag = new ExersListFragment();
                    b = new Bundle();
                    b.putString(COURSE_ID, courseId);
                    frag.setArguments(b);
                    break;
            }
            return frag;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            String title = "";
            switch (pos) {
                case 0:
                    title = getString(R.string.the_books);
                    break;
                case 1:
                    title = getString(R.string.exers);
                    break;
            }
            return title;
        }
    }

}
