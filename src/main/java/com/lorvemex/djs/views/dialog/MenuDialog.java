package com.lorvemex.djs.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lorvemex.djs.R;

/**
 * A menu sheet at the bottom of the screen: two choices and a cancel button.
 */
public class MenuDialog extends Dialog {

	private TextView first, second, cancel;

	public MenuDialog(Context context) {
		super(context, R.style.MenuDialogStyle);
		setContentView(R.layout.dialog_menu);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		// Full width and only as tall as its content, so with bottom gravity it lies along the
		// bottom edge.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.MenuDialogAnimation);
		first = (TextView) findViewById(R.id.menu_first);
		second = (TextView) findViewById(R.id.menu_second);
		cancel = (TextView) findViewById(R.id.menu_cancel);
		// Only cancel closes the sheet by itself. The two choices run what setMenuOnClickListener
		// gave them and do not dismiss it.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Texts of the two choices and of the cancel button; a null cancel text keeps the default.
	 */
	public void setTextText(String firstText, String secondText, String cancelText) {
		first.setText(firstText);
		second.setText(secondText);
		if (cancelText != null) {
			cancel.setText(cancelText);
		}
	}

	/**
	 * The listeners are set as given; a listener that wants the sheet gone must dismiss it itself.
	 */
	public void setMenuOnClickListener(View.OnClickListener firstListener, View.OnClickListener secondListener) {
		first.setOnClickListener(firstListener);
		second.setOnClickListener(secondListener);
	}
}
