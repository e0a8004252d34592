/*
 * Renders a chat conversation in a list, one row per message. Each row is inflated from one layout
 * that holds both a right-hand bubble for sent messages and a left-hand bubble for received ones.
 * getView shows one side, hides the other, and then picks the text, video-thumbnail, image or
 * voice widgets for the message type. Image and video thumbnails come from Base64 strings decoded
 * into bitmaps; avatars load through the shared ImageLoader. setTimeText reads each message's
 * neighbour in the list to decide whether to show a timestamp, so the list must be kept in send
 * order.
 */
package com.lorvemex.djs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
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
import com.lorvemex.djs.bean.ChatMessage;
import com.lorvemex.djs.utils.Base64CF;
import com.lorvemex.djs.utils.IntentUtils;
import com.lorvemex.djs.utils.Utils;
import com.lorvemex.djs.views.CircleImageView;
import com.lorvemex.djs.views.emojicon.EmojiconTextView;
import com.lorvemex.djs.views.face.FaceConversionUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The adapter keeps the caller's list by reference rather than a copy, so after adding or removing
 * messages the caller must call notifyDataSetChanged to refresh the rows.
 */
public class ChatAdapter extends BaseAdapter  {
	private Context context = null;
	private LayoutInflater flater = null;
	private List<ChatMessage> mChatList;
	private boolean mBusy = false;
	/**
	 * One loader is made per adapter; getImageLoader hands it out so callers can reach the same
	 * instance and its cache.
	 */
	private ImageLoader mImageLoader;
	private ImageView current_voice;
	private AnimationDrawable animationDrawable_voice;
	private int current_voice_index,come;
	private MediaPlayer mMediaPlayer = new MediaPlayer();

