/*
 * Tabbed trading screen: a SlidingTabLayout sits over a ViewPager holding an all tab followed by
 * one tab per symbol from TradeConfigManager. Each page gets its tab code. The shared static
 * tabType decides whether every page is a TTradeOperateF or a TSingleTradeOperateF that receives
 * tabType as traderid. onCreateView builds the tabs before onViewCreated creates the adapter that
 * reads them.
 */
package prmt.fx678.fina.gold.jiaoyu.trading.tfragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.util.ScreenMetrics;
import prmt.fx678.fina.gold.jiaoyu.m000.ui.BaseFragment;
import prmt.fx678.fina.gold.jiaoyu.m131.view.SlidingTabLayout;
import prmt.fx678.fina.gold.jiaoyu.trading.c.TradeSymbol;
import prmt.fx678.fina.gold.jiaoyu.trading.f.TradeConfigManager;

/**
 * 交易tab
 */
public class TradeTabsFragment extends BaseFragment {

    /**
     * Static, so every instance shares one value, and it is read each time a page is created.
     */
    public static String tabType = "tab"; //"tab"为全部，否则作为traderid传给单个页面

    View rootView;
    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    private TradePagerAdapter pagerAdapter;//适配器
    private ArrayList<HashMap<String, String>> tabs; //tab的数据源

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.t_tranksliding_f, container, false);
        slidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.trank_slidlayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.trank_slid_viewpager);
        loadTabs();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setupPager();
    }

    private void setupPager() {
        pagerAdapter = new TradePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page alive; with only the all tab this is 0, which ViewPager raises to its
        // default of 1.
        viewPager.setOffscreenPageLimit(tabs.size() - 1);
        slidingTabLayout.setViewPager(viewPager);
        // Sets the title offset to half the screen width, measured through the host activity.
        slidingTabLayout.setTitleOffset(ScreenMetrics.getScreenWidth((Context) getHostActivity()) / 2);
    }

    class TradePagerAdapter extends FragmentPagerAdapter {

        public TradePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle args = new Bundle();
            args.putString("trank_code", tabs.get(position).get("trank_code"));
            // Every page receives trank_code; single-trader pages also get tabType as traderid.
            if ("tab".equals(tabType)) {  //全部的
                fragment = new TTradeOperateF();
                fragment.setArguments(args);
            } else {//单个
                fragment = new TSingleTradeOperateF();
                args.putString("traderid", tabType);
                fragment.setArguments(args);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Reports zero pages until loadTabs has filled tabs.
            return tabs == null ? 0 : tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).get("trank_name");
        }
    }

    private void loadTabs() {
        tabs = new ArrayList<>();
        ArrayList<TradeSymbol> tradeSymbols = TradeConfigManager.getInstance().getSymbols(getHostActivity());
        HashMap<String, String> map;
        map = new HashMap();
        // The all tab always comes first with code 0; symbol tabs follow in the order getSymbols
        // returns them.
        map.put("trank_name", "全部");
        map.put("trank_code", "0");
        tabs.add(map);
        for (int i = 0; i < tradeSymbols.size(); i++) {
            map = new HashMap();
            map.put("trank_name", tradeSymbols.get(i).getName());
            map.put("trank_code", tradeSymbols.get(i).getCode());
            tabs.add(map);
        }
    }
}
