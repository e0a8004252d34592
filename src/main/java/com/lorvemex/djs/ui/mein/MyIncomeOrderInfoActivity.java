/*
 * Shows one income order, selected on the income screen: who placed it, who receives it, where it
 * ships, and the goods in it. The order arrives as a serializable Intent extra, and initView binds
 * its fields and its goods list only when that extra is present. The inner adapter turns each
 * IncomeGood into a row with an image, a name and a count. The list is static here, with pull
 * gestures turned off.
 */
package com.lorvemex.djs.ui.mein;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.CommonAdapter;
import com.lorvemex.djs.adapter.ViewHolder;
import com.lorvemex.djs.bean.IncomeGood;
import com.lorvemex.djs.bean.IncomeOrder;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.ui.goods.GoodsDetailActivity;
import com.lorvemex.djs.views.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class MyIncomeOrderInfoActivity extends BaseCommonAcitivty {
    private TextView userText;
    private TextView consigneeText;
    private TextView addressText;
    private PullToRefreshListView listview;//订单商品列表
    public static final int RESULT_CODE_REFRESH = 100;
    private IncomeGoodListAdapter adapter;
    private IncomeOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.income_order_info);
        // MyIncomeActivity's item click puts the order here under the "order" key.
        order=(IncomeOrder)getIntent().getExtras().getSerializable("order");
        initView();
    }

    @Override
    protected void initView() {
        // If the extra is null, none of the views are bound and the title bar is left as it is in
        // the layout, including its back button listener.
        if(order!=null) {
            TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
            titleBar.getCenterTitle().setText("收入订单详情");
            titleBar.getLeftBtn().setOnClickListener(this);

            userText = (TextView) findViewById(R.id.userText);
            consigneeText = (TextView) findViewById(R.id.consigneeText);
            addressText = (TextView) findViewById(R.id.addressText);

            // Each field gets a fixed label prefix, so a user value of "Li" is shown as "客户名:Li".
            userText.setText("客户名:"+order.getUser());
            consigneeText.setText("收货人:"+order.getConsignee());
            addressText.setText("收货地址:"+order.getAddress());

            listview = (PullToRefreshListView) findViewById(R.id.xListView);
            // The adapter is created with the order's own goods list, so the rows follow the
            // order's goods in the same sequence.
            adapter = new IncomeGoodListAdapter(MyIncomeOrderInfoActivity.this, order.getGoods());
            listview.setAdapter(adapter);
            // Pull gestures are off because the goods come entirely from the passed order and
            // there is nothing to reload.
            listview.setMode(PullToRefreshBase.Mode.DISABLED);
            listview.setOnScrollListener(pauseOnScrollListener);
            listview.getRefreshableView().setFooterDividersEnabled(true);
        }
    }
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            IncomeGood good = order.getGoods().get(position);
            Intent intent = new Intent();
            intent.setClass(MyIncomeOrderInfoActivity.this, GoodsDetailActivity.class);
            startActivity(intent);
        }
    };

    /**
     * getLayoutId supplies the row layout, and bindView fills that row's views from one IncomeGood
     * per position.
     */
    public class IncomeGoodListAdapter extends CommonAdapter<IncomeGood> {

        public IncomeGoodListAdapter(Context context, List<IncomeGood> datas) {
            super(context, datas);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_income_goods_list;
        }

        @Override
        public void bindView(ViewHolder holder, int posituon, IncomeGood item) {

            ImageView image = (ImageView) holder.findViewById(R.id.goods_img);
            TextView name = (TextView) holder.findViewById(R.id.goodsnameText);
            TextView num = (TextView) holder.findViewById(R.id.goodsnumText);
            // The image string is handed to the shared ImageLoader as its URI, and the image is
            // loaded into the row's ImageView without blocking binding.
            ImageLoader.getInstance().displayImage(item.getImg(), image);
            name.setText(item.getName());
            // The count is shown with a leading "X", so a count of 3 reads "X3".
            num.setText("X"+item.getCount());

        }
    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void click(View source) {
        int id = source.getId();

        switch (id) {
            case R.id.btn_left:
                finish();
                break;
        }

    }
}
