package app.exercise4;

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
    TabPagerAdapter pagerAdapter;
    TextView titleView;

    /**
     * Pages are made by position, so each index here must match the same index in the tab icons
     * and the title switch.
     */
    static class TabPagerAdapter extends FragmentStateAdapter {
        ArrayList<Fragment> fragments = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @Override // androidx.viewpager2.adapter.FragmentStateAdapter
        public Fragment createFragment(int position) {
            // A blank fragment is built on every call but returned only for positions outside 0 to
            // 6.
            Fragment f = new Fragment();
            switch (position) {
                case 0:
                    return new ExerciseListFragment();
                case 1:
                    return new ExerciseFragment();
                case 2:
                    return new ExerciseListFragment2();
                case 3:
                    return new MuscleExercisesFragment();
                case 4:
                    return new MuscleExercises2Fragment();
                case 5:
                    return new RoutineWeek6Fragment();
                case 6:
                    return new RoutineWeek78Fragment();
                default:
                    return f;
            }
        }

        @Override // androidx.viewpager2.adapter.FragmentStateAdapter
        public int getItemCount() {
            // Seven pages; changing this count needs matching cases in createFragment,
            // onConfigureTab and the title switch.
            return 7;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_tabs, container, false);
        this.titleView = (TextView) layout.findViewById(R.id.txt_ejr);
        ViewPager2 pager = (ViewPager2) layout.findViewById(R.id.pager);
        // Child fragment manager and this fragment's lifecycle tie the pages to this fragment, so
        // they are restored and destroyed with it.
        this.pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getLifecycle());
        pager.setAdapter(this.pagerAdapter);
        TabLayout tabLayout = (TabLayout) layout.findViewById(R.id.tabs);
        // Each custom tab view is inflated with no parent because TabLayout attaches it; a view
        // can belong to only one tab.
        View customTab = getLayoutInflater().inflate(R.layout.customtab, null);
        customTab.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo1);
        View customTab1 = getLayoutInflater().inflate(R.layout.customtab, null);
        customTab1.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo2);
        View customTab2 = getLayoutInflater().inflate(R.layout.customtab, null);
        customTab2.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo3);
        View customTab3 = getLayoutInflater().inflate(R.layout.customtab, null);
        // The icon numbers skip some drawables, so tab order is set by this list, not by the
        // drawable names.
        customTab3.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo5);
        View customTab4 = getLayoutInflater().inflate(R.layout.customtab, null);
        customTab4.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo6);
        View customTab5 = getLayoutInflater().inflate(R.layout.customtab, null);
        customTab5.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo7);
        View customTab6 = getLayoutInflater().inflate(R.layout.customtab, null);
        customTab6.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo9);
        // The mediator creates one tab per adapter item and asks for each tab's view by position;
        // attach must run after setAdapter.
        new TabLayoutMediator(tabLayout, pager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
            public void onConfigureTab(TabLayout.Tab tab, final int position) {
                switch (position) {
                    case 0:
                        tab.setCustomView(customTab);
                        return;
                    case 1:
                        tab.setCustomView(customTab1);
                        return;
                    case 2:
                        tab.setCustomView(customTab2);
                        return;
                    case 3:
                        tab.setCustomView(customTab3);
                        return;
                    case 4:
                        tab.setCustomView(customTab4);
                        return;
                    case 5:
                        tab.setCustomView(customTab5);
                        return;
                    case 6:
                        tab.setCustomView(customTab6);
                        return;
                    default:
                        // Positions beyond 6 keep the default empty tab.
                        return;
                }
            }
        }).attach();
        // Only the third callback acts; the other two are left empty.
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
                TextView textView;
                int i;
                // Title strings skip numbers as well, so position 2 shows musculo_12 and position
                // 6 shows musculo_13.
                switch (tab.getPosition()) {
                    case 0:
                        textView = TabsFragment.this.titleView;
                        i = R.string.musculo_1;
                        break;
                    case 1:
                        textView = TabsFragment.this.titleView;
                        i = R.string.musculo_2;
                        break;
                    case 2:
                        textView = TabsFragment.this.titleView;
                        i = R.string.musculo_12;
                        break;
                    case 3:
                        textView = TabsFragment.this.titleView;
                        i = R.string.musculo_5;
                        break;
                    case 4:
                        textView = TabsFragment.this.titleView;
                        i = R.string.musculo_6;
                        break;
                    case 5:
                        textView = TabsFragment.this.titleView;
                        i = R.string.musculo_7;
                        break;
                    case 6:
                        textView = TabsFragment.this.titleView;
                        i = R.string.musculo_13;
                        break;
                    default:
                        // An unknown position leaves the previous title in place.
                        return;
                }
                textView.setText(i);
            }
        });
        return layout;
    }
}
