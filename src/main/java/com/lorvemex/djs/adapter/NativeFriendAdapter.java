/*
 * Binds address-book users to rows of a rounded small avatar and a name. CommonAdapter receives
 * the row layout from getLayoutId and has each row filled in bindView. A row tap opens the person
 * info screen, but only for users who have a uid.
 */
package com.lorvemex.djs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.base.util.ImageLoadUtil;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.utils.IntentUtils;

import java.util.List;

/**
 * 
 * 通讯录列表
 * 
 */
public class NativeFriendAdapter extends CommonAdapter<UserBean>{

	public NativeFriendAdapter(Context context, List<UserBean> datas) {
		super(context, datas);
	}
	@Override
	public int getLayoutId() {
		return R.layout.view_item_contactlist;
	}
	@Override
	public void bindView(ViewHolder viewHolder,int position, final UserBean user) {
	
		ImageView  iv_header = (ImageView)viewHolder.findViewById(R.id.iv_header);
		TextView  tv_userName =(TextView)viewHolder.findViewById(R.id.tv_userName);
		ImageLoadUtil.getInstance().displayRoundImg(user.getSmallavatar(), iv_header,11);
		tv_userName.setText(user.getName());
		viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row whose user has no uid does nothing when tapped; the listener is still
				// replaced, so a recycled row cannot open an earlier user.
				if (user.getUid() != null) {
					IntentUtils.gotoPersonInfo(context, user);
				}
			}
		});
		
	}


}
