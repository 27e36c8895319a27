/*
 * A fragment that shows one tab of an analyst list, filtered by a strategy type from its arguments
 * and by a star level picked from radio buttons. Loading starts in init, which both onViewCreated
 * and setUserVisibleHint call. init runs setupViews, and checking the first radio button sends the
 * first requestPage. Each page that comes back is appended to analystList. Upvote and follow taps
 * go through ContentCache and then redraw the row. Upvote states are also kept in ContentCache's
 * local upvote list, and its page flag decides when handleMessage copies those states back into
 * the rows.
 */
package prmt.fx678.fina.gold.jiaoyu.m218.fragment.strategy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.ui.BaseFragment;
import prmt.fx678.fina.gold.jiaoyu.m000.util.ActivityNavigator;
import prmt.fx678.fina.gold.jiaoyu.m000.util.DensityUtil;
import prmt.fx678.fina.gold.jiaoyu.m000.utils.NetworkStateUtil;
import prmt.fx678.fina.gold.jiaoyu.m000.user.UserSession;
import prmt.fx678.fina.gold.jiaoyu.m151.ui.UserLoginA;
import prmt.fx678.fina.gold.jiaoyu.m218.adapter.AnalystStrategyAdapter;
import prmt.fx678.fina.gold.jiaoyu.m218.callback.CollectCallback;
import prmt.fx678.fina.gold.jiaoyu.m218.callback.ListCallback;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.LocalUpvote;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.MessageEvent;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.TeacherListResponse_1706;
import prmt.fx678.fina.gold.jiaoyu.analyst.ui.AnalystDetailA;
import prmt.fx678.fina.gold.jiaoyu.analyst.ui.AnalystHomepageA;
import prmt.fx678.fina.gold.jiaoyu.analyst.tools.ContentCache;
import prmt.fx678.fina.gold.jiaoyu.analyst.tools.StatusMapper;

/**
 * 策略分析师列表
 */

