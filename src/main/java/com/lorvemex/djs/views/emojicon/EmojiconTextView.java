package com.lorvemex.djs.views.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorvemex.djs.views.face.FaceConversionUtil;

/**
 * A TextView that shows the face codes in its text as their pictures.
 */
public class EmojiconTextView extends TextView {

	public EmojiconTextView(Context context) {
		super(context);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Every text set goes through here, null included, which becomes empty. The codes stay in
		// the text under their pictures.
		super.setText(FaceConversionUtil.getInstace().getExpressionString(getContext(), text), type);
	}
}
