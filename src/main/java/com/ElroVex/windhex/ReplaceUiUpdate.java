/*
 * Applies a replace on the UI thread once ReplaceRunnable has searched. In single mode, a found
 * match is selected, the view is paged to it, and the replacement is written at its start with a
 * history entry. In replace-all mode, the matches are listed, their original bytes are saved to a
 * temp undo file, and the replacement is written at each one. With no match, the counters are
 * cleared. Each handled path then calls onReplaceDone and closes the progress dialog if it is
 * shown.
 */
package com.ElroVex.windhex;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.model.FileEditor;
import app.model.HexState;
import app.model.Selection;

import java.io.File;
import java.io.IOException;

public class ReplaceUiUpdate implements Runnable {

	public final ReplaceRunnable runnable;
	public final long found;

	public ReplaceUiUpdate(final ReplaceRunnable runnable, final long found) {
		this.runnable = runnable;
		this.found = found;
	}

	@Override
	public void run() {
		if (found != -1 && (WindHexActivity.options & 0x80) == 0) {
			final HexState state = runnable.activity.hexState;
			state.selection.start = found;
			// The selection end is inclusive: a 4-byte pattern found at 0x20 selects 0x20 to 0x23.
			state.selection.end = found + runnable.pattern.length - 1;
			int pageSize = state.pageSize;
			if (pageSize <= 0) {
				pageSize = state.rowsPerPage * state.bytesPerRow;
			}
			try {
				// Integer division rounds down to the page holding the match, so 0x234 with
				// 256-byte pages seeks to 0x200; a page size of 0 throws and is caught below.
				runnable.activity.hexState.seekTo(found / pageSize * pageSize);
				new FileEditor(runnable.activity).write(runnable.replacement,
						runnable.activity.hexState.selection.start);
				// The entry spans the pattern's length but stores the replacement's length, and
				// the two may differ.
				runnable.activity.history.entries.add(new Selection(runnable.activity.hexState.selection.start,
						runnable.activity.hexState.selection.end, runnable.activity.hexState.position,
						runnable.replacement.length));
				WindHexActivity.refreshHistory(runnable.activity, runnable.activity.history);
				runnable.activity.activeSearcher = null;
				runnable.activity.hexState.view.invalidate();
				runnable.activity.replaceCount = 1;
			} catch (final Exception e) {
				Toast.makeText(runnable.activity, "Screen resolution error...", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		} else if ((WindHexActivity.options & 0x80) != 0
				&& runnable.searcher.results.size() != 0) {
			runnable.activity.findViewById(R.id.searcherListLayout).setVisibility(View.VISIBLE);
			((TextView) runnable.activity.findViewById(R.id.headerFind)).setText(runnable.activity.getString(
					R.string.replace_results, runnable.searcher.results.size()));
			runnable.searcher.adapter.notifyDataSetChanged();
			runnable.activity.replaceCount = runnable.searcher.results.size();
			runnable.activity.activeSearcher = runnable.searcher;
			try {
				// Created, pushed to history and filled before any write. If that fails, no bytes
				// are written.
				final File temp = File.createTempFile("TempUndo", null, runnable.activity.getCacheDir());
				runnable.activity.history.entries.add(new Selection(temp));
				// The undo file holds the original bytes, so an IOException midway leaves it
				// covering the writes made before it.
				runnable.activity.history.replaceAll(runnable.searcher.results, runnable.pattern, temp);
				final FileEditor editor = new FileEditor(runnable.activity);
				for (int i = 0; i < runnable.searcher.results.size(); ++i) {
					// size holds each match position as stored by ReplaceRunnable.
					editor.write(runnable.replacement, runnable.searcher.results.get(i).size);
				}
				WindHexActivity.refreshHistory(runnable.activity, runnable.activity.history);
			} catch (final IOException e) {
				Toast.makeText(runnable.activity, "Error: File not written to.", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		} else {
			runnable.activity.replaceCount = 0;
			runnable.activity.activeSearcher = null;
			Toast.makeText(runnable.activity, "\u6ca1\u6709\u53d1\u73b0\u53ef\u4ee5\u66ff\u4ee3\u7684\u4e1c\u897f",
					Toast.LENGTH_SHORT).show();
		}
		// Also reached after the errors caught above.
		runnable.activity.onReplaceDone();
		if (runnable.progressDialog.shown)
			runnable.progressDialog.dismiss();
	}
}
