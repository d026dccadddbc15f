/*
 * Shows a search result on the UI thread. It dismisses the loading dialog, then does one of three
 * things: selects and pages to the single match, opens the result list with its count, or reports
 * that nothing was found. It finishes by calling onSearchDone, and sets matchCount and
 * activeSearcher to fit the outcome.
 */
package com.ElroVex.windhex;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.model.HexState;

public class SearchUiUpdate implements Runnable {

	public final SearchRunnable runnable;
	public final long found;

	public SearchUiUpdate(final SearchRunnable runnable, final long found) {
		this.runnable = runnable;
		this.found = found;
	}

	@Override
	public void run() {
		if (runnable.dialog.showing)
			runnable.dialog.dismiss();
		if (found != -1 && (WindHexActivity.options & 0x10) == 0) {
			final HexState state = runnable.activity.hexState;
			state.selection.start = found;
			// The end is inclusive: a 3-byte pattern at 0x10 selects 0x10 to 0x12.
			state.selection.end = found + runnable.pattern.length - 1;
			int pageSize = state.pageSize;
			if (pageSize <= 0) {
				pageSize = state.rowsPerPage * state.bytesPerRow;
			}
			try {
				// Rounds down to the match's page, so 0x1234 with 256-byte pages seeks to 0x1200;
				// a page size of 0 throws and is caught below.
				runnable.activity.hexState.seekTo(found / pageSize * pageSize);
				runnable.activity.activeSearcher = null;
				runnable.activity.hexState.view.invalidate();
				runnable.activity.matchCount = 1;
			} catch (final Exception e) {
				Toast.makeText(runnable.activity, "Screen resolution error...", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		} else if ((WindHexActivity.options & 0x10) != 0 && runnable.searcher.results.size() != 0) {
			runnable.activity.findViewById(R.id.searcherListLayout).setVisibility(View.VISIBLE);
			((TextView) runnable.activity.findViewById(R.id.headerFind)).setText(runnable.activity.getString(
					R.string.search_results, runnable.searcher.results.size()));
			runnable.searcher.adapter.notifyDataSetChanged();
			runnable.activity.matchCount = runnable.searcher.results.size();
			runnable.activity.activeSearcher = runnable.searcher;
		} else {
			// Also reached in list mode when no match was collected.
			runnable.activity.matchCount = 0;
			runnable.activity.activeSearcher = null;
			Toast.makeText(runnable.activity, "Nothing found", Toast.LENGTH_SHORT).show();
		}
		runnable.activity.onSearchDone();
	}
}
