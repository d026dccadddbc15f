/*
 * Checks the recent-files drawer and the character table: reopening and removing drawer entries,
 * loading a table, saving it, and editing or erasing its entries. row() measures and lays out a
 * list at 480 by 800 so that its child views exist and can be clicked.
 */
package com.ElroVex.windhex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.MessageDialog;
import app.model.HexState;

import com.ElroVex.windhex.file_manager.file_activity;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Recent-files drawer, load table, save table, table entries. */
public class DrawerAndTableTest extends AppTestBase {

    private View row(ListView list, int position) {
        // A ListView makes its child views only during layout, so without this getChildAt would
        // find nothing to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    private File loadTable() throws Exception {
        // The table has one one-byte entry, one two-byte entry, a line with no '=' and a line
        // whose key is not hex. All four become table rows, but the saved table keeps only the
        // first two.
        File table = write("game.tbl", "41=Z\n8182=あ\nnot a line\nZZ=q\n".getBytes(StandardCharsets.UTF_8));
        menu(R.id.loadTable);
        assertEquals("Load Table", pick(table).getStringExtra("SubTitle"));
        return table;
    }

    @Test
    public void drawerReopensARecentFileAtItsOffset() throws Exception {
        File first = open(bytes(4096));
        File second = write("other.bin", new byte[32]);
        menu(R.id.openFile);
        pick(second);
        ListView drawer = activity.findViewById(R.id.drawerList);
        // The newest file is listed first, so rom.bin has moved to position 1, and the current
        // file at 0 is shown in yellow.
        View firstRow = row(drawer, 1);
        assertEquals("rom.bin", ((TextView) firstRow.findViewById(R.id.nameText)).getText().toString());
        assertEquals(Color.YELLOW, ((TextView) row(drawer, 0).findViewById(R.id.nameText)).getCurrentTextColor());
        firstRow.performClick();
        // Reopening asks first. Confirming opens rom.bin and moves it back to the top of the
        // recent list.
        MessageDialog ask = dialog(MessageDialog.class);
        ask.getView().findViewById(R.id.invalidButtonDone).performClick();
        idle();
        assertEquals(first, activity.hexState.file);
        assertEquals(first.getPath(), WindHexActivity.recentFiles.get(0));
    }

    @Test
    public void removingTheLastRecentFileShowsTheOpenButton() throws Exception {
        open(new byte[16]);
        menu(R.id.openFile);
        pick(write("other.bin", new byte[8]));
        ListView drawer = activity.findViewById(R.id.drawerList);
        // both rows are removed before the first removal has ended
        View first = row(drawer, 0);
        View second = row(drawer, 1);
        first.findViewById(R.id.exitDrawerButton).performClick();
        second.findViewById(R.id.exitDrawerButton).performClick();
        // One second of looper time lets both removals finish. The list then holds only the
        // "open_file_button" placeholder, and clicking it starts file_activity.
        animate(1000);
        assertEquals(Arrays.asList("open_file_button"), WindHexActivity.recentFiles);
        drawer.performItemClick(row(drawer, 0), 0, 0);
        assertEquals(file_activity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void loadedTableFillsTheTextColumn() throws Exception {
        loadTable();
        HexState state = activity.hexState;
        // An entry replaces the shown text for its byte and is coloured blue_table. 0x42 has no
        // entry, so it keeps ASCII "B" and colour index -1.
        assertEquals("Z", state.charStrings[0x41]);
        assertEquals("あ", state.wordStrings[0x8182]);
        assertEquals(activity.getColor(R.color.blue_table), state.charIndex[0x41]);
        assertEquals(-1, state.charIndex[0x42]);
        assertEquals("B", state.charStrings[0x42]);
        assertEquals(4, WindHexActivity.tableRows.size());
        // the table encodes text: two-byte entries only when asked for
        assertArrayEquals(new byte[] {(byte) 0x81, (byte) 0x82, 0x41}, activity.encodeText("あZ", true));
        assertArrayEquals(new byte[] {0x42, 0x41}, activity.encodeText("BZ", false));
    }

    @Test
    public void savedTableHoldsTheEntries() throws Exception {
        loadTable();
        File saved = new File(folder.getRoot(), "saved.tbl");
        menu(R.id.saveTable);
        assertEquals("保存表", pick(saved).getStringExtra("SubTitle"));
        List<String> lines = Files.readAllLines(saved.toPath(), StandardCharsets.UTF_8);
        // Only the two entries that map bytes are written back.
        assertEquals(Arrays.asList("41=Z", "8182=あ"), lines);
    }

    @Test
    public void tableEntriesAreEditedAndErased() throws Exception {
        loadTable();
        menu(R.id.tableEntries);
        ListView list = activity.findViewById(R.id.tableList);
        // Clicking an item reveals its edit button. Applying "41=Y" remaps 0x41 and clears the
        // row's readOnly flag.
        list.performItemClick(null, 0, 0);
        View row = row(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.editButton).getVisibility());
        row.findViewById(R.id.editButton).performClick();
        EditText field = activity.findViewById(R.id.tableEdit);
        assertEquals("41=Z", field.getText().toString());
        field.setText("41=Y");
        activity.findViewById(R.id.tableApply).performClick();
        assertEquals("Y", activity.hexState.charStrings[0x41]);
        assertFalse(WindHexActivity.tableRows.get(0).readOnly);
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        // the second erase starts before the first has ended
        row(list, 1).findViewById(R.id.eraseButton).performClick();
        row(list, 2).findViewById(R.id.eraseButton).performClick();
        animate(1000);
        assertEquals(Arrays.asList("41=Y", "ZZ=q"), Arrays.asList(WindHexActivity.tableRows.get(0).path, WindHexActivity.tableRows.get(1).path));
        assertEquals("", activity.hexState.wordStrings[0x8182]);
    }
}
