/*
 * Builds each comment row from plaza_comment_list_item and reuses recycled rows through a holder
 * kept as the view's tag. list and mContext come from BaseListAdapter.
 */
package com.lorvemex.djs.adapter.plaza;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normelor.base.BaseListAdapter;
import com.normelor.base.util.TimeUtil;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.plaza.Comment;
import com.lorvemex.djs.views.emojicon.EmojiconTextView;

/**
 * The comments of a plaza post: who wrote each (and to whom it replies), its text and when.
 */
public class CommentListAdapter extends BaseListAdapter<Comment> {

	public CommentListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to reuse. The row is inflated, its three views
		// are looked up once, and the holder is stored in the tag. A recycled row hands its holder
		// back instead.
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated with no parent, so the layout root's own width and height
			// attributes are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plaza_comment_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (EmojiconTextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment comment = list.get(position);
		// With no reply name the row shows only the writer. Otherwise it shows writer, "回复", then
		// the replied-to name, e.g. "A回复B".
		if (TextUtils.isEmpty(comment.getReplyname())) {
			holder.name.setText(comment.getName());
		} else {
			holder.name.setText(comment.getName() + "回复" + comment.getReplyname());
		}
		holder.content.setText(comment.getContent());
		holder.time.setText(TimeUtil.getPublishTime(comment.getDatetime()));
		return convertView;
	}

	/**
	 * The three views of one row, looked up once when the row is inflated.
	 */
	class ViewHolder {
		private TextView name;
		private EmojiconTextView content;
		private TextView time;
	}
}
