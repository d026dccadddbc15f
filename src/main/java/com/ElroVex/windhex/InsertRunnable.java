/*
 * Copies the whole of a chosen file over the open hex file, starting at the current selection
 * start. It then posts an InsertUiUpdate to the UI thread carrying the byte count, or -1 on
 * failure. A copy that would run past the end of the hex file is refused, so the hex file's length
 * does not change here.
 */
package com.ElroVex.windhex;

import app.dialog.LoadingDialog;
import app.model.FileEditor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public class InsertRunnable implements Runnable {

	public final WindHexActivity activity;
	public final FileEditor editor;
	public final File file;
	/**
	 * When true, InsertUiUpdate leaves the loading dialog showing.
	 */
	public final boolean keepOpen;
	public final LoadingDialog dialog;

	public InsertRunnable(final WindHexActivity activity, final FileEditor editor,
			final File file, final boolean keepOpen, final LoadingDialog dialog) {
		this.activity = activity;
		this.editor = editor;
		this.file = file;
		this.keepOpen = keepOpen;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		final long start = activity.hexState.selection.start;
		int bytesRead;
		// The copy must end within the hex file: a 100-byte source at start 950 of a 1000-byte
		// file reaches 1050 and is refused.
		if (file.length() + start <= editor.hexFile.length) {
			// The source is closed on every path, an IOException included.
			try (final RandomAccessFile source = new RandomAccessFile(file, "r")) {
				final FileChannel in = source.getChannel();
				final FileChannel out = editor.hexFile.file.getChannel();
				if (in != null && out != null) {
					final long size = in.size();
					// transferTo writes at out's position and moves it on, so each chunk lands
					// right after the previous one.
					out.position(start);
					// copy the data file in 64 KiB chunks
					for (long position = 0; position < size; position += in.transferTo(position, 65536, out)) {
					}
				}
				bytesRead = (int) file.length();
			} catch (final IOException e) {
				e.printStackTrace();
				editor.showError(activity, "Error: File not written to.");
				// -1 tells InsertUiUpdate to skip history and its toast.
				bytesRead = -1;
			}
		} else {
			editor.showError(activity, "Error: Data extends beyond 'End of File'");
			bytesRead = -1;
		}
		activity.runOnUiThread(new InsertUiUpdate(this, bytesRead));
	}
}