public class TeacherAnalystItemF extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    View rootView;

    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_no_data)
    TextView tv_nodata;
    @BindView(R.id.tag)
    TextView tag;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    private AnalystStrategyAdapter adapter;
    /**
     * Set from setUserVisibleHint: true while the tab is visible, false otherwise. init loads only
     * when it is true.
     */
    private boolean hiddenFlag;
    private boolean isViewCreated;
    /*itemPosition:第N个fragment
    * nickname:标题*/
    private int itemPosition;
    private String nickname;

    private String userId;
    /**
     * Total count from the last successful response. It stays 0 until then, and paging stays off
     * while it is 0.
     */
    private int totalCount;
    /**
     * Page value of the last page requested. It is reset to "0" for a new filter or a refresh. The
     * scroll listener compares it with the page carried by the last row so the same page is not
     * requested twice.
     */
    private String lastPage;
    /**
     * Holds only the most recent page: it is cleared and refilled on each success. analystList
     * holds every page loaded so far.
     */
    private List<TeacherListResponse_1706.DataBean> pagedList;
    /**
     * The list the adapter draws from. The adapter gets this exact instance, so it is cleared in
     * place and never replaced once the adapter exists.
     */
    private List<TeacherListResponse_1706.DataBean> analystList;
    /**
     * True when the last response had no rows; this stops further paging until a refresh.
     */
    private boolean noMoreData;
    final Bitmap placeholderBitmap = null;
    Unbinder binding;
    /**
     * Star value of the checked radio button, sent with every request.
     */
    private String selectedStar;
    /**
     * Read from the arguments and sent unchanged with every request.
     */
    private String strategyType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.m218analyst_strategy_item_f, container, false);
        binding = ButterKnife.bind(this, rootView);
        // Set only after ButterKnife has bound the views, so init never touches views that are not
        // bound; onDestroyView clears it again.
        isViewCreated = true;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The arguments must be present; a null bundle would throw here. Only strategyType is sent
        // in requests.
        Bundle bundle = getArguments();
        itemPosition = bundle.getInt("ANALYST_STRATEGY_POSITION"); //第几个fragment
        nickname = bundle.getString("ANALYST_STRATEGY_TITLE");
        strategyType = bundle.getString("ANALYST_STRATEGY_TYPE");
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so handleMessage receives events only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent event) {
        // Acts only when the event page is "2", rows are loaded and ContentCache's page flag is 1.
        // Resetting the flag to 0 afterwards means the same event does not redraw the rows twice.
        if (event.getPage().equals("2") && analystList != null && analystList.size() > 0 && ContentCache.getInstance().getPage() == 1) {
            refreshVisibleItems();
            ContentCache.getInstance().setPage(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            hiddenFlag = true;
        } else {
            hiddenFlag = false;
        }
        // This may run before onCreateView; init then does nothing until onViewCreated calls it
        // again.
        init();
    }

    //可见页面，初始化数据
    private void init() {
        // Both onViewCreated and setUserVisibleHint call this, so whichever of the two runs last
        // starts the first load. The list must be visible, the views bound and, on the same views,
        // no data loaded yet; a non-empty list skips the setup, so switching tabs back does not
        // reload. Views made anew have no adapter and are set up again.
        if (hiddenFlag && isViewCreated && (analystList == null || analystList.size() <= 0
                || recyclerView.getAdapter() == null)) {
            lastPage = "0";
            setupViews();
        }
    }

    private void setupViews() {
        // New list objects are made before the adapter is created so that the adapter and this
        // fragment share the same analystList.
        analystList = new ArrayList<>();
        pagedList = new ArrayList<>();
        tv_nodata.setText(getHostContext().getResources().getString(R.string.no_data_analyst));
        tag.setVisibility(View.VISIBLE);
        //设置下拉刷新
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getHostContext().getResources().getColor(R.color.primary2));
        adapter = new AnalystStrategyAdapter(getHostContext(), analystList);
        adapter.setOnItemClickListener(new AnalystStrategyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), AnalystHomepageA.class);
                Bundle bundle = new Bundle();
                // The position comes from the adapter, which draws from analystList, so it indexes
                // the same row.
                bundle.putString("anal_id", analystList.get(position).getAnal_id());
                bundle.putString("goodAt", analystList.get(position).getTypelist());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        adapter.setOnCollectClickListener(new AnalystStrategyAdapter.OnCollectClickListener() {
            @Override
            public void onCollectClick(int position) {
                // A logged-in tap on a row outside the list does nothing. A logged-out tap opens
                // the login screen instead of changing anything.
                if (UserSession.isLoggedIn(getActivity()) && analystList != null && analystList.size() > position) {
                    String status = StatusMapper.toggleStatus(analystList.get(position).getCollect_strategy());
                    toggleCollect(position, status);
                } else if (!UserSession.isLoggedIn(getActivity())) {
                    ActivityNavigator.openActivity(getActivity(), UserLoginA.class);
                }
            }
        });
        adapter.setOnUpvoteClickListener(new AnalystStrategyAdapter.OnUpvoteClickListener() {
            @Override
            public void onUpvoteClick(int position) {
                if (UserSession.isLoggedIn(getActivity())) {
                    // Uses the locally cached status first, so an upvote made elsewhere and held
                    // in ContentCache is taken into account before it is passed to
                    // StatusMapper.toggleStatus.
                    String status = StatusMapper.toggleStatus(currentUpvoteStatus(position));
                    toggleUpvote(position, status);
                } else if (!UserSession.isLoggedIn(getActivity())) {
                    ActivityNavigator.openActivity(getActivity(), UserLoginA.class);
                }
            }
        });
        adapter.setOnAnswerClickListener(new AnalystStrategyAdapter.OnAnswerClickListener() {
            @Override
            public void onAnswerClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("anal_id", analystList.get(position).getAnal_id());
                // The answer and strategy taps open the same detail screen with the same extras;
                // only "type" differs.
                bundle.putString("type", "answer");
                bundle.putString("selectType", "");
                bundle.putInt("select", 0);
                ActivityNavigator.openWithExtras(getActivity(), bundle, AnalystDetailA.class);
            }
        });
        adapter.setOnStrategyClickListener(new AnalystStrategyAdapter.OnStrategyClickListener() {
            @Override
            public void onStrategyClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("anal_id", analystList.get(position).getAnal_id());
                bundle.putString("type", "strategy");
                bundle.putString("selectType", "");
                bundle.putInt("select", 0);
                ActivityNavigator.openWithExtras(getActivity(), bundle, AnalystDetailA.class);
            }
        });
        //卡片布局 每一项数据的信息
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        recyclerView.setAdapter(adapter);
        //上拉加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Paging triggers only after a response has set totalCount, when the last page
                // held at least totalCount rows and the last row is on screen. For example, with
                // totalCount 10 and 10 rows in pagedList, scrolling to the final row can request
                // more.
                if (totalCount > 0 && pagedList.size() >= totalCount && lastVisibleItem == analystList.size() - 1) {
                    if (NetworkStateUtil.isNetworkAvailable(getActivity()) && !noMoreData && analystList.size() > 0) {
                        // onScrolled fires many times while the last row stays on screen.
                        // Comparing the page carried by that row with lastPage sends one request
                        // per page. For example, if the last row carries "3" and lastPage is "0",
                        // page "3" is requested once, and later scrolls with the same last row are
                        // skipped.
                        if (!analystList.get(analystList.size() - 1).getPage().equals(lastPage)) {
                            lastPage = analystList.get(analystList.size() - 1).getPage();
                            requestPage(strategyType,selectedStar, lastPage);
                        }
                    }
                }
            }
        });
        //单选   RadioGroup
        if (TeacherAnalystF.starList.size() >= 0) {
            // The array is final so the change listener below can read the buttons.
            final RadioButton radioButtons[] = new RadioButton[TeacherAnalystF.starList.size()];
            radioGroup.removeAllViews();
            for (int i = 0; i < TeacherAnalystF.starList.size(); i++) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                radioButtons[i] = new RadioButton(getHostContext());
                radioButtons[i].setLayoutParams(params);
                // Each button's id is its index in starList, so checkedId maps straight back to a
                // starList entry in the listener.
                radioButtons[i].setId(i);
                radioButtons[i].setButtonDrawable(new BitmapDrawable(placeholderBitmap));
                radioButtons[i].setText(TeacherAnalystF.starList.get(i).getName());
                radioButtons[i].setTextSize(14);
                radioButtons[i].setTextColor(getHostContext().getResources().getColor(R.color.m218upvote_off));
                radioButtons[i].setPadding(10, 0, 10, 0);
                radioButtons[i].setGravity(Gravity.CENTER);
                radioGroup.addView(radioButtons[i], i);
            }
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    // The loop colours the checked button as selected and every other button as
                    // unselected, so exactly one button shows as active.
                    for (int i = 0; i < TeacherAnalystF.starList.size(); i++) {
                        if (radioButtons[i].getId() == checkedId) {
                            radioButtons[i].setTextColor(getHostContext().getResources().getColor(R.color.m000btn_bg));
                            selectedStar = TeacherAnalystF.starList.get(i).getStar();
                            if (analystList == null) {
                                analystList = new ArrayList<>();
                            }
                            // A new star filter clears the rows in place and notifies the adapter
                            // before the request is sent, so rows from the old filter are never
                            // mixed with the new ones.
                            if (analystList.size() > 0) {
                                analystList.clear();
                            }
                            tv_nodata.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                            //新的筛选从第一页开始
                            lastPage = "0";
                            requestPage(strategyType,selectedStar, lastPage);
                        } else {
                            radioButtons[i].setTextColor(getHostContext().getResources().getColor(R.color.m218upvote_off));
                        }
                    }
                }
            });
            if (TeacherAnalystF.starList.size() > 0){
                // Checking the first button fires the change listener, which sets selectedStar and
                // sends the first request. This is how setupViews loads its first page. If
                // starList is empty no request is made and the list stays empty.
                radioButtons[0].setChecked(true);
            }
        }
    }

    private void requestPage(String type, String star, String page) {
        // The user id is read fresh for each request, so a login or logout since the last call is
        // picked up.
        userId = UserSession.getUserId(getActivity());
        ContentCache.getInstance().fetchTeacherList(getHostContext(), userId, type, star, page, new ListCallback<TeacherListResponse_1706.DataBean>() {
            @Override
            public void onSuccess(List<TeacherListResponse_1706.DataBean> body, int position, int total) {
                if (body != null && adapter != null && pagedList != null) {
                    // A non-empty page sets noMoreData to false and an empty one sets it to true,
                    // which stops scroll paging until a refresh or a new filter.
                    totalCount = total;
                    if (body.size() == 0) {
                        noMoreData = true;
                    } else {
                        noMoreData = false;
                    }
                    // The server's click and favour values for this page replace any local upvote
                    // entries with the same id before the rows are added.
                    saveUpvotes(body);
                    if (pagedList.size() > 0) {
                        pagedList.clear();
                    }
                    pagedList.addAll(body);
                    // Appends the page just received to the rows already shown. The first page
                    // after a filter change or refresh lands in a list that was already emptied.
                    analystList.addAll(pagedList);

                    // Sets ContentCache's page flag to 2; handleMessage redraws rows only when
                    // that flag is 1.
                    ContentCache.getInstance().setPage(2);

                    if (analystList.size() > 0) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Runs whether or not the body could be used, so the empty-text view always
                // matches the current list, including after a failure.
                updateEmptyView();
            }

            @Override
            public void onFailure(Throwable throwable) {
                updateEmptyView();
            }
        });
    }

    private void updateEmptyView() {
        if (tv_nodata != null) {
            // A null or empty list shows the no-data text; any rows hide it. The null check on the
            // view covers callbacks that arrive after onDestroyView.
            if (analystList == null || analystList.size() == 0) {
                tv_nodata.setVisibility(View.VISIBLE);
            } else {
                tv_nodata.setVisibility(View.GONE);
            }
        }
    }

    //点赞
    private void toggleUpvote(final int position, final String status) {
        userId = UserSession.getUserId(getActivity());
        //upvote
        ContentCache.getInstance().updateCollectStatusThird(getActivity(), userId, analystList.get(position).getAnal_id(), status, new CollectCallback() {
            @Override
            public void onResult(String response) {
                updateUpvoteIcon(position, status, response); //第N个analyst,点击后的状态 1or2,返回值 1or0
            }
        });
    }

    //关注
    private void toggleCollect(final int position, final String status) {
        userId = UserSession.getUserId(getActivity());
        // Analysts with anal_type "2" use updateCollectStatusAlt and all others use
        // updateCollectStatusSecond; both lead to updateCollectIcon.
        if (analystList.get(position).getAnal_type().equals("2")) {
            ContentCache.getInstance().updateCollectStatusAlt(getActivity(), userId, analystList.get(position).getAnal_id(), status, new CollectCallback() {
                @Override
                public void onResult(String response) {
                    updateCollectIcon(position, status, response);
                }
            });
        } else {
            ContentCache.getInstance().updateCollectStatusSecond(getActivity(), userId, analystList.get(position).getAnal_id(), status, new CollectCallback() {
                @Override
                public void onResult(String response) {
                    updateCollectIcon(position, status, response);
                }
            });
        }
    }

    /**
     * @param position 第N个analyst
     * @param result   点击后的状态 1or2
     * @param state    返回值 1or0
     */
    private void updateUpvoteIcon(int position, String result, String state) {
        AnalystStrategyAdapter.ViewHolder holder = holderAt(position);
        Drawable drawable;
        // Only two pairs change the row: response "1" with request "1" turns the upvote on, and
        // response "0" with request "2" turns it off. Any other pair leaves the row and the data
        // as they were.
        if (state.equals("1") && result.equals("1")) {
            drawable = getResources().getDrawable(R.drawable.m218ic_click_checked);
            holder.upvoteView.setTextColor(getResources().getColor(R.color.m218upvote_on));
            // The new count is derived from the text shown in the row, not from the data item. For
            // example, "12" becomes "13" here, and "13" becomes "12" in the branch below.
            holder.upvoteView.setText(adjustCount(holder.upvoteView.getText().toString(), true));
            drawable.setBounds(0, 0, DensityUtil.dpToPx(getActivity(), 20) , DensityUtil.dpToPx(getActivity(), 20) );
            holder.upvoteView.setCompoundDrawables(drawable, null, null, null);
            analystList.get(position).setClick("1");
            analystList.get(position).setFavour(holder.upvoteView.getText().toString());
            // Writes the new count to the local cache so that other screens and handleMessage can
            // copy it back.
            saveUpvoteState(position, holder.upvoteView.getText().toString(), "1");
        } else if (state.equals("0") && result.equals("2")) { //取消
            drawable = getResources().getDrawable(R.drawable.m218ic_click_normal);
            holder.upvoteView.setTextColor(getResources().getColor(R.color.m218upvote_off));
            holder.upvoteView.setText(adjustCount(holder.upvoteView.getText().toString(), false));
            drawable.setBounds(0, 0, DensityUtil.dpToPx(getActivity(), 20) , DensityUtil.dpToPx(getActivity(), 20) );
            holder.upvoteView.setCompoundDrawables(drawable, null, null, null);
            analystList.get(position).setClick("0");
            analystList.get(position).setFavour(holder.upvoteView.getText().toString());
            saveUpvoteState(position, holder.upvoteView.getText().toString(), "0");
        }
    }

    /** The row's holder; for a row off the screen, one bound to its data, and the row is drawn again. */
    private AnalystStrategyAdapter.ViewHolder holderAt(int position) {
        AnalystStrategyAdapter.ViewHolder holder = (AnalystStrategyAdapter.ViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        if (holder == null) {
            holder = adapter.createViewHolder(recyclerView, 0);
            adapter.bindViewHolder(holder, position);
            // Marks the row changed, so the adapter redraws it from analystList.
            adapter.notifyItemChanged(position);
        }
        return holder;
    }

    public void saveUpvoteState(int position, String upvoteCount, String status) {
        // Sets ContentCache's page flag to 2, the same as a successful load.
        ContentCache.getInstance().setPage(2);
        // Updates the entry whose id matches the row. If the scan reaches the last entry with no
        // match, a new entry is added. With an empty local list the loop body never runs and
        // nothing is stored.
        for (int i = 0; i < ContentCache.getInstance().getLocalUpvotes().size(); i++) {
            if (analystList.get(position).getAnal_id().equals(ContentCache.getInstance().getLocalUpvotes().get(i).getId())) {
                ContentCache.getInstance().updateLocalUpvote(new LocalUpvote(analystList.get(position).getAnal_id(), status, upvoteCount));
                break;
            } else if (i == (ContentCache.getInstance().getLocalUpvotes().size() - 1) && (!analystList.get(position).getAnal_id().equals(ContentCache.getInstance().getLocalUpvotes().get(i).getId()))) {
                ContentCache.getInstance().addLocalUpvote(new LocalUpvote(analystList.get(position).getAnal_id(), status, upvoteCount));
            }
        }
    }

    private void updateCollectIcon(int position, String result, String state) {
        AnalystStrategyAdapter.ViewHolder holder = holderAt(position);
        // Uses the same two response/request pairs as updateUpvoteIcon. The collect_strategy value
        // of "1" or "0" is what the next tap sends through StatusMapper.toggleStatus.
        if (state.equals("1") && result.equals("1")) {
            holder.collectView.setImageResource(R.drawable.m218ic_collect_checked);
            analystList.get(position).setCollect_strategy("1");
        } else if (state.equals("0") && result.equals("2")) { //取消
            holder.collectView.setImageResource(R.drawable.m218ic_collect_normal);
            analystList.get(position).setCollect_strategy("0");
        }
    }

    public void saveUpvotes(List<TeacherListResponse_1706.DataBean> body) {
        if (body != null) {
            for (int i = 0; i < body.size(); i++) {
                // With an empty local list each row is added directly. Otherwise the list is
                // scanned as in saveUpvoteState: a match is updated, and no match up to the last
                // entry adds a new one.
                if (ContentCache.getInstance().getLocalUpvotes().size() != 0) {
                    for (int m = 0; m < ContentCache.getInstance().getLocalUpvotes().size(); m++) {
                        if (body.get(i).getAnal_id().equals(ContentCache.getInstance().getLocalUpvotes().get(m).getId())) {
                            ContentCache.getInstance().updateLocalUpvote(new LocalUpvote(body.get(i).getAnal_id(), body.get(i).getClick(), body.get(i).getFavour()));
                            break;
                        } else if (m == ContentCache.getInstance().getLocalUpvotes().size() - 1 && (!body.get(i).getAnal_id().equals(ContentCache.getInstance().getLocalUpvotes().get(m).getId()))) {
                            ContentCache.getInstance().addLocalUpvote(new LocalUpvote(body.get(i).getAnal_id(), body.get(i).getClick(), body.get(i).getFavour()));
                        }
                    }
                } else {
                    ContentCache.getInstance().addLocalUpvote(new LocalUpvote(body.get(i).getAnal_id(), body.get(i).getClick(), body.get(i).getFavour()));
                }
            }
        }
    }

    //点赞状态
    private String currentUpvoteStatus(int position) {
        // An empty local status, whether there is no entry or the entry holds "", falls back to
        // the row's own click value.
        String localStatus = "";
        for (int m = 0; m < ContentCache.getInstance().getLocalUpvotes().size(); m++) {
            if (analystList.get(position).getAnal_id().equals(ContentCache.getInstance().getLocalUpvotes().get(m).getId())) {
                localStatus = ContentCache.getInstance().getLocalUpvotes().get(m).getStatus();
                break;
            }
        }
        if (localStatus.equals("")) {
            return analystList.get(position).getClick();
        } else {
            return localStatus;
        }
    }

    //修改item中的favour点赞数
    private void refreshVisibleItems() {
        if (analystList != null && analystList.size() > 0) {
            // These visible positions bound which rows are redrawn directly. Rows off screen get
            // only their data changed and are drawn with it when they scroll in.
            int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            for (int i = 0; i < analystList.size(); i++) {
                for (int j = 0; j < ContentCache.getInstance().getLocalUpvotes().size(); j++) {
                    LocalUpvote localUpvote = ContentCache.getInstance().getLocalUpvotes().get(j);
                    if (analystList.get(i).getAnal_id().equals(localUpvote.getId())) {
                        // A row changes only when the click or favour value differs from the local
                        // entry. The inner scan stops after the first matching entry that differs.
                        if (!analystList.get(i).getClick().equals(localUpvote.getStatus()) || !analystList.get(i).getFavour().equals(localUpvote.getNum())) {
                            analystList.get(i).setFavour(localUpvote.getNum());
                            analystList.get(i).setClick(localUpvote.getStatus());
                            if (i >= firstVisibleItemPosition && i <= lastVisibleItemPosition) {
                                AnalystStrategyAdapter.ViewHolder holder = (AnalystStrategyAdapter.ViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
                                Drawable drawable;
                                if (analystList.get(i).getClick().equals("1")) {
                                    drawable = getResources().getDrawable(R.drawable.m218ic_click_checked);
                                    holder.upvoteView.setTextColor(getResources().getColor(R.color.m218upvote_on));
                                } else {
                                    drawable = getResources().getDrawable(R.drawable.m218ic_click_normal);
                                    holder.upvoteView.setTextColor(getResources().getColor(R.color.m218upvote_off));
                                }
                                holder.upvoteView.setText(analystList.get(i).getFavour());
                                drawable.setBounds(0, 0, DensityUtil.dpToPx(getActivity(), 20), DensityUtil.dpToPx(getActivity(), 20));
                                holder.upvoteView.setCompoundDrawables(drawable, null, null, null);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    public String adjustCount(String totalText, boolean addFlag) {
        // The text must be a plain integer, or Integer.parseInt throws NumberFormatException.
        int total = Integer.parseInt(totalText);
        if (addFlag) {
            total++;
        } else {
            // Decrements never go below zero: "0" with addFlag false stays "0".
            total = total > 0 ? total - 1 : 0;
        }
        return total + "";
    }

    @Override
    public void onRefresh() {
        // Clears the rows and resets the paging state the same way a new star filter does, then
        // requests page "0" with the current selectedStar.
        tv_nodata.setVisibility(View.GONE);
        if (analystList == null) {
            analystList = new ArrayList<>();
        }
        if (analystList.size() > 0) {
            analystList.clear();
        }
        adapter.notifyDataSetChanged();
        noMoreData = false;
        lastPage = "0";
        requestPage(strategyType,selectedStar,lastPage);
        // The spinner is hidden as soon as the request is sent, not when the response arrives.
        swipeLayout.setRefreshing(false);
    }



    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super and clearing isViewCreated makes init skip loading until a new
        // view is created. analystList survives, so init also checks for a missing adapter.
        binding.unbind();
        isViewCreated = false;
    }
}
