package com.lorvemex.djs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.base.util.ImageLoadUtil;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.ChatMessage;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.bean.SimpleMessage;
import com.lorvemex.djs.bean.SimpleMessageType;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.utils.DateTimeUtils;
import com.lorvemex.djs.views.CircleImageView;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.MessageType;

import java.util.List;

/**
 * @Desc:消息列表适配器
 */
public class SimpleMessageAdapter extends BaseAdapter {
	private Context context;
	private List<SimpleMessage> simpleMessageList;
	private ImageLoader mImageLoader;

	/**
	 * The list is held by reference; a null list makes getCount throw.
	 */
	public SimpleMessageAdapter(Context context,
			List<SimpleMessage> simpleMessageList) {
		this.simpleMessageList = simpleMessageList;
		this.context = context;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return simpleMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return simpleMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only chat, group and discussion rows fill the header, date, message and name; a notice row
	 * or any other type keeps whatever a recycled view showed before.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_simplemessagelist, null);
			holder.iv_header = (CircleImageView) convertView
					.findViewById(R.id.iv_header);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_message = (TextView) convertView
					.findViewById(R.id.tv_message);
			holder.tv_messagenumble = (TextView) convertView
					.findViewById(R.id.tv_messagenumble);
			holder.tv_userName = (TextView) convertView
					.findViewById(R.id.tv_userName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SimpleMessage sMessage = simpleMessageList.get(position);

		if (sMessage.getType() == SimpleMessageType.CHATMESSAGE) {
			// A chat row must have a non-null user and last message, or the bind throws.
			UserBean userBean = sMessage.getUserTo();
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(userBean.getSmallavatar(), holder.iv_header);

			holder.tv_date.setText(DateTimeUtils.getChatDateString(sMessage
					.getLastMessage().getDateTimelong()));
			holder.tv_message.setText(getMessageText(sMessage.getLastMessage()));
			holder.tv_userName.setText(userBean.getName());
		} else if (sMessage.getType() == SimpleMessageType.GROUPMESSAGE) {
			 // Group and discussion rows bind the same way, with image12 as the fallback header.
			 Group group = sMessage.getGroup();
			 ImageLoadUtil.getInstance().displayImgWithDefault(group.getHeadsmallImageUrl(), holder.iv_header, R.drawable.image12);
			 holder.tv_date.setText(DateTimeUtils.getChatDateString(sMessage.getLastMessage().getDateTimelong()));
			 holder.tv_message.setText(getMessageText(sMessage.getLastMessage()));
			 holder.tv_userName.setText(group.getName());
		} else if (sMessage.getType() == SimpleMessageType.DISCUSSMESSAGE) {
			Group group = sMessage.getGroup();
			ImageLoadUtil.getInstance().displayImgWithDefault(group.getHeadsmallImageUrl(), holder.iv_header, R.drawable.image12);
			holder.tv_date.setText(DateTimeUtils.getChatDateString(sMessage.getLastMessage().getDateTimelong()));
			holder.tv_message.setText(getMessageText(sMessage.getLastMessage()));
			holder.tv_userName.setText(group.getName());
		} else if (sMessage.getType() == SimpleMessageType.NOTICEMESSAGE) {
			
		}

		// The count text is set even when hidden, so the row keeps its height and layout. Zero
		// hides the badge with INVISIBLE rather than GONE; any other value shows it, so a count of
		// 3 shows "3".
		if (sMessage.getNotReadNumble() == 0) {
			holder.tv_messagenumble.setVisibility(View.INVISIBLE);
			holder.tv_messagenumble.setText(sMessage.getNotReadNumble() + "");
		} else {
			holder.tv_messagenumble.setVisibility(View.VISIBLE);
			holder.tv_messagenumble.setText(sMessage.getNotReadNumble() + "");
		}
		return convertView;
	}

	/**
	 * Images and voice clips show as fixed placeholder labels; every other type shows the raw
	 * message text. A null message gives an empty string.
	 */
	private String getMessageText(ChatMessage cmsg) {
		String text = "";
		if (cmsg != null) {
			if (cmsg.getMsgtype() == MessageType.IMAGE_MSG) {
				text = "[图片]";
			} else if (cmsg.getMsgtype() == MessageType.Voice_MSG) {
				text = "[语音]";
			} else {
				text = cmsg.getMessage();
			}
		}
		return text;
	}

	class ViewHolder {
		private ImageView iv_header;
		private TextView tv_date;
		private TextView tv_message;
		private TextView tv_messagenumble;
		private TextView tv_userName;
	}

}
