/*
 * Feeds the wallpaper ViewPager with one TabFragment per entry in TAB_TITLES, each told its
 * position through the "TAB_TYPE" argument. Fragments are cached in a map under the position as a
 * string, so position 3 is stored as "3" and later getItem calls for it return the same instance.
 * getCurrentFragment returns whichever fragment getItem handed out last, which need not be the
 * page on screen.
 */
package com.example.lockscreen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.smartsecure.keypad.lock.screen.R;

import java.util.HashMap;
import java.util.Map;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private static final int TAB_COUNT = 6;
    private static final int[] TAB_TITLES = {R.string.tab_featured, R.string.tab_love,
            R.string.tab_animal, R.string.tab_flower, R.string.tab_landscape, R.string.tab_festival, R.string.tab_other};

    private TabFragment currentFragment = null;
    private Context context = null;
    FragmentManager fragmentManager =  null;

    private Map<String, TabFragment> fragments = new HashMap<>();

    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        fragmentManager = fm;
        this.context = context;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // position must lie between 0 and getCount() - 1, the bounds of TAB_TITLES.
        return context.getString(TAB_TITLES[position]);
    }

    @Override
    public Fragment getItem(int position) {
        currentFragment = fragments.get(position + "");
        if (currentFragment == null) {
            currentFragment = new TabFragment();
            Bundle args = new Bundle();
            args.putInt("TAB_TYPE", position);
            currentFragment.setArguments(args);
            fragments.put("" + position, currentFragment);
        }
        return currentFragment;
    }


    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }

    public TabFragment getCurrentFragment() {
        return currentFragment;
    }
}
