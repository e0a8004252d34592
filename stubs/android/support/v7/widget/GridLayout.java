/*
 * Stands in for GridLayout of the support library's gridlayout-v7 (served only as an AAR built on
 * a support library far newer than the support-v4 r7 the app uses): the platform's GridLayout,
 * which has the same layout and attributes (android:columnCount and so on) under this name.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayout extends android.widget.GridLayout {

	/**
	 * Only this constructor exists here; the support library also has GridLayout(Context).
	 */
	public GridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
