/*
 * Runs a search off the UI thread and posts a SearchUiUpdate with its result. Option bit 0x10
 * lists matches from offset 0 into searcher.results, capped at 128 when bit 0x40 is set; otherwise
 * only the next match from offset is sought.
 */
package com.ElroVex.windhex;

import app.dialog.LoadingDialog;
import app.model.FileRecord;
import app.model.Searcher;

public class SearchRunnable implements Runnable {

	public final WindHexActivity activity;
	public final Searcher searcher;
	public final byte[] pattern;
	public final long offset;
	public final LoadingDialog dialog;

	public SearchRunnable(final WindHexActivity activity, final Searcher searcher, final byte[] pattern,
			final long offset, final LoadingDialog dialog) {
		this.activity = activity;
		this.searcher = searcher;
		this.pattern = pattern;
		this.offset = offset;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// 0x40: stop listing after 128 matches
		final int counter = WindHexActivity.options & 0x40;
		final int max = counter != 0 ? 128 : 0;
		long found = -1;
		// 0x10: list every match instead of jumping to the next one
		if ((WindHexActivity.options & 0x10) != 0) {
			int count = 0;
			long position;
			// Each search resumes one byte past the last hit, ending on a miss, at the cap, or
			// when start reaches history.length.
			for (long start = 0; start < activity.history.length; start = position + 1) {
				position = searcher.search(pattern, (int) start);
				if (position <= -1) {
					break;
				} else {
					count++;
					// The int argument holds the match position.
					searcher.results.add(new FileRecord(String.format("#" + count + " Found at: %X",
							position), (int) position));
					if (counter != 0 && count >= max) {
						break;
					}
				}
			}
		} else {
			found = searcher.search(pattern, (int) offset);
		}
		activity.runOnUiThread(new SearchUiUpdate(this, found));
	}
}
