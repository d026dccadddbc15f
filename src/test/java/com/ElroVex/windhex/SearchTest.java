/*
 * Checks the hex editor's find, list-all, cancel, replace and replace-all paths by driving the
 * activity's views, plus the Searcher class directly. Each test opens a zero-filled buffer built
 * by withPatternAt, types the pattern and replacement into the search panel, and reads back the
 * selection, list header, file bytes or history. Clicks go through click, which waits on the find
 * button so each assertion sees a finished operation. WindHexActivity.stopSearch and options are
 * static, so a test that sets them changes what later searches see.
 */
package com.ElroVex.windhex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.LoadingDialog;
import app.model.Searcher;
import app.model.Selection;

import org.junit.Test;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** Search, replace, and the Boyer-Moore search they rest on. */
public class SearchTest extends AppTestBase {

    private void type(int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * Clicks the button, then waits for the find button to be enabled again before returning.
     */
    private void click(int button) throws InterruptedException {
        activity.findViewById(button).performClick();
        waitFor(() -> activity.findViewById(R.id.findButton).isEnabled());
    }

    /**
     * Builds a zero-filled array with the same four-byte pattern at each offset. Each offset must
     * leave four bytes of room or arraycopy throws; withPatternAt(4, 0) returns just the pattern.
     */
    private byte[] withPatternAt(int length, int... offsets) {
        byte[] data = new byte[length];
        for (int offset : offsets)
            System.arraycopy(new byte[] {(byte) 0xDE, (byte) 0xAD, (byte) 0xBE, (byte) 0xEF}, 0, data, offset, 4);
        return data;
    }

    @Test
    public void findSelectsTheNextMatchAfterTheSelection() throws Exception {
        // Matches start at 0x100 and 0x900 in a 4096-byte buffer, so the two finds walk forward
        // through both.
        open(withPatternAt(4096, 0x100, 0x900));
        menu(R.id.search);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchPanel).getVisibility());
        // The pattern is typed as hex pairs in mixed case with spaces between them.
        type(R.id.searchText, "de AD be EF");
        click(R.id.findButton);
        assertEquals(0x100, activity.hexState.selection.start);
        // The selection end is inclusive: four bytes from 0x100 end at 0x103.
        assertEquals(0x103, activity.hexState.selection.end);
        click(R.id.findButton);
        assertEquals(0x900, activity.hexState.selection.start);
        // The view position is the match offset rounded down to a whole page; with a 256-byte
        // page, 0x900 stays 0x900.
        assertEquals(0x900 / activity.hexState.pageSize * activity.hexState.pageSize, activity.hexState.position);
    }

    @Test
    public void listAllShowsEveryMatchAndATapJumps() throws Exception {
        open(withPatternAt(4096, 0x10, 0x400, 0xF00));
        menu(R.id.listAll);
        assertEquals(0x10, WindHexActivity.options);
        activity.searchType.setSelection(1);
        // Each escaped character's code equals one pattern byte, so under search type 1 this text
        // gives the same three matches.
        type(R.id.searchText, "\u00de\u00ad\u00be\u00ef");
        click(R.id.findButton);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searcherListLayout).getVisibility());
        assertEquals("Found: 3", ((TextView) activity.findViewById(R.id.headerFind)).getText().toString());
        ListView list = activity.findViewById(R.id.searcherList);
        // Row 1 is the second match, so the tap selects the one at 0x400.
        list.performItemClick(null, 1, 1);
        assertEquals(0x400, activity.hexState.selection.start);
        assertEquals(0x403, activity.hexState.selection.end);
    }

    @Test
    public void cancelStopsTheSearch() throws Exception {
        open(new byte[64]);
        LoadingDialog loading = new LoadingDialog(activity, activity, "Searching...");
        loading.show();
        loading.findViewById(R.id.loadingCancel).performClick();
        assertTrue(WindHexActivity.stopSearch);
        Searcher searcher = new Searcher(activity, activity);
        // The raised flag makes the search return -1 even though zeros match at offset 0.
        assertEquals(-1, searcher.search(new byte[] {0, 0}, 0));
        // The flag is static, so it is cleared here; otherwise later searches would stop too.
        WindHexActivity.stopSearch = false;
        assertEquals(0, searcher.search(new byte[] {0, 0}, 0));
    }

    @Test
    public void replaceWritesTheNextMatchAndRecordsIt() throws Exception {
        File file = open(withPatternAt(1024, 0x20, 0x80));
        type(R.id.searchText, "DEADBEEF");
        type(R.id.replaceText, "01 02 03 04");
        // No replace-all menu is chosen, so one click replaces only the first match, at 0x20.
        click(R.id.replaceButton);
        byte[] data = Files.readAllBytes(file.toPath());
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Arrays.copyOfRange(data, 0x20, 0x24));
        assertEquals((byte) 0xDE, data[0x80]);
        assertEquals(1, activity.history.entries.size());
        assertEquals("1 change(s)", ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle());
    }

    @Test
    public void replaceAllWritesEveryMatchAndItsUndoFile() throws Exception {
        File file = open(withPatternAt(1024, 0x20, 0x80, 0x200));
        menu(R.id.replaceAll);
        type(R.id.searchText, "DEADBEEF");
        type(R.id.replaceText, "00000000");
        click(R.id.replaceButton);
        assertArrayEquals(new byte[1024], Files.readAllBytes(file.toPath()));
        assertEquals(3, activity.replaceCount);
        Selection undo = activity.history.entries.get(0);
        // The undo file holds a big-endian long offset followed by the bytes that were overwritten
        // there.
        try (DataInputStream in = new DataInputStream(new FileInputStream(undo.file))) {
            assertEquals(0x20, in.readLong());
            byte[] original = new byte[4];
            in.readFully(original);
            assertArrayEquals(withPatternAt(4, 0), original);
        }
    }

    @Test
    public void searchFindsOverlappingMatchesAndAcrossTheReadWindow() throws Exception {
        byte[] data = new byte[1024 * 1024 + 64];
        // Three 0xAA bytes sit at offsets 1048574 to 1048576, straddling the 1 MiB boundary.
        data[1024 * 1024 - 2] = data[1024 * 1024 - 1] = data[1024 * 1024] = (byte) 0xAA;
        open(data);
        Searcher searcher = new Searcher(activity, activity);
        byte[] pattern = {(byte) 0xAA, (byte) 0xAA};
        assertEquals(1024 * 1024 - 2, searcher.search(pattern, 0));
        // Searching from 1048575 finds the overlapping pair at 1048575 and 1048576, whose two
        // bytes lie on either side of the boundary.
        assertEquals(1024 * 1024 - 1, searcher.search(pattern, 1024 * 1024 - 1));
        // From 1048576 only one 0xAA remains, too short for the two-byte pattern.
        assertEquals(-1, searcher.search(pattern, 1024 * 1024));
        assertEquals(-1, searcher.search(new byte[] {1, 2, 3}, 0));
    }
}
