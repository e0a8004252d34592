/*
 * Shows a group chat as a list in which every row inflates the same formclient_chat_out layout,
 * which holds a left, a right and a centre block. getView makes only one of those blocks visible
 * for each message. Leave and notify messages use the centre block, messages the user sent go on
 * the right with their own avatar and a no-network mark, and messages from others go on the left
 * with the sender's name and a clickable avatar. Within a side, the message type decides whether
 * the row shows text with expressions, a voice length, or a decoded picture, with a play button
 * added for video. setTimeText reads the row before each message to decide whether a time header
 * appears and how it is worded.
 */
package com.lorvemex.djs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.utils.Base64CF;
import com.lorvemex.djs.utils.IntentUtils;
import com.lorvemex.djs.utils.Utils;
import com.lorvemex.djs.views.face.FaceConversionUtil;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.MessageType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GroupChatAdapter extends BaseAdapter {

	private boolean mBusy = false;

	/**
	 * The list is held by reference, not copied, so any changes the caller makes to it are what
	 * the next getView reads.
	 */
	private List<GroupMessage> mChatList;
	private MediaPlayer mMediaPlayer = new MediaPlayer();

	private LayoutInflater flater;
	/**
	 * This is the image loader for this adapter, used for avatar pictures on both sides.
	 * getImageLoader hands out this same instance.
	 */
	private ImageLoader mImageLoader;

	private Context context;

	public GroupChatAdapter(Context context, List<GroupMessage> mChatList) {
		super();
		this.context = context;
		flater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = new ImageLoader(context);
		this.mChatList = mChatList;

	}

	public void setFlagBusy(boolean flag) {
		this.mBusy = flag;
	}

	public com.garmenia.fundation.synimage.cache.ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing. getItem has no such check
		// and expects a position inside the list.
		return mChatList == null ? 0 : mChatList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChatList.get(position);
	}

	@Override
	public int getViewTypeCount() {
		return 6; // 六种（正常接收和发送五种，中间一种）;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a message's id changes whenever messages are inserted
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.formclient_chat_out, null);
			holder.date_right = (TextView) convertView
					.findViewById(R.id.date_right);
			holder.date_left = (TextView) convertView
					.findViewById(R.id.date_left);

			holder.message_right = (TextView) convertView
					.findViewById(R.id.message_right);
			holder.message_left = (TextView) convertView
					.findViewById(R.id.message_left);

			holder.headpic_right = (ImageView) convertView
					.findViewById(R.id.headpic_right);
			holder.left_nonet = (ImageView) convertView
					.findViewById(R.id.left_nonet);
			holder.right_nonet = (ImageView) convertView
					.findViewById(R.id.right_nonet);
			holder.headpic_left = (ImageView) convertView
					.findViewById(R.id.headpic_left);

			holder.iv_pic_right = (ImageView) convertView
					.findViewById(R.id.iv_pic_right);
			holder.iv_pic_left = (ImageView) convertView
					.findViewById(R.id.iv_pic_left);

			holder.ll_voice_right = (LinearLayout) convertView
					.findViewById(R.id.ll_voice_right);
			holder.ll_voice_left = (LinearLayout) convertView
					.findViewById(R.id.ll_voice_left);

			holder.ll_right = (LinearLayout) convertView
					.findViewById(R.id.ll_right);
			holder.ll_left = (LinearLayout) convertView
					.findViewById(R.id.ll_left);

			holder.tv_voice_left = (TextView) convertView
					.findViewById(R.id.tv_voice_left);
			holder.tv_voice_right = (TextView) convertView
					.findViewById(R.id.tv_voice_right);
			holder.rl_left = (RelativeLayout) convertView
					.findViewById(R.id.rl_left);
			holder.rl_right = (RelativeLayout) convertView
					.findViewById(R.id.rl_right);

			holder.btn_voice_left = (ImageView) convertView
					.findViewById(R.id.btn_voice_left);
			holder.btn_voice_right = (ImageView) convertView
					.findViewById(R.id.btn_voice_right);

			holder.video_bt_left = (ImageView) convertView
					.findViewById(R.id.video_bt_left);
			holder.video_bt_right = (ImageView) convertView
					.findViewById(R.id.video_bt_right);

			holder.tv_fromName = (TextView) convertView
					.findViewById(R.id.tv_fromName);
			holder.ll_center = (LinearLayout) convertView
					.findViewById(R.id.ll_center);
			holder.date_center = (TextView) convertView
					.findViewById(R.id.date_center);
			holder.tv_center_text = (TextView) convertView
					.findViewById(R.id.tv_center_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GroupMessage msg = mChatList.get(position);
		// Group leave and notify messages hide both sides and show only the centre block, holding
		// the message text and its time header.
		if (msg.getMsgType() == MessageType.GROUPLEAVEUP) {
			holder.ll_right.setVisibility(View.GONE);
			holder.ll_left.setVisibility(View.GONE);
			holder.ll_center.setVisibility(View.VISIBLE);
			setTimeText(position, holder.date_center);
			holder.tv_center_text.setText(msg.getMsg_text());

		} else if (msg.getMsgType() == MessageType.GROUPCHATNOTIFY) {
			holder.ll_right.setVisibility(View.GONE);
			holder.ll_left.setVisibility(View.GONE);
			holder.ll_center.setVisibility(View.VISIBLE);
			setTimeText(position, holder.date_center);
			holder.tv_center_text.setText(msg.getMsg_text());
		} else {
			if (msg.isSendMessage()) {
				boolean isnet = msg.isIsnet();
				// The no-network mark on a sent message shows when isIsnet returns false and is
				// hidden otherwise, so a reused row does not keep an old mark.
				if (!isnet) {
					holder.right_nonet.setVisibility(View.VISIBLE);
				} else {
					holder.right_nonet.setVisibility(View.GONE);
				}

				holder.ll_right.setVisibility(View.VISIBLE);
				holder.ll_left.setVisibility(View.GONE);
				holder.ll_center.setVisibility(View.GONE);
				// getFromUserBean is dereferenced directly here, so every sent message needs a
				// sender bean.
				String imageUrl = msg.getFromUserBean().getSmallavatar();
				mImageLoader.DisplayImage(imageUrl, holder.headpic_right, false);
				setTimeText(position, holder.date_right);
				switch (msg.getMsgType()) {
				case TEXT_MSG:
					holder.video_bt_right.setVisibility(View.GONE);
					holder.message_right.setVisibility(View.VISIBLE);
					holder.iv_pic_right.setVisibility(View.GONE);
					holder.ll_voice_right.setVisibility(View.GONE);

					// FaceConversionUtil builds a SpannableString from the message text, and that
					// span is shown instead of the plain string.
					SpannableString spannableString1 = FaceConversionUtil
							.getInstace().getExpressionString(context,
									msg.getMsg_text());
					holder.message_right.setText(spannableString1);

					break;
				case Voice_MSG:
					holder.video_bt_right.setVisibility(View.GONE);
					holder.ll_voice_right.setVisibility(View.VISIBLE);
					holder.iv_pic_right.setVisibility(View.GONE);
					holder.message_right.setVisibility(View.GONE);
					// The voice length is shown with the suffix "'s", so a length of 8 gives
					// "8's".
					holder.tv_voice_right.setText(msg.getVoice_len() + "'s");
					break;
				case IMAGE_MSG:
					holder.iv_pic_right.setVisibility(View.VISIBLE);
					holder.message_right.setVisibility(View.GONE);
					holder.ll_voice_right.setVisibility(View.GONE);
					holder.video_bt_right.setVisibility(View.GONE);
					// The picture arrives as a string inside the message. Base64CF.decode turns it
					// into bytes, and BitmapFactory.decodeByteArray turns those bytes into a
					// Bitmap, which is null if they do not form an image.
					byte[] _pic_btye = Base64CF.decode(msg.getString2ImageCode());
					BitmapFactory _pic_bitmap_BitmapFactory = new BitmapFactory();
					Bitmap _pic_bitmap = _pic_bitmap_BitmapFactory
							.decodeByteArray(_pic_btye, 0, _pic_btye.length);
					// The picture box is forced to 120 by 100 through Utils.dip2px. Every picture
					// bubble therefore has the same box whatever the bitmap's own size.
					ViewGroup.LayoutParams params = holder.iv_pic_right.getLayoutParams();
					params.width = Utils.dip2px(context, 120);
					params.height = Utils.dip2px(context, 100);
					holder.iv_pic_right.setLayoutParams(params);
					holder.iv_pic_right.setImageBitmap(_pic_bitmap);
					break;
				case VIDEO_MSG:
					// Video messages reuse the picture box for a preview decoded the same way as
					// an image, with the video button made visible over it.
					holder.video_bt_right.setVisibility(View.VISIBLE);
					holder.iv_pic_right.setVisibility(View.VISIBLE);
					holder.message_right.setVisibility(View.GONE);
					holder.ll_voice_right.setVisibility(View.GONE);
					byte[] vedio1_btye = Base64CF
							.decode(msg.getString2ImageCode());
					BitmapFactory vedio1_bitmap_BitmapFactory = new BitmapFactory();
					Bitmap vedio1_bitmap = vedio1_bitmap_BitmapFactory
							.decodeByteArray(vedio1_btye, 0, vedio1_btye.length);
					ViewGroup.LayoutParams vildeo1_params = holder.iv_pic_right
							.getLayoutParams();
					vildeo1_params.width = Utils.dip2px(context, 120);
					vildeo1_params.height = Utils.dip2px(context, 100);
					holder.iv_pic_right.setLayoutParams(vildeo1_params);
					holder.iv_pic_right.setImageBitmap(vedio1_bitmap);
					break;
				case GROUPLEAVEUP:
					break;
				default:
					holder.message_right.setVisibility(View.VISIBLE);
					holder.iv_pic_right.setVisibility(View.GONE);
					holder.ll_voice_right.setVisibility(View.GONE);
					holder.message_right.setText(msg.getMsg_text());
					break;
				}

			} else {

				// Messages from other members appear on the left, with the sender's name above
				// them.
				holder.ll_right.setVisibility(View.GONE);
				holder.ll_left.setVisibility(View.VISIBLE);
				holder.ll_center.setVisibility(View.GONE);
				final UserBean fromuser = msg.getFromUserBean();
				mImageLoader.DisplayImage(fromuser.getSmallavatar(),
						holder.headpic_left, false);
				// The click listener is set again on each bind, so a recycled row opens the
				// profile of its current sender. The profile opens only when the sender has a
				// non-empty uid.
				holder.headpic_left.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if(fromuser !=null){
							if (!TextUtils.isEmpty(fromuser.getUid())) {
								IntentUtils.gotoPersonInfo(context, fromuser);
							}
						}
						
					}

				});

				holder.tv_fromName.setText(fromuser.getName());
				setTimeText(position, holder.date_left);
				switch (msg.getMsgType()) {
				case TEXT_MSG:
					holder.video_bt_left.setVisibility(View.GONE);
					holder.message_left.setVisibility(View.VISIBLE);
					holder.iv_pic_left.setVisibility(View.GONE);
					holder.ll_voice_left.setVisibility(View.GONE);

					SpannableString spannableString1 = FaceConversionUtil
							.getInstace().getExpressionString(context,
									msg.getMsg_text());
					holder.message_left.setText(spannableString1);

					break;
				case Voice_MSG:
					holder.video_bt_left.setVisibility(View.GONE);
					holder.ll_voice_left.setVisibility(View.VISIBLE);
					holder.iv_pic_left.setVisibility(View.GONE);
					holder.message_left.setVisibility(View.GONE);
					holder.tv_voice_left.setText(msg.getVoice_len() + "'s");
					break;
				case IMAGE_MSG:
					holder.video_bt_left.setVisibility(View.GONE);
					holder.iv_pic_left.setVisibility(View.VISIBLE);
					holder.message_left.setVisibility(View.GONE);
					holder.ll_voice_left.setVisibility(View.GONE);
					byte[] _pic_btye = Base64CF.decode(msg.getString2ImageCode());
					BitmapFactory _pic_bitmap_BitmapFactory = new BitmapFactory();
					Bitmap _pic_bitmap = _pic_bitmap_BitmapFactory
							.decodeByteArray(_pic_btye, 0, _pic_btye.length);
					ViewGroup.LayoutParams params = holder.iv_pic_left.getLayoutParams();
					params.width = Utils.dip2px(context, 120);
					params.height = Utils.dip2px(context, 100);
					holder.iv_pic_left.setLayoutParams(params);
					holder.iv_pic_left.setImageBitmap(_pic_bitmap);
					break;
				case VIDEO_MSG:
					holder.video_bt_left.setVisibility(View.VISIBLE);
					holder.iv_pic_left.setVisibility(View.VISIBLE);
					holder.message_left.setVisibility(View.GONE);
					holder.ll_voice_left.setVisibility(View.GONE);
					byte[] vl_pic_btye = Base64CF
							.decode(msg.getString2ImageCode());
					BitmapFactory vl_bitmap_BitmapFactory = new BitmapFactory();
					Bitmap vl_bitmap = vl_bitmap_BitmapFactory
							.decodeByteArray(vl_pic_btye, 0, vl_pic_btye.length);
					ViewGroup.LayoutParams vl_params = holder.iv_pic_left
							.getLayoutParams();
					vl_params.width = Utils.dip2px(context, 120);
					vl_params.height = Utils.dip2px(context, 100);
					holder.iv_pic_left.setLayoutParams(vl_params);
					holder.iv_pic_left.setImageBitmap(vl_bitmap);
					break;
				// Any type not listed above falls back to showing the raw message text in the left
				// bubble.
				default:
					holder.message_left.setVisibility(View.VISIBLE);
					holder.iv_pic_left.setVisibility(View.GONE);
					holder.ll_voice_left.setVisibility(View.GONE);
					holder.message_left.setText(msg.getMsg_text());
					break;
				}

			}

		}

		return convertView;
	}

	@SuppressLint("SimpleDateFormat")
	private void setTimeText(int position, TextView tv) {
		// The message date is compared with Calendar milliseconds below, so it is taken as
		// milliseconds since the epoch.
		long date = mChatList.get(position).getMsg_Date();
		if (position > 0) {
			long nowtime = mChatList.get(position - 1).getMsg_Date();
			if (date - nowtime <= 200000) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.VISIBLE);

				// today, yestoday and week are midnights. Example: on Wednesday, week is moved
				// back 4 days from today's midnight,
				// because DAY_OF_WEEK is 4 with Sunday counted as 1.
				Calendar today = Calendar.getInstance();
				today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE), 0, 0, 0);
				today.set(Calendar.MILLISECOND, 0);
				Calendar yestoday = (Calendar) today.clone();
				yestoday.add(Calendar.DATE, -1);
				Calendar week = (Calendar) today.clone();
				week.add(Calendar.DATE, -week.get(Calendar.DAY_OF_WEEK));

				// The checks run in order: from today's midnight on shows HH:mm, then yesterday,
				// then the weekday, and anything older shows the full date.
				if (date >= today.getTimeInMillis()) {
					Date d = new Date(date);
					SimpleDateFormat myFmt1 = new SimpleDateFormat("HH:mm");
					tv.setText(myFmt1.format(d));
				} else if (date >= yestoday.getTimeInMillis()) {
					tv.setText("昨天");
				} else if (date >= week.getTimeInMillis()) {
					Date d = new Date(date);
					// The pattern "E" prints the short weekday name in the device's default
					// locale.
					SimpleDateFormat myFmt1 = new SimpleDateFormat("E");
					tv.setText(myFmt1.format(d));
				} else {
					Date d = new Date(date);
					// Anything before the start of the week shows year, month and day, each
					// zero-padded, joined by dashes.
					SimpleDateFormat myFmt1 = new SimpleDateFormat("yyyy-MM-dd");
					tv.setText(myFmt1.format(d));
				}
			}
		} else {
			// The first row has no row before it, so its header always shows. The wording follows
			// the same order of checks as the branch above.
			tv.setVisibility(View.VISIBLE);
			Calendar today = Calendar.getInstance();
			today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE), 0, 0, 0);
			today.set(Calendar.MILLISECOND, 0);
			Calendar yestoday = (Calendar) today.clone();
			yestoday.add(Calendar.DATE, -1);
			Calendar week = (Calendar) today.clone();
			week.add(Calendar.DATE, -week.get(Calendar.DAY_OF_WEEK));

			if (date >= today.getTimeInMillis()) {
				Date d = new Date(date);
				SimpleDateFormat myFmt1 = new SimpleDateFormat("HH:mm");
				tv.setText(myFmt1.format(d));
			} else if (date >= yestoday.getTimeInMillis()) {
				tv.setText("昨天");
			} else if (date >= week.getTimeInMillis()) {
				Date d = new Date(date);
				SimpleDateFormat myFmt1 = new SimpleDateFormat("E");
				tv.setText(myFmt1.format(d));
			} else {
				Date d = new Date(date);
				SimpleDateFormat myFmt1 = new SimpleDateFormat("yyyy-MM-dd");
				tv.setText(myFmt1.format(d));
			}
		}
	}

	/**
	 * Holds the views of one row. All three blocks exist in every row, and only their visibility
	 * changes from message to message.
	 */
	class ViewHolder {
		private LinearLayout ll_left, ll_right, ll_voice_right, ll_voice_left,
				ll_center;
		private TextView message_right, message_left, tv_fromName, date_left,
				date_right, date_center, tv_center_text;
		private TextView tv_voice_left, tv_voice_right;
		private ImageView headpic_right, headpic_left, iv_pic_right,
				iv_pic_left, right_nonet, left_nonet, btn_voice_left,
				video_bt_left, btn_voice_right, video_bt_right;
		private RelativeLayout rl_left, rl_right;

	}

}
