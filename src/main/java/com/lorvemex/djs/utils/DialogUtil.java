/*
 * Builds the app's dialogs from fixed layouts and styles. The get methods return a configured
 * Dialog for the caller to show, and size the window through its attribute object. The showConfirm
 * methods inflate, show and wire up the buttons themselves. They size the content to 75% of the
 * screen width and dismiss on cancel or after a valid confirm.
 */
package com.lorvemex.djs.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelor.base.util.ToastUtil;
import com.lorvemex.djs.R;

public class DialogUtil {
	
	/**
	 * Bottom-aligned dialog as wide as the screen, using the menu animation; an outside touch or
	 * back cancels it.
	 */
	public static Dialog getMenuDialog(Activity context,View view){
		Dialog dialog = new Dialog(context, R.style.MenuDialogStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		int screenW = Utils.getScreenWidth(context);
		lp.width=screenW			;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.MenuDialogAnimation);
		return dialog;
	}
	/**
	 * Progress dialog that back can cancel but an outside touch cannot. With isShowTxt the text is
	 * visible and the window is 120 dp square; otherwise the text is gone and the window shrinks
	 * to 90 dp square.
	 */
	public static Dialog getCenterProgressDialog(Activity context,CharSequence text,boolean isShowTxt){
		Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.custom_progress_dialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = Utils.getScreenWidth(context);
		TextView titleTxtv = (TextView) dialog.findViewById(R.id.dialogText);
		titleTxtv.setText(text);
		if(isShowTxt){
			titleTxtv.setVisibility(View.VISIBLE);
			lp.width=Utils.dip2px(context, 120);
			lp.height=Utils.dip2px(context, 120);
		}else{
			titleTxtv.setVisibility(View.GONE);
			lp.width=Utils.dip2px(context, 90);
			lp.height=Utils.dip2px(context, 90);
		}
		return dialog;
	}
	/**
	 * Same as the CharSequence overload, except the text comes from a string resource id.
	 */
	public static Dialog getCenterProgressDialog(Activity context,int resid,boolean isShowTxt){
		Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.custom_progress_dialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = Utils.getScreenWidth(context);
		TextView titleTxtv = (TextView) dialog.findViewById(R.id.dialogText);
		titleTxtv.setText(resid);
		if(isShowTxt){
			titleTxtv.setVisibility(View.VISIBLE);
			lp.width=Utils.dip2px(context, 120);
			lp.height=Utils.dip2px(context, 120);
		}else{
			titleTxtv.setVisibility(View.GONE);
			lp.width=Utils.dip2px(context, 90);
			lp.height=Utils.dip2px(context, 90);
		}
		return dialog;
	}
	/**
	 * Screen-wide dialog around the loading layout, cancelable by back or an outside touch.
	 */
	public static Dialog getCenterDialog(Activity context){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_loading_wait, null);
		Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true );
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = Utils.getScreenWidth(context);
		lp.width=screenW;
		return dialog;
	}
	
	/**
	 * Screen-wide dialog around the caller's view, cancelable by back or an outside touch.
	 */
	public static Dialog getCenterDialog(Activity context,View view){
		Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		
		int screenW = Utils.getScreenWidth(context);
		lp.width=screenW;
		return dialog;
	
	}
	/**
	 * Like the two-argument form, but cancel sets both outside-touch and back cancelling; with
	 * false, closing the dialog is left to the caller.
	 */
	public static Dialog getCenterDialog(Activity context,View view,boolean cancel){
		Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(cancel);
		dialog.setCancelable(cancel);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = Utils.getScreenWidth(context);
		lp.width=screenW;
		return dialog;
	
	}

	/**
	 * Shows a confirm dialog at once; an empty or null text hides the message view.
	 */
	public static void showConfirmDialog(Context context, String text, final View.OnClickListener okClickListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View vvv = inflater.inflate(R.layout.dialog_confirm_layout, null);
		final Dialog listDialog = new Dialog(context, R.style.loading_dialog);
		listDialog.setCanceledOnTouchOutside(true);
		listDialog.setCancelable(true);
		Button btn_confirm = (Button) vvv.findViewById(R.id.btn_confirm);
		Button btn_cancel = (Button) vvv.findViewById(R.id.btn_cancel);
		TextView textView = (TextView) vvv.findViewById(R.id.content);
		if (TextUtils.isEmpty(text))
			textView.setVisibility(View.GONE);
		else
			textView.setText(text);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The width is 75% of the screen width in pixels, truncated: on a 1080 px wide screen that
		// gives 810 px. The height wraps the content.
		int width = (int) (metrics.widthPixels * 0.75);
		listDialog.setContentView(vvv, new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The dialog is shown before the button listeners are attached; both are set in this same
		// call, before any tap is handled.
		listDialog.show();
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener the confirm button does nothing and the dialog stays open;
				// otherwise the listener runs before the dismiss.
				if (okClickListener != null) {
					okClickListener.onClick(v);
					listDialog.dismiss();
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listDialog.dismiss();
			}
		});
	}

	/**
	 * Same pattern with an input field; text becomes the field's hint, not its value.
	 */
	public static void showConfirmInputDialog(Context context, String text, final View.OnClickListener okClickListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View vvv = inflater.inflate(R.layout.dialog_confirm_input_layout, null);
		final Dialog listDialog = new Dialog(context, R.style.loading_dialog);
		listDialog.setCanceledOnTouchOutside(true);
		listDialog.setCancelable(true);
		Button btn_confirm = (Button) vvv.findViewById(R.id.btn_confirm);
		Button btn_cancel = (Button) vvv.findViewById(R.id.btn_cancel);
		final EditText textView = (EditText) vvv.findViewById(R.id.content);
		if (!TextUtils.isEmpty(text))
			textView.setHint(text);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = (int) (metrics.widthPixels * 0.75);
		listDialog.setContentView(vvv, new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		listDialog.show();
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (okClickListener != null) {
					// Passes the EditText rather than the button, so the listener can read what
					// was typed.
					okClickListener.onClick(textView);
					listDialog.dismiss();
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listDialog.dismiss();
			}
		});
	}
	
	/**
	 * Two-field dialog for a name and a number, sized and shown like the other confirm dialogs.
	 */
	public static void showConfirmTwoInputDialog(final Context context,final TwoInputClickListner okClickListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View vvv = inflater.inflate(R.layout.dialog_confirm_2input_layout, null);
		final Dialog listDialog = new Dialog(context, R.style.loading_dialog);
		listDialog.setCanceledOnTouchOutside(true);
		listDialog.setCancelable(true);
		Button btn_confirm = (Button) vvv.findViewById(R.id.btn_confirm);
		Button btn_cancel = (Button) vvv.findViewById(R.id.btn_cancel);
		final EditText nameText = (EditText) vvv.findViewById(R.id.name);
		final EditText numText = (EditText) vvv.findViewById(R.id.number);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = (int) (metrics.widthPixels * 0.75);
		listDialog.setContentView(vvv, new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		listDialog.show();
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (okClickListener != null) {
					String name = nameText.getText().toString().trim();
					String num = numText.getText().toString().trim();
					// Both trimmed values must be non-empty. For example, a name of "  " trims to
					// empty, so a toast asks for complete input and the dialog stays open.
					if(!TextUtils.isEmpty(num)&&!TextUtils.isEmpty(name)){
						okClickListener.onResult(name,num);
						listDialog.dismiss();
					}else{
						ToastUtil.toastL(context, "请输入完整信息");
					}
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listDialog.dismiss();
			}
		});
	}
	/**
	 * Receives the trimmed name and number only after both have passed the empty check.
	 */
	public interface TwoInputClickListner {  
		public void onResult(String text,String num);
	}

}
