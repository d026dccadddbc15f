/*
 * Runs on the UI thread after InsertRunnable. It closes the loading dialog unless keepOpen is set,
 * and for a non-negative count it logs the write in history, shows a toast and redraws the hex
 * view.
 */
package com.ElroVex.windhex;

import android.widget.Toast;

import app.model.Selection;

public class InsertUiUpdate implements Runnable {

	public final InsertRunnable runnable;
	public final int count;

	public InsertUiUpdate(final InsertRunnable runnable, final int count) {
		this.runnable = runnable;
		this.count = count;
	}

	@Override
	public void run() {
		if (!runnable.keepOpen && runnable.dialog.showing)
			runnable.dialog.dismiss();
		if (count > -1) {
			// An empty source gives a count of 0 and still gets an entry; start 16 with count 4
			// records 16 to 20.
			runnable.activity.history.entries.add(new Selection(runnable.activity.hexState.selection.start, runnable.activity.hexState.selection.start + count, runnable.activity.hexState.position, count));
			Toast.makeText(runnable.activity.context, "[Data File] " + count + " byte(s) inserted", Toast.LENGTH_SHORT).show();
			runnable.activity.hexState.view.invalidate();
			WindHexActivity.refreshHistory(runnable.activity, runnable.activity.history);
		}
	}
}
