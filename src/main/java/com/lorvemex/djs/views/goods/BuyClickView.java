/*
 * Shows a dialog where a shopper picks one option in each spec group of a GoodsBean and sets a
 * quantity, then writes the choice back into that bean. setInfo runs iniData, which fills the
 * header and passes each group's values through formatGUI, which arranges them into rows, and then
 * setGoodsGui, which builds the clickable cells. The running price nowPrice and the parallel lists
 * addTvs, addPrices and specis hold one entry for each group that produced rows. Those entries are
 * indexed by the group position stored in each cell's tag. The sure button copies the count and
 * the spec list into the bean before calling SureCallBack.
 */
package com.lorvemex.djs.views.goods;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelor.base.util.ImageLoadUtil;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.goods.AvaterBean;
import com.lorvemex.djs.bean.goods.BackSpeci;
import com.lorvemex.djs.bean.goods.GUIBack;
import com.lorvemex.djs.bean.goods.GUIBean;
import com.lorvemex.djs.bean.goods.GoodsBean;
import com.lorvemex.djs.share.view.FullScreenDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 备注:规格选择窗口
 */

public class BuyClickView extends FullScreenDialog implements View.OnClickListener {
    private final String TAG = BuyClickView.class.getSimpleName();
    /**
     * Receives clickSureBtn after the bean has been updated; if it is null, the sure button only
     * updates the bean.
     */
    private SureCallBack back;
    ImageView goodsPic;
    TextView goodsNameTv;
    TextView goodsPriceTv;
    ImageView addTv;
    ImageView subTv;
    TextView sureBtn;
    Context mContext;
    ImageView closeImg;
    TextView goodsNumTv;
    LinearLayout goodsLayout;

    private GoodsBean info;
    /**
     * Holds one BackSpeci for each group that produced rows, in build order; cell clicks update
     * each entry in place, and the whole list goes to the bean on confirm.
     */
    private List<BackSpeci> specis = new ArrayList<>();
    /**
     * Quantity shown in num_tv; it starts at 1, and the minus button never lowers it below 1.
     */
    int num = 1;
    /**
     * Base price plus the surcharge of the selected option in each group; it keeps its previous
     * value, initially 0, when the bean's price is null.
     */
    private double nowPrice;    //商品实时价格
    /**
     * Surcharge of the selected option in each group, indexed like addTvs; it holds 0.0 when the
     * option has no price, so subtracting it on a change always works.
     */
    private List<Double> addPrices = new ArrayList<>();
    /**
     * Selected cell of each group; its size when a group starts building becomes that group's
     * index.
     */
    private List<TextView> addTvs = new ArrayList<>();


    public BuyClickView(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        // Keeps the context to create the dynamic spec views and to fetch drawables and colors for
        // them.
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound only here, so iniData, which writes to them, has to run after this.
        setContentView(R.layout.layout_click_pop);
        goodsPic = (ImageView) findViewById(R.id.goods_pic);
        goodsNameTv = (TextView) findViewById(R.id.goods_name_tv);
        goodsPriceTv = (TextView) findViewById(R.id.goods_price_tv);
        addTv = (ImageView) findViewById(R.id.add_tv);
        subTv = (ImageView) findViewById(R.id.sub_tv);
        sureBtn = (TextView) findViewById(R.id.surebtn);
        closeImg = (ImageView) findViewById(R.id.close_img);
        goodsNumTv = (TextView) findViewById(R.id.num_tv);
        goodsLayout = (LinearLayout) findViewById(R.id.goods_guige_layout);
        closeImg.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        addTv.setOnClickListener(this);
        subTv.setOnClickListener(this);

    }

