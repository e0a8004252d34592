/*
 * Shows a home screen made of a rotating banner pager, a list of category blocks with goods cells,
 * and an entrance image, each filled from its own POST request with device, time and sign
 * parameters. initView looks up the views and starts all three loads. Categories and banners are
 * first drawn from a cached response file, then redrawn from the network reply, which is also
 * saved to the cache. Replies are parsed with Gson and turned into views by homeItemDataConsol and
 * bannerDatasConsol. The banner list, the isSlide flag and mHandler are shared by the auto-scroll
 * runnable, onTouch and release, which together start, pause and stop rotation.
 */
package com.lorvemex.djs.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.base.util.ImageLoadUtil;
import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.BaseRequest;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.cacheManager.Constants;
import com.garmenia.fundation.cacheManager.FileUtils;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.HomePagerAdapter;
import com.lorvemex.djs.bean.BannerItem;
import com.lorvemex.djs.bean.ErrorBean;
import com.lorvemex.djs.bean.goods.CategaryBean;
import com.lorvemex.djs.bean.goods.CategaryBottomBean;
import com.lorvemex.djs.bean.goods.CategaryImage;
import com.lorvemex.djs.ui.base.BaseCommonFragment;
import com.lorvemex.djs.ui.goods.ClassifyActivity;
import com.lorvemex.djs.ui.goods.GoodsDetailActivity;
import com.lorvemex.djs.ui.goods.GoodsListActivity;
import com.lorvemex.djs.ui.goods.GoodsSearchActivity;
import com.lorvemex.djs.ui.mein.RecruitActivity;
import com.lorvemex.djs.ui.mein.ToAngelActivity;
import com.lorvemex.djs.utils.IntentUtils;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.CirclePageIndicator;
import com.lorvemex.djs.views.LoopViewPager;
import com.lorvemex.djs.views.SpeedScroller;
import com.lorvemex.djs.views.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as click listener on the search, classify and angel views and handles their ids
 * in click. It is also the touch listener of the banner pager, so a finger on it pauses rotation.
 */
