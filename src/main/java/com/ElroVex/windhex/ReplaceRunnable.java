/*
 * Searches for the pattern on a worker thread and posts a ReplaceUiUpdate with the result; no
 * bytes are written here. With option bit 0x80 set, it gathers matches from offset 0 into
 * searcher.results, and otherwise it looks only for the next match from offset.
 */
package com.ElroVex.windhex;

import app.dialog.LoadingDialogFragment;
import app.model.FileRecord;
import app.model.Searcher;

public class ReplaceRunnable implements Runnable {

	public final WindHexActivity activity;
	public final Searcher searcher;
	public final byte[] pattern;
	public final long offset;
	public final byte[] replacement;
	public final LoadingDialogFragment progressDialog;

	public ReplaceRunnable(final WindHexActivity activity, final Searcher searcher, final byte[] pattern,
			final long offset, final byte[] replacement, final LoadingDialogFragment progressDialog) {
		this.activity = activity;
		this.searcher = searcher;
		this.pattern = pattern;
		this.offset = offset;
		this.replacement = replacement;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		// 0x200: stop listing after 128 matches
		final int counter = WindHexActivity.options & 0x200;
		final int max = counter != 0 ? 128 : 0;
		long found = -1;
		// 0x80: replace every match instead of only the next one
		if ((WindHexActivity.options & 0x80) != 0) {
			int count = 0;
			long position;
			// Each search resumes one byte past the last hit; the loop ends on a miss, at the cap,
			// or when start reaches history.length.
			for (long start = 0; start < activity.history.length; start = position + 1) {
				position = searcher.search(pattern, (int) start);
				if (position <= -1) {
					break;
				} else {
					count++;
					searcher.results.add(new FileRecord(
							String.format("#" + count + " \u66ff\u6362\u4e3a\uff1a%X", position), (int) position));
					if (counter != 0 && count >= max) {
						break;
					}
				}
			}
		} else {
			// found stays -1 in replace-all mode; ReplaceUiUpdate tells the two modes apart by the
			// option bit, not by found.
			found = searcher.search(pattern, (int) offset);
		}
		activity.runOnUiThread(new ReplaceUiUpdate(this, found));
	}
}
