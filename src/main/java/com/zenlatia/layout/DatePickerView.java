/*
 * Shows a date either in one long-format text field or split across day, weekday and month-year
 * fields, depending on which views the inflated layout contains. Tapping opens
 * DatePickerDialogFragment with the current date and any min/max limits. The dialog's result comes
 * back through a DialogCallback tagged with this view's generated id and is applied by setDate.
 * setDate then refreshes whichever fields exist and passes the date's string form to the optional
 * Callback. A tap does nothing until setFragmentManager has been called.
 */
package com.zenlatia.layout;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlatia.model.Callback;
import com.zenlatia.model.DialogCallback;
import com.zenlatia.mtpa.R;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.DatePickerDialogFragment;
import androidx.fragment.app.FragmentManager;

// Date picker view
public class DatePickerView extends RelativeLayout {

	public Callback mCallback;
	public Date mDate;

	/**
	 * Generated once in init and sent to the dialog as its code; results carrying another code are
	 * ignored.
	 */
	public int viewId;

	// Fragment manager
	public FragmentManager mManager = null;
	public Date minDate = null, maxDate = null;

	/**
	 * wDatePicker is set only for the single-field layout and the other three only for the split
	 * layout, which is how setDate picks its branch.
	 */
	public WeakReference<TextView> wDatePicker, wDay, wWeekDay, wMonthYear;

	@SuppressWarnings("unused")
	public DatePickerView(Context context) {
		super(context);
	}

	@SuppressWarnings("unused")
	public DatePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@SuppressWarnings("unused")
	public DatePickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	// Initialization
	private void init(Context context, AttributeSet attrs)
	{
		int layout;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DatePickerView);
		// Attribute 0 chooses the layout, defaulting to datepicker_view; attribute 1 decides
		// whether the view starts filled with a date.
		layout = a.getResourceId(0, R.layout.datepicker_view);
		boolean performClick = a.getBoolean(1, false);
		a.recycle();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layout, this, true);

		this.setBackgroundResource(R.drawable.portal_input_background);

		// Builds tomorrow at 00:00:00.000 by adding one day and setting each time field to its
		// minimum; used only as that initial date.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 1);

		cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));//set hours to zero
		cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));// set minutes to zero
		cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));//set seconds to zero
		cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));

		View container;
		// A layout with tvDatePicker uses that single field as the tap target; otherwise
		// llContainer takes taps and the three split fields are filled.
		if (findViewById(R.id.tvDatePicker) != null)
		{
			DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
			TextView tvDatePicker = (TextView) findViewById(R.id.tvDatePicker);
			container = tvDatePicker;
			wDatePicker = new WeakReference<> (tvDatePicker);

			if (performClick) {
				mDate = cal.getTime();
				tvDatePicker.setText(dateFormat.format(mDate));
			}

			tvDatePicker.setInputType(16);
		}
		else
		{
			TextView tvWeekDay = (TextView) findViewById(R.id.tvWeekDay);
			TextView tvDay  = (TextView) findViewById(R.id.tvDay);
			TextView tvMonthYear = (TextView) findViewById(R.id.tvMonthYear);
			wDay = new WeakReference<>(tvDay);
			wWeekDay = new WeakReference<>(tvWeekDay);
			wMonthYear = new WeakReference<>(tvMonthYear);

			if (performClick) {
				mDate = cal.getTime();
				tvDay.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));

				DateFormat dateFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
				tvWeekDay.setText(dateFormat.format(cal.getTime()));

				dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
				tvMonthYear.setText(dateFormat.format(cal.getTime()));
			}

			container = findViewById(R.id.llContainer);
		}

		// Generate view ID
		this.viewId = View.generateViewId();

		container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no date set yet, 0 is sent as the time in milliseconds.
				if (mManager != null)
				{
					// Create dialog fragment
					DatePickerDialogFragment df = DatePickerDialogFragment.newInstance(viewId, getDate() != null ? getDate().getTime() : 0, 0);
					df.setCallback(new DialogCallback() {
						@Override
						public void execute(int code, int result, Intent intent) {
							// Calendar months count from 0, so month 0 is the first month; the
							// time part is zeroed before setDate.
							if (code == viewId) {
								Bundle args = intent.getExtras();
								int year  = args.getInt("year", 0);
								int month = args.getInt("month", 0);
								int day   = args.getInt("dayOfMonth");

								Calendar cal = Calendar.getInstance();
								cal.set(year, month, day, 0, 0, 0);
								cal.set(Calendar.MILLISECOND, 0);
								setDate(cal.getTime());
							}
						}
					});
					// Limits are read at tap time, so setMinDate and setMaxDate apply from the
					// next opening.
					if (minDate != null)
						df.setMinDate(minDate);
					if (maxDate != null)
						df.setMaxDate(maxDate);
					df.show(mManager, "dialog_calendar");
				}
			}
		});
	}

	public Date getDate() {
		return this.mDate;
	}

	public String getDateYMD() {
		if (mDate != null)
		{
			// Eight digits, year then month then day, the same pattern setDate(String) parses; an
			// empty string when no date is set.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			return dateFormat.format(mDate);
		}
		return "";
	}

	public void setCallback(Callback cb) {
		mCallback = cb;
	}

	public void setDate(Date date) {

		mDate = date;
		if(this.wDatePicker != null && this.wDatePicker.get() != null) {
			DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
			this.wDatePicker.get().setText(dateFormat.format(mDate));
		}
		else {
			Locale loc = Locale.getDefault();
			SimpleDateFormat dateFormat = new SimpleDateFormat("d", loc);
			String day = dateFormat.format(date);
			this.wDay.get().setText(String.valueOf(day)); // Set day number

			dateFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
			String weekDay = dateFormat.format(date);
			// Upper-cases only the first character, e.g. "monday" becomes "Monday".
			weekDay = weekDay.substring(0, 1).toUpperCase(Locale.getDefault()) + weekDay.substring(1); // 1st character in capital
			this.wWeekDay.get().setText(weekDay); // Set day name

			dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
			String monthYear = dateFormat.format(date);
			monthYear = monthYear.substring(0, 1).toUpperCase(Locale.getDefault()) + monthYear.substring(1); // 1st character in capital
			this.wMonthYear.get().setText(monthYear); // Set month + year
		}

		if (this.mCallback != null )
			this.mCallback.execute(this.mDate.toString());
	}


	// Set date (string function) --> the date has the format "yyyyMMdd"
	public void setDate(String date) {
		// On a ParseException the stack trace is printed and the current date and fields stay
		// unchanged.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		try {
			this.setDate(dateFormat.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	// Set fragment manager
	public void setFragmentManager(FragmentManager manager) {
		this.mManager = manager;
	}

	// Set the maximum date
	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

	// Set the minimum date
	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}
}