	public ChatAdapter(Context context,List<ChatMessage> chatList) {
		this.context = context;
		flater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = new ImageLoader(context);
		this.mChatList = chatList;
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public ImageLoader getImageLoader(){
		return mImageLoader;
	}

	public int getCount() {
		// A null list reports zero rows, so getView is never asked to bind against a missing list.
		return mChatList == null ? 0 : mChatList.size();
	}

	public int getViewTypeCount(){
		return 6;
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		final ChatMessage msg = mChatList.get(position);
		ViewHolder holder;

		// The view-holder pattern looks up every child view once per inflated row and stores the
		// holder in the tag, so recycled rows skip the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.formclient_chat_out, null);
			holder.date_right = (TextView ) convertView.findViewById(R.id.date_right);
			holder.date_left = (TextView ) convertView.findViewById(R.id.date_left);
			holder.message_right = (EmojiconTextView) convertView.findViewById(R.id.message_right);
			holder.message_left = (EmojiconTextView) convertView.findViewById(R.id.message_left);
			holder.headpic_right = (CircleImageView ) convertView.findViewById(R.id.headpic_right); 
			holder.left_nonet = (ImageView ) convertView.findViewById(R.id.left_nonet); 
			holder.right_nonet = (ImageView ) convertView.findViewById(R.id.right_nonet);
			holder.headpic_left = (CircleImageView ) convertView.findViewById(R.id.headpic_left);
			holder.iv_pic_right = (ImageView) convertView.findViewById(R.id.iv_pic_right);
			holder.iv_pic_left = (ImageView) convertView.findViewById(R.id.iv_pic_left);
			holder.ll_voice_right = (LinearLayout) convertView.findViewById(R.id.ll_voice_right);
			holder.ll_voice_left = (LinearLayout) convertView.findViewById(R.id.ll_voice_left);
			holder.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right);
			holder.ll_left = (LinearLayout) convertView.findViewById(R.id.ll_left);
			holder.tv_voice_left = (TextView ) convertView.findViewById(R.id.tv_voice_left);
			holder.tv_voice_right = (TextView ) convertView.findViewById(R.id.tv_voice_right);
			holder.rl_left = (RelativeLayout) convertView.findViewById(R.id.rl_left);
			holder.rl_right = (RelativeLayout) convertView.findViewById(R.id.rl_right);
			holder.btn_voice_left = (ImageView) convertView.findViewById(R.id.btn_voice_left);
			holder.btn_voice_right = (ImageView) convertView.findViewById(R.id.btn_voice_right);
			holder.video_bt_left = (ImageView ) convertView.findViewById(R.id.video_bt_left);
			holder.video_bt_right = (ImageView ) convertView.findViewById(R.id.video_bt_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows keep whatever visibility the last message left, so each branch must set
		// the visibility of every widget it depends on, not only the ones it shows.
		if(msg.isSendMessage()){//send right
			// A false isnet flag shows the no-network marker beside the bubble; true hides it
			// again for recycled rows.
			boolean isnet = msg.isIsnet();
			/*判断是否联网*/
			if(!isnet)
			{
				holder.right_nonet.setVisibility(View.VISIBLE);
			}else{
				holder.right_nonet.setVisibility(View.GONE);
			}

			holder.ll_right.setVisibility(View.VISIBLE);
			holder.ll_left.setVisibility(View.GONE);
			// This line needs getUserBean() to be non-null for sent messages, since it is read
			// without a check.
			mImageLoader.DisplayImage(msg.getUserBean().getSmallavatar(), holder.headpic_right, false);
			// The timestamp depends on this message and the one before it, so binding reads
			// position and position - 1 from the list.
			setTimeText(position, holder.date_right);
			switch (msg.getMsgtype()){
			case TEXT_MSG:
				holder.video_bt_right.setVisibility(View.GONE);
				holder.message_right.setVisibility(View.VISIBLE);
				holder.iv_pic_right.setVisibility(View.GONE);
				holder.ll_voice_right.setVisibility(View.GONE);
				// The message text is passed through FaceConversionUtil so that its expression
				// codes appear as image spans in the EmojiconTextView.
				SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context,msg.getMessage());
				holder.message_right.setText(spannableString);
				break;

			case VIDEO_MSG:
				holder.video_bt_right.setVisibility(View.VISIBLE);
				holder.iv_pic_right.setVisibility(View.VISIBLE);
				holder.message_right.setVisibility(View.GONE);
				holder.ll_voice_right.setVisibility(View.GONE);
				// The Base64 thumbnail string is decoded into bytes and then into a Bitmap.
				// BitmapFactory.decodeByteArray returns null for bytes it cannot decode, and the
				// ImageView is then left empty.
				byte[] _pic_btye1=Base64CF.decode(msg.getImage64_str());
				Bitmap bitmap = new BitmapFactory().decodeByteArray(_pic_btye1, 0,
						_pic_btye1.length);
				ViewGroup.LayoutParams params = holder.iv_pic_right.getLayoutParams();
				// The LayoutParams object is changed in place and set again, which makes the view
				// lay out at a fixed 120 by 100 dp. The pixel size depends on screen density
				// through Utils.dip2px.
				params.width = Utils.dip2px(context, 120);
				params.height = Utils.dip2px(context, 100);
				holder.iv_pic_right.setLayoutParams(params);
				holder.iv_pic_right.setImageBitmap(bitmap);
				break;
			case IMAGE_MSG:
				holder.iv_pic_right.setVisibility(View.VISIBLE);
				holder.message_right.setVisibility(View.GONE);
				holder.ll_voice_right.setVisibility(View.GONE);
				holder.video_bt_right.setVisibility(View.GONE);
				byte[] _pic_btye=Base64CF.decode(msg.getImage64_str());
				Bitmap bitmap1=new BitmapFactory().decodeByteArray(_pic_btye, 0, _pic_btye.length);
				ViewGroup.LayoutParams params1=holder.iv_pic_right.getLayoutParams();
				params1.width = Utils.dip2px(context, 120);
				params1.height = Utils.dip2px(context, 100);
				holder.iv_pic_right.setLayoutParams(params1);
				holder.iv_pic_right.setImageBitmap(bitmap1);
				break;

			case Voice_MSG://voice
				holder.video_bt_right.setVisibility(View.GONE);
				holder.ll_voice_right.setVisibility(View.VISIBLE);
				holder.iv_pic_right.setVisibility(View.GONE);
				holder.message_right.setVisibility(View.GONE);
				// The duration is shown followed by the suffix, so a duration of 5 appears as
				// "5's".
				holder.tv_voice_right.setText(msg.getDuration() + "'s");
				break;

			// Any other message type shows its raw text with no expression-span conversion.
			default:
				holder.message_right.setVisibility(View.VISIBLE);
				holder.iv_pic_right.setVisibility(View.GONE);
				holder.ll_voice_right.setVisibility(View.GONE);
				holder.message_right.setText(msg.getMessage());
				break;
			}
		}else{//receive left
			boolean isnet = msg.isIsnet();
			/*判断是否联网*/
			if(!isnet)
			{
				holder.left_nonet.setVisibility(View.VISIBLE);
			}else{
				holder.left_nonet.setVisibility(View.GONE);
			}
			holder.ll_right.setVisibility(View.GONE);
			holder.ll_left.setVisibility(View.VISIBLE);
			// Unlike the sent side, received rows make the avatar clickable. A new listener is set
			// on every bind, so a recycled row always opens the user of the message it now shows.
			mImageLoader.DisplayImage(msg.getUserBean().getSmallavatar(), holder.headpic_left, false);

			holder.headpic_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {

					// The profile opens only when the message carries a user with a non-empty uid;
					// otherwise the tap does nothing.
					if(msg.getUserBean()!=null){
						if(!TextUtils.isEmpty(msg.getUserBean().getUid())){
							IntentUtils.gotoPersonInfo(context,msg.getUserBean());

						}
					}
				}
			});
			setTimeText(position, holder.date_left);

