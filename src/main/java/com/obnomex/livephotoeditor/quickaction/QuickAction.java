/*
 * Builds a popup of tappable text-and-icon entries in a LinearLayout whose orientation the
 * constructor takes. addActionItem appends entries in order, and show drops the popup below an
 * anchor. A tap reports the entry's index and action id to the item listener, then dismisses, and
 * each dismissal is passed on to the dismiss listener.
 */
package com.obnomex.livephotoeditor.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup shown below an anchor view with one entry per ActionItem, in a row (orientation 0) or
 * a column (orientation 1). Tapping an entry reports it and closes the popup.
 */
public class QuickAction implements PopupWindow.OnDismissListener {
	Context context;
	LinearLayout track;
	PopupWindow window;
	OnActionItemClickListener itemClickListener;
	OnDismissListener dismissListener;

	public QuickAction(Context context, int orientation) {
		this.context = context;
		track = new LinearLayout(context);
		track.setOrientation(orientation);
		// The last argument makes the popup focusable; WRAP_CONTENT sizes it to its entries.
		window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		window.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		window.setOnDismissListener(this);
	}

	public void addActionItem(final ActionItem action) {
		// Read before addView, so the first entry gets 0, the second 1, and so on; the click
		// handler keeps this index.
		final int pos = track.getChildCount();
		TextView item = new TextView(context);
		item.setTextColor(Color.WHITE);
		item.setPadding(8, 8, 8, 8);
		item.setText(action.title);
		item.setCompoundDrawablesWithIntrinsicBounds(null, action.icon, null, null);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item listener is called with no null check, so it must be set before any
				// entry is tapped.
				itemClickListener.onItemClick(QuickAction.this, pos, action.actionId);
				// Dismissing after the report also runs onDismiss below.
				window.dismiss();
			}
		});
		track.addView(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}

	@Override
	public void onDismiss() {
		// Runs on every dismissal, by tap or by a touch outside, so the dismiss listener must be
		// set before show.
		dismissListener.onDismiss();
	}

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}
}
