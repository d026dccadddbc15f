/*
 * Checks lower-level rules directly: FileLister filtering and order, SizeFormatter output, refusal
 * to change a read-only file, and clamping the selection to the file.
 */
package com.ElroVex.windhex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.editor.core.input.KeyActions;
import app.filemanager.FileLister;
import app.filemanager.SizeFormatter;
import app.model.FileEditor;
import app.model.HexFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The rules the jobs rest on: listing filters and order, sizes, read-only files, selection bounds. */
public class RulesTest extends AppTestBase {

    private List<String> list(File dir, int props, int mode) {
        List<String> names = new ArrayList<>();
        for (File file : new FileLister().listFiles(dir.getPath(), props, mode))
            names.add(file.getName());
        return names;
    }

    @Test
    public void listerFiltersHiddenAndNonTableFilesAndSortsNewestFirst() throws Exception {
        File dir = folder.newFolder("list");
        write("list/.hidden", new byte[1]);
        write("list/game.TBL", new byte[1]).setLastModified(1000000L);
        write("list/data.bin", new byte[1]).setLastModified(2000000L);
        // Newest first: data.bin before game.TBL. Flag 1 adds .hidden, mode 2 keeps only the .TBL
        // file, and flag 128 changes nothing here.
        assertEquals(List.of("data.bin", "game.TBL"), list(dir, 8, 0));
        assertEquals(List.of(".hidden", "data.bin", "game.TBL"), list(dir, 8 | 1, 0));
        assertEquals(List.of("game.TBL"), list(dir, 0, 2));
        assertEquals(List.of("data.bin", "game.TBL"), list(dir, 128 | 8, 0));
    }

    @Test
    public void sizesAreFormattedByUnit() {
        Locale.setDefault(Locale.US);
        assertEquals("1 Byte", SizeFormatter.formatSize(1, 2));
        assertEquals("1024 Bytes", SizeFormatter.formatSize(1024, 0));
        assertEquals("1.50 KB", SizeFormatter.formatSize(1536, 2));
        // The second argument sets decimal places. Exactly 1024 stays in bytes, and 3 MB plus 5
        // bytes shows as 3 MB.
        assertEquals("1 KB", SizeFormatter.formatSize(1536, -1));
        assertEquals("3 MB", SizeFormatter.formatSize(3L * 1024 * 1024 + 5, 0));
    }

    @Test
    public void readOnlyFileIsNeitherTypedIntoNorWritten() throws Exception {
        File file = open(new byte[8]);
        HexFile hexFile = activity.history;
        hexFile.readOnly = true;
        activity.hexState.selection.start = activity.hexState.selection.end = 2;
        // A typed digit is refused, and write() shows the READ_ONLY toast while the file stays all
        // zeros.
        assertFalse(KeyActions.accept(activity.hexView, 0xF));
        new FileEditor(activity).write(new byte[] {1, 2}, 0);
        idle();
        assertEquals(FileEditor.READ_ONLY, ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[8], Files.readAllBytes(file.toPath()));
    }

    @Test
    public void selectionIsKeptInsideTheFileAndRowsStopAtItsEnd() throws Exception {
        open(new byte[] {1, 2, 3, 4, 5});
        activity.hexState.selection.start = 40;
        activity.hexState.selection.end = 3;
        activity.history.cursorKind = 1;
        // refresh pulls start 40 back to the last byte, 4, keeps end 3 and drops the half-typed
        // digit.
        KeyActions.refresh(activity.history, activity.hexState);
        assertEquals(4, activity.hexState.selection.start);
        assertEquals(3, activity.hexState.selection.end);
        assertEquals(-1, activity.history.cursorKind);
        byte[] row = {9, 9, 9, 9};
        // Reading 4 bytes from offset 3 of a 5-byte file fills only two, the bytes 4 and 5, and
        // the rest keep their 9s.
        activity.history.readRow(row, 3, 4);
        assertArrayEquals(new byte[] {4, 5, 9, 9}, row);
        KeyActions.moveRight(activity.hexView);
        assertEquals(4, activity.hexState.selection.start);
    }
}
