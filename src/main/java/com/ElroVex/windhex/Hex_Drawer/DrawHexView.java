/*
 * Renders a paged hex dump of the shared file in three columns (a zero-padded offset, the bytes in
 * hex, and a text rendering that may join two bytes into one glyph), and turns touches, flings,
 * scale gestures and keys into scrolling and selection changes. Scroll position, paints, text
 * size, row geometry and the selection live in the shared HexState, and bytes come from the shared
 * HexFile; KeyActions and ZoomListener receive this view and work on the same objects. initialize
 * has to run before the first layout, because updateLayout divides by the text size, and
 * setActivity has to be called before layout or any tap, because sibling views are looked up
 * through the activity. Each layout pass recomputes bytes per row and rows per page, onDraw reads
 * them, and hitTest maps a touch back to a byte offset using the same widths that onDraw advances
 * by.
 */
package com.ElroVex.windhex.Hex_Drawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import com.ElroVex.windhex.R;

import app.editor.core.drawer.gesture.ZoomListener;
import app.editor.core.input.KeyActions;
import app.model.HexFile;
import app.model.HexState;
import app.model.Selection;

/**
 * Acts as its own touch listener and gesture listener: onTouch handles drag selection and then
 * forwards every event to the scale and gesture detectors, which call back into onDown, onScroll,
 * onFling, onLongPress and onSingleTapUp.
 */
public class DrawHexView extends View implements GestureDetector.OnGestureListener, View.OnTouchListener {
    public SeekBar seekBar;
    /**
     * Defaults to the shared HexState and can be replaced through attachState; the PAGE_UP and
     * PAGE_DOWN handlers read HexState.getInstance rather than this field.
     */
    public HexState state = HexState.getInstance();
    public String offsetText = "";
    public StringBuilder rowText = new StringBuilder();
    public TypedValue typedValue = new TypedValue();
    public ScaleGestureDetector scaleDetector = null;
    /**
     * Used only to track fling progress: onFling starts it at 0, and computeScroll reads its
     * direction and current velocity, not its position.
     */
    public OverScroller scroller = new OverScroller(getContext());
    public Rect highlightRect = new Rect();
    public Rect textRect = new Rect();
    public Paint highlightPaint = new Paint();
    /**
     * Static, so the mode is shared by every instance of this view; the arrow, page, Home and End
     * keys act only while it is true, and BUTTON_B clears it.
     */
    public static boolean selectionMode;
    /**
     * True from a long press until the next touch-down, touch-up or tap; while true, ACTION_MOVE
     * events move the selection end.
     */
    public boolean selecting = false;
    public GestureDetectorCompat gestureDetector;
    /**
     * Scratch buffer that readRow fills with one row; onDraw and hitTest index it from 0 up to
     * bytesPerRow - 1.
     */
    public byte[] rowBytes = new byte[128];
    public HexFile file = HexFile.getInstance();
    /**
     * Must be set through setActivity before layout, because updateLayout, the tap handlers and
     * drag selection look up dividers, bars and the byte counter through it.
     */
    public Activity activity;

