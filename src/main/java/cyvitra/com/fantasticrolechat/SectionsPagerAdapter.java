/*
 * Feeds a ViewPager from a plain list of fragments: getItem returns the fragment at that index and
 * getCount returns how many were added. MainActivity adds both pages before calling setAdapter, so
 * getCount already reports 2 when the pager first asks.
 */
package cyvitra.com.fantasticrolechat;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over the fragments given to addFragment, one page each, in the order added.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Appends without notifying the pager, so fragments are meant to be added before the adapter
     * is attached.
     */
    public void addFragment(Fragment fragment) {
        mFragmentList.add(fragment);
    }
}
