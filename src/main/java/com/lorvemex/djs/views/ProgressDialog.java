package com.lorvemex.djs.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lorvemex.djs.R;

/**
 * A small centred box with a spinner, shown while work goes on.
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context) {
		super(context, R.style.DialogStyle);
		setContentView(R.layout.custom_progress_dialog);
		// Touches outside do not close it.
		setCanceledOnTouchOutside(false);
		// Only the spinner shows; the layout's text line is hidden.
		findViewById(R.id.dialogText).setVisibility(View.GONE);
	}
}
