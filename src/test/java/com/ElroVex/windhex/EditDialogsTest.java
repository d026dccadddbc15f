/*
 * Opens the editing dialogs from the menu and checks their effect on the file, the selection and
 * the history: goto, select range, fill, inserting a data file or text, info and about, and save
 * as. select() sets the selection directly, and set() types into a dialog field. Work that runs
 * off the main thread is awaited by watching the history's entry count grow.
 */
package com.ElroVex.windhex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialog.EditDialog;
import app.dialog.FillDialog;
import app.dialog.InfoDialog;
import app.dialog.JumpDialog;
import app.dialog.LoadingDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Select range, goto, fill, insert data file, insert text, info and about, save as. */
public class EditDialogsTest extends AppTestBase {

    private void select(long start, long end) {
        activity.hexState.selection.start = start;
        activity.hexState.selection.end = end;
    }

    private void set(View root, int field, String text) {
        ((EditText) root.findViewById(field)).setText(text);
    }

    @Test
    public void gotoSelectsTheOffsetInHexOrDecimalAndListsIt() throws Exception {
        open(bytes(4096));
        menu(R.id.gotoOffset);
        JumpDialog jump = dialog(JumpDialog.class);
        set(jump.getView(), R.id.offsetInput, "0x9A0");
        jump.gotoButton.performClick();
        // 0x9A0 is read as hex and the page is aligned down to its row start. With 12 bytes per
        // row, for example, 2464 / 12 * 12 = 2460. The jump is listed in results as "9A0".
        assertEquals(0x9A0, activity.hexState.selection.start);
        assertEquals(0x9A0 / activity.hexState.bytesPerRow * activity.hexState.bytesPerRow, activity.hexState.position);
        assertEquals("9A0", activity.hexState.results.get(0).path);
        menu(R.id.gotoOffset);
        jump = dialog(JumpDialog.class);
        Spinner radix = jump.getView().findViewById(R.id.addressSpinner);
        // prefixed hex text is kept through decimal and back to hex
        set(jump.getView(), R.id.offsetInput, "0x10");
        // Spinner index 1 is decimal and 0 is hex. Going there and back upper-cases the text to
        // 0X10, and in decimal mode "100" is read as 100.
        radix.setSelection(1);
        idle();
        radix.setSelection(0);
        idle();
        assertEquals("0X10", jump.inputField.getText().toString());
        radix.setSelection(1);
        idle();
        set(jump.getView(), R.id.offsetInput, "100");
        jump.gotoButton.performClick();
        assertEquals(100, activity.hexState.selection.start);
    }

    @Test
    public void selectRangeDialogSetsTheSelection() throws Exception {
        open(bytes(1024));
        menu(R.id.selectRange);
        FillDialog select = dialog(FillDialog.class);
        // Select range reuses FillDialog with the fill byte field hidden.
        assertEquals(View.GONE, select.fillText.getVisibility());
        // bad hex leaves the dialog open
        set(select.rootView, R.id.startOffset, "2G");
        set(select.rootView, R.id.endOffset, "3f");
        select.rootView.findViewById(R.id.selectFillButton).performClick();
        // "2G" is not hex, so nothing is selected and start stays -1.
        assertEquals(-1, activity.hexState.selection.start);
        set(select.rootView, R.id.startOffset, "20");
        set(select.rootView, R.id.endOffset, "3f");
        select.rootView.findViewById(R.id.selectFillButton).performClick();
        // Both offsets are read as hex: 20 and 3f give 0x20 and 0x3F.
        assertEquals(0x20, activity.hexState.selection.start);
        assertEquals(0x3F, activity.hexState.selection.end);
    }

