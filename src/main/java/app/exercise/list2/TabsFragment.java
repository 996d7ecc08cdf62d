/*
 * Builds a seven-tab screen from a ViewPager2, whose pages are distinct exercise list fragments,
 * and a TabLayout whose tabs show muscle icons. TabLayoutMediator links the two and gives each tab
 * a pre-inflated custom view chosen by position. Selecting a tab sets the description text to that
 * tab's muscle string. Positions 0 to 6 must line up across the icon views, the description switch
 * and createFragment, while getItemCount fixes the count at seven.
 */
package app.exercise.list2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import zalvalin.backpainreliefexercises.straightposture.R;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public class TabsFragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);

        // Assigned before the tab listener that writes to it is registered.
        descriptionView = view.findViewById(R.id.txt_ejr);
        ViewPager2 viewPager2 = view.findViewById(R.id.pager);
        // Pages are managed by this fragment's child FragmentManager and follow this fragment's
        // lifecycle.
        adapter = new TabsPagerAdapter(getChildFragmentManager(), getLifecycle());
        viewPager2.setAdapter(adapter);
        TabLayout tabLayout2 = view.findViewById(R.id.tabs);
        // Each tab view is inflated once without a parent and given to one tab. Drawables
        // musculo1, 2, 3, 5, 6, 7 and 9 map in order to positions 0 to 6.
        View tab0 = getLayoutInflater().inflate(R.layout.customtab, null);
        tab0.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo1);
        View tab1 = getLayoutInflater().inflate(R.layout.customtab, null);
        tab1.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo2);
        View tab2 = getLayoutInflater().inflate(R.layout.customtab, null);
        tab2.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo3);
        View tab3 = getLayoutInflater().inflate(R.layout.customtab, null);
        tab3.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo5);
        View tab4 = getLayoutInflater().inflate(R.layout.customtab, null);
        tab4.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo6);
        View tab5 = getLayoutInflater().inflate(R.layout.customtab, null);
        tab5.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo7);
        View tab6 = getLayoutInflater().inflate(R.layout.customtab, null);
        tab6.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo9);
        // The mediator calls onConfigureTab once per page position; a position above 6 returns
        // early and keeps the default tab look.
        new TabLayoutMediator(tabLayout2, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View customTab = null;
                switch (position) {
                    case 0:
                        customTab = tab0;
                        break;
                    case 1:
                        customTab = tab1;
                        break;
                    case 2:
                        customTab = tab2;
                        break;
                    case 3:
                        customTab = tab3;
                        break;
                    case 4:
                        customTab = tab4;
                        break;
                    case 5:
                        customTab = tab5;
                        break;
                    case 6:
                        customTab = tab6;
                        break;
                    default:
                        return;
                }
                tab.setCustomView(customTab);
            }
        }).attach();
        // The text changes only when a selection event arrives after this listener has been added.
        tabLayout2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions map to musculo_1, _2, _12, _5, _6, _7 and _13, which is not numeric
                // order; any other position leaves the text unchanged.
                switch (tab.getPosition()) {
                    case 0:
                        descriptionView.setText(R.string.musculo_1);
                        break;
                    case 1:
                        descriptionView.setText(R.string.musculo_2);
                        break;
                    case 2:
                        descriptionView.setText(R.string.musculo_12);
                        break;
                    case 3:
                        descriptionView.setText(R.string.musculo_5);
                        break;
                    case 4:
                        descriptionView.setText(R.string.musculo_6);
                        break;
                    case 5:
                        descriptionView.setText(R.string.musculo_7);
                        break;
                    case 6:
                        descriptionView.setText(R.string.musculo_13);
                        break;
                }
            }
        });
        return view;
    }

    /**
     * Creates a new page fragment each time ViewPager2 asks for one. FragmentStateAdapter may ask
     * again for a position whose fragment was removed, so nothing is cached here.
     */
    static class TabsPagerAdapter extends FragmentStateAdapter {
        ArrayList<Fragment> fragments = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @Override
        public Fragment createFragment(int position) {

            // A plain Fragment is returned for any position outside 0 to 6, but getItemCount keeps
            // such positions from being requested.
            Fragment fragment = new Fragment();
            switch (position) {
                case 0:
                    fragment = new ExerciseListFragment();
                    break;
                case 1:
                    fragment = new ExerciseListFragment2();
                    break;
                case 2:
                    fragment = new ExerciseListFragment3();
                    break;
                case 3:
                    fragment = new ExerciseFragmentMuscle5();
                    break;
                case 4:
                    fragment = new ExerciseFragmentMuscle6();
                    break;
                case 5:
                    fragment = new ExerciseSixFragment();
                    break;
                case 6:
                    fragment = new ExerciseSevenFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getItemCount() {
            // Must equal the number of createFragment cases and tab views; a larger value would
            // give blank pages and tabs without icons.
            return 7;
        }
    }

    /**
     * Set in onCreateView and kept for the fragment's lifetime.
     */
    TabsFragment.TabsPagerAdapter adapter;
    TextView descriptionView;
}
