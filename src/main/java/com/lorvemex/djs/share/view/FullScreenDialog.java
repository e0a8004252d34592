package com.lorvemex.djs.share.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * A dialog that covers the whole screen width and height, its content at the bottom.
 */
public class FullScreenDialog extends Dialog {

	public FullScreenDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate on the dialog's window. Without it, the window wraps its
		// content instead of filling the screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Keeps the content against the bottom edge of the full-screen window.
		getWindow().setGravity(Gravity.BOTTOM);
	}
}
