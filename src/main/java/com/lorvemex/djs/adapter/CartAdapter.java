/*
 * Binds cart goods to rows and keeps a ChangeListener informed of the whole list. Each change to a
 * count or checked flag, whether from the row buttons or from checkAll, goes through
 * traverseCheckedGoods, which redraws the list and then passes all goods to checkChange.
 * Construction marks every item checked and reports that once. Deleting asks for confirmation,
 * posts a request with the user id, cart record id and the device, time and sign values from
 * NetTools, and on a success reply removes the item and calls checkChange and then datasChange.
 * Tapping a row opens the goods detail screen for that item's id.
 */
package com.lorvemex.djs.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.base.util.ImageLoadUtil;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.google.gson.Gson;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.ErrorBean;
import com.lorvemex.djs.bean.Goods;
import com.lorvemex.djs.ui.goods.GoodsDetailActivity;
import com.lorvemex.djs.utils.DialogUtil;
import com.lorvemex.djs.utils.Utils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 购物车适配器
 */
public class CartAdapter extends CommonAdapter<Goods> {

    private int num = 1;
    private ChangeListener changeListener;
    private Context context;

    public CartAdapter(Context context, List<Goods> datas, ChangeListener changeListener) {
        super(context, datas);
        // changeListener must be set before initCheck runs, since initCheck calls it at once;
        // swapping these lines would throw a NullPointerException.
        this.changeListener = changeListener;
        this.context=context;
        initCheck(datas);
    }

