/*
 * Shows two progress pages, planned and reported, in a ViewPager whose tabs come from a TabLayout
 * bound to it. The page count and titles are fixed here. Each page's fragment comes from getTab,
 * which FinancialProgressTabsIntent overrides to reuse this layout and tab setup with its own two
 * fragments.
 */
package org.brarolix.i_Track.intent;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.fragments.PhysicalProgressPlanned;
import org.brarolix.i_Track.fragments.PhysicalProgressReported;
import org.brarolix.i_Track.utils.NavigationDrawerActivity;

/**
 * Shows the planned and reported physical progress as two tabs. The fragments load their own lists.
 */
public class PhysicalProgressTabsIntent extends NavigationDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_tabs_intent, R.id.navigation_toolbar);
        ViewPager viewPager = (ViewPager) findViewById(R.id.progress_view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter asks for an item only when it has no fragment for that
                // position yet, so getTab hands back a fresh instance each time.
                return getTab(position);
            }

            @Override
            public int getCount() {
                // The count is fixed at two. The title and getTab both treat position 0 as planned
                // and any other position as reported.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_planned : R.string.tab_reported);
            }
        });
        ((TabLayout) findViewById(R.id.progress_tabs)).setupWithViewPager(viewPager);
    }

    /**
     * This is the override point: subclasses swap both fragments but keep the same count, titles
     * and layout.
     */
    protected Fragment getTab(int position) {
        return position == 0 ? new PhysicalProgressPlanned() : new PhysicalProgressReported();
    }
}
