/*
 * Lists plaza notifications, each row showing the sender's avatar and name, a comment or a like
 * marker, the publish time, and either the referenced post's image or its text. getView inflates
 * plaza_notifymsg_list_item only when no row is recycled and caches its views in the inner
 * ViewHolder through the view tag. It then rebinds every field from the list item at the given
 * position. The instance loader draws the avatar with rounded corners, while the universal image
 * loader singleton draws the post image.
 */
package com.lorvemex.djs.adapter.plaza;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.base.BaseListAdapter;
import com.normelor.base.util.TimeUtil;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.bean.plaza.NotifyMsgBean;
import com.lorvemex.djs.ui.personal.PersonInfoActivity;
import com.lorvemex.djs.views.AvatarImageView;
import com.lorvemex.djs.views.emojicon.EmojiconTextView;

public class NotifyMsgListAdapter extends BaseListAdapter<NotifyMsgBean> {

	/**
	 * Created once in the constructor from its context and reused for every avatar load.
	 */
	private ImageLoader mImageLoader;

	public NotifyMsgListAdapter(Context context) {
		super(context);

		mImageLoader = new ImageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and its views cached only when there is no view to recycle. Otherwise
		// the cached holder is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.plaza_notifymsg_list_item, null);
			holder.avatar = (AvatarImageView) convertView
					.findViewById(R.id.avatar);
			holder.contentImageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.comment = (EmojiconTextView) convertView
					.findViewById(R.id.comment);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NotifyMsgBean msgBean = list.get(position);
        // The avatar load is skipped and the name cleared when there is no sender, and a click
        // then opens nothing.
        if (msgBean.getfUser()!=null){
            mImageLoader.DisplayImage_Corner(msgBean.getfUser().getAvatar(), holder.avatar, false,
                    11.0F);
            holder.name.setText(msgBean.getfUser().getName());
        } else {
            holder.name.setText("");
        }
		// Type 0 is a comment, whose trimmed text is shown. Every other type shows the fixed like
		// label.
		if (msgBean.getType() == 0) {
			holder.comment.setText(msgBean.getContent().trim());
		} else {
			holder.comment.setText("赞了");
		}
		holder.time.setText(TimeUtil.getPublishTime(msgBean.getDateTime()));
		// An empty or null URL marks a text post, so the image view is hidden and the trimmed post
		// text is shown; otherwise the reverse. Both visibilities are set every time so a recycled
		// row cannot keep the previous state.
		if (TextUtils.isEmpty(msgBean.getUrl())) {
			holder.contentImageView.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(msgBean.getPlazaContent().trim());
		} else {
			holder.contentImageView.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(msgBean.getUrl(), holder.contentImageView);
		}

		// A new listener replaces the old one on each bind, so the avatar always refers to the
		// current row's sender. It opens the profile only when the sender differs from the uid
		// stored in the preference map, passing a UserBean that carries just the uid.
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String selfid = MyApplication.getInstance().getPerferceMap().get("uid");
				if (msgBean.getfUser() != null && !selfid.equals(msgBean.getfUser().getUid())) {
					Intent intentP = new Intent(mContext,PersonInfoActivity.class);
					UserBean user= new UserBean();
					user.setUid(msgBean.getfUser().getUid());
					intentP.putExtra("user", user);
					mContext.startActivity(intentP);
				}
				
			}
		});
		return convertView;
	}

	class ViewHolder {
		private AvatarImageView avatar;
		private EmojiconTextView comment;
		private ImageView contentImageView;
		private TextView name;
		private TextView content;
		private TextView time;

	}

}
