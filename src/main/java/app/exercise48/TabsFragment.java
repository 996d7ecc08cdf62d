/*
 * Builds a seven-page screen. A ViewPager2 page adapter creates one exercise fragment per page,
 * and TabLayoutMediator links a TabLayout to it, giving each tab its own inflated icon view. A
 * header TextView is retitled from the selected tab. Three position switches (pages, tab views,
 * titles) and the count of 7 must stay aligned: adding or moving a page means editing all four.
 */
package app.exercise48;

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

    /**
     * Set in onCreateView and rewritten only by the tab-selection listener.
     */
    TextView titleView;
    
    TabsPagerAdapter pagerAdapter;


    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tabs,container,false);

        titleView = view.findViewById(R.id.txt_ejr);

        ViewPager2 mViewPager = view.findViewById(R.id.pager);
        // Uses the child fragment manager and this fragment's lifecycle, so the page fragments are
        // owned by this fragment.
        pagerAdapter =
                new TabsPagerAdapter(getChildFragmentManager(),
                        getLifecycle());


        mViewPager.setAdapter(pagerAdapter);

        TabLayout tabs = view.findViewById(R.id.tabs);

        LayoutInflater inflater2 = getLayoutInflater();
        // Each tab inflates its own view, because a view can have only one parent. The icons used
        // are musculo1, 2, 3, 5, 6, 7 and 9 in that order.
        View customTab1 = inflater2.inflate(R.layout.customtab,null);
        View icon1 = customTab1.findViewById(R.id.icon);
        icon1.setBackgroundResource(R.drawable.musculo1);

        LayoutInflater inflater3 = getLayoutInflater();
        View customTab2 = inflater3.inflate(R.layout.customtab,null);
        View icon2 = customTab2.findViewById(R.id.icon);
        icon2.setBackgroundResource(R.drawable.musculo2);

        LayoutInflater inflater4 = getLayoutInflater();
        View customTab3 = inflater4.inflate(R.layout.customtab,null);
        View icon3 = customTab3.findViewById(R.id.icon);
        icon3.setBackgroundResource(R.drawable.musculo3);

        LayoutInflater inflater5 = getLayoutInflater();
        View customTab4 = inflater5.inflate(R.layout.customtab,null);
        View icon4 = customTab4.findViewById(R.id.icon);
        icon4.setBackgroundResource(R.drawable.musculo5);

        LayoutInflater inflater6 = getLayoutInflater();
        View customTab5 = inflater6.inflate(R.layout.customtab,null);
        View icon5 = customTab5.findViewById(R.id.icon);
        icon5.setBackgroundResource(R.drawable.musculo6);

        LayoutInflater inflater7 = getLayoutInflater();
        View customTab6 = inflater7.inflate(R.layout.customtab,null);
        View icon6 = customTab6.findViewById(R.id.icon);
        icon6.setBackgroundResource(R.drawable.musculo7);

        LayoutInflater inflater8 = getLayoutInflater();
        View customTab7 = inflater8.inflate(R.layout.customtab,null);
        View icon7 = customTab7.findViewById(R.id.icon);
        icon7.setBackgroundResource(R.drawable.musculo9);

        // Maps positions 0 to 6 to the custom views; any other position would keep a default tab
        // with no custom view.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(
            tabs,
            mViewPager,
                (tab, position) -> {
                switch (position) {
                    case 0:
                        tab.setCustomView(customTab1);
                        break;
                    case 1:
                        tab.setCustomView(customTab2);
                        break;
                    case 2:
                        tab.setCustomView(customTab3);
                        break;
                    case 3:
                        tab.setCustomView(customTab4);
                        break;
                    case 4:
                        tab.setCustomView(customTab5);
                        break;
                    case 5:
                        tab.setCustomView(customTab6);
                        break;
                    case 6:
                        tab.setCustomView(customTab7);
                        break;

                }
            });

        // attach() creates one tab per adapter item, here 7, and runs the mapping above for each.
        tabLayoutMediator.attach();

        // Adding this listener does not fire it for the tab already selected, and onTabReselected
        // is empty. The title therefore only changes once a different tab is chosen. The title
        // resources musculo_12 and musculo_13 do not follow the icon numbering.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int i = tab.getPosition();
                switch (i){
                    case 0: titleView.setText(R.string.musculo_1);
                    break;
                    case 1: titleView.setText(R.string.musculo_2);
                    break;
                    case 2: titleView.setText(R.string.musculo_12);
                    break;
                    case 3: titleView.setText(R.string.musculo_5);
                    break;
                    case 4: titleView.setText(R.string.musculo_6);
                    break;
                    case 5: titleView.setText(R.string.musculo_7);
                    break;
                    case 6: titleView.setText(R.string.musculo_13);
                    break;
                }

            }

        });

        return view;
    }

    /**
     * Static, so it keeps no reference to the outer fragment.
     */
    static class TabsPagerAdapter extends FragmentStateAdapter {

        ArrayList<Fragment> fragments =
            new ArrayList<>();

        public TabsPagerAdapter(
            FragmentManager fm,
            Lifecycle lifecycle) {

            super(fm, lifecycle);
        }

        @Override
        public Fragment createFragment(int position) {
            // Returned unchanged for positions outside 0 to 6, which getItemCount keeps from being
            // requested. Each call builds a new instance, so a page recreated by the adapter
            // starts fresh.
            Fragment fragment = new Fragment();
            switch (position){
                case 0:
                    fragment = new ExerciseFragment();
                    break;
                case 1:
                    fragment = new ExerciseFragment2();
                    break;
                case 2:
                    fragment = new ExerciseListFragment();
                    break;
                case 3:
                    fragment = new ExerciseGroupFragment();
                    break;
                case 4:
                    fragment = new ExerciseGroupTwoFragment();
                    break;
                case 5:
                    fragment = new ExerciseFragmentA();
                    break;
                case 6:
                    fragment = new ExerciseFragmentB();
                    break;
            }
            return fragment;
        }

        @Override
        public int getItemCount() {

            // Must match the seven cases in createFragment, in the tab mapping and in the title
            // switch.
            return 7;
        }
    }
}
