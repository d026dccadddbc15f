/*
 * Tests file_activity, the folder browser that the main screen starts for a result. openManager
 * makes a roms folder holding a subfolder and two files, and points lastFolder at it. It sets bits
 * 0x40 and 0x08 in settingFlags, then builds file_activity from the intent that the menu item
 * started. Results are read from the manager's shadow: RESULT_OK and the "FileName" extra.
 */
package com.ElroVex.windhex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import app.dialog.MessageDialog;
import app.filemanager.CreateFileDialog;

import com.ElroVex.windhex.file_manager.file_activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.Arrays;

/** Browse, new folder and file, delete, return the choice: file_activity as the main screen opens it. */
public class FileManagerTest extends AppTestBase {
    private File dir;
    private file_activity manager;

    /** Opens the file manager from the main screen's menu, in the folder dir (remember folder bit 0x40). */
    private void openManager(int menuId) throws Exception {
        dir = folder.newFolder("roms");
        new File(dir, "sub").mkdir();
        write("roms/b.bin", new byte[2]);
        write("roms/a.bin", new byte[1]);
        activity.hexState.lastFolder = dir;
        activity.hexState.settingFlags |= 0x40 | 0x08;
        menu(menuId);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        manager = Robolectric.buildActivity(file_activity.class, intent).setup().get();
    }

    private void option(int id) {
        MenuItem item = ((Toolbar) manager.findViewById(R.id.dirToolbar)).getMenu().findItem(id);
        manager.onOptionsItemSelected(item);
        idle();
    }

    private String[] names() {
        String[] names = new String[manager.browserState.entries.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = manager.browserState.entries.get(i).getName();
        return names;
    }

    private Intent result() {
        ShadowActivity shadow = shadowOf(manager);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void browsesRootsFoldersAndFlags() throws Exception {
        // With no flags, the browser starts at the roots, first "/", and requests a permission
        // with request code 1.
        activity.hexState.settingFlags = 0;
        menu(R.id.openFile);
        file_activity roots = Robolectric.buildActivity(file_activity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("/", roots.browserState.entries.get(0).getPath());
        assertEquals(1, shadowOf(roots).getLastRequestedPermission().requestCode);

        openManager(R.id.openFile);
        // Folders are listed before files, and a.bin comes before b.bin.
        assertEquals(Arrays.asList("sub", "a.bin", "b.bin"), Arrays.asList(names()));
        // The empty sub folder shows noFilesLayout and hides the list. After home, filesFirst sets
        // bit 0x10 in the shared flags and puts files before folders.
        manager.onItemClick(null, null, 0, 0);
        assertEquals(View.VISIBLE, manager.noFilesLayout.getVisibility());
        assertEquals(View.INVISIBLE, manager.dirList.getVisibility());
        shadowOf(manager).clickMenuItem(android.R.id.home);
        option(R.id.filesFirst);
        assertEquals(0x10, activity.hexState.settingFlags & 0x10);
        assertEquals(Arrays.asList("a.bin", "b.bin", "sub"), Arrays.asList(names()));
        // a volume that is part of the saved path, not its start
        StorageVolume volume = new StorageVolumeBuilder("roms", new File("/roms"), "roms", UserHandle.getUserHandleForUid(0), "mounted").setIsRemovable(true).build();
        shadowOf(manager.getSystemService(StorageManager.class)).addStorageVolume(volume);
        // A rebuild with the same intent, after the volume at /roms is added, must still open dir
        // itself.
        manager = Robolectric.buildActivity(file_activity.class, manager.getIntent()).setup().get();
        assertEquals(dir.getPath(), manager.currentPath);
    }

    @Test
    public void newFolderAndFileAreCreatedInTheFolder() throws Exception {
        openManager(R.id.openFile);
        // Each create goes through CreateFileDialog. The refreshed listing shows made among the
        // folders and new.bin after the other files.
        option(R.id.newFolder);
        CreateFileDialog create = dialog(manager, CreateFileDialog.class);
        create.nameInput.setText("made");
        create.getDialog().findViewById(R.id.buttonCreate).performClick();
        idle();
        assertTrue(new File(dir, "made").isDirectory());
        option(R.id.newFile);
        create = dialog(manager, CreateFileDialog.class);
        create.nameInput.setText("new.bin");
        create.getDialog().findViewById(R.id.buttonCreate).performClick();
        idle();
        assertTrue(new File(dir, "new.bin").isFile());
        assertEquals(Arrays.asList("made", "sub", "a.bin", "b.bin", "new.bin"), Arrays.asList(names()));
    }

    @Test
    public void longPressDeletesAFile() throws Exception {
        openManager(R.id.openFile);
        // A long press on position 1, a.bin, is consumed and opens the same dialog with the name
        // filled in; confirming deletes the file.
        assertTrue(manager.onItemLongClick(null, null, 1, 1));
        CreateFileDialog delete = dialog(manager, CreateFileDialog.class);
        assertEquals("a.bin", delete.nameInput.getText().toString());
        delete.getDialog().findViewById(R.id.buttonCreate).performClick();
        idle();
        assertFalse(new File(dir, "a.bin").exists());
        assertEquals(Arrays.asList("sub", "b.bin"), Arrays.asList(names()));
    }

    @Test
    public void chosenFileOrTypedNameIsReturned() throws Exception {
        openManager(R.id.openFile);
        // Clicking the file at position 2 returns its full path at once.
        manager.onItemClick(null, null, 2, 2);
        assertEquals(new File(dir, "b.bin").getPath(), result().getStringExtra("FileName"));

        open(new byte[4]);
        menu(R.id.saveAs);
        // Save as shows the name field. An existing name asks before overwriting, and the manager
        // stays open until the user confirms.
        manager = Robolectric.buildActivity(file_activity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(View.VISIBLE, manager.findViewById(R.id.saveNameLayout).getVisibility());
        ((EditText) manager.findViewById(R.id.saveName)).setText("a.bin");
        manager.saveButton.performClick();
        MessageDialog overwrite = dialog(manager, MessageDialog.class);
        assertFalse(manager.isFinishing());
        overwrite.getView().findViewById(R.id.invalidButtonDone).performClick();
        assertEquals(new File(dir, "a.bin").getPath(), result().getStringExtra("FileName"));
    }
}
