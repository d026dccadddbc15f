package app.editor.core.input;

import com.ElroVex.windhex.Hex_Drawer.DrawHexView;

import java.io.IOException;

import app.model.HexFile;
import app.model.HexState;

/**
 * Keyboard editing of the hex view: typed hex digits and selection moves.
 */
public class KeyActions {

    /**
     * Writes a typed digit into the selected byte. The first key sets the high nibble and marks
     * the byte half typed (cursorKind 1); the second sets the low nibble, moves the selection to
     * the next byte and returns true.
     */
    public static boolean accept(DrawHexView view, int digit) {
        HexFile file = view.file;
        HexState state = view.state;
        long offset = state.selection.start;
        if (file.file == null || file.readOnly || offset < 0 || offset >= file.length) {
            return false;
        }
        // The low nibble is taken only when the half-typed mark is on this same byte. Moving the
        // selection elsewhere makes the next key start a new byte.
        boolean lowNibble = file.cursorKind == 1 && file.cursor == offset;
        byte[] value = new byte[1];
        file.readRow(value, offset, 1);
        // digit must be 0..15 or it spills into the other nibble. For byte 0x3C, typing A gives
        // 0xAC, then 5 gives 0xA5.
        value[0] = (byte) (lowNibble ? (value[0] & 0xF0) | digit : (digit << 4) | (value[0] & 0x0F));
        try {
            file.seek(offset);
            file.write(value[0]);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        view.invalidate();
        // After the first key the selection stays on the byte and the call returns false.
        if (!lowNibble) {
            file.cursorKind = 1;
            file.cursor = offset;
            return false;
        }
        // At the last byte the selection stays where it is.
        if (offset + 1 < file.length) {
            state.selection.start = state.selection.end = offset + 1;
        }
        return true;
    }

    /**
     * Keeps the selection inside the file and drops a half-typed byte.
     */
    public static void refresh(HexFile file, HexState state) {
        // An empty file gives last 0. Min then keeps a cleared selection at -1 instead of raising
        // it.
        long last = Math.max(file.length - 1, 0);
        state.selection.start = Math.min(state.selection.start, last);
        state.selection.end = Math.min(state.selection.end, last);
        // Any move drops the half-typed mark. The high nibble already written stays, and the next
        // key starts a new byte.
        file.cursorKind = -1;
        file.cursor = -1;
    }

    public static void moveUp(DrawHexView view) {
        move(view, -view.state.bytesPerRow);
    }

    public static void moveDown(DrawHexView view) {
        move(view, view.state.bytesPerRow);
    }

    public static void moveLeft(DrawHexView view) {
        move(view, -1);
    }

    public static void moveRight(DrawHexView view) {
        move(view, 1);
    }

    /**
     * Moves a one-byte selection by step when the target is inside the file, scrolling by a row
     * when it leaves the page.
     */
    public static void move(DrawHexView view, long step) {
        HexState state = view.state;
        long target = state.selection.start + step;
        if (target < 0 || target >= view.file.length) {
            return;
        }
        state.selection.start = state.selection.end = target;
        // With the steps of moveUp/Down/Left/Right, one row of scrolling brings the target back
        // onto the page.
        if (target < state.position) {
            state.seekTo(state.position - state.bytesPerRow);
        } else if (target >= state.position + (long) state.bytesPerRow * state.rowsPerPage) {
            state.seekTo(state.position + state.bytesPerRow);
        }
        refresh(view.file, state);
        view.invalidate();
    }
}
