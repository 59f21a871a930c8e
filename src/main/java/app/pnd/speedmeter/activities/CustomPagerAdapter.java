/*
 * Feeds a ViewPager from three fragments built once in the constructor: speed test at position 0,
 * result at 1 and apps usage at 2. getItem always returns those same instances. Because
 * getItemPosition answers POSITION_NONE, each notifyAdapter call makes the pager drop and re-fetch
 * every page. refresh reaches the apps-usage page directly through its getRefresh.
 */
package app.pnd.speedmeter.activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.pnd.speedmeter.fragments.ResultFragment;
import app.pnd.speedmeter.fragments.SpeedTestFragment;

import java.util.ArrayList;

import usage.AppsUsesFragment;

public class CustomPagerAdapter extends FragmentStatePagerAdapter {

    private int pageCount;
    private ArrayList<String> pageContents;

    private SpeedTestFragment tab1;
    private ResultFragment tab2;
    private AppsUsesFragment tab3;


    public CustomPagerAdapter(FragmentManager fm, int pageCount, ArrayList<String> pageContents) {
        super(fm);
        this.pageCount = pageCount;
        this.pageContents = pageContents;
        // Built eagerly and held in fields, so refresh can reach tab3 even before the pager has
        // asked for that page.
        tab1 = new SpeedTestFragment();
        tab2 = new ResultFragment();
        tab3 = new AppsUsesFragment();

    }

    @Override
    public Fragment getItem(int position)
    {
        switch (position)
        {
            case 0:
                return tab1;
            case 1:
                return tab2;
            case 2:
                return tab3;
            default:
                return tab1;
        }
    }

    public void refresh(){
        tab3.getRefresh();
    }

    @Override
    public int getCount() {
        // A page count above 3 repeats the first page at the extra positions.
        return this.pageCount;
    }

    public void notifyAdapter(ArrayList<Integer> listIcon, ArrayList<String> pageContents){
        this.pageContents = pageContents;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
