/*
 * Lets the user pick an industry category for an activity from a fixed list of 27 tappable rows
 * and hands the chosen label back to the caller. setupView binds every row to this activity's
 * onClick, and onClick maps the tapped row to a fixed Chinese label, stores it as the "Genre"
 * extra, sets result code 1 and finishes. The title bar's right button closes without setting a
 * result, and its left button goes through the normal back handling.
 */
package com.lorvemex.djs.ui.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.base.BaseXMPPActivity;
import com.lorvemex.djs.views.TitleBarView;

/**
 * Implements OnClickListener itself so one onClick handles all category rows instead of one
 * listener per row.
 */
public class ActType extends BaseXMPPActivity implements OnClickListener{
	
	/**
	 * The 27 row fields on these three lines serve only to attach the listener and, for all but
	 * ll_it, to identify the tapped view in onClick.
	 */
	LinearLayout ll_it,ll_jz,ll_yy,ll_jr,ll_hk,ll_ll,ll_xf,ll_zy;
	LinearLayout ll_yl,ll_oo,ll_ny,ll_zf,ll_wh,ll_jt,ll_zh,ll_gd;
	LinearLayout ll_wanju,ll_jiaju,ll_baozhuang,ll_tiyuyongpin,ll_bangong,ll_anquan,ll_fuzhuang,ll_wuzi,ll_canyin,ll_jinrong,ll_qita;
	private TitleBarView mHeader;
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "ActType";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setupView, because every findViewById there looks up views in act_type
		// and would return null without a content view.
		setContentView(R.layout.act_type);
		setupView();
		
	}

	private void setupView() {
		mHeader=(TitleBarView) findViewById(R.id.title);
		mHeader.getCenterTitle().setText("类型");
		// 右键响应事件
		mHeader.getRightBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭
				finish();
			}
		});
		//左键响应事件
		mHeader.getLeftBtn().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes through onBackPressed, so this button behaves exactly like the device back
				// key.
				ActType.this.onBackPressed();
			}
		});
		
		// Each row below repeats the same two steps, finding it in act_type and registering this
		// activity as its listener; an id missing from the layout would make findViewById return
		// null and the setOnClickListener call throw.
		ll_it=(LinearLayout) findViewById(R.id.ll_it);
		ll_it.setOnClickListener(ActType.this);
		
		ll_jz=(LinearLayout) findViewById(R.id.ll_jz);
		ll_jz.setOnClickListener(ActType.this);
		
		ll_yy=(LinearLayout) findViewById(R.id.ll_yy);
		ll_yy.setOnClickListener(ActType.this);
		
		ll_jr=(LinearLayout) findViewById(R.id.ll_jr);
		ll_jr.setOnClickListener(ActType.this);
		
		ll_hk=(LinearLayout) findViewById(R.id.ll_hk);
		ll_hk.setOnClickListener(ActType.this);
		
		ll_ll=(LinearLayout) findViewById(R.id.ll_ll);
		ll_ll.setOnClickListener(ActType.this);
		
		ll_xf=(LinearLayout) findViewById(R.id.ll_xf);
		ll_xf.setOnClickListener(ActType.this);
		
		ll_zy=(LinearLayout) findViewById(R.id.ll_zy);
		ll_zy.setOnClickListener(ActType.this);
		
		ll_yl=(LinearLayout) findViewById(R.id.ll_yl);
		ll_yl.setOnClickListener(ActType.this);
		
		ll_oo=(LinearLayout) findViewById(R.id.ll_oo);
		ll_oo.setOnClickListener(ActType.this);
		
		ll_ny=(LinearLayout) findViewById(R.id.ll_ny);
		ll_ny.setOnClickListener(ActType.this);
		
		ll_zf=(LinearLayout) findViewById(R.id.ll_zf);
		ll_zf.setOnClickListener(ActType.this);
		
		ll_wh=(LinearLayout) findViewById(R.id.ll_wh);
		ll_wh.setOnClickListener(ActType.this);
		
		ll_jt=(LinearLayout) findViewById(R.id.ll_jt);
		ll_jt.setOnClickListener(ActType.this);
		
		ll_zh=(LinearLayout) findViewById(R.id.ll_zh);
		ll_zh.setOnClickListener(ActType.this);
		
		ll_gd=(LinearLayout) findViewById(R.id.ll_gd);
		ll_gd.setOnClickListener(ActType.this);
		
		ll_wanju=(LinearLayout) findViewById(R.id.ll_wanju);
		ll_wanju.setOnClickListener(ActType.this);
		
		ll_jiaju=(LinearLayout) findViewById(R.id.ll_jiaju);
		ll_jiaju.setOnClickListener(ActType.this);
		
		ll_baozhuang=(LinearLayout) findViewById(R.id.ll_baozhuang);
		ll_baozhuang.setOnClickListener(ActType.this);
		
		ll_tiyuyongpin=(LinearLayout) findViewById(R.id.ll_tiyuyongpin);
		ll_tiyuyongpin.setOnClickListener(ActType.this);
		
		ll_bangong=(LinearLayout) findViewById(R.id.ll_bangong);
		ll_bangong.setOnClickListener(ActType.this);
		
		ll_anquan=(LinearLayout) findViewById(R.id.ll_anquan);
		ll_anquan.setOnClickListener(ActType.this);
		
		ll_fuzhuang=(LinearLayout) findViewById(R.id.ll_fuzhuang);
		ll_fuzhuang.setOnClickListener(ActType.this);
		
		ll_wuzi=(LinearLayout) findViewById(R.id.ll_wuzi);
		ll_wuzi.setOnClickListener(ActType.this);
		
		ll_canyin=(LinearLayout) findViewById(R.id.ll_canyin);
		ll_canyin.setOnClickListener(ActType.this);
		
		ll_jinrong=(LinearLayout) findViewById(R.id.ll_jinrong);
		ll_jinrong.setOnClickListener(ActType.this);
		
		// ll_qita is the last row bound; onClick returns "其他" (other) for it.
		ll_qita=(LinearLayout) findViewById(R.id.ll_qita);
		ll_qita.setOnClickListener(ActType.this);
	}

	@Override
	public void onClick(View v) {

		// The launching intent is reused as the result, so any extras the caller put in come back
		// together with "Genre".
		Intent intent=ActType.this.getIntent();
		
		// This first branch matches by view id while all later ones compare the view reference
		// against the stored field; both pick out the same row because ll_it was looked up with
		// this id.
		if(v.getId()==R.id.ll_it){
			Bundle b = new Bundle();
			b.putString("Genre", "信息产业");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_jz){
			Bundle b = new Bundle();
			b.putString("Genre", "建筑建材");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_yy){
			Bundle b = new Bundle();
			b.putString("Genre", "电子电工");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_jr){
			Bundle b = new Bundle();
			b.putString("Genre", "冶金矿产");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_hk){
			Bundle b = new Bundle();
			b.putString("Genre", "水利水电");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_ll){
			Bundle b = new Bundle();
			b.putString("Genre", "农林牧渔");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_xf){
			Bundle b = new Bundle();
			b.putString("Genre", "轻工食品");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_zy){
			Bundle b = new Bundle();
			b.putString("Genre", "专业服务");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_yl){
			Bundle b = new Bundle();
			b.putString("Genre", "医药卫生");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_oo){
			Bundle b = new Bundle();
			b.putString("Genre", "办公文具");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_ny){
			Bundle b = new Bundle();
			b.putString("Genre", "石油化工");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_zf){
			Bundle b = new Bundle();
			b.putString("Genre", "环保绿化");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_wh){
			Bundle b = new Bundle();
			b.putString("Genre", "机械机电");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_jt){
			Bundle b = new Bundle();
			b.putString("Genre", "交通运输");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_zh){
			Bundle b = new Bundle();
			b.putString("Genre", "机构组织");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_gd){
			Bundle b = new Bundle();
			b.putString("Genre", "旅游休闲");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_wanju){
			Bundle b = new Bundle();
			b.putString("Genre", "玩具礼品");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_jiaju){
			Bundle b = new Bundle();
			b.putString("Genre", "家居用品");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_baozhuang){
			Bundle b = new Bundle();
			b.putString("Genre", "包装用品");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_tiyuyongpin){
			Bundle b = new Bundle();
			b.putString("Genre", "体育用品");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_bangong){
			Bundle b = new Bundle();
			b.putString("Genre", "办公家具");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_anquan){
			Bundle b = new Bundle();
			b.putString("Genre", "安全防护");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_fuzhuang){
			Bundle b = new Bundle();
			b.putString("Genre", "服装纺织");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_wuzi){
			Bundle b = new Bundle();
			b.putString("Genre", "物资专材");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_canyin){
			Bundle b = new Bundle();
			b.putString("Genre", "餐饮服务");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_jinrong){
			Bundle b = new Bundle();
			b.putString("Genre", "金融投资");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}else if(v==ll_qita){
			Bundle b = new Bundle();
			b.putString("Genre", "其他");
			intent.putExtras(b);
			ActType.this.setResult(1, intent); // 返回一个结果码为1的值
			ActType.this.finish();
		}
	}
}