    /**
     * Builds the cell rows for one spec group under the title that iniData added. position must
     * equal the current size of addTvs, addPrices and specis, because this method appends the
     * group's entries to them. The first cell of the first row is preselected and its surcharge
     * applied; any other cell is selected later by its own click listener.
     */
    private void setGoodsGui(ArrayList<ArrayList<GUIBean>> strList, String name, final int position) {
        // An empty row list adds nothing, so the group takes no index and the next group reuses
        // that position.
        if (strList != null && strList.size() > 0) {
            final BackSpeci speci = new BackSpeci();
            speci.setName(name);
            specis.add(speci);
            for (int i = 0; i < strList.size(); i++) {
                LinearLayout linearLayout = new LinearLayout(mContext);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()), 0, 0);
                final ArrayList<GUIBean> strsl = strList.get(i);
                for (int j = 0; j < strsl.size(); j++) {
                    final TextView tv = new TextView(mContext);
                    tv.setGravity(Gravity.CENTER);
                    // Zero width with weight 1 gives each cell in a row an equal share; for
                    // example, a row of three short specs is split into thirds.
                    tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    tv.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()));
                    final GUIBean text = strsl.get(j);
                    tv.setText(text.getSpec());
                    // The click listener reads the group index back from this tag and uses it for
                    // addTvs and addPrices.
                    tv.setTag(position);
                    // Exactly one cell per group takes this branch, so it adds the single addTvs
                    // and addPrices entry that the group index points to.
                    if (i == 0 && j == 0) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            tv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_clickview_press));
                        } else {
                            tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_clickview_press));
                        }
                        tv.setTextColor(Color.WHITE);
                        speci.setSpecid(text.getId());
                        speci.setValue(text.getSpec());
                        // Example: a base price of 10.0 and a first option priced "2.5" make
                        // nowPrice 12.5; a group whose default option has an empty price records
                        // 0.0 and leaves the total unchanged.
                        if (!text.getPrice().isEmpty()) {
                            Double addPrice = Double.parseDouble(text.getPrice());
                            addPrices.add(addPrice);
                            nowPrice = nowPrice + addPrice;
                            info.setSpecPrice(String.valueOf(nowPrice));
                            goodsPriceTv.setText(String.valueOf(nowPrice));
                        } else {
                            addPrices.add(new Double(0));
                        }
                        addTvs.add(tv);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            tv.setBackground(mContext.getResources().getDrawable(R.drawable.selector_clickview_gui));
                        } else {
                            tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_clickview_gui));
                        }
                        tv.setTextColor(Color.parseColor("#333333"));
                    }
                    // Each cell after the first in a row gets a 10dp left gap; the cast works
                    // because the params set above are LinearLayout.LayoutParams.
                    if (j > 0) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
                        tv.setLayoutParams(params);
                    }
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mContext != null) {
                                // Restores the group's previously selected cell to the unselected
                                // look before this cell is highlighted.
                                if(addTvs.get(Integer.parseInt(tv.getTag().toString())) != null){
                                    TextView tv1 = addTvs.get(Integer.parseInt(tv.getTag().toString()));
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        tv1.setBackground(mContext.getResources().getDrawable(R.drawable.selector_clickview_gui));
                                    } else {
                                        tv1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_clickview_gui));
                                    }
                                    tv1.setTextColor(mContext.getResources().getColor(R.color.goods_dark_text_color));
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    tv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_clickview_press));
                                } else {
                                    tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_clickview_press));
                                }
                                tv.setTextColor(Color.WHITE);
                                // Swaps surcharges: it removes the previous option's amount,
                                // resets the slot to 0.0, then adds this option's price if it has
                                // one. Example: with nowPrice 12.5 and 2.5 stored, clicking a 1.0
                                // option gives 12.5 - 2.5 + 1.0 = 11.0. Clicking the cell that is
                                // already selected subtracts and re-adds the same amount.
                                nowPrice = nowPrice - addPrices.get(Integer.parseInt(tv.getTag().toString()));
                                addTvs.set(Integer.parseInt(tv.getTag().toString()), tv);
                                addPrices.set(Integer.parseInt(tv.getTag().toString()), 0.0);
                                if (null != text.getPrice() && !text.getPrice().isEmpty()) {
                                    Double addPrice = Double.parseDouble(text.getPrice());
                                    addPrices.set(Integer.parseInt(tv.getTag().toString()), addPrice);
                                    nowPrice = nowPrice + addPrice;
                                }
                                // Rounds to two decimals, half up, to drop double drift; for
                                // example, 0.1 + 0.2 is 0.30000000000000004 as a double and
                                // becomes 0.3.
                                BigDecimal bigDecimal = new BigDecimal(nowPrice);
                                nowPrice = bigDecimal.setScale(2, bigDecimal.ROUND_HALF_UP).doubleValue();
                                info.setSpecPrice(String.valueOf(nowPrice));
                                goodsPriceTv.setText(String.valueOf(nowPrice));
                                // Updates the group's BackSpeci created above, which is the same
                                // object held in specis.
                                speci.setSpecid(text.getId());
                                speci.setValue(text.getSpec());
                            }
                        }
                    });

                    linearLayout.addView(tv);
                }
                goodsLayout.addView(linearLayout);
            }
        }
    }

    //规格按字段长度来排序
    private ArrayList<ArrayList<GUIBean>> formatGUI(List<GUIBean> guiList) {
        // Packs options into rows by spec length: under 4 characters go three to a row, 4 to 7 go
        // two to a row, and 8 or more go one to a row. Null beans and null specs are dropped.
        // Leftovers that cannot fill a row move to the front of the next wider bucket and keep
        // their order.
        ArrayList<ArrayList<GUIBean>> resultList = new ArrayList<>();
        List<GUIBean> shorList = new ArrayList<>();
        List<GUIBean> mediaList = new ArrayList<>();
        List<GUIBean> longList = new ArrayList<>();
        int i;
        for (i = 0; i < guiList.size(); i++) {
            GUIBean bean = guiList.get(i);
            if (bean != null && bean.getSpec() != null) {
                if (bean.getSpec().length() < 4) {
                    shorList.add(bean);
                } else if (bean.getSpec().length() < 8) {
                    mediaList.add(bean);
                } else {
                    longList.add(bean);
                }
            }
        }

        if (shorList.size() > 0) {
            if (shorList.size() / 3 > 0) {
                for (i = 0; i < shorList.size() / 3; i++) {
                    ArrayList<GUIBean> lis = new ArrayList<>();
                    lis.add(shorList.get(i * 3));
                    lis.add(shorList.get(i * 3 + 1));
                    lis.add(shorList.get(i * 3 + 2));
                    resultList.add(lis);
                }
            }
            if (shorList.size() % 3 != 0) {
                // Walks backwards over the size % 3 leftovers and inserts each at index 0.
                // Example: five short specs a to e with medium m1, m2 give the row [a,b,c], and
                // the medium list becomes [d,e,m1,m2].
                for (i = shorList.size() - 1; i > shorList.size() - shorList.size() % 3 - 1; i--) {
                    mediaList.add(0, shorList.get(i));
                }
            }
        }
        if (mediaList.size() > 0) {
            if (mediaList.size() / 2 > 0) {
                for (i = 0; i < mediaList.size() / 2; i++) {
                    ArrayList<GUIBean> lis = new ArrayList<>();
                    lis.add(mediaList.get(i * 2));
                    lis.add(mediaList.get(i * 2 + 1));
                    resultList.add(lis);
                }
            }
            if (mediaList.size() % 2 != 0) {
                // At most one medium item is left over, and it heads the long list. With only four
                // short specs, d gets carried here and ends up alone on a row.
                for (i = mediaList.size() - 1; i > mediaList.size() - mediaList.size() % 2 - 1; i--) {
                    longList.add(0, mediaList.get(i));
                }
            }
        }
        // Each long item, including any carried-over one, fills a row alone.
        if (longList.size() > 0) {
            for (i = 0; i < longList.size(); i++) {
                ArrayList<GUIBean> lis = new ArrayList<>();
                lis.add(longList.get(i));
                resultList.add(lis);
            }
        }
        // An empty result makes setGoodsGui build nothing for the group.
        return resultList;
    }

    /**
     * Fills the header from the bean, then adds a title and option rows for each spec group, in
     * the order of getSpecs.
     */
    private void iniData() {
        if (info.getPrice() != null) {
            // The header price is written with a currency sign here, while later price updates
            // write the bare number.
            goodsPriceTv.setText("￥" + info.getPrice());
            // nowPrice starts from the base price before any group adds its surcharge; a
            // non-numeric price makes parseDouble throw.
            nowPrice = Double.parseDouble(info.getPrice());
            info.setSpecPrice(String.valueOf(nowPrice));
        }
        goodsNameTv.setText(info.getName());
        // Only the first picture is used, and only when both it and its avatar string are present.
        if (info.getPicture() != null && info.getPicture().size() > 0) {
            AvaterBean avater = info.getPicture().get(0);
            if (avater != null && avater.getAvatar() != null) {
                ImageLoadUtil.getInstance().displayImgWithDefault(avater.getAvatar(), goodsPic,
                        R.drawable.img_default);
            }
        }
        // Each group adds a title line and then its option rows. The number of groups already
        // built becomes the tag position used by setGoodsGui.
        if (info.getSpecs() != null && info.getSpecs().size() > 0) {
            goodsLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < info.getSpecs().size(); i++) {   //商品规格标题信息
                GUIBack back = info.getSpecs().get(i);
                TextView tv = new TextView(mContext);
                tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setText(back.getName());
                tv.setTextColor(mContext.getResources().getColor(R.color.goods_dark_text_color));
                goodsLayout.addView(tv);
                // A group with no values still gets its title but takes no index.
                if (back.getValues() != null && back.getValues().size() > 0) {   //商品规格详细信息
                    setGoodsGui(formatGUI(back.getValues()), back.getName(), addTvs.size());
                }
            }
        }
    }

    /**
     * Handles the four fixed buttons registered in onCreate; each option cell has its own separate
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.surebtn:
                // Writes the quantity and the whole specis list into the bean and then notifies
                // the callback; this branch does not close the dialog.
                info.setCount(num);
                info.setSpecid(specis);
                if (back != null) {
                    back.clickSureBtn();
                }
                break;
            case R.id.sub_tv:
                // Minus stops at 1, while plus has no upper bound here.
                if (num > 1) {
                    num--;
                    goodsNumTv.setText(String.valueOf(num));
                }
                break;
            case R.id.add_tv:
                num++;
                goodsNumTv.setText(String.valueOf(num));
                break;
            case R.id.close_img:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the bean and builds the content, so onCreate must already have bound the views. A
     * second call appends more groups, because this method never clears the lists or goodsLayout.
     */
    public void setInfo(GoodsBean info) {
        this.info = info;
        if (info != null) {
            iniData();
        }
    }

    public void setSureCallBack(SureCallBack back) {
        this.back = back;
    }

    /**
     * Implemented by the caller to react once the bean holds the chosen count and specs.
     */
    public interface SureCallBack {
        void clickSureBtn();
    }
}
