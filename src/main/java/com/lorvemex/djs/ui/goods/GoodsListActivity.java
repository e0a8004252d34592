/*
 * Shows a product list that the server returns one page at a time. The user can sort by sales, by
 * newest or by price (the price direction flips on each press), narrow the list with a two-level
 * type/brand filter panel, and switch between two-column and one-column layouts. onCreate builds
 * the views, then initData picks the endpoint and base query pair from the launching intent and
 * makes the first request. The fields orderBy, page and the two param pairs hold the query state.
 * Each sort or filter click rewrites them, resets page to 1 and requests again, while settling at
 * the list bottom loads the next page. Loaded goods build up in imageList, which every adapter
 * shares, and the title bar slides away or back as the list scrolls.
 */
package com.lorvemex.djs.ui.goods;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.FilterAdapter;
import com.lorvemex.djs.adapter.WaterfallAdapter;
import com.lorvemex.djs.bean.ErrorBean;
import com.lorvemex.djs.bean.Goods;
import com.lorvemex.djs.bean.goods.FilterType;
import com.lorvemex.djs.bean.goods.ResultFilter;
import com.lorvemex.djs.ui.HomeFragment2;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.views.waterfall.MultiColumnListView;
import com.lorvemex.djs.views.waterfall.internal.PLA_AbsListView;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表页
 */
public class GoodsListActivity extends BaseCommonAcitivty{
    /**
     * Multi-column list that holds the goods; initView adds its header and footer before any
     * adapter is set.
     */
    private MultiColumnListView waterfallView;
    /**
     * Single backing list for every WaterfallAdapter that changeUI builds; a page-1 result
     * replaces its contents and later pages append to it.
     */
    private ArrayList<Goods> imageList;
    /**
     * Replaced by a new instance on every changeUI call, always over the same imageList.
     */
    private WaterfallAdapter adapter;
    private boolean flag;
    /**
     * Null until getFilterData succeeds; the filter button fetches while it is null and only
     * reopens the panel afterwards.
     */
    private ResultFilter filter;
    private FilterAdapter adapteOne;// 筛选一级适配器
    private FilterAdapter adapterTwo_type;// 筛选二级 类型适配器
    private FilterAdapter adapterTwo_brand;// 筛选二级 品牌适配器

    private TextView filterTv, priceTv, hotTv, newTv;
    private LinearLayout typeLayout;
    private View transView;
    private LinearLayout filterFramelayout;
    private ListView typeOne, typeTwo;
    /**
     * 10dp converted to pixels in initObject; used as the spacing argument only in two-column
     * mode.
     */
    private int gridMarginHeight;
    /**
     * Starts unset until a sort button is pressed; sent as the "order" parameter with every list
     * request.
     */
    private String orderBy;// 用于获取数据的标志
    /**
     * When true, the next price press shows the up icon, sends "pdown" and then flips to false;
     * the press after that shows the down icon and sends "pup".
     */
    private boolean ispriceUp = true;// 价格是否按从低到高排序
    /**
     * One-based page number; rolled back by one when a later page comes back empty or fails, so
     * the next bottom settle asks for the same page again.
     */
    private int page = 1;
    /**
     * 0 when the type column is active and 1 for brand; MFilterOneClick reads it to decide which
     * parameter pair to rewrite.
     */
    private int firstPostion;// 一级筛选中选中的位置

    /**
     * Created in initObject and used only to delay hiding the filter panel; release clears its
     * pending callbacks.
     */
    private Handler handler;

    /** 存放动画 **/
    private TranslateAnimation mHiddenAction;
    /**
     * mShowAction slides the panel down from one own-height above, and mHiddenAction slides it up
     * by one own-height; both run 300 ms.
     */
    private TranslateAnimation mShowAction;

    private Drawable upDrawalbe, downDrawalbe, normalDrawalbe;

    /**
     * Relative endpoint chosen in initData from the launch source and passed to the HTTP client on
     * each list request.
     */
    private String requestUrl;// 用于获取数据的路径
    /**
     * homeRequest and homeValue keep the launch parameter pair, so a brand pick can send it again
     * after a type pick has overwritten paramRequest and paramValue.
     */
    private String homeRequest;// 首页点击一级界面所带来的请求参数
    private String paramRequest;// 请求的参数
    private String homeValue;// 首页传过来的数值
    private String paramValue;// 请求的值

