/*
 * Maps each pager position to a new fragment: 1 gives ResultFragment, 2 gives SettingFragment, and
 * 0 or any other position gives SpeedTestFragment. The page count comes from the tab array alone,
 * so a fourth tag would get a speed-test page.
 */
package app.pnd.speedmeter.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.pnd.speedmeter.fragments.ResultFragment;
import app.pnd.speedmeter.fragments.SettingFragment;
import app.pnd.speedmeter.fragments.SpeedTestFragment;

/**
 * One page per tab tag: speed test, result, setting.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Only its length is read: the labels themselves are never shown by this adapter.
     */
    private final String[] tabs;

    public ViewPagerAdapter(FragmentManager fm, String[] tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new ResultFragment();
            case 2:
                return new SettingFragment();
            default:
                return new SpeedTestFragment();
        }
    }

    @Override
    public int getCount() {
        return tabs.length;
    }
}
