package app.exercise42;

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

/**
 * Muscle-group tabs of My routine day 4 (shown by MiRutDay4): one page of exercises per group,
 * with the group's icon on its tab and its name above the pages.
 */
public class TabsFragment extends Fragment {
    // Same order as the pages of TabPagerAdapter.createFragment.
    static final int[] ICONS = {R.drawable.musculo1, R.drawable.musculo2, R.drawable.musculo3, R.drawable.musculo5,
            R.drawable.musculo6, R.drawable.musculo7, R.drawable.musculo9};
    /**
     * Indexed by tab position in onTabSelected, so it needs at least as many entries as ICONS, in
     * the same order.
     */
    static final int[] TITLES = {R.string.musculo_1, R.string.musculo_2, R.string.musculo_12, R.string.musculo_5,
            R.string.musculo_6, R.string.musculo_7, R.string.musculo_13};
    TabPagerAdapter pagerAdapter;
    TextView titleView;

    static class TabPagerAdapter extends FragmentStateAdapter {

        public TabPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        /**
         * Each case must match the same index in ICONS and TITLES. Any position outside 0 to 6
         * gets an empty Fragment.
         */
        @Override // androidx.viewpager2.adapter.FragmentStateAdapter
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    return new ExerciseListFragment();
                case 1:
                    return new RoutineExerciseFragment();
                case 2:
                    return new RoutineFragment();
                case 3:
                    return new MuscleGroupFiveFragment();
                case 4:
                    return new MuscleGroupSixFragment();
                case 5:
                    return new Exercise6Fragment();
                case 6:
                    return new Exercise78Fragment();
                default:
                    return new Fragment();
            }
        }

        /**
         * ICONS.length sets the page count (7). Adding a page needs an icon, a title and a case in
         * createFragment.
         */
        @Override // androidx.viewpager2.adapter.FragmentStateAdapter
        public int getItemCount() {
            return ICONS.length;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_tabs, container, false);
        this.titleView = (TextView) layout.findViewById(R.id.txt_ejr);
        ViewPager2 pager = (ViewPager2) layout.findViewById(R.id.pager);
        // The pages are held by this fragment's child manager and follow this fragment's
        // lifecycle.
        this.pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getLifecycle());
        pager.setAdapter(this.pagerAdapter);
        TabLayout tabLayout = (TabLayout) layout.findViewById(R.id.tabs);
        new TabLayoutMediator(tabLayout, pager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
            public void onConfigureTab(TabLayout.Tab tab, final int position) {
                View customTab = getLayoutInflater().inflate(R.layout.customtab, null);
                customTab.findViewById(R.id.icon).setBackgroundResource(ICONS[position]);
                tab.setCustomView(customTab);
            }
        }).attach();
        // This listener is added after attach(), so it hears only selections made after that. The
        // title view is not updated by it until the user changes tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Shows the muscle group name of the tab
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TabsFragment.this.titleView.setText(TITLES[tab.getPosition()]);
            }
        });
        return layout;
    }
}