			switch (msg.getMsgtype()){
				case TEXT_MSG:
					holder.video_bt_left.setVisibility(View.GONE);
					holder.message_left.setVisibility(View.VISIBLE);
					holder.iv_pic_left.setVisibility(View.GONE);
					holder.ll_voice_left.setVisibility(View.GONE);
					SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context,msg.getMessage());
					holder.message_left.setText(spannableString);
					break;
				case VIDEO_MSG:
					holder.video_bt_left.setVisibility(View.VISIBLE);
					holder.iv_pic_left.setVisibility(View.VISIBLE);
					holder.message_left.setVisibility(View.GONE);
					holder.ll_voice_left.setVisibility(View.GONE);
					byte[] vl_pic_btye=Base64CF.decode(msg.getImage64_str());
					Bitmap vl_bitmap = new BitmapFactory().decodeByteArray(vl_pic_btye, 0,
							vl_pic_btye.length);
					ViewGroup.LayoutParams vl_params = holder.iv_pic_left.getLayoutParams();
					vl_params.width = Utils.dip2px(context, 120);
					vl_params.height = Utils.dip2px(context, 100);
					holder.iv_pic_left.setLayoutParams(vl_params);
					holder.iv_pic_left.setImageBitmap(vl_bitmap);
					break;
				case IMAGE_MSG:
					holder.video_bt_left.setVisibility(View.GONE);
					holder.iv_pic_left.setVisibility(View.VISIBLE);
					holder.message_left.setVisibility(View.GONE);
					holder.ll_voice_left.setVisibility(View.GONE);
					byte[] _pic_btye=Base64CF.decode(msg.getImage64_str());
					Bitmap bitmap = new BitmapFactory().decodeByteArray(_pic_btye, 0, _pic_btye.length);
					ViewGroup.LayoutParams params = holder.iv_pic_left.getLayoutParams();
					params.width = Utils.dip2px(context, 120);
					params.height = Utils.dip2px(context, 100);
					holder.iv_pic_left.setLayoutParams(params);
					holder.iv_pic_left.setImageBitmap(bitmap);
					break;

				case Voice_MSG://voice
					holder.video_bt_left.setVisibility(View.GONE);
					holder.ll_voice_left.setVisibility(View.VISIBLE);
					holder.iv_pic_left.setVisibility(View.GONE);
					holder.message_left.setVisibility(View.GONE);
					holder.tv_voice_left.setText(msg.getDuration()+"'s");
					break;

