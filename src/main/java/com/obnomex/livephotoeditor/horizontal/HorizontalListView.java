package com.obnomex.livephotoeditor.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows the rows of its adapter side by side in one horizontally scrolling line. Setting a new
 * adapter replaces the rows shown.
 */
public class HorizontalListView extends HorizontalScrollView {
	LinearLayout rows;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rows = new LinearLayout(context);
		addView(rows);
	}

	public void setAdapter(ListAdapter adapter) {
		rows.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build every row anew, and all rows are added at
			// once.
			rows.addView(adapter.getView(i, null, rows));
		}
		// Returns to the start, so a new, shorter set of rows is not shown from an old offset.
		scrollTo(0, 0);
	}
}
