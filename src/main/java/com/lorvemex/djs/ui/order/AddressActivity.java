/*
 * Edits a delivery address and saves it to the server. The form is prefilled from an `AddressBean`
 * passed in as the `address` extra, if there is one. Province, city and district come only from
 * the `ProvinceView` wheel picker, which writes them into the shared `addressBean`. Tapping the
 * right title button runs `checkInput` and then `saveAddress`. On a confirmed save, the bean is
 * stored in `MyApplication`, returned with result code 1, and `ConfirmOrderActivity` is opened
 * with the incoming `goodsList` before this screen finishes.
 */
package com.lorvemex.djs.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lorvemex.djs.bean.order.AddressBean;
import com.lorvemex.djs.bean.region.City;
import com.lorvemex.djs.bean.region.Province;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.utils.Utils;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.views.wheel.ProvinceView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收货地址界面
 *
 */
public class AddressActivity extends BaseCommonAcitivty {

	private TitleBarView header;
	private EditText consonee_name_et;
	private EditText consonee_phone_et;
	private TextView consonee_pcd_tv;
	private EditText consonee_addr_detail_et;
	/**
	 * Created or received in initData and never replaced after that. The picker callback fills its
	 * region fields, checkInput fills name, phone and detail, and saveAddress reads its region
	 * fields.
	 */
	private AddressBean addressBean;
	/**
	 * A new picker is built on every tap of the region text, seeded with whatever the bean holds
	 * at that moment.
	 */
	private ProvinceView provinceView;




	@Override
	protected void initView() {
		header = (TitleBarView) findViewById(R.id.header);
		consonee_name_et = (EditText) findViewById(R.id.consonee_name_et);
		consonee_phone_et = (EditText) findViewById(R.id.consonee_phone_et);
		consonee_pcd_tv = (TextView) findViewById(R.id.consonee_pcd_tv);
		consonee_addr_detail_et = (EditText) findViewById(R.id.consonee_addr_detail_et);
		
		// The region text is filled only by the picker, so a tap is sent to click instead of being
		// typed into.
		consonee_pcd_tv.setOnClickListener(this);
		
		initTitleView();
		 

	}
	
