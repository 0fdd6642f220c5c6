/*
 * Shows two fragments in a swipeable pager. onCreate inflates the layout, fills the fragments list
 * with a natsu and a gray_fragment instance, and then gives the pager an adapter whose pages are
 * read straight from that list.
 */
package bpst.met.fairytaillivewallpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import bpst.met.fairytaillivewallpaper.fragments.gray_fragment;
import bpst.met.fairytaillivewallpaper.fragments.natsu;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity {
    /**
     * Holds the page fragments in display order. The adapter reads its count and pages from here,
     * so the list must be filled before the adapter is set.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragments.add(new natsu());
        fragments.add(new gray_fragment());
        ViewPager vp = ((ViewPager)findViewById(R.id.mainViewPager));
        vp.setAdapter(new FAdapter(getSupportFragmentManager()));
    }

    class FAdapter extends FragmentStatePagerAdapter{

        public FAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