    /**
     * 购物车初始化默认全选中的状态
     * @param datas
     */
    public void initCheck(List<Goods> datas){
        // A null list skips both marking and the callback; an empty list still calls checkChange
        // with that empty list.
        if (datas != null) {
            for(int i=0;i<datas.size();i++){
                datas.get(i).setChecked(true);
            }
            changeListener.checkChange(datas);//回调商品的选中状态
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_cart;
    }

    @Override
    public void bindView(ViewHolder holder, int position, final Goods cartGoods) {

        final ImageView sub_tv = holder.findViewById(R.id.sub_tv);
        final ImageView add_tv = holder.findViewById(R.id.add_tv);
        final TextView num_tv = holder.findViewById(R.id.num_tv);
        TextView goods_price_tv = holder.findViewById(R.id.goods_price_tv);
        TextView goods_name_tv = holder.findViewById(R.id.goods_name_tv);
        final ImageView goods_item_box=holder.findViewById(R.id.goods_item_box);
        ImageView img_del = holder.findViewById(R.id.img_del);
        ImageView goods_img = holder.findViewById(R.id.goods_img);

        // The price is a string parsed by Double.valueOf, so non-numeric text throws; a null price
        // shows an empty label.
        if (cartGoods.getPrice()!=null){
            goods_price_tv.setText("￥"+Utils.switch2Double(Double.valueOf(cartGoods.getPrice())));
        }else{
            goods_price_tv.setText("");
        }
        goods_name_tv.setText(cartGoods.getName());
        num_tv.setText(String.valueOf(cartGoods.getCount()));

        // Both branches set the image, so a recycled row never keeps the previous item's checkbox
        // state.
        if(cartGoods.isChecked()){
            goods_item_box.setImageResource(R.drawable.checkbox_checked);
        }else{
            goods_item_box.setImageResource(R.drawable.checkbox_normal);
        }

        ImageLoadUtil.getInstance().displayRoundImgWithDefault(cartGoods.getAvatar(),goods_img,R.drawable.img_default);

        add_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the in-memory count changes; traverseCheckedGoods then redraws the number
                // and reports the list so totals can be recomputed.
                cartGoods.setCount(cartGoods.getCount() + 1);
                //刷新适配器
                traverseCheckedGoods();
            }
        });
        sub_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never goes below 1; at 1 a tap does nothing and triggers no callback.
                if (cartGoods.getCount() > 1) {
                    cartGoods.setCount(cartGoods.getCount() - 1);
                    //刷新适配器
                    traverseCheckedGoods();
                }
            }
        });

        // The bound position works as an index because every change calls notifyDataSetChanged,
        // which rebinds rows with fresh positions.
        goods_item_box.setOnClickListener(new MyOnClickLstener(position));


        img_del.setOnClickListener(new DeleteClickListener(position,cartGoods));

        // The whole row opens the detail screen, passing the goods id as the "id" extra.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CartAdapter.this.context!=null) {
                    Intent intent = new Intent(CartAdapter.this.context, GoodsDetailActivity.class);
                    intent.putExtra("id",cartGoods.getId());
                    context.startActivity(intent);
                }
            }
        });
    }
    /**
     * Toggles the checked flag of the item at the bound index, reading the list at click time,
     * then redraws and reports.
     */
    public class MyOnClickLstener implements View.OnClickListener {
        private int position;


        public MyOnClickLstener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            getDatas().get(position).setChecked(!getDatas().get(position).isChecked());
            traverseCheckedGoods();

        }
    }
    /**
     * On click only the bound goods object is used, both for the request's carrecid and for
     * removal from the list.
     */
    public class DeleteClickListener implements View.OnClickListener {
        private int position;
        private Goods cartGoods;

        public DeleteClickListener(int position,Goods cartGoods) {
            this.position = position;
            this.cartGoods=cartGoods;
        }

        @Override
        public void onClick(View v) {

            // Nothing is sent until the confirm button in the dialog is pressed.
            DialogUtil.showConfirmDialog(context, "您确定删除此商品么?", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除操作
                    RequestParams params = new RequestParams();
                    Map<String, String> map_all = NetTools.getmap(context);


                    params.put("uid", MyApplication.getInstance().getUserBean().getUid());
                    params.put("carrecid",cartGoods.getRecid());
                    params.put("device", map_all.get("device"));
                    params.put("time", map_all.get("time"));
                    params.put("sign", map_all.get("sign"));


                    HttpRestClient.postHttpHuaShangha(context,"delgdonshppgcar.action",params,new JsonHttpResponseHandler() {
                        Gson gson = new Gson();

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            super.onSuccess(jsonObject);
                            Log.e("response",jsonObject.toString());
                            String result =jsonObject.optString("result");
                            // A reply with result "1" and success "1" means deleted; result "1"
                            // with any other success value only shows a failure toast; any other
                            // result reads the "error" object into an ErrorBean and shows its
                            // message.
                            if ("1".equals(result)){
                                String resultCode=jsonObject.optString("success");
                                if ("1".equals(resultCode)){
                                    //删除成功
                                    ToastUtil.toasts(context,"删除成功");
                                    // Removes the bound goods itself; the list is
                                    // redrawn right after, so rows are rebound with new positions.
                                    getDatas().remove(cartGoods);
                                    traverseCheckedGoods();

                                    // Runs after checkChange, so the listener sees the updated
                                    // checked state first and then the shortened list.
                                    changeListener.datasChange(getDatas());

                                }else{
                                    //删除失败
                                    ToastUtil.toasts(context,"对不起，删除操作失败");
                                }

                            }else{
                                //提示错误信息
                                ErrorBean errorBean = gson.fromJson(jsonObject.optJSONObject("error").toString(), ErrorBean.class);
                                if (errorBean != null) {
                                    ToastUtil.toasts(context,errorBean.getMsg());
                                }
                            }

                        }

                        @Override
                        public void onFailure(Throwable throwable, JSONObject jsonObject) {
                            super.onFailure(throwable, jsonObject);
                            // On a network failure only a toast appears; the list and its checked
                            // state stay as they were.
                            Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            });

        }
    }
    /**
     * 刷新列表并回调商品的选中状态
     */
    public void traverseCheckedGoods() {
        // The redraw comes first, then the listener receives the full list, not just the checked
        // items, and picks out what it needs.
        notifyDataSetChanged();
        changeListener.checkChange(getDatas());//回调商品的选中状态

    }

    /**
     * 全选 | 全不选
     */
    public void checkAll(boolean isChecked) {
        // Sets every item to the same flag, then redraws and reports once for the whole batch, not
        // once per item.
        for (int i = 0; i < getDatas().size(); i++) {
            getDatas().get(i).setChecked(isChecked);
        }
        traverseCheckedGoods();
    }


    /**
     * 购物车变化监听器
     */
    public interface ChangeListener {
        /**
         * 选中状态改变
         *
         * @param checkedList 全部商品
         */
        void checkChange(List<Goods> checkedList);//回调商品的选中状态
        /**
         * 数据
         *
         * @param datas 数据
         */
        void datasChange(List<Goods> datas);
    }


}