	private void initData() {
		// If the extra is present, its parts are joined with no separator; province "A", city null
		// and district "C" show as "AC". If all three are null the text stays empty, and
		// checkInput will then ask the user to pick a region.
		addressBean = (AddressBean) getIntent().getSerializableExtra("address");
		if (addressBean != null) {
			consonee_name_et.setText(addressBean.getConsignee());
			consonee_phone_et.setText(addressBean.getPhone());
			StringBuilder sb = new StringBuilder();
			if (addressBean.getProvince() != null) {
				sb.append(addressBean.getProvince());
			}
			if (addressBean.getCity() != null) {
				sb.append(addressBean.getCity());
			}
			if (addressBean.getDistrict() != null) {
				sb.append(addressBean.getDistrict());
			}
			consonee_pcd_tv.setText(sb.toString());
			consonee_addr_detail_et.setText(addressBean.getAddress());
		}else{
			// A blank bean lets the picker callback and checkInput call setters without a null
			// check.
			addressBean = new AddressBean();
		}
		
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.act_address);
		// setContentView must come first so findViewById succeeds, and initView must run before
		// initData because initData writes into the looked-up views.
		initView();
		initData();
	}

	

	@Override
	protected void initTitleView() {
		header.getCenterTitle().setText("收货信息");
		header.getLeftBtn().setOnClickListener(this);
		header.getRightBtn().setText("保存");
		header.getRightBtn().setOnClickListener(this);

	}

	/**
	 * Checks run in order and stop at the first failure, which shows one toast and returns false.
	 * A one-character name fails the first check, and a three-character detail such as "abc" fails
	 * the last, which needs at least 4 characters. The bean is updated only when every check
	 * passes.
	 */
	private boolean checkInput(){
		boolean flag = false;
		if (TextUtils.isEmpty(consonee_name_et.getText())|| consonee_name_et.getText().toString().length()<2) {
			showToast("输入收货人不能少于2个字");
		}else if (TextUtils.isEmpty(consonee_phone_et.getText()) || !Utils.checkPhone(consonee_phone_et.getText().toString())) {
			showToast("输入电话号码不合法");
		}else if(TextUtils.isEmpty(consonee_pcd_tv.getText())){
			showToast("请选择省市区");
		}else if(TextUtils.isEmpty(consonee_addr_detail_et.getText()) || consonee_addr_detail_et.getText().toString().length()<4){
			showToast("输入详细地址不能少于3个字");
		}else{
			addressBean.setAddress(consonee_addr_detail_et.getText().toString());
			addressBean.setConsignee(consonee_name_et.getText().toString());
			addressBean.setPhone(consonee_phone_et.getText().toString());
			flag = true;
		}
		
		return flag;
		
		
		
	}
	
	/**
	 * 保存服务器
	 */
	private void saveAddress() {
		RequestParams params = new RequestParams();
		// Supplies the device, time and sign values that are sent with the form fields.
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("uid", MyApplication.getInstance().getUserBean().getUid());
		params.put("consignee", consonee_name_et.getText().toString());
		params.put("phone", consonee_phone_et.getText().toString());
		params.put("province", addressBean.getProvince());
		params.put("city", addressBean.getCity());
		params.put("district", addressBean.getDistrict());
		params.put("address", consonee_addr_detail_et.getText().toString());
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "addshippingaddress.action", params, new JsonHttpResponseHandler(){
			Gson gson = new Gson();
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.e("response", response.toString());
				String result = response.optString("result");
				// The result field must be "1" and the success field must also be "1" to count as
				// saved. A result of "1" with any other success value shows the failure toast.
				if("1".equals(result)){
					String data = response.optString("success");
					if("1".equals(data)){
						showToast("保存成功");
						// The saved bean is kept application-wide so other screens can read the
						// latest address.
						MyApplication.getInstance().setAddressBean(addressBean);
						Intent mIntent = new Intent();
				    	mIntent.putExtra("address", addressBean);
				    	setResult(1, mIntent);
				    	/**
				         * 跳转订单确认，并把跳转到此处的list对象传递过去
				         */
				        List<Goods> goodsList = (List<Goods>) getIntent().getSerializableExtra("goodsList");
				        ConfirmOrderActivity.startConfirmOrderActivity(AddressActivity.this, goodsList);
				        
						finish();
					}else{
						showToast("保存失败");
					}

				}else{
					// A non-"1" result gives a message only when an error object is present.
					// Without one, nothing is shown.
					JSONObject obj = response.optJSONObject("error");
					if(obj != null){
						ErrorBean error = gson.fromJson(obj.toString(), ErrorBean.class);
						if (error!= null) {
							ToastUtil.toasts(AddressActivity.this,error.getMsg());
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				// A network or parse failure keeps the screen open so the user can try again.
				Toast.makeText(AddressActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}

		});
	}

	@Override
	protected void click(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			// A failed check leaves the form as it is and sends no request.
			if (checkInput()) {
				saveAddress();
			}
			
			break;
		case R.id.btn_left:
			finish();
			break;
		case R.id.consonee_pcd_tv:
			// Unset parts stay null, so a first-time pick starts from picker entries with null
			// names.
			String[] pcd = new String[3];
			if (addressBean != null) {
				pcd[0] = addressBean.getProvince();
				pcd[1] = addressBean.getCity();
				pcd[2] = addressBean.getDistrict();
			}
			
			Province selectProvince = new Province();
			selectProvince.setName(pcd[0]);
			City selectCity = new City();
			selectCity.setName(pcd[1]);
			City selectCountry = new City();
			selectCountry.setName(pcd[2]);
			provinceView = new ProvinceView(AddressActivity.this, selectProvince, selectCity,
					selectCountry, new ProvinceView.OnCompleteListener() {

		                @Override
		                public void onComplete(Province selectedProvince,City selectedCity,City selectedCountry) {
		                	// Bean and label are updated together, so the label always matches
		                	// what saveAddress sends.
		                	addressBean.setProvince(selectedProvince.getName());
		                	addressBean.setCity(selectedCity.getName());
		                	addressBean.setDistrict(selectedCountry.getName());
		                    consonee_pcd_tv.setText(selectedProvince.getName()+selectedCity.getName()
		                            +selectedCountry.getName());
		                }

		            });
			provinceView.show();

			break;


		default:
			break;
		}

	}
	

}