public class HomeFragment2 extends BaseCommonFragment implements View.OnTouchListener{
    private LoopViewPager mBannerPager;
    private CirclePageIndicator mIndicator;
    private TextView searchTv;
    private ImageView classifyImg;
    private LinearLayout brandList, bottomLayout;
    private TitleBarView titleBarView;
    private PullToRefreshScrollView mContent_scrollview;
    private LayoutInflater flater;
    private BaseRequest httpPost;
    private List<BannerItem> mBanners;
    /**
     * Written by onTouch and read by the auto-scroll runnable; while true, the runnable skips its
     * page change but keeps rescheduling itself.
     */
    private volatile boolean isSlide = false;
    /**
     * Becomes true once a banner list with more than one entry is shown, and then lets onTouch
     * restart rotation on finger up; nothing here sets it back to false.
     */
    private boolean isSupportSlide = false;
    private Gson gson = new Gson();
    /**
     * Bound to the looper of the thread that constructs the fragment; it carries the auto-scroll
     * runnable and the banner setup task, and release sets it to null.
     */
    private Handler mHandler = new Handler();
    /**
     * Advances the banner every 4000 ms by rescheduling itself at the end of each run, whether or
     * not a page change happened.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (!isSlide) {
                int n = mBannerPager.getCurrentItem();
                // Wraps when the next index would exceed the banner count: with 3 banners and
                // current item 3, 4 > 3, so it jumps to item 1 without animation; from item 2 it
                // animates to item 3.
                if (n + 1 > mBanners.size()) {
                    mBannerPager.setCurrentItem(1, false);
                } else {
                    mBannerPager.setCurrentItem(n + 1, true);
                }

            }
            // Keeps the loop alive; it stops only through removeCallbacks in onTouch or
            // removeCallbacksAndMessages in bannerDatasConsol and release.
            mHandler.postDelayed(runnable, 4000);
        }
    };
    private ImageView angelImageView;
    /**
     * Pull-down reloads categories, banners and the angel image from the network only, skipping
     * the cache. The spinner is ended by the banner request's success or failure path, since only
     * those call onRefreshComplete.
     */
    private PullToRefreshBase.OnRefreshListener2<ScrollView> refreshListener
            = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            initData(false);
            initBanner(false);
            getAngelImage();
        }

        // Left empty because the mode set in initView only allows pulling from the start.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        }
    };
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(),
            false, true);
    public static final String TYPE = "type";
    public static final String ACTIVITY_TYPE = "activity_type";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in baseView, so initView and its three requests run only while
        // baseView is still null; later calls detach the cached view from its old parent and
        // return it.
        if (baseView == null) {
            baseView = setBaseView();
            initView();
        } else {
            //缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            if (baseView.getParent() != null) {
                ((ViewGroup) baseView.getParent()).removeAllViews();
            }
        }
        return baseView;
    }

    /**
     * Inflates without a parent; the fragment framework attaches the view returned from
     * onCreateView.
     */
    protected View setBaseView() {
        return LayoutInflater.from(getActivity())
                .inflate(R.layout.fra_home_layout2, null);
    }

    /**
     * 初始化数据
     *
     * @param isShowCache
     */
    protected void initData(boolean isShowCache) {
        // Set here because homeItemDataConsol inflates with it; if this ran after the cached
        // branch below, the first rendering would find it null.
        flater = LayoutInflater.from(getActivity());
        if (isShowCache) {
            // Renders the stored response first, so the list shows before the network replies;
            // when no cache file exists, getCache returns null and homeItemDataConsol only clears
            // the list.
            homeItemDataConsol(getCache("goodcatlist.action"));
        }
        RequestParams params = new RequestParams();
        // device, time and sign come from NetTools.getmap and are sent with every request in this
        // class; unlike initBanner, no token is added here.
        Map<String, String> map_all = NetTools.getmap(getActivity());
        params.put("device", map_all.get("device"));
        params.put("time", map_all.get("time"));
        params.put("sign", map_all.get("sign"));
        HttpRestClient.postHttpHuaShangha(getActivity(), "goodcatlist.action", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.e("response", response.toString());
                // Stores the raw body for the next cached start before rendering it.
                ConfigCacheUtil.setUrlCache(response.toString(), "goodcatlist.action");
                // Rebuilds the list; homeItemDataConsol clears brandList first, so the cached
                // rendering is replaced rather than duplicated.
                homeItemDataConsol(response);
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                // Guards against the reply arriving after the fragment is detached, when there is
                // no context for the toast.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads the entrance image URL from the "image" field of the "data" object and shows it in
     * angelImageView. Once the bitmap is loaded, it resizes the view so the image keeps its aspect
     * ratio at full screen width.
     */
    private void getAngelImage() {
        RequestParams params = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(getActivity());
        params.put("device", map_all.get("device"));
        params.put("time", map_all.get("time"));
        params.put("sign", map_all.get("sign"));
        HttpRestClient.postHttpHuaShangha(getActivity(), "angelentrance.action", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.d(TAG, response.toString());
                try {
                    // getJSONObject and getString throw JSONException when a key is missing; the
                    // exception is caught below and the image is left unchanged.
                    JSONObject jsonObject = response.getJSONObject("data");
                    if (jsonObject != null) {
                        String url = jsonObject.getString("image");
                        ImageLoader.getInstance().displayImage(url, angelImageView, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                if (bitmap != null) {
                                    // Height is screen width times the bitmap's height-to-width
                                    // ratio: a 750x300 bitmap on a 1080-pixel-wide screen gives
                                    // rate 0.4 and height 432.
                                    double w = getResources().getDisplayMetrics().widthPixels;
                                    ViewGroup.LayoutParams layoutParams2 = angelImageView.getLayoutParams();
                                    double h1 = bitmap.getHeight();
                                    double w1 = bitmap.getWidth();
                                    double rate = h1 / w1;
                                    double h = w * rate;
                                    // The cast truncates, so 432.9 would become 432.
                                    layoutParams2.height = (int) h;
                                    angelImageView.setLayoutParams(layoutParams2);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                // Only logs; this request shows no toast on failure.
                Logger.e(TAG, "获取健康天使图片失败");
            }
        });
    }

    /**
     * Opens a goods list for type "list" or a goods detail for type "detail"; any other type,
     * including null, does nothing. Callers check getActivity first, since startActivity is called
     * on it.
     */
    private void clickTo(String id, String type, String name) {
        if ("list".equals(type)) {
            Intent intent = new Intent(getActivity(), GoodsListActivity.class);
            // The "list" extra carries the type string itself, always "list" in this branch, while
            // "type" carries this fragment's simple class name.
            intent.putExtra("list", type);
            intent.putExtra("value", id);
            intent.putExtra("title", name);
            intent.putExtra("type", HomeFragment2.class.getSimpleName());
            intent.putExtra("showSeconde", false);
            getActivity().startActivity(intent);
        } else if ("detail".equals(type)) {
            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("type", type);
            getActivity().startActivity(intent);
        }
    }

    @Override
    protected void click(View view) {
        // Ids not listed fall to default and do nothing.
        switch (view.getId()) {
            case R.id.tv_search:
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), GoodsSearchActivity.class));
                }
                break;
            case R.id.classify_img:
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), ClassifyActivity.class));
                }
                break;
            case R.id.angelImage:
                if (getActivity() != null) {
                    // Logged-in users go to ToAngelActivity when getIsangel returns 0 and to
                    // RecruitActivity for any other value; anyone else is sent to login.
                    if (MyApplication.getInstance().isLogined()) {
                        if (MyApplication.getInstance().getUserBean().getIsangel() == 0) {
                            startActivity(new Intent(getActivity(), ToAngelActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), RecruitActivity.class));
                        }
                    } else {
                        IntentUtils.gotoLogin(getActivity());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        // All views must be looked up before the loads at the end, because the cached rendering
        // runs at once and the reply callbacks write into brandList, angelImageView and the banner
        // pager.
        mBannerPager = (LoopViewPager) baseView.findViewById(R.id.viewpager);
        mIndicator = (CirclePageIndicator) baseView.findViewById(R.id.indicator);
        searchTv = (TextView) baseView.findViewById(R.id.tv_search);
        classifyImg = (ImageView) baseView.findViewById(R.id.classify_img);
        brandList = (LinearLayout) baseView.findViewById(R.id.layout_home_brand);
        bottomLayout = (LinearLayout) baseView.findViewById(R.id.bottom_layout);
        mContent_scrollview = (PullToRefreshScrollView) baseView.findViewById(R.id.content_scrollview);
        mContent_scrollview.setOnRefreshListener(refreshListener);
        // PULL_FROM_START enables only the pull-down gesture, which matches the empty pull-up
        // handler.
        mContent_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        angelImageView = (ImageView) baseView.findViewById(R.id.angelImage);
        angelImageView.setOnClickListener(this);
        initLis();

        // Passing true renders cached categories and banners first; the angel image has no cache
        // step.
        initData(true);// 初始化数据
        initBanner(true);
        getAngelImage();
    }

    private void initLis() {
        // The pager's touch listener is this fragment's onTouch, which pauses and resumes
        // auto-scroll.
        mBannerPager.setOnTouchListener(this);
        searchTv.setOnClickListener(this);
        classifyImg.setOnClickListener(this);
    }

    /**
     * Reads the file named by the MD5 of the action name under the cache directory and parses it
     * as JSON. Returns null when the file is missing, is not a regular file, or reading or parsing
     * throws.
     */
    private JSONObject getCache(String url) {
        String path = Constants.ENVIROMENT_DIR_CACHE + Utils.MD5Str(url);
        File file = new File(path);
        JSONObject result = null;
        if (file.exists() && file.isFile()) {
            try {
                result = new JSONObject(FileUtils.readTextFile(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Turns a category response into one inflated item_home_brand view per category and adds them
     * to brandList in response order; only a result of "1" with a "data" array is rendered.
     */
    private void homeItemDataConsol(JSONObject response) {
        // Cleared before the try, so a repeat call replaces earlier items; with a null response,
        // optString throws, the catch swallows it, and the list stays empty.
        brandList.removeAllViews();
        try {
            String result = response.optString("result");
            if ("1".equals(result)) {
                JSONArray data = response.getJSONArray("data");
                if (data != null) {
                    Log.e("data", "------" + data.toString());
                    // Gson maps each array element to a CategaryBean, whose getList supplies the
                    // goods cells.
                    List<CategaryBean> lists = gson.fromJson(data.toString(),
                            new TypeToken<List<CategaryBean>>() {
                            }.getType());
                    if (lists != null) {
                        for (int i = 0; i < lists.size(); i++) {
                            CategaryBean categaryBean = lists.get(i);
                            List<CategaryBottomBean> bottomBeans = categaryBean.getList();

                            View homeItem = flater.inflate(R.layout.item_home_brand, null);
                            // Children are matched by type and position rather than by id: an
                            // ImageView shows the category image, a ViewGroup holds goods cells,
                            // and a TextView gets the category name.
                            if (homeItem instanceof ViewGroup) {
                                // 这里的获取控件需修改
                                for (int j = 0; j < ((ViewGroup) homeItem).getChildCount(); j++) {
                                    View childView = ((ViewGroup) homeItem).getChildAt(j);
                                    if (childView instanceof ImageView) {
                                        // Without an image the view is hidden rather than left
                                        // blank; with one, a click calls clickTo with the image's
                                        // value, type and name.
                                        if (categaryBean.getImage() != null) {
                                            final CategaryImage image = categaryBean.getImage();
                                            ImageView imageView = (ImageView) childView;

                                            ImageLoader.getInstance().displayImage(image.getAvatar(), imageView);
                                            childView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (getActivity() != null) {
                                                        clickTo(image.getValue(), image.getType(), image.getName());
                                                    }
                                                }
                                            });
                                        } else {
                                            childView.setVisibility(View.GONE);
                                        }

                                    } else if (childView instanceof ViewGroup) {

                                        // Each cell k of the child at index 2 takes
                                        // bottomBeans[k], and each cell of the child at index 3
                                        // takes bottomBeans[k + 3]; ViewGroups at other indexes
                                        // get no bean. With five beans and three cells per row,
                                        // the second row maps k = 0, 1, 2 to beans 3, 4 and none,
                                        // so its last cell is hidden.
                                        for (int k = 0; k < ((ViewGroup) childView).getChildCount(); k++) {
                                            final CategaryBottomBean tempBean;
                                            CategaryBottomBean t = null;
                                            if (j == 2) {
                                                // The size checks leave t null rather than reading
                                                // past the list; a null bottomBeans would throw
                                                // here, and the outer catch would end the loop with
                                                // earlier categories already added.
                                                if (k < bottomBeans.size()){
                                                    t = bottomBeans.get(k);
                                                }
                                            } else if (j == 3){
                                                if (k+3  < bottomBeans.size()){
                                                    t = bottomBeans.get(k+3);
                                                }
                                            }

                                            // Copied into a final local so the click listener
                                            // below can capture it.
                                            tempBean = t;
                                            View itemGoodsView = ((ViewGroup) childView).getChildAt(k).findViewById(R.id.ll);
                                            // A slot without a bean hides both its goods view and
                                            // its promotion badge.
                                            if (tempBean == null){
                                                // 如果itemGoodsView需要在底部正方形LinearLayout大于其它三个时候处理
                                                itemGoodsView.setVisibility(View.GONE);
                                                ((ViewGroup) childView).getChildAt(k).findViewById(R.id.img_promote).setVisibility(View.GONE);
                                            } else {
                                                // A getIsprom value of 1 shows the promotion badge;
                                                // any other value hides it.
                                                if (tempBean.getIsprom() == 1) {
                                                    ((ViewGroup) childView).getChildAt(k).findViewById(R.id.img_promote).setVisibility(View.VISIBLE);
                                                } else {
                                                    ((ViewGroup) childView).getChildAt(k).findViewById(R.id.img_promote).setVisibility(View.GONE);
                                                }
                                                if (itemGoodsView instanceof ViewGroup) {
                                                    // Expects the ll container to hold exactly a title,
                                                    // a subtitle and an image, in that order; any other
                                                    // child count leaves the texts and image unset but
                                                    // still attaches the click.
                                                    if (((ViewGroup) itemGoodsView).getChildCount() == 3) {
                                                        TextView tvTitle = (TextView) ((ViewGroup) itemGoodsView).getChildAt(0);
                                                        TextView tvSendTitle = (TextView) ((ViewGroup) itemGoodsView).getChildAt(1);
                                                        ImageView imageView = (ImageView) ((ViewGroup) itemGoodsView).getChildAt(2);
                                                        if (tempBean != null) {
                                                            tvTitle.setText(tempBean.getFtitle());
                                                            tvSendTitle.setText(tempBean.getStitle());
                                                            // R.drawable.img_default is passed as the default
                                                            // image for the goods avatar.
                                                            ImageLoadUtil.getInstance().displayImgWithDefault(tempBean.getAvatar(),
                                                                    imageView, R.drawable.img_default);
                                                        } else {
                                                            itemGoodsView.setVisibility(View.GONE);
                                                        }
                                                    }
                                                }
                                                // The listener checks getActivity again because the
                                                // click can come after the fragment is detached.
                                                itemGoodsView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        if (getActivity() != null && tempBean != null) {
                                                            clickTo(tempBean.getValue(), tempBean.getType(), tempBean.getName());
                                                        }
                                                    }
                                                });

                                            }


                                        }
                                    } else if (childView instanceof TextView) {
                                        TextView tv = (TextView) childView;
                                        // The block's title comes from getCategory.
                                        tv.setText(categaryBean.getCategory());
                                    }
                                }

                            }
                            // Added only after its children are filled, so an exception inside one
                            // category keeps that item out of the list.
                            brandList.addView(homeItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 轮播item 处理
     *
     * @param response
     */
    private void bannerDatasConsol(JSONObject response) {
        // Ends the pull-to-refresh spinner first, so it stops even if the parsing below fails.
        mContent_scrollview.onRefreshComplete();
        try {
            String result = response.optString("result");
            if ("1".equals(result)) {
                // Banners sit under data.advertise; mBanners is replaced by the parsed list, which
                // the runnable and onTouch read.
                JSONObject object = response.getJSONObject("data");
                if (object != null) {
                    JSONArray data = object.getJSONArray("advertise");
                    Log.e("data", "------" + data.toString());
                    mBanners = gson.fromJson(data.toString(),
                            new TypeToken<List<BannerItem>>() {
                            }.getType());
                    if (mBanners != null && !mBanners.isEmpty()) {
                        // Clears every pending callback on the handler, including a running
                        // auto-scroll loop, so a refresh or the network reply after the cached
                        // rendering does not start a second loop.
                        mHandler.removeCallbacksAndMessages(null);
                        // Posted to the handler, so the adapter and indicator are set on the
                        // handler's thread after the current callback returns.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                HomePagerAdapter imageAdapter = new HomePagerAdapter(getActivity(), mBanners);
                                mBannerPager.setAdapter(imageAdapter);
                                // Keeps every banner page in memory, so ViewPager does not destroy
                                // pages while the user swipes.
                                mBannerPager.setOffscreenPageLimit(mBanners.size());
                                mIndicator.setViewPager(mBannerPager);
                                mIndicator.setFillColor(getActivity().getResources().getColor(R.color.title_bg_color));
                                mIndicator.setCurrentItem(0);
                                // A single banner gets no auto-scroll and keeps the default
                                // scroller; with two or more, the slower scroller is installed and
                                // the first advance comes after 4000 ms.
                                if (mBanners.size() > 1) {
                                    isSupportSlide = true;
                                    controlViewPagerSpeed(mBannerPager);
                                    mHandler.postDelayed(runnable, 4000);
                                }
                            }
                        });
                    }
                }
            }
        else {
            // For any result other than "1", the error object's msg is shown as a toast; a missing
            // "error" key throws and is swallowed by the catch.
            ErrorBean errorBean = gson.fromJson(response.getJSONObject("error").toString(), ErrorBean.class);
            if (errorBean != null) {
                ToastUtil.toasts(getActivity(), errorBean.getMsg());
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 加载反复横跳广告
     *
     * @param isshowCatch
     */
    private void initBanner(boolean isshowCatch) {
        // The action name serves as both the request path and the cache key passed to getCache and
        // setUrlCache.
        String url = "hpadslist.action";
        if (isshowCatch) {
            bannerDatasConsol(getCache(url));
        }
        // The login token, or an empty string when none is stored, is sent with the banner
        // request.
        String token = PreferenceUtils.getInstance(getActivity(), "LoginPref").getString("token", "");
        RequestParams params = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(getActivity());
        params.put("token", token);
        params.put("device", map_all.get("device"));
        params.put("time", map_all.get("time"));
        params.put("sign", map_all.get("sign"));
        HttpRestClient.postHttpHuaShangha(getActivity(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.e("response", response.toString());
                // Saves the reply before rendering, so the next cached start shows these banners.
                ConfigCacheUtil.setUrlCache(response.toString(), "hpadslist.action");
                bannerDatasConsol(response);
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                // A failure ends the refresh spinner too, since bannerDatasConsol is not reached.
                mContent_scrollview.onRefreshComplete();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    // Replaces the pager's scroller via reflection to slow down page transitions.
    private void controlViewPagerSpeed(ViewPager viewPager) {
        Field mField;

        try {
            // Looks up ViewPager's private field by name; if it is absent or access fails, the
            // exception is printed and the pager keeps its own scroller.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            SpeedScroller mScroller = new SpeedScroller(getActivity(), new LinearInterpolator());
            // 300 is handed to SpeedScroller.setmDuration together with a LinearInterpolator, so
            // page changes move at a constant speed.
            mScroller.setmDuration(300);
            mField.set(viewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void release() {
        // Drops the auto-scroll loop and any pending banner setup, so nothing touches views after
        // destruction; mHandler is then null.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        // httpPost is aborted only when both it and its request exist.
        if (httpPost != null && httpPost.getRequest() != null)
            httpPost.getRequest().abort();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release runs after the superclass's onDestroy.
        release();
    }

    /**
     * 触摸轮播图时暂停自动轮播，松开后重新开始
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN and MOVE both mark a slide and cancel the queued advance, so the banner does not
        // jump under the finger.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isSlide = true;
                mHandler.removeCallbacks(runnable);
                break;
            case MotionEvent.ACTION_MOVE:
                isSlide = true;
                mHandler.removeCallbacks(runnable);
                break;
            case MotionEvent.ACTION_UP:
                // On finger up the flag clears, and the loop restarts after a full 4000 ms only
                // when more than one banner was shown.
                isSlide = false;
                if (isSupportSlide) {
                    mHandler.postDelayed(runnable, 4000);
                }
            default:
                break;
        }

        // Returning false lets the pager handle the same events, so manual swiping still works.
        return false;
    }
}
