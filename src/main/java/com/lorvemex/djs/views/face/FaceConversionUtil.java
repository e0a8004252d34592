package com.lorvemex.djs.views.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import com.lorvemex.djs.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Faces (emoticons) travel in text as codes such as "[微笑]"; this turns each known code into its
 * picture. Unknown bracketed text stays as it is.
 */
public class FaceConversionUtil {

	/** The codes the face panel offers, in its order; FACE_IMAGES holds each one's picture. */
	public static final String[] FACE_CODES = { "[微笑]", "[大笑]", "[流泪]", "[生气]", "[惊讶]", "[害羞]", "[赞]", "[爱心]" };
	/**
	 * This must keep the same length and order as FACE_CODES; index i of one pairs with index i of
	 * the other.
	 */
	static final int[] FACE_IMAGES = { R.drawable.face_smile, R.drawable.face_laugh, R.drawable.face_cry,
			R.drawable.face_angry, R.drawable.face_surprise, R.drawable.face_shy, R.drawable.face_good,
			R.drawable.face_heart };

	/**
	 * Matches a bracket pair with at least one non-bracket character inside. In "[[微笑]" only
	 * "[微笑]" matches.
	 */
	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
	private static FaceConversionUtil instance;

	/**
	 * Made on first use, without a lock.
	 */
	public static FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	public SpannableString getExpressionString(Context context, CharSequence text) {
		// Null becomes empty text.
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		addFaces(context, spannable);
		return spannable;
	}

	/** Puts a face picture over every known code in the text that has none yet. */
	public void addFaces(Context context, Spannable text) {
		Matcher matcher = CODE.matcher(text);
		while (matcher.find()) {
			int index = indexOf(matcher.group());
			// A code that already carries a picture is left alone, so calling this again on the
			// same text adds no second picture.
			if (index >= 0 && text.getSpans(matcher.start(), matcher.end(), ImageSpan.class).length == 0) {
				text.setSpan(new ImageSpan(faceDrawable(context, index)), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	static Drawable faceDrawable(Context context, int index) {
		Drawable drawable = context.getResources().getDrawable(FACE_IMAGES[index]);
		// Pictures are 20sp square, so they follow the user's font size setting.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				context.getResources().getDisplayMetrics());
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}

	private static int indexOf(String code) {
		for (int i = 0; i < FACE_CODES.length; i++) {
			if (FACE_CODES[i].equals(code)) {
				return i;
			}
		}
		return -1;
	}
}
