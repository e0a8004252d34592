/*
 * Shows a date picker and a 24-hour time picker under a title bar. Tapping the right header button
 * puts the chosen hour, minute, day, month and year as strings into the launching intent, returns
 * it with result code 1 and closes the screen.
 */
package com.lorvemex.djs.ui.subpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.lorvemex.djs.R;
import com.lorvemex.djs.views.TitleBarView;

public class ActDate extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_start_date);
		setipView();
	}

	DatePicker datePicker;
	TimePicker timPicker;
	private TitleBarView mHeader;

	private void setipView() {
		datePicker = (DatePicker) this.findViewById(R.id.startdate_date);
		timPicker = (TimePicker) this.findViewById(R.id.startdate_time);
		// This only changes how the picker is shown; getCurrentHour gives 0–23 either way, so the
		// Hour string needs no AM/PM handling.
		timPicker.setIs24HourView(true);
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getRightBtn().setBackgroundResource(R.drawable.button_font);
		mHeader.getRightBtn().setText("确定");
		mHeader.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = ActDate.this.getIntent();
				Bundle b = new Bundle();
				b.putString("Hour", timPicker.getCurrentHour().toString());
				b.putString("Minute", timPicker.getCurrentMinute().toString());
				b.putString("DayOfMonth", Integer.toString(datePicker.getDayOfMonth()));
				// DatePicker months are zero-based, so +1 makes March (2) come back as "3".
				b.putString("Month", Integer.toString(datePicker.getMonth()+1));
				b.putString("Year", Integer.toString(datePicker.getYear()));
				intent.putExtras(b);
				ActDate.this.setResult(1, intent);
				ActDate.this.finish();
			}
		});
		mHeader.getCenterTitle().setText("开始时间");
	}

}
