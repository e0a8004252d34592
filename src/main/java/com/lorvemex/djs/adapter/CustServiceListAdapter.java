/*
 * Lists customer-service users with avatar and name through CommonAdapter's bindView hook. On a
 * tap it opens a one-to-one chat with that user, or the login screen when nobody is signed in.
 */
package com.lorvemex.djs.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.chat.single.ChartActivity;
import com.lorvemex.djs.utils.IntentUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CustServiceListAdapter extends CommonAdapter<UserBean> {

	/**
	 * Shows the default round avatar while an image loads, when its URL is empty, and when loading
	 * fails.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar_circle)
			.showImageOnFail(R.drawable.default_avatar_circle).showImageOnLoading(R.drawable.default_avatar_circle).build();

	public CustServiceListAdapter(Context context, List<UserBean> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_cust_service_list;
	}

	@Override
	public void bindView(ViewHolder viewHolder, final int position, UserBean item) {
		ImageView imageView = (ImageView) viewHolder.findViewById(R.id.iv_header);
		TextView name = (TextView) viewHolder.findViewById(R.id.tv_name);
		ImageLoader.getInstance().displayImage(item.getAvatar(), imageView, options);
		name.setText(item.getName());
		viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (MyApplication.getInstance().isLogined()) {

					Intent intentS = new Intent(context, ChartActivity.class);
					Bundle bundle = new Bundle();
					// The user is read from getDatas at tap time. Its full avatar is copied into
					// smallavatar on that same list object before it goes into the bundle as
					// toChatUser, so the list item keeps the copied value afterwards.
					UserBean userBean = getDatas().get(position);
					userBean.setSmallavatar(userBean.getAvatar());
					bundle.putSerializable("toChatUser", userBean);
					intentS.putExtras(bundle);

					context.startActivity(intentS);
				} else {
					IntentUtils.gotoLogin(context);
				}
			}
		});
	}
}
