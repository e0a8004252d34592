/*
 * Builds date and time choosers inside an OK/Cancel alert dialog and turns the choice into text.
 * showTime stacks a DatePicker over a 24-hour TimePicker and, on OK, writes the date plus
 * zero-padded hour and minute into the given TextView. showDate shows only a DatePicker and gives
 * the formatted date to the listener. Both go through show for the dialog and through date for the
 * formatting; Cancel passes no listener, so nothing is written.
 */
package com.lorvemex.djs.views.timepick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * Date and time choosers in a dialog. showTime writes "yyyy-MM-dd HH:mm" into the TextView;
 * showDate gives "yyyy-MM-dd" to its OkListener.
 */
public class TimePick {

	public interface OkListener {
		void onResult(String result);
	}

	public static void showTime(Activity activity, final TextView textView, String title) {
		final DatePicker datePicker = new DatePicker(activity);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		show(activity, title, layout, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Hour 7 and minute 5 append " 07:05" after the date; Locale.US keeps the digits
				// ASCII whatever the device locale.
				textView.setText(date(datePicker) + String.format(Locale.US, " %02d:%02d", timePicker.getCurrentHour(),
						timePicker.getCurrentMinute()));
			}
		});
	}

	public static void showDate(Activity activity, TextView textView, String title, final OkListener listener) {
		final DatePicker datePicker = new DatePicker(activity);
		show(activity, title, datePicker, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener is called with no null check, so showDate needs a non-null one.
				listener.onResult(date(datePicker));
			}
		});
	}

	private static String date(DatePicker picker) {
		// DatePicker months run 0 to 11, hence the +1: year 987, month 0, day 3 gives
		// "0987-01-03".
		return String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1,
				picker.getDayOfMonth());
	}

	private static void show(Activity activity, String title, View view,
			DialogInterface.OnClickListener ok) {
		new AlertDialog.Builder(activity).setTitle(title).setView(view)
				.setPositiveButton(android.R.string.ok, ok).setNegativeButton(android.R.string.cancel, null).show();
	}
}