    public DrawHexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
        gestureDetector = new GestureDetectorCompat(this.getContext(), this);
        // The field is still null when the constructor runs, so this branch runs and the
        // ZoomListener gets a reference back to this view.
        if(scaleDetector == null) {
            ZoomListener listener = new ZoomListener(this.getContext());
            listener.view = this;
            scaleDetector = new ScaleGestureDetector(this.getContext(), listener);
        }
    }

    /**
     * Both paints use a monospace face so every digit has the same width, which the highlight
     * boxes and hitTest rely on; the bold paint draws all three columns. The selection is cleared
     * to -1, meaning no byte is selected.
     */
    public void initialize(HexState state) {
        // A text size of 0 means none has been set yet, so it falls back to the dimension
        // resource.
        if(state.textSize == 0)
            state.textSize = getResources().getDimensionPixelSize(R.dimen._10sdp);
        state.textPaint.setAntiAlias(true);
        state.textPaint.setTextSize(state.textSize);
        state.textPaint.setTypeface(Typeface.MONOSPACE);
        state.paint.setStyle(Paint.Style.FILL);
        state.paint.setTextSize(state.textSize);
        state.paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));

        // reset runs before the assignments below, so those values are the ones left in place
        // whatever reset sets.
        state.reset();
        // Only the start of this Selection, 8, is read in this view, as the digit count of the
        // offset column.
        state.offsetDigits = new Selection(8, 10, 0);
        state.drawX = 0;
        // cellWidth is the width of two bold glyphs and is used as the width of a hex highlight box.
        state.cellWidth = (int)state.paint.measureText("WW");
        state.ready = true;
        state.selection.start = state.selection.end = -1;
    }

    /**
     * Fits as many whole bytes per row as the width allows, then places the two dividers and sizes
     * the seek bar. Each data row takes two text lines, so with height 1000 and textSize 20
     * rowsPerPage is 1000 / 20 / 2 = 25.
     */
    public void updateLayout() {
        View divOffset = activity.findViewById(R.id.divOffset);
        View divText = activity.findViewById(R.id.divText);

        int glyph = (int)state.paint.measureText("0");
        int width = this.getWidth();
        int hexTotal = 0;
        int textTotal = 0;
        // bytesPerRow restarts at 0 so the loop counts from scratch on every layout pass.
        state.bytesPerRow = 0;
        // Adjust bytes per row to fit the screen
        state.rowsPerPage = this.getHeight() / state.textSize / 2;
        // The offset column is offsetDigits.start digits plus one glyph of spacing.
        int offsetTotal = (int)state.offsetDigits.start * glyph + glyph;
        int text;

        // Each byte adds three glyphs to the hex section ("00 ") and one glyph to the text
        // section. With glyph 10 and offsetDigits.start 8 the loop compares 100 + 40n against the width.
        // At width 510 it stops at n = 11 (540), and the check below brings it back to 10.
        while(true) {
            text = offsetTotal + hexTotal + textTotal + glyph;
            // An exact fit, text equal to width, breaks here and skips the trim below, so the last
            // byte column may end on the right edge.
            if(text >= width)
                break;
            // Hex and text sections grow together
            hexTotal += glyph * 2 + glyph; // hex section
            textTotal += glyph; // text section
            ++state.bytesPerRow;
        }
        // drop one byte per line when the row overflows the screen
        if(text > width) {
            --state.bytesPerRow;
            hexTotal -= glyph * 2 + glyph;
        }
        // position dividers
        float divider = glyph / 2.0F + (int)state.offsetDigits.start * glyph;
        divOffset.setX(divider);
        divText.setX(divider + hexTotal);

        divOffset.invalidate();
        divText.invalidate();

        // Set scroll parameters
        state.pageSize = state.bytesPerRow * state.rowsPerPage;
        state.viewHeight = this.getHeight();
        // Each seek bar step is one page, so maxOffset 10000 with pageSize 400 gives a max of 25;
        // the pageSize check keeps a zero-sized layout from dividing by zero.
        if(seekBar != null && state.pageSize > 0)
            seekBar.setMax((int)(state.maxOffset / state.pageSize));
    }

    public void setScrollBar(SeekBar bar) {
        seekBar = bar;
    }
    public void setActivity(Activity activity) {this.activity = activity;}
    public void attachState(HexState state) {this.state = state;}

    /**
     * Runs on each animation frame during a fling and turns the scroller's speed into whole-row
     * jumps of the shared position instead of pixel scrolling.
     */
    @Override
    public void computeScroll() {
        if(this.scroller.computeScrollOffset()) {
            // onFling starts at 0 with velocity -v2, so a negative diff means the fling heads
            // toward larger Y and advances through the file; a zero or positive diff moves back.
            int diff = scroller.getStartY() - scroller.getFinalY();
            // Integer division runs before the multiply, so at speeds under 1000 px/s the position
            // does not change. The view still counts as flinging while the fling runs.
            int scrollLimit = (int) scroller.getCurrVelocity() / 1000 * state.bytesPerRow;
            // At 2500 px/s with 16 bytes per row, 2500 / 1000 * 16 moves 32 bytes, two rows, on
            // this frame.
            if(diff < 0) {
                state.seekTo(state.position + scrollLimit);
            }
            if (diff > -1) {
                state.seekTo(state.position - scrollLimit);
            }
            // flinging stays true during a fling, and onKeyDown ignores every key until the scroller
            // finishes.
            state.flinging = true;
            // Requesting the next frame keeps computeScroll running until the scroller finishes
            // and flinging is cleared.
            ViewCompat.postInvalidateOnAnimation(this);
        } else state.flinging = false;
    }

    /**
     * A touch-down stops a running fling, so touching the screen halts scrolling at the current
     * row.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        if(!scroller.isFinished()) {
            scroller.forceFinished(true);
            ViewCompat.postInvalidateOnAnimation(this);
        }
        return true;
    }

    /**
     * Draws up to rowsPerPage rows from position onward, stopping at maxOffset. Each row goes left
     * to right with drawX carrying the x position: the offset text, one string holding all hex
     * cells, then the text glyphs one by one, with blue selection boxes painted before the glyphs
     * drawn over them.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        state.viewHeight = this.getHeight();
        highlightPaint.setColor(Color.BLUE);
        // The position is pulled back so the last page ends at maxOffset and then raised to 0;
        // this order matters because a file shorter than one page gives a negative value from the
        // first step that the second step corrects. With maxOffset 1000 and a page of 400,
        // position 900 leads to seekTo(600).
        if(state.position + (long)(state.rowsPerPage * state.bytesPerRow) > state.maxOffset) {
            state.seekTo((int)(state.maxOffset - (long)(state.rowsPerPage * state.bytesPerRow)));
        }
        if(state.position < 0) {
            state.seekTo(0);
        }
        // The primary theme color is resolved on each draw and used for the offset and hex
        // columns; text glyphs take their colors from the state tables.
        this.getContext().getTheme().resolveAttribute(R.attr.hexColorPrimary, typedValue, true);
        int regularColor = ContextCompat.getColor(this.getContext(), typedValue.resourceId);
        this.getContext().getTheme().resolveAttribute(R.attr.hexColorSecondary, typedValue, true);
        ContextCompat.getColor(this.getContext(), typedValue.resourceId);
        // The row test stops at the end of the data, so a short file draws fewer rows and no empty
        // offsets.
        for(int i = 0; i < state.rowsPerPage && state.position + i * state.bytesPerRow < state.maxOffset; ++i) {
            // Buffer bytes read
            file.readRow(rowBytes, state.position + i * state.bytesPerRow, state.bytesPerRow);
            // Each data row takes two text lines of height textSize. The highlight box starts at line
            // and the baseline sits one line lower. For example, with i = 3 and textSize 20 the box
            // top is 120 and the text is drawn at y = 140.
            int line = i + i; // top line of the highlight boxes
            int dest = line + 1; // destination of text output
            // OFFSET SECTION
            state.paint.setColor(regularColor);
            // offsetDigits.start is the digit count for the offset column. With 8 the offset 0x1A0 prints
            // as "000001A0 ".
            offsetText = String.format( "%0" + state.offsetDigits.start + "X ", state.position + i * state.bytesPerRow);
            // drawX is the running x position across the offset, hex and text sections, so
            // it has to restart at 0 on every row.
            state.drawX = 0;
            canvas.drawText(offsetText, state.drawX, state.textSize * (dest), state.paint);
            state.drawX += (int)state.paint.measureText(offsetText);
            // HEX SECTION
            state.paint.setColor(regularColor);
            // row limit (state.bytesPerRow) is also byte limit in row, fill buffer.
            for(int j = 0; j < state.bytesPerRow; ++j) {
                if(state.position + i * state.bytesPerRow + j >= state.maxOffset) {
                    // fill rest of line with blank space
                    rowText.append(String.format("%" + (state.bytesPerRow - j) * 3 + "c", ' '));
                    break;
                }
                rowText.append(String.format("%02X ", rowBytes[j]));
                if(state.inRange(state.position + i * state.bytesPerRow + j, state.selection.start, state.selection.end)) {
                    // In the monospace font each cell is three characters wide ("00 "), so cell j
                    // starts j widths of "   " past drawX; the box is cellWidth wide, covering the
                    // two digits but not the space.
                    highlightRect.left = (int)state.paint.measureText("   ") * j + state.drawX;
                    highlightRect.top = line * state.textSize;
                    highlightRect.right = highlightRect.left + state.cellWidth;
                    // The box reaches textSize/4 above and below the line, which covers glyph ascent
                    // and descent.
                    highlightRect.bottom = highlightRect.top + state.textSize + state.textSize / 4;
                    highlightRect.top = highlightRect.top - state.textSize / 4;
                    canvas.drawRect(highlightRect, highlightPaint);
                    // When the file cursor has kind 1 and lies inside the selection, the left half
                    // of each selected box is overdrawn in red, and the paint goes back to blue
                    // for later boxes.
                    if(file.cursorKind == 1 && state.inRange(file.cursor, state.selection.start, state.selection.end)) {
                        highlightRect.right = highlightRect.left + state.cellWidth / 2;
                        highlightPaint.setColor(Color.RED);
                        canvas.drawRect(highlightRect, highlightPaint);
                        highlightPaint.setColor(Color.BLUE);
                    }
                }
            }
            // The hex string is drawn once per row, after its boxes, and its measured width moves
            // drawX to the start of the text column.
            canvas.drawText(rowText.toString(), state.drawX, state.textSize * (dest), state.paint);
            state.drawX += (int)state.paint.measureText(rowText.toString());
            // Clearing the builder keeps the next row from appending onto this one.
            rowText.delete(0, rowText.length());
            // TEXT SECTION
            state.paint.setColor(regularColor);
            // Walks the row by glyph rather than by byte: j advances by 1 for a single-byte glyph
            // and by 2 for a joined two-byte glyph, and the maxOffset bound stops at the end of
            // the data.
            for(int j = 0; j < state.bytesPerRow && state.position + i * state.bytesPerRow + j < state.maxOffset; ) {
                int b = (int)rowBytes[j] & 0xFF; // Get unsigned value
                int inc; // index increment for byte/word, 0 = byte, 1 = word
                String glyphText;
                int color;
                // Attempt to buffer two bytes
                if(j + 1 < state.bytesPerRow && state.position + i * state.bytesPerRow + j + 1 < state.maxOffset) {
                    // The pair forms a big-endian index, since + binds tighter than &: bytes 0x12
                    // and 0x34 give 0x1234 into wordStrings and wordIndex.
                    int b2b = 0xFFFF & (b << 8) + ((int)rowBytes[j + 1] & 0xFF); // Get two byte index
                    // Get two byte string
                    glyphText = state.wordStrings[b2b];
                    color = state.wordIndex[b2b];
                    // An empty word string means the pair has no joined glyph, so the first byte
                    // is drawn on its own with inc 0 and the second byte gets its own turn.
                    if(glyphText == "") {
                        glyphText = state.charStrings[b];
                        color = state.charIndex[b];
                        inc = 0;
                    } else {
                        inc = 1;
                    }
                } else { // Get single character at the end of the data
                    glyphText = state.charStrings[b];
                    color = state.charIndex[b];
                    inc = 0;
                }
                state.paint.setColor(color);
                if(glyphText != "") {
                    // For a joined glyph the range end is lowered by inc, and the box spans the
                    // measured width of the glyph.
                    if(state.inRange(state.position + i * state.bytesPerRow + j, state.selection.start, state.selection.end - inc)) {
                        textRect.left = state.drawX;
                        textRect.top = line * state.textSize;
                        textRect.right = state.drawX + (int)state.paint.measureText(glyphText);
                        textRect.bottom = textRect.top + state.textSize + state.textSize / 4;
                        textRect.top = textRect.top - state.textSize / 4;
                        canvas.drawRect(textRect, highlightPaint);
                    }
                    canvas.drawText(glyphText, state.drawX, state.textSize * (dest), state.paint);
                    state.drawX += (int)state.paint.measureText(glyphText);
                } else {
                    if(state.inRange(state.position + i * state.bytesPerRow + j, state.selection.start, state.selection.end)) {
                        textRect.left = state.drawX;
                        textRect.top = line * state.textSize;
                        textRect.right = state.drawX + state.cellWidth / 2;
                        textRect.bottom = textRect.top + state.textSize + state.textSize / 4;
                        textRect.top = textRect.top - state.textSize / 4;
                        canvas.drawRect(textRect, highlightPaint);
                    }
                    canvas.drawText(".", state.drawX, state.textSize * (dest), state.paint);
                    state.drawX += state.cellWidth / 2;
                }
                j += inc + 1;
            }
            rowText.delete(0, rowText.length());
        }
    }

    /**
     * Starts a new fling from Y 0 with the inverted vertical velocity; the bounds only limit
     * travel, and computeScroll reads the direction and speed to move the file position.
     */
    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        this.scroller.forceFinished(true);
        scroller.fling(0, 0, 0, (int)-v2, 0, 0, -10000, (int)(state.maxOffset + 10000), 0, 0);
        ViewCompat.postInvalidateOnAnimation(this);
        return true;
    }

    /**
     * Keys are ignored while a fling runs. Hex digit keys go to KeyActions.accept as values 0 to
     * 15 and then fall through the remaining checks to super.onKeyDown; each other key handled
     * here returns its own result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(state.flinging) return false;
        if((keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
            || (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_F)) {
            boolean accepted;
            // KEYCODE_0 to KEYCODE_9 have lower codes than KEYCODE_A to KEYCODE_F, so this test
            // separates them; KEYCODE_C maps to 12.
            if (keyCode <= KeyEvent.KEYCODE_9)
                accepted = KeyActions.accept(this, keyCode - KeyEvent.KEYCODE_0);
            else
                accepted = KeyActions.accept(this, keyCode - KeyEvent.KEYCODE_A + 10);
            if(accepted) {
                // When the selection start has moved past the last visible byte, the view scrolls
                // one row and the selection anchor follows the new position.
                if(state.selection.start >= state.position + state.bytesPerRow * state.rowsPerPage) {
                    state.seekTo(state.position + state.bytesPerRow);
                    state.selection.anchor = state.position;
                    invalidate();
                }
                file.cursorIndex = -1;
                file.cursorKind = -1;
                file.cursor = -1;
                file.anchorOffset = -1;
            }
        }
        if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BUTTON_A) {
            if(DrawHexView.selectionMode)
                return false;
            // ENTER or gamepad A starts selection mode with a one-byte selection at the first
            // visible byte; pressing it again while in the mode returns false.
            state.selection.end = state.selection.start = state.position;
            invalidate();
            DrawHexView.selectionMode = true;
            return true;
        }
        if(keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            if(!DrawHexView.selectionMode)
                return false;
            HexState current = HexState.getInstance();
            HexFile currentFile = HexFile.getInstance();
            Selection selection = current.selection;
            // Page Up moves the selection start back one page and acts only when the result is
            // above 0; start 500 with pageSize 400 gives 100.
            long target = selection.start - current.pageSize;
            if(target > 0) {
                selection.start = target;
                if(target < current.position)
                    current.seekTo(current.position - current.pageSize);
                selection = current.selection;
                selection.end = selection.start;
                // Jump to the selected row when it left the page
                if(selection.start < current.position || selection.start > current.position + current.bytesPerRow * current.rowsPerPage) {
                    long rowLength = current.bytesPerRow;
                    // Snaps to the start of the row holding the selection: with 16 bytes per row,
                    // start 1000 seeks to 1000 / 16 * 16 = 992.
                    current.seekTo(current.selection.start / rowLength * rowLength);
                }
                KeyActions.refresh(currentFile, current);
                current.selection.anchor = current.position;
                invalidate();
            }
            return true;
        }
        if(keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            if(!DrawHexView.selectionMode)
                return false;
            HexState current = HexState.getInstance();
            HexFile currentFile = HexFile.getInstance();
            Selection selection = current.selection;
            // Page Down moves the selection start forward one page only while that stays below the
            // file length.
            long target = selection.start + current.pageSize;
            if(target < currentFile.length) {
                selection.start = target;
                // A target past the last visible byte scrolls a whole page forward first.
                if(target >= current.position + current.bytesPerRow * current.rowsPerPage)
                    current.seekTo(current.position + current.pageSize);
                // Jump to the selected row when it left the page
                if(current.selection.start < current.position || current.selection.start > current.position + current.bytesPerRow * current.rowsPerPage) {
                    long rowLength = current.bytesPerRow;
                    // After snapping to the selection's row, the position is taken back a further
                    // page and one row, and the selection start moves back one row too.
                    current.seekTo(current.selection.start / rowLength * rowLength);
                    current.seekTo(current.position - current.rowsPerPage * current.bytesPerRow - current.bytesPerRow);
                    current.selection.start -= (long)current.bytesPerRow;
                }
                KeyActions.refresh(currentFile, current);
                // The selection collapses to one byte at the new start.
                current.selection.end = current.selection.start;
                current.selection.anchor = current.position;
                invalidate();
            }
            return true;
        }
        if(keyCode == KeyEvent.KEYCODE_BUTTON_B) {
            DrawHexView.selectionMode = false;
            // Button B leaves selection mode and clears the whole selection, including its file
            // link; -1 selects no byte.
            state.selection.start = state.selection.end = -1;
            state.selection.anchor = 0;
            state.selection.kind = 0;
            state.selection.file = null;
            this.invalidate();
            return true;
        }
        if(keyCode == KeyEvent.KEYCODE_MOVE_HOME) {
            if(!DrawHexView.selectionMode)
                return false;
            // Home selects byte 0 and shows the first page.
            state.selection.start = 0;
            state.selection.end = 0;
            state.seekTo(0);
            this.invalidate();
            return true;
        }
        if(keyCode == KeyEvent.KEYCODE_MOVE_END) {
            if(!DrawHexView.selectionMode)
                return false;
            // End selects the last byte and seeks to the file length; onDraw then pulls the
            // position back so the last page ends at maxOffset.
            state.selection.start = file.length - 1;
            state.selection.end = file.length - 1;
            state.seekTo(file.length);
            this.invalidate();
            return true;
        }
        if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if(!DrawHexView.selectionMode)
                return false;
            // Arrow keys act only in selection mode, and KeyActions receives this view to move the
            // selection.
            KeyActions.moveUp(this);
            return true;
        }
        if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if(!DrawHexView.selectionMode)
                return false;
            KeyActions.moveDown(this);
            return true;
        }
        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if(!DrawHexView.selectionMode)
                return false;
            KeyActions.moveLeft(this);
            return true;
        }
        if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if(!DrawHexView.selectionMode)
                return false;
            KeyActions.moveRight(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Recomputing the layout on each layout pass keeps bytesPerRow and rowsPerPage in step with
     * the current size.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.updateLayout();
    }

    /**
     * A long press on a byte selects it, swaps the bottom bars for the edit bar, sets touchKind 1
     * and clears the file cursor fields to -1. selecting becomes true whether or not a byte was
     * hit, so later ACTION_MOVE events move the selection end.
     */
    @Override
    public void onLongPress(MotionEvent event) {
        Selection hitTest = hitTest(event);
        if(hitTest.start != -1) {
            // The anchor is the page position at the moment of the press, replacing the section
            // kind that hitTest put there.
            state.selection = new Selection(hitTest.start, hitTest.end, state.position);
            invalidate();
            activity.findViewById(R.id.byteCount).setVisibility(View.GONE);
            activity.findViewById(R.id.bottom_toolbar).setVisibility(View.GONE);
            activity.findViewById(R.id.bottom_hexbar).setVisibility(View.GONE);
            activity.findViewById(R.id.bottom_textbar).setVisibility(View.GONE);
            activity.findViewById(R.id.bottom_editbar).setVisibility(View.VISIBLE);
            state.touchKind = 1;
            selectionMode = true;
            KeyActions.refresh(file, state);
            file.cursor = -1;
            file.cursorKind = -1;
            file.anchorOffset = -1;
        }
        selecting = true;
    }

    /**
     * Moves the file by whole rows: scroll distance is summed per direction, and each time a sum
     * passes 20 px the position shifts one row and the sum restarts. A positive distance moves
     * forward; a change of direction resets the other sum, so 15 px one way then 15 px the other
     * moves nothing.
     */
    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        if(state.bytesPerRow < 0)
            return false;
        boolean change = false;
        if(v2 < 0) {
            state.scrolledDown = 0;
            state.scrolledUp += Math.abs(v2);
            if(state.scrolledUp > 20) {
                state.seekTo(state.position - state.bytesPerRow);
                state.scrolledUp = 0;
                change = true;
            }
        }
        else if(v2 > -1) {
            state.scrolledUp = 0;
            state.scrolledDown += Math.abs(v2);
            if(state.scrolledDown > 20) {
                state.seekTo(state.position + state.bytesPerRow);
                state.scrolledDown = 0;
                change = true;
            }
        }
        if(change) this.invalidate();
        return change;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    /**
     * A tap on a byte selects it and shows the hex bar or the text bar for the tapped column,
     * hiding the other bars. A joined two-byte glyph reports its second byte, so the selection
     * starts one byte earlier to cover both, and the kind becomes 1 so it is handled as text.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        Selection hitTest = hitTest(event);
        if(hitTest.start != -1) {
            if(hitTest.anchor == 2) {
                state.selection = new Selection(hitTest.start - 1, hitTest.end, state.position);
                hitTest.anchor = 1; // Convert two byte text selection to text for editing
            }
            else state.selection = new Selection(hitTest.start, hitTest.end, state.position);
            invalidate();
            activity.findViewById(R.id.byteCount).setVisibility(View.GONE);
            View toolbar = activity.findViewById(R.id.bottom_toolbar);
            View hexbar = activity.findViewById(R.id.bottom_hexbar);
            toolbar.setVisibility(View.GONE);
            activity.findViewById(R.id.bottom_editbar).setVisibility(View.GONE);
            // touchKind becomes 2 for hex and 3 for text. onLongPress sets 1.
            state.touchKind = (int)hitTest.anchor + 2;
            View textbar = activity.findViewById(R.id.bottom_textbar);
            if(hitTest.anchor > 0) {
                hexbar.setVisibility(View.GONE);
                textbar.setVisibility(View.VISIBLE);
            } else {
                hexbar.setVisibility(View.VISIBLE);
                textbar.setVisibility(View.GONE);
            }
            selectionMode = true;
            KeyActions.refresh(file, state);
            file.cursor = -1;
            file.cursorKind = -1;
            file.anchorOffset = -1;
        }
        selecting = false;
        return false;
    }

    /**
     * ACTION_DOWN falls through into the ACTION_MOVE case with selecting already false, so it only
     * ends an earlier drag, and ACTION_UP likewise just clears selecting. Every event then reaches
     * the scale and gesture detectors, and true is returned so the view keeps receiving the touch
     * stream.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selecting = false;
            case MotionEvent.ACTION_MOVE:
                if(selecting) {
                    // row is the touched data row, each two text lines tall; while dragging, a row
                    // below 0 or above rowsPerPage scrolls the view one row toward the finger.
                    int row = (int)event.getY() / (state.textSize * 2);
                    long selection = hitTest(event).start;
                    if(selection != -1) {
                        state.selection.end = selection;
                        if(row < 0) {
                            state.seekTo(state.position - state.bytesPerRow);
                        } else if(row > state.rowsPerPage) {
                            state.seekTo(state.position + state.bytesPerRow);
                        }
                        TextView byteCounter = activity.findViewById(R.id.byteCount);
                        if(byteCounter.getVisibility() == View.GONE)
                            byteCounter.setVisibility(View.VISIBLE);
                        // The count is inclusive and ignores direction: start 10 and end 4 show 7
                        // bytes.
                        byteCounter.setText("Bytes selected: " + ((int)Math.abs(state.selection.end - state.selection.start) + 1));
                        this.invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                selecting = false;
            default:
                break;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    // Maps a touch to a byte offset; the third value holds the section kind (0 = hex, 1 = text, 2 = two byte text)
    public final Selection hitTest(MotionEvent touch) {
        // Hex cells are measured as three characters, the same step onDraw uses for its highlight
        // boxes, so x / glyph is the byte column.
        int glyph = (int)state.paint.measureText("   "); // size of glyph with separator
        int kind = 1;
        // Each data row is two text lines tall, so y becomes a row index: with textSize 20, touch
        // y 130 is row 3.
        int dest = state.textSize * 2;
        // Formatting offset 0 with the same zero-padded pattern as onDraw gives the width of the
        // drawn offset column.
        int offsetTotal = (int) state.paint.measureText(String.format( "%0" + state.offsetDigits.start + "X ", 0)); // as drawn, with its space
        int hexCell = (int)state.paint.measureText("00 "); // length of glyph in spaces
        int x = (int)touch.getX() - offsetTotal;
        int y = (int)touch.getY() / dest;
        int hexTotal = hexCell * state.bytesPerRow;
        int remaining = this.getWidth() - offsetTotal;
        long offset;
        // Hex section
        if(x >= 0 && x < hexTotal) {
            // With a cell width of 30, x 95 is byte 3 of row y, counted from position.
            offset = y * state.bytesPerRow + x / glyph + state.position;
            kind = 0;
        }
        // Text section
        else if(x > hexTotal && x < remaining) {
            x -= hexTotal;
            if(x == 0) {
                offset = y * state.bytesPerRow + x + state.position;
                return new Selection(offset, offset, 1);
            }
            file.readRow(rowBytes, y * state.bytesPerRow + state.position, state.bytesPerRow);
            long o = 0;
            int p = 0;
            StringBuilder text = new StringBuilder();
            // Rebuilds the row's text glyph by glyph with the same rules as onDraw and measures it
            // after each glyph; the first glyph whose right edge reaches x is the hit.
            while(p < x && o < state.bytesPerRow) {
                int b = (int)rowBytes[(int)o] & 0xFF;
                long next = o + 1;
                // Look for two byte unicode character
                int b2b = next < state.bytesPerRow ? 0xFFFF & (b << 8) + ((int)rowBytes[(int)o + 1] & 0xFF) : -1;
                int span;
                if(b2b != -1 && !state.wordStrings[b2b].equals("")) {
                    text.append(state.wordStrings[b2b]);
                    o = next;
                    span = 2;
                } else {
                    if(!state.charStrings[b].equals(""))
                        text.append(state.charStrings[b]);
                    else text.append(".");
                    span = 1;
                }
                p = (int)state.paint.measureText(text.toString());
                if(p >= x) {
                    // For a joined glyph o already points at its second byte, and span 2 tells
                    // onSingleTapUp to step back one byte.
                    return new Selection(y * state.bytesPerRow + o + state.position, o + y * state.bytesPerRow + state.position, span);
                }
                ++o;
            }
            // Past the end of the text, select the last byte of the row
            offset = y * state.bytesPerRow + (state.bytesPerRow - 1) + state.position;
        } else {
            // Touches in the offset column or past the text column return -1, which the callers
            // treat as no hit.
            offset = -1;
            kind = 0;
        }
        return new Selection(offset, offset, kind);
    }
}
