/*
 * Shows a list of comments as a vertical stack of TextViews. It reuses existing children and adds
 * new ones only when the list is longer than any shown before. Children past the list's end are
 * hidden, not removed, so a list row can be rebound without rebuilding its views. Each line is a
 * spannable with coloured names and face codes turned into pictures.
 */
package com.lorvemex.djs.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.plaza.Comment;
import com.lorvemex.djs.views.face.FaceConversionUtil;

import java.util.List;

/**
 * The comments under a plaza post, one line each ("name回复replyname: content"); list rows reuse
 * their lines, and null hides them all.
 */
public class RecycleTextView extends LinearLayout {

	public RecycleTextView(Context context) {
		this(context, null);
	}

	public RecycleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setShowText(List<Comment> comments) {
		int count = comments == null ? 0 : comments.size();
		for (int i = 0; i < count; i++) {
			TextView line;
			if (i < getChildCount()) {
				line = (TextView) getChildAt(i);
			} else {
				line = new TextView(getContext());
				line.setTextColor(getResources().getColor(R.color.dialog_text));
				addView(line);
			}
			// A reused line may have been hidden when a shorter list was shown earlier.
			line.setVisibility(VISIBLE);
			line.setText(commentText(comments.get(i)));
		}
		for (int i = count; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(GONE);
		}
	}

	private CharSequence commentText(Comment comment) {
		SpannableStringBuilder text = new SpannableStringBuilder();
		appendName(text, comment.getName());
		// The reply part is added only for a non-empty reply name. A null name or null content
		// becomes empty text, not "null".
		if (!TextUtils.isEmpty(comment.getReplyname())) {
			text.append("回复");
			appendName(text, comment.getReplyname());
		}
		text.append(": ").append(comment.getContent() == null ? "" : comment.getContent());
		return FaceConversionUtil.getInstace().getExpressionString(getContext(), text);
	}

	private void appendName(SpannableStringBuilder text, String name) {
		int start = text.length();
		text.append(name == null ? "" : name);
		// The span covers only the characters just appended, from the length before the append to
		// the new length. An empty name gives an empty span.
		text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comment_name)), start, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
