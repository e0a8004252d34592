/*
 * Shows collected goods as image cells with a selection mode. When canCheck is off, tapping an
 * image opens GoodsDetailActivity with the goods' gid. When it is on, images get a tint, and each
 * tap toggles a check mark and the matching entry in selected, which is keyed by list position.
 * setCanCheck clears those selections, checkedAll sets every position, and callers read the result
 * through getSelected.
 */
package com.lorvemex.djs.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.CommonAdapter;
import com.lorvemex.djs.adapter.ViewHolder;
import com.lorvemex.djs.bean.goods.GoodsCollect;
import com.lorvemex.djs.ui.goods.GoodsDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的收藏
 */
public class MineSaveGridAdapter extends CommonAdapter<GoodsCollect> {

	private boolean canCheck = false;
	private SparseBooleanArray selected ;
	
	public MineSaveGridAdapter(Context context, List<GoodsCollect> datas) {
		super(context, datas);
		// datas must be non-null here; its size only sets the initial capacity.
		selected = new SparseBooleanArray(datas.size());
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_goods_save;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position, final GoodsCollect item) {
		final ImageView itemImg = (ImageView) viewHolder.findViewById(R.id.goods_img);
		final ImageView checkImg = (ImageView)viewHolder.findViewById(R.id.checkImg);
		ImageLoader.getInstance().displayImage(item.getAvatar(), itemImg);
		
		if (canCheck) {
			itemImg.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
			// A position that was never stored reads as false, so unselected is the default.
			if(selected.get(position)){
				checkImg.setVisibility(View.VISIBLE);
			}else{
				checkImg.setVisibility(View.GONE);
			}
		} else {
			
			itemImg.setColorFilter(null);
			checkImg.setVisibility(View.GONE);
		}
		
		// Copied into a final local so that the listener can capture it.
		final int position2 = position ;
		itemImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tap updates the check mark directly instead of rebinding the grid.
				if (canCheck) {
					if(selected.get(position2)){
						checkImg.setVisibility(View.GONE);
						selected.put(position2, false);
					}else{
						checkImg.setVisibility(View.VISIBLE);
						selected.put(position2, true);
					}
						
				} else {
					Intent intent = new Intent();
					intent.putExtra("id", item.getGid());
					intent.setClass(context, GoodsDetailActivity.class);
					context.startActivity(intent);
				}
			}
		});
	}
	
	public void checkedAll(boolean isChecked){
		for (int i = 0; i < getDatas().size(); i++) {
			selected.put(i, isChecked) ;
		}
		notifyDataSetChanged() ;
	}
	
	

	public SparseBooleanArray getSelected() {
		return selected;
	}

	public void setSelected(SparseBooleanArray selected) {
		this.selected = selected;
	}



	public boolean isCanCheck() {
		return canCheck;
	}

	public void setCanCheck(boolean canCheck) {
		// Clears the selections but does not refresh the grid; callers must call
		// notifyDataSetChanged to redraw the tint and the check marks.
		selected.clear() ;
		this.canCheck = canCheck;
	}

}
