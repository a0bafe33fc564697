package com.obnomex.livephotoeditor.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction: the id handed back on a tap, a title (may be empty) and an icon.
 */
public class ActionItem {
	/**
	 * Handed back to OnActionItemClickListener together with the entry's place in the popup.
	 */
	final int actionId;
	final String title;
	final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}
}