				default:
					holder.message_left.setVisibility(View.VISIBLE);
					holder.iv_pic_left.setVisibility(View.GONE);
					holder.ll_voice_left.setVisibility(View.GONE);
					holder.message_left.setText(msg.getMessage());
					break;
			}
		}

		return convertView;

	}

	/**
	 * Holds the child views of both sides of the shared row layout, so one holder serves sent and
	 * received messages alike.
	 */
	class ViewHolder {
		private TextView date_left,date_right;
		private EmojiconTextView message_left,message_right;
		private TextView tv_voice_left,tv_voice_right;
		private ImageView headpic_left,headpic_right;//头像
		private ImageView  iv_pic_right,iv_pic_left,video_bt_left,video_bt_right,btn_voice_left,btn_voice_right;//图片
		private LinearLayout ll_voice_right,ll_voice_left,ll_right,ll_left;
		private RelativeLayout rl_left,rl_right;
		private ImageView right_nonet;//断网
		private ImageView left_nonet;//断网
	}

	/**
	 * Cuts the calendar back to midnight in the default time zone, so the date comparisons in
	 * setTimeText work on whole calendar days.
	 */
	private void setStartOfDay(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * 时间
	 * @param position
	 * @param stime
	 */
	@SuppressLint("SimpleDateFormat")
	private void setTimeText(int position, TextView stime) {
		// A row's label is hidden when its message is no more than 200 * 1000 ms (200 seconds)
		// after the previous one. For example, a message at 10:03:00 after one at 10:00:00 is 180
		// s later and gets no label, while one at 10:03:21 is 201 s later and gets one. A message
		// stamped earlier than its predecessor gives a negative gap and is hidden too.
		long date = mChatList.get(position).getDateTimelong();
		if (position > 0) {
			long nowtime = mChatList.get(position - 1).getDateTimelong();
			if (date - nowtime <= 200*1000) {
				stime.setVisibility(View.GONE);
			} else {
				stime.setVisibility(View.VISIBLE);
				// The cut-off points are recomputed from the current clock on every call, so
				// labels move to the next bucket as days pass once rows are rebound.
				Calendar today = Calendar.getInstance();
				setStartOfDay(today);

				Calendar yestoday = Calendar.getInstance();
				yestoday.add(Calendar.DAY_OF_MONTH, -1);
				setStartOfDay(yestoday);

				Calendar week = Calendar.getInstance();
				// This moves back by the DAY_OF_WEEK value, which runs 1 to 7. On a Wednesday
				// (value 4) the calendar lands four days earlier, at midnight.
				week.add(Calendar.DAY_OF_MONTH, -week.get(Calendar.DAY_OF_WEEK));
				setStartOfDay(week);

				String str = "";

				// 今天
				if (date >= today.getTimeInMillis()) {
					Date d = new Date(date);
					SimpleDateFormat myFmt1 = new SimpleDateFormat("HH:mm");

					str = myFmt1.format(d);
					stime.setText(str);
				}
				else
					// 昨天
					if (date >= yestoday.getTimeInMillis()) {
						stime.setText("昨天");
					}
					else
						// 星期
						if (date >= week.getTimeInMillis()) {
							Date d = new Date(date);
							SimpleDateFormat myFmt1 = new SimpleDateFormat("E");

							str = myFmt1.format(d);
							stime.setText(str);
						}
						else {
							Date d = new Date(date);
							SimpleDateFormat myFmt1 = new SimpleDateFormat("yyyy-MM-dd");

							str = myFmt1.format(d);
							stime.setText(str);
						}
			}
		} else {
			// The first row has no predecessor, so its timestamp is always shown, using the same
			// buckets as above.
			stime.setVisibility(View.VISIBLE);
			Calendar today = Calendar.getInstance();
			setStartOfDay(today);

			Calendar yestoday = Calendar.getInstance();
			yestoday.add(Calendar.DAY_OF_MONTH, -1);
			setStartOfDay(yestoday);

			Calendar week = Calendar.getInstance();
			// This is the same backward step by DAY_OF_WEEK as in the branch above, giving the
			// same week cut-off.
			week.add(Calendar.DAY_OF_MONTH, -week.get(Calendar.DAY_OF_WEEK));
			setStartOfDay(week);

			String str = "";

			// 今天
			if (date >= today.getTimeInMillis()) {
				Date d = new Date(date);
				SimpleDateFormat myFmt1 = new SimpleDateFormat("HH:mm");

				str = myFmt1.format(d);
				stime.setText(str);
			}
			else
				// 昨天
				if (date >= yestoday.getTimeInMillis()) {
					stime.setText("昨天");
				}
				else
					// 星期
					if (date >= week.getTimeInMillis()) {
						Date d = new Date(date);
						SimpleDateFormat myFmt1 = new SimpleDateFormat("E");

						str = myFmt1.format(d);
						stime.setText(str);
					}
					else {
						Date d = new Date(date);
						SimpleDateFormat myFmt1 = new SimpleDateFormat("yyyy-MM-dd");

						str = myFmt1.format(d);
						stime.setText(str);
					}

		}

	}

	/**
	 * 播放
	 * @param name
	 * @param msg
	 */
    private void playMusic(File name ,ChatMessage msg){
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();// 把各项参数恢复到初始状态
            mMediaPlayer.setDataSource(name.getAbsolutePath().toString());
            mMediaPlayer.prepare(); // 进行缓冲
            mMediaPlayer.start();// 开始播放
			switch (come){
				case 0://left
					current_voice.setImageResource(R.drawable.voice_left_saying);
					animationDrawable_voice = (AnimationDrawable) current_voice
							.getDrawable();
                    animationDrawable_voice.start();

					break;
				case 1://right
					current_voice.setImageResource(R.drawable.voice_right_saying);
					animationDrawable_voice = (AnimationDrawable) current_voice
							.getDrawable();
					animationDrawable_voice.start();
					break;
				default:
					break;
			}

            mMediaPlayer // 为多媒体设置监听api，当歌曲播放完后  
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
  
						@Override
						public void onCompletion(MediaPlayer mp) {
							switch (come){
								case 0://left
									current_voice.setImageResource(R.drawable.chatto_voice_playing_l_3);
									break;
								case 1://right
									current_voice.setImageResource(R.drawable.chatto_voice_playing_r_3);
									break;
								default:
									break;
							}
							animationDrawable_voice.stop();

						}  
  
					});  
        } catch (Exception e) {  
            e.printStackTrace();
        } 
  
    }  
}