    @Test
    public void fillWritesOneByteOverTheRange() throws Exception {
        File file = open(new byte[1024]);
        menu(R.id.fillRange);
        FillDialog fill = dialog(FillDialog.class);
        // a fill byte that is no hex closes the loading dialog again
        set(fill.rootView, R.id.startOffset, "10");
        set(fill.rootView, R.id.endOffset, "20");
        set(fill.rootView, R.id.fillByte, "ZZ");
        fill.rootView.findViewById(R.id.selectFillButton).performClick();
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            assertFalse(fragment instanceof LoadingDialogFragment);
        menu(R.id.fillRange);
        fill = dialog(FillDialog.class);
        set(fill.rootView, R.id.startOffset, "310");
        set(fill.rootView, R.id.endOffset, "10");
        set(fill.rootView, R.id.fillByte, "7f");
        // Start 0x310 is above end 0x10, yet the fill covers 0x10 through 0x310. So the two bounds
        // are accepted in either order.
        fill.rootView.findViewById(R.id.selectFillButton).performClick();
        // the loading dialog is restored with the screen after the process was lost
        Bundle saved = new Bundle();
        // The bundle saved here seeds a second activity, while the file is checked later through
        // the first activity's history.
        new Instrumentation().callActivityOnSaveInstanceState(activity, saved);
        new Instrumentation().callActivityOnResume(activity);
        WindHexActivity restored = Robolectric.buildActivity(WindHexActivity.class).setup(saved).get();
        dialog(restored, LoadingDialogFragment.class);
        waitFor(() -> activity.history.entries.size() == 1);
        byte[] data = Files.readAllBytes(file.toPath());
        byte[] expected = new byte[0x301];
        // 0x310 - 0x10 + 1 = 0x301 bytes become 0x7F, the byte after the range stays 0, and the
        // subtitle counts one change.
        Arrays.fill(expected, (byte) 0x7F);
        assertArrayEquals(expected, Arrays.copyOfRange(data, 0x10, 0x311));
        assertEquals(0, data[0x311]);
        assertEquals("1 change(s)", ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle());
    }

    @Test
    public void insertDataFileOverwritesAtTheSelection() throws Exception {
        File file = open(new byte[256]);
        File data = write("data.bin", new byte[] {9, 8, 7});
        // The three bytes overwrite 0x40 through 0x42 in place. At 0xFE only two bytes remain in
        // the 256-byte file, so the insert is refused with a toast and the length stays 256.
        select(0x40, 0x40);
        menu(R.id.insertData);
        pick(data);
        waitFor(() -> activity.history.entries.size() == 1);
        assertArrayEquals(new byte[] {9, 8, 7}, Arrays.copyOfRange(Files.readAllBytes(file.toPath()), 0x40, 0x43));
        select(0xFE, 0xFE);
        menu(R.id.insertData);
        pick(data);
        waitFor(() -> "Error: Data extends beyond 'End of File'".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(256, file.length());
    }

    @Test
    public void insertTextWritesTheEncodedText() throws Exception {
        File file = open(new byte[64]);
        select(8, 8);
        menu(R.id.insertText);
        EditDialog edit = dialog(EditDialog.class);
        set(edit.dialogView, R.id.editString, "Hex!");
        // "Hex!" is encoded to four bytes at offset 8 and written as one history entry.
        edit.dialogView.findViewById(R.id.insertButton).performClick();
        assertArrayEquals("Hex!".getBytes("US-ASCII"), Arrays.copyOfRange(Files.readAllBytes(file.toPath()), 8, 12));
        assertEquals(1, activity.history.entries.size());
    }

    @Test
    public void infoShowsTheFileAndAboutShowsWithoutOne() throws Exception {
        File file = open(new byte[1536]);
        menu(R.id.fileInfo);
        InfoDialog info = dialog(InfoDialog.class);
        assertTrue(((TextView) info.getView().findViewById(R.id.romInfoName)).getText().toString().endsWith("rom.bin"));
        // 1536 bytes show as whole kilobytes, with the exact count grouped by thousands.
        assertEquals("Size: 1 KB ( 1,536 )", ((TextView) info.getView().findViewById(R.id.romInfoSize)).getText().toString());
        // The card is wide enough for the date on one line
        assertEquals(1, ((TextView) info.getView().findViewById(R.id.romInfoDate)).getLineCount());
        info.getView().findViewById(R.id.romExitButton).performClick();
        idle();
        // a touch outside cancels the info, and About still shows About
        menu(R.id.fileInfo);
        // cancel() is what an outside touch calls. The next InfoDialog, opened by About, is
        // checked for a one-line privacy link.
        dialog(InfoDialog.class).getDialog().cancel();
        idle();
        menu(R.id.about);
        assertEquals(1, ((TextView) dialog(InfoDialog.class).getView().findViewById(R.id.privacyLink)).getLineCount());
    }

    @Test
    public void saveAsCopiesTheFileAndOpensTheCopy() throws Exception {
        File file = open(bytes(300));
        File copy = new File(folder.getRoot(), "copy.bin");
        menu(R.id.saveAs);
        // The copy must match byte for byte, then become the open file and the newest recent
        // entry.
        assertEquals("将文件另存为", pick(copy).getStringExtra("SubTitle"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(copy, activity.hexState.file);
        assertEquals(copy.getPath(), WindHexActivity.recentFiles.get(0));
    }
}
