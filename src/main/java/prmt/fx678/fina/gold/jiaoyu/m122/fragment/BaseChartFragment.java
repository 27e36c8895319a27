package prmt.fx678.fina.gold.jiaoyu.m122.fragment;

import android.support.v4.app.Fragment;

/** The price screen's chart fragments. */
public abstract class BaseChartFragment extends Fragment {
}
