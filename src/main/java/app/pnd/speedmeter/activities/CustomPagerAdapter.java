package app.pnd.speedmeter.activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.pnd.speedmeter.fragments.ResultFragment;
import app.pnd.speedmeter.fragments.SpeedTestFragment;

import java.util.ArrayList;

import usage.AppsUsesFragment;

/**
 * Serves three fixed fragment instances built once in the constructor, so each page keeps its own
 * fragment for the adapter's lifetime.
 */
public class CustomPagerAdapter extends FragmentStatePagerAdapter {

    private int listIcon;
    private ArrayList<String> pageContents;

    private SpeedTestFragment tab1;
    private ResultFragment tab2;
    private AppsUsesFragment tab3;


    public CustomPagerAdapter(FragmentManager fm, int listIcon, ArrayList<String> test) {
        super(fm);
        this.listIcon = listIcon;
        this.pageContents = test;
        tab1 = new SpeedTestFragment();
        tab2 = new ResultFragment();
        tab3 = new AppsUsesFragment();

    }

    @Override
    public Fragment getItem(int num)
    {
        switch (num)
        {
            case 0:
                return tab1;
            case 1:
                return tab2;
            case 2:
                return tab3;
            // Any position outside 0 to 2 falls back to the first page instead of failing.
            default:
                return tab1;
        }
    }

    public void refresh(){
        tab3.getRefresh();
    }

    @Override
    public int getCount() {
        // The page count is the int passed as listIcon, so a value above 3 repeats the first page
        // at the extra positions.
        return this.listIcon;
    }

    public void notifYAdapter(ArrayList<Integer> listIcon, ArrayList<String> test){
        this.pageContents = test;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged treat all pages as gone and
        // rebuild them.
        return POSITION_NONE;
    }
}