    /**
     * Optional second query pair; the home launch fills it with "value", a brand pick replaces it
     * with "brdid", and a type pick clears it.
     */
    private String paramRequest2;// 请求的参数
    private String paramValue2;// 请求的值
    private View footerView;

    /**
     * 列表布局方式
     * 
     */
    public enum Type {
        ONE, TWO,
    };

    /**
     * getFilterData stores the brand list in typesOne and the type list in typesTwo; they back
     * adapterTwo_brand and adapterTwo_type respectively.
     */
    private List<FilterType> typesOne = new ArrayList<FilterType>();
    private List<FilterType> typesTwo = new ArrayList<FilterType>();

    /**
     * Starts at ONE, so the changeUI call in initData switches into two columns and sets this to
     * TWO.
     */
    private Type type = Type.ONE;// 当前的列表布局方式
    private TitleBarView titleBarView;
    private Drawable titleRightGridDrawable, titleRightListDrawable;
    /**
     * titleLayout is the view that moveUp and moveDown translate; secondLayout is an optional row
     * controlled by the "showSeconde" extra.
     */
    private View titleLayout,secondLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData calls changeUI, which uses
        // waterfallView and titleBarView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goodslist);
        initView();
        initData();
    }

    /**
     * Sets the list's look and installs one scroll listener with two jobs: loading the next page
     * when scrolling settles at the bottom, and sliding the title bar out or in with the scroll
     * direction.
     */
    private void initWaterfall(){
        // A color of 0 is fully transparent, so tapped items get no highlight.
        waterfallView.setSelector(new ColorDrawable(0));
        waterfallView.setDivider(new ColorDrawable(getResources().getColor(R.color.line)));
        waterfallView.setFooterDividersEnabled(true);
        waterfallView.setHeaderDividersEnabled(true);
        waterfallView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            // isShowing tracks whether the title is on screen, isScrollToUp remembers the
            // direction of the previous step, and mListViewFirstItem and mScreenY hold the
            // previous first visible index and that view's screen y.
            private boolean isShowing = true;
            boolean isScrollToUp = false;
            private int mListViewFirstItem = 0;
            private int mScreenY = 0; // 该view距离屏幕顶部的距离
            private boolean mIsScrollToUp = false; // 前一次触屏事件是否为向上移动

            // Last visible position and its screen y, recorded at the previous idle state at the
            // bottom; both are 0 when nothing is recorded.
            private int getLastVisiblePosition = 0, lastVisiblePositionY = 0;
            @Override
            public void onScrollStateChanged(PLA_AbsListView view,
                                             int scrollState) {

                // Loading needs two idle states at the bottom in a row. The first records the
                // position and y and returns early, skipping the reset below. A second idle with
                // both values unchanged loads the next page. Example: idle at position 21, y 1500
                // stores them; another idle at 21 and 1500 moves page from 1 to 2 and requests.
                // Any mixed or non-bottom case falls through to the reset.
                if (scrollState == PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        // The last child's on-screen y shows whether the bottom edge has moved
                        // since the recorded idle.
                        View lastViewChild = view.getChildAt(view.getChildCount() - 1);
                        int location[] = new int[2];
                        lastViewChild.getLocationOnScreen(location);
                        int y = location[1];  //lastViewChild 所在位置的y轴坐标

                        Log.e(GoodsListActivity.class.getSimpleName(),"x"+location[0]+" y"+location[1]+" lastVisiblePositionY "+lastVisiblePositionY
                                +" getLastVisiblePosition"+view.getLastVisiblePosition()+" getLastVisiblePosition"+getLastVisiblePosition);

                        if ((view.getLastVisiblePosition() != getLastVisiblePosition) && (lastVisiblePositionY != y)) {
                            getLastVisiblePosition = view.getLastVisiblePosition();
                            lastVisiblePositionY = y;
                            return;
                        }else if ((view.getLastVisiblePosition() == getLastVisiblePosition) && (lastVisiblePositionY == y)) {
                            // page goes up before the request; the response handler lowers it
                            // again if the page is empty or the call fails.
                            page++;
                            datasRequest();
                        }
                    }
                    // Cleared after a load or any non-matching idle, so the next bottom hit starts
                    // the two-step check again.
                    getLastVisiblePosition = 0;
                    lastVisiblePositionY = 0;
                }
            }

            @Override
            public void onScroll(final PLA_AbsListView view, final int firstVisibleItem,
                                 final int visibleItemCount, final int totalItemCount) {
                // Infers direction from the first visible item. If its index changed, the index
                // comparison decides; if not, the change in that view's screen y decides. A single
                // step in a new direction only sets isScrollToUp. The title hides on a second
                // forward step and never while item 0 is first. It reappears on a second backward
                // step, so one stray event does not move it.
                if (waterfallView.getChildCount() > 0) {
                    // 获取ListView可见区域的第一个view
                    View firstVisibleItemView = waterfallView.getChildAt(0);
                    if (firstVisibleItemView != null) {
                        int location[] = new int[2];
                        firstVisibleItemView.getLocationOnScreen(location);

                        /***** 判断滑动的是否是第一个item 并且判断是否隐藏 *********************************/
                        if (firstVisibleItem != mListViewFirstItem) {
                            // 判断是向上还是向下滚动的
                            if (firstVisibleItem > mListViewFirstItem && isShowing) {
                                if (firstVisibleItem != 0 && isShowing && isScrollToUp) {
                                    isShowing = false;
                                    moveUp();
                                }
                                isScrollToUp = true;
                            } else if (firstVisibleItem < mListViewFirstItem) {
                                if (!isShowing && !isScrollToUp) {
                                    isShowing = true;
                                    moveDown();
                                }
                                isScrollToUp = false;
                            }
                            mListViewFirstItem = firstVisibleItem;
                            // Record the y of the new first view so later calls with the same
                            // index compare against it.
                            mScreenY = location[1];
                        } else {

                            // 判断是向上还是向下滚动
                            if (mScreenY > location[1]) { // 向上滑动
                                if (firstVisibleItem != 0 && isShowing && isScrollToUp) {
                                    isShowing = false;
                                    moveUp();
                                }
                                isScrollToUp = true;
                            } else if (mScreenY < location[1]) { //向下滑动

                                if (!isShowing && !isScrollToUp) {
                                    isShowing = true;
                                    moveDown();
                                }
                                isScrollToUp = false;
                            }
                            mScreenY = location[1];
                        }

                    }
                }
            }
        });
    }

    /**
     * Animates titleLayout's translationY from 0 to minus its measured height over 300 ms, moving
     * it fully above its own position.
     */
    private void moveUp(){
        float height = titleLayout.getMeasuredHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat( titleLayout, "translationY", new float[]{ 0, -titleLayout.getMeasuredHeight() });
        animator.setDuration( 300 );
        animator.start();
    }

    /**
     * Reverse of moveUp: always starts from the fully hidden offset and ends at 0.
     */
    private void moveDown(){
        float old =titleLayout.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(titleLayout, "translationY", new float []{-titleLayout.getMeasuredHeight(), 0});
        animator.setDuration( 300 );
        animator.start();
    }

    private int titleHeight;
    /**
     * Wires the title buttons, sets the right button's starting icon and reads the "showSeconde"
     * (default true) and "title" extras. setBounds is required because setCompoundDrawables draws
     * using the drawable's bounds.
     */
    private void initTitle(){
        titleBarView= (TitleBarView) findViewById(R.id.header);
        titleBarView.getLeftBtn().setOnClickListener(this);
        titleRightGridDrawable=getResources().getDrawable(R.drawable.icon_grid);
        titleRightListDrawable=getResources().getDrawable(R.drawable.icon_list);
        titleRightGridDrawable.setBounds(0, 0, titleRightGridDrawable.getMinimumWidth(), titleRightGridDrawable.getMinimumHeight());
        titleRightListDrawable.setBounds(0, 0, titleRightListDrawable.getMinimumWidth(), titleRightListDrawable.getMinimumHeight());
        titleBarView.getRightBtn().setCompoundDrawables(null,null,titleRightListDrawable,null);
        titleBarView.getRightBtn().setOnClickListener(this);

        titleLayout=findViewById(R.id.title_layout);
        secondLayout=findViewById(R.id.title_second_layout);
        if (getIntent().getBooleanExtra("showSeconde", true)) {
            secondLayout.setVisibility(View.VISIBLE);
        } else {
            secondLayout.setVisibility(View.GONE);
        }
        titleBarView.getCenterTitle().setText(getIntent().getStringExtra("title"));
    }

    /**
     * Puts all three sort labels back to gray and the price arrow back to neutral before the
     * clicked label is highlighted.
     */
    private void resetTvColor() {
        int normalColor = Color.parseColor("#9A9A9A");
        priceTv.setTextColor(normalColor);
        hotTv.setTextColor(normalColor);
        newTv.setTextColor(normalColor);
        priceTv.setCompoundDrawables(null, null, normalDrawalbe, null);
    }

    @Override
    protected void initView() {
        initTitle();
        waterfallView = (MultiColumnListView) findViewById(R.id.list);

        filterTv = (TextView) findViewById(R.id.tv_filter);
        priceTv = (TextView) findViewById(R.id.price_tv);
        hotTv = (TextView) findViewById(R.id.hot_tv);
        newTv = (TextView) findViewById(R.id.new_tv);
        typeLayout = (LinearLayout) findViewById(R.id.type_layout);
        transView = findViewById(R.id.tran_view);
        filterFramelayout = (LinearLayout) findViewById(R.id.type_framelayout);
        typeOne = (ListView) findViewById(R.id.type_one_listview);
        typeTwo = (ListView) findViewById(R.id.type_two_listview);
        filterTv.setOnClickListener(this);
        transView.setOnClickListener(this);
        priceTv.setOnClickListener(this);
        hotTv.setOnClickListener(this);
        newTv.setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);

        // Header and footer are added here, before changeUI sets any adapter.
        footerView = LayoutInflater.from(this).inflate(
                R.layout.footer_goods_list, null);
        waterfallView.addFooterView(footerView);

        View headerView = LayoutInflater.from(this).inflate(R.layout.headerview_goodslist, null);
        waterfallView.addHeaderView(headerView);

        final View headContentView = headerView.findViewById(R.id.list_header_layout);

        // 标题栏布局完成后，让列表头部留出标题栏的高度
        ViewTreeObserver vto2 = titleLayout.getViewTreeObserver();
        // The title height is known only after layout, so this one-shot listener gives the
        // header's content a top margin equal to that height. The first items then start below the
        // title, which overlays the list.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removed first so the margin is applied only once, not on every layout pass.
                titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                titleHeight=titleLayout.getHeight();
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) headContentView.getLayoutParams();
                layoutParams.topMargin = titleHeight;
                headContentView.setLayoutParams(layoutParams);
        }
        });

        initWaterfall();
    }

    /**
     * 初始化属性值
     */
    private void initObject() {

        // Converts 10dp to pixels; for example, a density of 3.0 gives 30.
        gridMarginHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                        .getDisplayMetrics());
        handler = new Handler();
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        // The 300 ms duration matches the delay in hideTypeLayout, so the panel is hidden only
        // after it has slid out.
        mShowAction.setDuration(300);
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);

        mHiddenAction.setDuration(300);

        // Bounds are set at intrinsic minimum size because priceTv uses setCompoundDrawables,
        // which relies on them.
        upDrawalbe = getResources().getDrawable(R.drawable.price_up);
        upDrawalbe.setBounds(0, 0, upDrawalbe.getMinimumWidth(),
                upDrawalbe.getMinimumHeight());
        downDrawalbe = getResources().getDrawable(R.drawable.price_down);
        downDrawalbe.setBounds(0, 0, downDrawalbe.getMinimumWidth(),
                downDrawalbe.getMinimumHeight());
        normalDrawalbe = getResources().getDrawable(R.drawable.price_normal);
        normalDrawalbe.setBounds(0, 0, normalDrawalbe.getMinimumWidth(),
                normalDrawalbe.getMinimumHeight());
    }

    private void initData() {
        // initObject must run first because changeUI reads gridMarginHeight, and imageList must
        // exist before changeUI wraps it in an adapter.
        initObject();
        imageList = new ArrayList<Goods>();

        changeUI();
        if (getIntent() != null) {
            String type = getIntent().getStringExtra("type");
            // The "type" extra holds the simple class name of the launching screen. The home case
            // sends two pairs ("type" from the "list" extra and "value"); search sends "keyword";
            // classify sends "code".
            if (HomeFragment2.class.getSimpleName().equals(type)) {
                requestUrl = "displayinfo.action";
                paramRequest = "type";
                paramValue = getIntent().getStringExtra("list");
                paramRequest2 = "value";
                paramValue2 = getIntent().getStringExtra("value");
                homeRequest = paramRequest;
                homeValue = paramValue;
            } else if (GoodsSearchActivity.class.getSimpleName().equals(type)) {
                requestUrl = "prodsearch.action";
                paramValue = getIntent().getStringExtra("keyword");
                paramRequest = "keyword";
                homeRequest = paramRequest;
                homeValue = paramValue;
            } else if (ClassifyActivity.class.getSimpleName().equals(type)) {
                requestUrl = "goodslistbytyp.action";
                paramRequest = "code";
                // homeRequest and homeValue keep the original category so a brand pick can combine
                // it with the brand.
                homeRequest = paramRequest;
                paramValue = getIntent().getStringExtra("code");
                homeValue = paramValue;
            }
        }
        // The first request asks for page 1 with no sort order chosen yet.
        datasRequest();
    }

    /**
     * 初始化数据 这里之所以要初始化一级adapter在这里新建是因为 只有在点了筛选符号的时候才初始化
     * 每次点击筛选符号时候选中状态还保留
     */
    private void initFilter() {
        // Builds the first-level column only once. Its two fixed rows are type (code "0", position
        // 0) and brand (code "1", position 1). Later calls just reattach it and show the panel.
        if (adapteOne == null) {
            List<FilterType> firstType = new ArrayList<FilterType>();
            FilterType type = new FilterType();
            type.setCode("0");
            type.setName("类型");
            firstType.add(type);
            type = new FilterType();
            type.setCode("1");
            type.setName("品牌");
            firstType.add(type);
            adapteOne = new FilterAdapter(GoodsListActivity.this, firstType);
            adapteOne.setFilterLis(new FilterAdapter.FilterOneClick() {

                @Override
                public void clickItem(int position, FilterType bean) {
                    // Stored before the adapter swap so that a following second-level pick knows
                    // whether it is a type or a brand.
                    GoodsListActivity.this.firstPostion = position;
                    if (position == 0) {// 类型
                        // Each second-level adapter is created lazily and only when its list is
                        // non-empty; if it stays null, typeTwo keeps whatever adapter it already
                        // had.
                        if (adapterTwo_type == null && typesTwo.size() > 0) {
                            adapterTwo_type = new FilterAdapter(GoodsListActivity.this, typesTwo);
                            adapterTwo_type.setFilterLis(new MFilterOneClick());
                        }
                        if (adapterTwo_type != null) {
                            typeTwo.setAdapter(adapterTwo_type);
                        }
                    } else if (position == 1) {// 品牌
                        if (adapterTwo_brand == null && typesOne.size() > 0) {
                            adapterTwo_brand = new FilterAdapter(GoodsListActivity.this, typesOne);
                            adapterTwo_brand.setFilterLis(new MFilterOneClick());
                        }
                        if (adapterTwo_brand != null) {
                            typeTwo.setAdapter(adapterTwo_brand);
                        }
                    }
                }
            });
            // On the first build the type list is shown by default in the second column.
            if (adapterTwo_type == null && typesTwo.size() > 0) {
                adapterTwo_type = new FilterAdapter(GoodsListActivity.this, typesTwo);
                adapterTwo_type.setFilterLis(new MFilterOneClick());
            }
            if (adapterTwo_type != null) {
                typeTwo.setAdapter(adapterTwo_type);
            }
        }

        // Reached after each successful getFilterData as well as from initial setup.
        typeOne.setAdapter(adapteOne);
        showTypeLayout();
    }

    /**
     * Posts order, page and up to two filter pairs, plus the device, time and sign values from
     * NetTools.getmap. A result of "1" parses "data" into Goods. Any other result rolls page back
     * and shows the server's error message. Example: on page 3 an empty array moves page back to
     * 2, while an empty page 1 clears the list so results from the previous query disappear.
     */
    private void datasRequest() {
        if (!Utils.checkNetState(this)) {
            showToast("网络无连接");
            return;
        }
        RequestParams requestParams = new RequestParams();

        Map<String, String> map_all = NetTools.getmap(this);

        requestParams.put("order", orderBy);
        requestParams.put("page", String.valueOf(page));

        // A pair is sent only when both key and value are non-null, so an unset second pair is
        // simply left out.
        if (paramRequest != null && paramValue != null) {
            requestParams.put(paramRequest, paramValue);
        }

        if (paramRequest2 != null && paramValue2 != null) {
            requestParams.put(paramRequest2, paramValue2);
        }

        Log.e(TAG,"order.."+orderBy+",page.."+page+",paramRequest.."+paramRequest+", paramValue.."+paramValue
                +",paramRequest2.."+paramRequest2+",paramValue2..."+paramValue2);

        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));

        HttpRestClient.postHttpHuaShangha(this, requestUrl, requestParams,
                new JsonHttpResponseHandler() {

                    private Gson gson = new Gson();

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Log.e("response", response.toString());
                        List<Goods> plazaBeans = new ArrayList<Goods>();

                        try {
                            String result = response.optString("result");
                            if ("1".equals(result)) {
                                JSONArray data = response.getJSONArray("data");

                                // TypeToken keeps the generic List<Goods> type so Gson can build
                                // Goods elements.
                                plazaBeans = gson.fromJson(data.toString(),new TypeToken<List<Goods>>() {}.getType());

                                if (plazaBeans.size() > 0) {
                                    if (page == 1)
                                        imageList.clear();
                                    imageList.addAll(plazaBeans);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    if (page > 1)
                                        page--;
                                    else {
                                        imageList.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    ToastUtil.toasts(GoodsListActivity.this,"没有更多数据");
                                }
                            } else {
                                if (page > 1)
                                    page--;
                                // org.json's getJSONObject throws if "error" is absent; the catch
                                // below only prints the trace.
                                JSONObject object = response.getJSONObject("error");
                                if (object != null) {
                                    ErrorBean errorBean = gson.fromJson(response.getJSONObject("error").toString(), ErrorBean.class);
                                    if (errorBean != null) {
                                        ToastUtil.toasts(GoodsListActivity.this,errorBean.getMsg());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Rolls page back on a failed call, the same way as for an empty page.
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        if (page > 1)
                            page--;
                        super.onFailure(e, errorResponse);
                        Toast.makeText(GoodsListActivity.this, "获取数据失败",Toast.LENGTH_SHORT).show();
                    };
                });
    }

    /**
     * The outer container becomes visible first, so the panel's slide-in is visible.
     */
    private void showTypeLayout() {
        filterTv.setTextColor(Color.BLACK);
        filterFramelayout.setVisibility(View.VISIBLE);
        typeLayout.startAnimation(mShowAction);
        typeLayout.setVisibility(View.VISIBLE);
    }

    private void hideTypeLayout() {
        filterTv.setTextColor(getResources().getColor(R.color.goods_list_normal_tv_color));
        typeLayout.startAnimation(mHiddenAction);
        // Hides both views after 300 ms, the length of mHiddenAction, so the slide-out finishes
        // before they disappear.
        handler.postDelayed(new Runnable() {

            public void run() {
                typeLayout.setVisibility(View.GONE);
                filterFramelayout.setVisibility(View.GONE);
            };
        }, 300);
    }

    @Override
    protected void initTitleView() {

    }

    /**
     * 用于从后台获取筛选数据
     */
    private void getFilterData() {

        RequestParams requestParams = new RequestParams();

        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put(paramRequest, paramValue);

        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));

        HttpRestClient.postHttpHuaShangha(this, "catbrandlistbytyp.action", requestParams,
                new JsonHttpResponseHandler() {

                    private Gson gson = new Gson();

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Log.e("response", response.toString());

                        try {
                            String result = response.optString("result");
                            if ("1".equals(result)) {
                                filter = gson.fromJson(response.getJSONObject("data").toString(), ResultFilter.class);
                                if (filter != null) {
                                    if (filter.getBrand() != null) {
                                        typesOne = filter.getBrand();
                                    }
                                    if (filter.getType() != null) {
                                        typesTwo = filter.getType();
                                    }
                                    initFilter();
                                } else {
                                    ToastUtil.toasts(GoodsListActivity.this,"没有更多数据");
                                }

                            } else {
                                JSONObject object = response.getJSONObject("error");
                                if (object != null) {
                                    ErrorBean errorBean = gson.fromJson(object.toString(), ErrorBean.class);
                                    if (errorBean != null) {
                                        ToastUtil.toasts(GoodsListActivity.this,"服务器内部错误,请联系客服");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        Toast.makeText(GoodsListActivity.this, "获取数据失败",Toast.LENGTH_SHORT).show();
                    };
                });
    }

    @Override
    protected void click(View mView) {

        switch (mView.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                flag = true;
                changeUI();
                break;
            case R.id.hot_tv:
                // Re-pressing an already active sales or newest sort does nothing, while each
                // price press flips the direction and always requests again.
                if (!"sales".equals(orderBy)) {
                    orderBy = "sales";
                    resetTvColor();
                    hotTv.setTextColor(Color.BLACK);

                    if (filterFramelayout.getVisibility() == View.VISIBLE) {
                        hideTypeLayout();
                    }

                    page = 1;
                    flag = true;
                    datasRequest();
                }
                break;
            case R.id.new_tv:
                if (!"new".equals(orderBy)) {
                    orderBy = "new";
                    resetTvColor();
                    newTv.setTextColor(Color.BLACK);

                    if (filterFramelayout.getVisibility() == View.VISIBLE) {
                        hideTypeLayout();
                    }

                    page = 1;
                    flag = true;
                    datasRequest();
                }
                break;
            case R.id.price_tv:
                resetTvColor();
                priceTv.setTextColor(Color.BLACK);

                if (ispriceUp) {
                    priceTv.setCompoundDrawables(null, null, upDrawalbe, null);
                    orderBy = "pdown";
                } else {
                    priceTv.setCompoundDrawables(null, null, downDrawalbe, null);
                    orderBy = "pup";
                }
                ispriceUp = !ispriceUp;
                page = 1;

                if (filterFramelayout.getVisibility() == View.VISIBLE) {
                    hideTypeLayout();
                }

                flag = true;
                datasRequest();
                break;
            case R.id.tv_filter:
                if (filterFramelayout.getVisibility() == View.VISIBLE) {
                    hideTypeLayout();
                } else {
                    // Filter data is fetched only while filter is still null; after that, the
                    // cached panel just opens again.
                    if (filter != null) {
                        showTypeLayout();
                        break;
                    } else {
                        // 请求数据
                        getFilterData();
                    }
                }
                break;
            case R.id.tran_view:
                hideTypeLayout();
                break;
            default:
                break;
        }

    }

    /**
     * Switches between two columns with spacing and one column with none. It then builds a new
     * adapter with the new type over the same imageList, so loaded items survive the switch. The
     * right button's icon shows the mode that the next press will switch to.
     */
    private void changeUI() {

        if (type == Type.ONE) {
            waterfallView.setColumnsNum(2, 0, gridMarginHeight);
            titleBarView.getRightBtn().setCompoundDrawables(null,null,titleRightListDrawable,null);
            type = Type.TWO;
        } else {
            waterfallView.setColumnsNum(1, 0, 0);
            titleBarView.getRightBtn().setCompoundDrawables(null,null,titleRightGridDrawable,null);
            type = Type.ONE;
        }
        adapter = new WaterfallAdapter(imageList, GoodsListActivity.this, type);
        // Tapping a list item also closes the filter panel.
        adapter.setClickLis(new WaterfallAdapter.waterFallAdapterClick() {
            @Override
            public void clickAdapterView() {
                hideTypeLayout();
            }
        });
        waterfallView.setAdapter(adapter);
    }

    @Override
    protected void release() {
        // Drops the pending delayed hide so it cannot run after release.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        handler=null;
        super.release();
    }


    /**
     * 类型和品牌的筛选监听
     */
    class MFilterOneClick implements FilterAdapter.FilterOneClick {

        /**
         * A type pick replaces the primary pair with code set to the picked code and clears the
         * second pair, including the home launch's "value". A brand pick restores the launch pair
         * and adds brdid. Example: launched from the classify screen with code A, choosing a brand
         * with id 7 sends code=A and brdid=7. Both picks then reload from page 1 and close the
         * panel.
         */
        public void clickItem(int position, FilterType bean) {
            if (firstPostion == 0) {
                paramRequest = "code";
                paramValue = bean.getCode();
                paramRequest2 = null;
                paramValue2 = null;
            } else if (firstPostion == 1) {
                paramRequest2 = "brdid";
                paramValue2 = bean.getId();

                paramRequest = homeRequest;
                paramValue = homeValue;
            }

            page = 1;
            flag = true;
            datasRequest();
            hideTypeLayout();
        }

    }

}
