package com.lorvemex.djs.views.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lorvemex.djs.views.face.FaceConversionUtil;

/**
 * An EditText that shows the face codes typed or set into it as their pictures; its text keeps
 * the codes.
 */
public class EmojiconEditText extends EditText {

	public EmojiconEditText(Context context) {
		super(context);
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// This runs only when characters were added. addFaces skips codes that already have a
		// picture, so scanning the whole text each time does not stack pictures.
		if (lengthAfter > 0) {
			FaceConversionUtil.getInstace().addFaces(getContext(), getText());
		}
	}
}
