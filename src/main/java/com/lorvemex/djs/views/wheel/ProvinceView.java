/*
 * Shows three NumberPicker wheels in a dialog, for a province, one of its cities and one of that
 * city's districts, from the region data that RegionUtil holds. The wheels share state: cities()
 * reads the province wheel's value and areas() reads both wheels. Changing the province therefore
 * refills the city and district wheels, and changing the city refills the district wheel, each
 * back to its first entry. The constructor starts each wheel at the entry named like the given
 * object. show lays the wheels side by side, and on OK looks the chosen objects up again by wheel
 * index.
 */
package com.lorvemex.djs.views.wheel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lorvemex.djs.bean.region.City;
import com.lorvemex.djs.bean.region.Province;
import com.lorvemex.djs.utils.RegionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a province, one of its cities and one of that city's districts on three wheels, starting
 * at the names given; OK hands the three choices to the OnCompleteListener.
 */
public class ProvinceView {

	public interface OnCompleteListener {
		void onComplete(Province province, City city, City area);
	}

	private final Context context;
	private final List<Province> provinces;
	private final OnCompleteListener listener;
	/**
	 * Each wheel's value is an index into the list it was filled from.
	 */
	private final NumberPicker provinceWheel, cityWheel, areaWheel;

	/**
	 * province, city and area must be non-null, since their names are read. A name that is not
	 * found starts that wheel at index 0.
	 */
	public ProvinceView(Context context, Province province, City city, City area, OnCompleteListener listener) {
		this.context = context;
		this.listener = listener;
		this.provinces = RegionUtil.getInstance(context).getRegion().getProvinces();
		provinceWheel = new NumberPicker(context);
		cityWheel = new NumberPicker(context);
		areaWheel = new NumberPicker(context);
		String[] provinceNames = new String[provinces.size()];
		for (int i = 0; i < provinceNames.length; i++) {
			provinceNames[i] = provinces.get(i).getName();
		}
		fill(provinceWheel, provinceNames, province.getName());
		// Filled in this order because cities() reads the province wheel's value set just before,
		// and areas() reads the city wheel's value.
		fill(cityWheel, names(cities()), city.getName());
		fill(areaWheel, names(areas()), area.getName());
		provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// A null name selects the first entry of each refilled wheel.
				fill(cityWheel, names(cities()), null);
				fill(areaWheel, names(areas()), null);
			}
		});
		cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fill(areaWheel, names(areas()), null);
			}
		});
	}

	public void show() {
		LinearLayout wheels = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		wheels.addView(provinceWheel, params);
		wheels.addView(cityWheel, params);
		wheels.addView(areaWheel, params);
		new AlertDialog.Builder(context).setView(wheels)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The lists are rebuilt from the current wheel values, so the city or
						// district can be the unnamed placeholder from orEmpty, a new object on
						// each call.
						listener.onComplete(provinces.get(provinceWheel.getValue()), cities().get(cityWheel.getValue()),
								areas().get(areaWheel.getValue()));
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private List<City> cities() {
		// A province without cities also gets the single unnamed entry, so no wheel is ever filled
		// with an empty array.
		return orEmpty(provinces.get(provinceWheel.getValue()).getCitys());
	}

	/** A city without districts offers one unnamed district. */
	private List<City> areas() {
		return orEmpty(cities().get(cityWheel.getValue()).getAreas());
	}

	private static List<City> orEmpty(List<City> list) {
		if (list == null || list.isEmpty()) {
			// A new list is built instead of adding to the one passed in, so the region data is
			// left as it was.
			list = new ArrayList<City>();
			City none = new City();
			none.setName("");
			list.add(none);
		}
		return list;
	}

	private static String[] names(List<City> cities) {
		String[] names = new String[cities.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cities.get(i).getName();
		}
		return names;
	}

	/** Shows the names on the wheel and turns it to the one named selected, else to the first. */
	private static void fill(NumberPicker wheel, String[] names, String selected) {
		int index = 0;
		for (int i = 0; i < names.length; i++) {
			// When names repeat, the last match wins.
			if (names[i] != null && names[i].equals(selected)) {
				index = i;
			}
		}
		// The old names are cleared first so the range can change to the new length; NumberPicker
		// refuses a displayed-values array shorter than its range.
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(names.length - 1);
		wheel.setDisplayedValues(names);
		// Set last, once the range and names fit; index is always between 0 and names.length - 1.
		wheel.setValue(index);
	}
}
