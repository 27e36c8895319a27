/*
 * Builds the analyst page as a ViewPager whose tabs exist only once the strategy types arrive from
 * ContentCache; until then the pager has no adapter and shows nothing. The callback copies the
 * star filters into the static starList, which every tab reads, and copies the types into a fixed
 * list that the pager adapter indexes. Each tab fragment gets its position, title and type id as
 * arguments. Because starList is static, it keeps the last load across instances of this fragment.
 */
package prmt.fx678.fina.gold.jiaoyu.m218.fragment.strategy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.analyst.tools.ContentCache;
import prmt.fx678.fina.gold.jiaoyu.m000.ui.BaseFragment;
import prmt.fx678.fina.gold.jiaoyu.m218.callback.StrategyTypeCallback;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.StrategyTypeResponse_1706;

/** The analyst list: one tab (TeacherAnalystItemF) per strategy type, each filtered by the stars in starList. */
public class TeacherAnalystF extends BaseFragment {

    /** The star filters every tab offers. */
    public static List<StrategyTypeResponse_1706.StarsBean> starList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ViewPager pager = (ViewPager) inflater.inflate(R.layout.m218teacher_analyst_f, container, false);
        ContentCache.getInstance().getStrategyTypes(getHostContext(), new StrategyTypeCallback() {
            @Override
            public void onLoaded(final List<StrategyTypeResponse_1706.StrategyBean> types,
                                 List<StrategyTypeResponse_1706.StarsBean> stars) {
                // Each load builds a new list rather than clearing the old one. The copy throws if
                // stars is null.
                starList = new ArrayList<>(stars);
                final List<StrategyTypeResponse_1706.StrategyBean> tabs = new ArrayList<>(types);
                // keeps every tab's view: a tab with its list loaded does not set itself up again
                pager.setOffscreenPageLimit(tabs.size() - 1);
                // The child fragment manager ties the tabs to this fragment. FragmentPagerAdapter
                // keeps the tabs it has created and calls getItem only for positions it has not
                // made yet.
                pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        // Position 0 takes the first type's name as its title and that type's id
                        // as its type.
                        Bundle args = new Bundle();
                        args.putInt("ANALYST_STRATEGY_POSITION", position);
                        args.putString("ANALYST_STRATEGY_TITLE", tabs.get(position).getName());
                        args.putString("ANALYST_STRATEGY_TYPE", tabs.get(position).getId());
                        TeacherAnalystItemF tab = new TeacherAnalystItemF();
                        tab.setArguments(args);
                        return tab;
                    }

                    @Override
                    public int getCount() {
                        return tabs.size();
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return tabs.get(position).getName();
                    }
                });
            }
        });
        // The pager is returned empty unless the callback has already run; its adapter is set
        // whenever onLoaded is called.
        return pager;
    }
}
