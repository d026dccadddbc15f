/*
 * Opens generated files through the menu and checks the hex view: drawn rows, the seek bar,
 * scrolling and keys, pinch zoom, tap and drag selection, and typing hex digits into a byte.
 * hexByte turns a row and byte column into a touch point, using the same paint and text size that
 * the view has.
 */
package com.ElroVex.windhex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.editor.core.drawer.gesture.ZoomListener;
import app.model.HexState;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** Open, browse, select and type hex digits. */
public class BrowseTest extends AppTestBase {

    private MotionEvent at(float x, float y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    /** The point of byte column in the hex section of a visible row. */
    private MotionEvent hexByte(int row, int column) {
        HexState state = activity.hexState;
        // x skips the offset column (eight digits and a space), then column pairs of "00 ", plus 2
        // to land inside the glyph. y takes rows as 2 * textSize tall, so row 1 sits at 3 *
        // textSize.
        float x = state.paint.measureText("00000000 ") + state.paint.measureText("00 ") * column + 2;
        return at(x, state.textSize * 2 * row + state.textSize);
    }

    @Test
    public void openShowsRowsAndRemembersThePath() throws Exception {
        File file = open(bytes(1024));
        assertEquals(1024, activity.hexState.maxOffset);
        assertEquals(file.getPath(), WindHexActivity.recentFiles.get(0));
        assertTrue(activity.hexState.bytesPerRow > 0 && activity.hexState.rowsPerPage > 0);
        // a drawn row reads the file's bytes
        activity.hexView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        // After a draw, rowBytes is expected to hold the page's last row. That row starts at
        // offset (rowsPerPage - 1) * bytesPerRow, and bytes() stores that offset cast to a byte.
        assertEquals((byte) ((activity.hexState.rowsPerPage - 1) * activity.hexState.bytesPerRow), activity.hexView.rowBytes[0]);
    }

    @Test
    public void seekBarScrollAndKeysMoveThePage() throws Exception {
        open(bytes(4096));
        HexState state = activity.hexState;
        SeekBar bar = activity.findViewById(R.id.seekBar);
        // The seek bar has one step per page, so progress 2 puts position at two page sizes.
        assertEquals(4096 / state.pageSize, bar.getMax());
        activity.onProgressChanged(bar, 2, true);
        assertEquals(2L * state.pageSize, state.position);
        // A 25-pixel vertical scroll advances exactly one row here.
        activity.hexView.onScroll(null, null, 0, 25);
        assertEquals(2L * state.pageSize + state.bytesPerRow, state.position);
        // A tap selects a byte first. END then moves that selection to the last byte, 4095, and
        // HOME brings the page back to offset 0.
        activity.hexView.onSingleTapUp(hexByte(0, 0));
        activity.hexView.onKeyDown(KeyEvent.KEYCODE_MOVE_END, null);
        assertEquals(4095, state.selection.start);
        activity.hexView.onKeyDown(KeyEvent.KEYCODE_MOVE_HOME, null);
        assertEquals(0, state.position);
    }

    @Test
    public void pinchZoomChangesTextSizeAndLayout() throws Exception {
        open(bytes(1024));
        HexState state = activity.hexState;
        int size = state.textSize, perRow = state.bytesPerRow;
        // The detector's scale factor is fixed at 1.5, so one onScale call must grow the text to
        // round(size * 1.5) and update the paint. Larger glyphs leave room for fewer bytes per
        // row.
        ZoomListener zoom = new ZoomListener(activity);
        zoom.view = activity.hexView;
        zoom.onScale(new ScaleGestureDetector(activity, zoom) {
            @Override
            public float getScaleFactor() {
                return 1.5f;
            }
        });
        assertEquals(Math.round(size * 1.5f), state.textSize);
        assertEquals(state.textSize, state.paint.getTextSize(), 0);
        assertTrue(state.bytesPerRow + " " + perRow + " " + size, state.bytesPerRow < perRow);
    }

    @Test
    public void tapAndDragSelectBytes() throws Exception {
        open(bytes(1024));
        HexState state = activity.hexState;
        // Row 1, column 2 is offset bytesPerRow + 2, and selecting it shows the hex bar.
        activity.hexView.onSingleTapUp(hexByte(1, 2));
        assertEquals(state.bytesPerRow + 2, state.selection.start);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_hexbar).getVisibility());
        // the middle of a row's first text glyph selects that row's first byte
        MotionEvent text = hexByte(1, state.bytesPerRow);
        // Steps back from the point after the last byte column to the middle of the first glyph of
        // the text column.
        text.setLocation(text.getX() - 2 + state.paint.measureText(".") / 2, text.getY());
        activity.hexView.onSingleTapUp(text);
        assertEquals(state.bytesPerRow, state.selection.start);
        // A long press at column 1 and a move to column 4 select offsets 1 through 4, which is
        // four bytes, and show the edit bar.
        activity.hexView.onLongPress(hexByte(0, 1));
        MotionEvent drag = hexByte(0, 4);
        drag.setAction(MotionEvent.ACTION_MOVE);
        activity.hexView.onTouch(activity.hexView, drag);
        assertEquals("Bytes selected: 4", ((TextView) activity.findViewById(R.id.byteCount)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_editbar).getVisibility());
        // Back clears the selection and brings back the main toolbar instead of finishing the
        // activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(-1, state.selection.start);
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_editbar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_toolbar).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void typedHexDigitsWriteTheSelectedByte() throws Exception {
        File file = open(new byte[16]);
        activity.hexView.onSingleTapUp(hexByte(0, 3));
        // The first digit leaves a half-typed byte (cursorKind 1). The second completes 0xC7,
        // writes it to the file at offset 3 and moves the selection to 4.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
        assertEquals(1, activity.history.cursorKind);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
        assertEquals((byte) 0xC7, Files.readAllBytes(file.toPath())[3]);
        assertEquals(4, activity.hexState.selection.start);
        assertEquals(-1, activity.history.cursorKind);
        activity.hexView.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        assertEquals(3, activity.hexState.selection.start);
    }
}
