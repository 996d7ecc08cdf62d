/*
 * Hosts a seven-page ViewPager2 whose pages are separate fragments, with a TabLayout showing a
 * custom icon per page and a text label chosen by the selected tab. onCreateView connects the
 * pager to TabsPagerAdapter, builds seven icon tab views and lets TabLayoutMediator link tabs to
 * pages by position. A tab-selection listener then updates the label. Positions 0 to 6 are the
 * shared key, so the adapter, the tab configuration and the label switch must stay in step with
 * getItemCount.
 */
package app.exercise34;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import zalvalin.backpainreliefexercises.straightposture.R;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public class MuscleTabsFragment extends Fragment{
    TabsPagerAdapter pagerAdapter;
    /**
     * Updated only by the tab-selection listener below.
     */
    TextView muscleLabel;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tabs, container, false);
        muscleLabel = v.findViewById(R.id.txt_ejr);

        ViewPager2 pager = v.findViewById(R.id.pager);
        // The child fragment manager and this fragment's lifecycle tie the page fragments to this
        // fragment rather than to the activity.
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), getLifecycle());
        pager.setAdapter(pagerAdapter);
        
        TabLayout tabLayout = v.findViewById(R.id.tabs);


        // Inflated with a null parent, so each view starts detached until setCustomView hands it
        // to its tab; each view is used for exactly one tab.
        View tab1 = getLayoutInflater().inflate(R.layout.customtab, null);
        tab1.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo1);
        View tab2 = getLayoutInflater().inflate(R.layout.customtab, null);
        tab2.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo2);
        View tab3 = getLayoutInflater().inflate(R.layout.customtab, null);
        tab3.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo3);
        View tab4 = getLayoutInflater().inflate(R.layout.customtab, null);
        tab4.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo5);
        View tab5 = getLayoutInflater().inflate(R.layout.customtab, null);
        tab5.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo6);
        View tab6 = getLayoutInflater().inflate(R.layout.customtab, null);
        tab6.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo7);
        View tab7 = getLayoutInflater().inflate(R.layout.customtab, null);
        tab7.findViewById(R.id.icon).setBackgroundResource(R.drawable.musculo9);

        // attach() populates the tabs: it reads the adapter's item count and calls onConfigureTab
        // once per position.
        new TabLayoutMediator(tabLayout, pager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Positions outside 0 to 6 keep the default tab view; none occur while
                // getItemCount returns 7.
                switch (position){
                    case 0: tab.setCustomView(tab1);break;
                    case 1: tab.setCustomView(tab2);break;
                    case 2: tab.setCustomView(tab3);break;
                    case 3: tab.setCustomView(tab4);break;
                    case 4: tab.setCustomView(tab5);break;
                    case 5: tab.setCustomView(tab6);break;
                    case 6: tab.setCustomView(tab7);break;
                }

            }
        }).attach();

        // Registered after attach(), so it does not run for the tab selected during attach; the
        // label is not set here until another tab is chosen.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                // For example, selecting position 2 sets musculo_12 while that tab's icon is
                // musculo3, so reordering tabs means editing both switches together.
                switch (tab.getPosition()) {
                    case 0: muscleLabel.setText(R.string.musculo_1);break;
                    case 1: muscleLabel.setText(R.string.musculo_2);break;
                    case 2: muscleLabel.setText(R.string.musculo_12);break;
                    case 3: muscleLabel.setText(R.string.musculo_5);break;
                    case 4: muscleLabel.setText(R.string.musculo_6);break;
                    case 5: muscleLabel.setText(R.string.musculo_7);break;
                    case 6: muscleLabel.setText(R.string.musculo_13);break;
                }
            }
        });
        return v;
    }
    /**
     * Static, so it holds no reference to the enclosing fragment; ViewPager2 asks it for pages as
     * they are needed.
     */
    static class TabsPagerAdapter extends FragmentStateAdapter {
        ArrayList<Fragment> fragments = new ArrayList<>();
        public TabsPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {

            // Placeholder returned for any position without a case.
            Fragment fragment = new Fragment();
            // Each call returns a new instance, which FragmentStateAdapter needs because it may
            // recreate pages after removing them.
            switch (position) {
                case 0: fragment = new ExerciseListFragment();break;
                case 1: fragment = new ExerciseFragment();break;
                case 2: fragment = new ExerciseListFragment2();break;
                case 3: fragment = new Musculo5Fragment();break;
                case 4: fragment = new Musculo6Fragment();break;
                case 5: fragment = new ExerciseFragmentOne();break;
                case 6: fragment = new ExerciseFragmentTwo();
                    break;
            }
            return fragment;
        }

        @Override
        public int getItemCount() {
            // Must match the seven cases in each switch; raising it without adding cases yields
            // empty pages and default tabs.
            return 7;
        }
    }
}
