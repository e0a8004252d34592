/*
 * Loads one goods item by the id extra with a signed goodsdetail.action post, parses its data
 * object into goods with gson and fills the name, price and one image view per picture. The
 * add-to-cart tap waits for goods, sends a user who is not logged in to ActLogin, and otherwise
 * opens a BuyClickView whose confirm posts addgdtoshppgcar.action. goods is the shared state:
 * setData, the panel and addCart all read it, and it stays null until a detail reply succeeds.
 * Replies whose result is not "1" are shown through the msg of their error object.
 */
package com.lorvemex.djs.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lorvemex.djs.bean.goods.AvaterBean;
import com.lorvemex.djs.bean.goods.GoodsBean;
import com.lorvemex.djs.ui.ActLogin;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.views.goods.BuyClickView;

import java.util.Map;

import org.json.JSONObject;

/**
 * 商品详情: the goods of the "id" extra with its pictures, name and price; the buy panel adds it
 * to the cart with the chosen specs and count, and its comments open GoodsCommentActivity.
 */
public class GoodsDetailActivity extends BaseCommonAcitivty {
    private String goodsId;
    /**
     * Null until getDetail succeeds; click checks it before opening the panel.
     */
    private GoodsBean goods;
    /**
     * Made by showBuyView on first use and reused, so addCart's dismiss closes the same panel.
     */
    private BuyClickView buyView;
    private LinearLayout picturesLayout;
    private TextView nameTv, priceTv;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_detail);
        // Also passed to GoodsCommentActivity, under the key goodsid.
        goodsId = getIntent().getStringExtra("id");
        initTitleView();
        initView();
        // Runs after initView so setData finds the text views and picture layout bound when the
        // reply arrives.
        getDetail();
    }

    @Override
    protected void initTitleView() {
        TitleBarView header = (TitleBarView) findViewById(R.id.header);
        header.getCenterTitle().setText("商品详情");
        header.getLeftBtn().setOnClickListener(this);
    }

    @Override
    protected void initView() {
        picturesLayout = (LinearLayout) findViewById(R.id.layout_pictures);
        nameTv = (TextView) findViewById(R.id.tv_goods_name);
        priceTv = (TextView) findViewById(R.id.tv_goods_price);
        findViewById(R.id.tv_comment).setOnClickListener(this);
        findViewById(R.id.btn_add_cart).setOnClickListener(this);
    }

    private void getDetail() {
        RequestParams params = new RequestParams();
        // device, time and sign from NetTools.getmap go with both requests here; addCart adds uid
        // and token on top.
        Map<String, String> map_all = NetTools.getmap(this);
        params.put("id", goodsId);
        params.put("device", map_all.get("device"));
        params.put("time", map_all.get("time"));
        params.put("sign", map_all.get("sign"));
        HttpRestClient.postHttpHuaShangha(this, "goodsdetail.action", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.e("response", response.toString());
                // Needs result "1" and a data object; anything else, even result "1" with no data,
                // goes to showError.
                if ("1".equals(response.optString("result")) && response.optJSONObject("data") != null) {
                    goods = gson.fromJson(response.optJSONObject("data").toString(), GoodsBean.class);
                    setData();
                } else {
                    showError(response);
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                // goods stays null after a failure, so add-to-cart taps then do nothing.
                Toast.makeText(GoodsDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setData() {
        nameTv.setText(goods.getName());
        // Shown only when present, with a yuan sign in front, e.g. 12.5 becomes ￥12.5.
        if (goods.getPrice() != null) {
            priceTv.setText("￥" + goods.getPrice());
        }
        // Clears earlier image views so that a second setData does not repeat the pictures.
        picturesLayout.removeAllViews();
        if (goods.getPicture() != null) {
            for (AvaterBean picture : goods.getPicture()) {
                ImageView imageView = new ImageView(this);
                // With full width and wrap-content height, adjustViewBounds lets each picture keep
                // its aspect ratio.
                imageView.setAdjustViewBounds(true);
                picturesLayout.addView(imageView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ImageLoadUtil.getInstance().displayImgWithDefault(picture.getAvatar(), imageView, R.drawable.img_default);
            }
        }
    }

    private void showError(JSONObject response) {
        // With no error object, or gson returning null, nothing is shown.
        JSONObject error = response.optJSONObject("error");
        if (error != null) {
            ErrorBean errorBean = gson.fromJson(error.toString(), ErrorBean.class);
            if (errorBean != null) {
                ToastUtil.toasts(this, errorBean.getMsg());
            }
        }
    }

    /**
     * The panel is built once, on the first tap, and keeps its choices when shown again.
     */
    private void showBuyView() {
        if (buyView == null) {
            buyView = new BuyClickView(this);
            buyView.setSureCallBack(new BuyClickView.SureCallBack() {
                @Override
                public void clickSureBtn() {
                    addCart();
                }
            });
            // setInfo runs only on this first build; later taps reshow the panel without passing
            // goods again.
            buyView.show();
            buyView.setInfo(goods);
        } else {
            buyView.show();
        }
    }

    private void addCart() {
        RequestParams params = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        // uid and token come from MyApplication's preference map; click checks isLogined before
        // this path is reachable.
        params.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        params.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
        params.put("id", goodsId);
        // count and specid are read back from goods, the object given to the panel by setInfo;
        // specid is sent as gson JSON.
        params.put("count", String.valueOf(goods.getCount()));
        params.put("specid", gson.toJson(goods.getSpecid()));
        params.put("device", map_all.get("device"));
        params.put("time", map_all.get("time"));
        params.put("sign", map_all.get("sign"));
        HttpRestClient.postHttpHuaShangha(this, "addgdtoshppgcar.action", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.e("response", response.toString());
                // result "1" means the request was handled and success "1" that the item was
                // added; only then is the panel dismissed, so a failure leaves it open with the
                // choice.
                if ("1".equals(response.optString("result"))) {
                    if ("1".equals(response.optString("success"))) {
                        ToastUtil.toasts(GoodsDetailActivity.this, "已加入购物车");
                        buyView.dismiss();
                    } else {
                        ToastUtil.toasts(GoodsDetailActivity.this, "加入购物车失败");
                    }
                } else {
                    showError(response);
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                // The panel stays open here too, so confirming again resends the same request.
                Toast.makeText(GoodsDetailActivity.this, "加入购物车失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_comment:
                Intent intent = new Intent(this, GoodsCommentActivity.class);
                intent.putExtra("goodsid", goodsId);
                startActivity(intent);
                break;
            case R.id.btn_add_cart:
                // Nothing to buy until the detail has arrived; the cart belongs to a signed-in user.
                if (goods == null) {
                    break;
                }
                if (!MyApplication.getInstance().isLogined()) {
                    // This screen stays under the login screen, so after logging in the user can
                    // tap again.
                    startActivity(new Intent(this, ActLogin.class).putExtra("finish", true));
                    break;
                }
                showBuyView();
                break;
        }
    }
}
