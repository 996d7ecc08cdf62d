/*
 * Builds a seven-tab screen from a ViewPager2 and a TabLayout linked by TabLayoutMediator. The
 * pager's adapter creates one exercise fragment per page, and each tab shows only a muscle icon.
 * The mediator asks for each tab's custom view by position. A tab-selection listener writes the
 * matching muscle-group string into the title view. Page order in createFragment, icon order in
 * onConfigureTab and title order in onTabSelected all use positions 0 to 6, so the three switches
 * have to change together and stay in line with getItemCount.
 */
package app.exercise.list3;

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

public class ExerciseTabsFragment extends Fragment {

    /**
     * Created anew in every onCreateView; kept as a field only for reference after setup.
     */
    TabsPagerAdapter pagerAdapter;
    TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        // Held in a field so the tab-selection listener can update the title.
        titleView = view.findViewById(R.id.txt_ejr);
        // Initializing ViewPager and TabLayout
        ViewPager2 pager = view.findViewById(R.id.pager);
        // Uses the child fragment manager and this fragment's lifecycle, so the page fragments are
        // owned by this fragment and follow its lifecycle rather than the activity's.
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), getLifecycle());
        pager.setAdapter(pagerAdapter);

        TabLayout tabLayout = view.findViewById(R.id.tabs);
        // Each tab view is inflated from the same customtab layout with no parent and differs only
        // in its icon background. With a null parent, the layout's root layout params are not
        // applied.
        View tabOne = getLayoutInflater().inflate(R.layout.customtab, null);
        tabOne.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo1);

        View tabThree = getLayoutInflater().inflate(R.layout.customtab, null);
        tabThree.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo2);

        View tabFour = getLayoutInflater().inflate(R.layout.customtab, null);
        tabFour.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo3);

        View tabFive = getLayoutInflater().inflate(R.layout.customtab, null);
        tabFive.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo5);

        View tabSix = getLayoutInflater().inflate(R.layout.customtab, null);
        tabSix.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo6);

        View tabseven = getLayoutInflater().inflate(R.layout.customtab, null);
        tabseven.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo7);

        View tabeight = getLayoutInflater().inflate(R.layout.customtab, null);
        tabeight.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo9);

        // Connecting TabLayout with ViewPager2 and
        // providing a custom view for each tab


        new TabLayoutMediator(tabLayout, pager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Each position gets one of the seven views inflated above. Because the adapter
                // reports 7 items, the positions stay within 0 to 6.
                switch (position) {

                    case 0:
                        tab.setCustomView(tabOne);
                        break;

                    case 1:
                        tab.setCustomView(tabThree);
                        break;

                    case 2:
                        tab.setCustomView(tabFour);
                        break;
                    case 3:
                        tab.setCustomView(tabFive);
                        break;
                    case 4:
                        tab.setCustomView(tabSix);
                        break;
                    case 5:
                        tab.setCustomView(tabseven);
                        break;
                    case 6:
                        tab.setCustomView(tabeight);
                }
            }
        }).attach();

        // Shows the muscle group of the selected tab as the title.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}


            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The numbering of the string resources does not follow the positions, e.g.
                // position 2 uses musculo_12 and position 6 uses musculo_13, so this mapping is
                // kept by hand.
                switch (tab.getPosition()) {
                    case 0:
                        titleView.setText(R.string.musculo_1);
                        break;
                    case 1:
                        titleView.setText(R.string.musculo_2);
                        break;
                    case 2:
                        titleView.setText(R.string.musculo_12);
                        break;
                    case 3:
                        titleView.setText(R.string.musculo_5);
                        break;
                    case 4:
                        titleView.setText(R.string.musculo_6);
                        break;
                    case 5:
                        titleView.setText(R.string.musculo_7);
                        break;
                    case 6:
                        titleView.setText(R.string.musculo_13);
                        break;
                    default:
                        break;
                }
            }

        });
        return view;
    }

    /**
     * Creates the page fragments by position for ViewPager2. FragmentStateAdapter saves and
     * restores their state through the given manager.
     */
    static class TabsPagerAdapter extends FragmentStateAdapter {

        ArrayList<Fragment> fragments;

        public TabsPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
            fragments = new ArrayList<>();
        }

        @Override
        public Fragment createFragment(int position) {
            // Starts as a plain empty Fragment, which is returned unchanged for any position that
            // has no case.
            Fragment resp = new Fragment();
            switch (position) {
                case 0:
                    resp = new ExerciseListFragment2();
                    break;
                case 1:
                    resp = new ExerciseListFragment();
                    break;
                case 2:
                    resp = new RoutineExerciseFragment();
                    break;
                case 3:
                    resp = new ExerciseGridFragment();
                    break;
                case 4:
                    resp = new ExerciseSecondFragment();
                    break;
                case 5:
                    resp = new ExerciseListFragmentOne();
                    break;
                case 6:
                    resp = new ExerciseListFragmentTwo();
                    break;
            }
            return resp;
        }

        @Override
        public int getItemCount() {
            // Fixed count matching the seven cases, so the pager never asks for position 7 or
            // above.
            return 7; // Returns the total count of items in the list
        }
    }
}
