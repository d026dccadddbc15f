/*
 * Each test starts from cleared static state and a freshly set-up WindHexActivity, then drives it
 * the way a user would. The helpers pick toolbar menu items, answer the file manager that the
 * activity started for a result, and idle the main looper so that posted work and dialogs settle.
 * For example, open() writes a temporary file, selects Open and returns its path. Then dialog()
 * finds a shown fragment by type, and waitFor() polls until background work has finished.
 */
package com.ElroVex.windhex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog.InfoDialog;
import app.model.HexFile;
import app.model.HexState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the launcher activity on fresh shared state and drives it the way a user does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected WindHexActivity activity;

    @Before
    public void startApp() {
        // These fields are static, so they can carry over from an earlier test; they are reset
        // before the activity is built.
        HexState.instance = null;
        HexFile.instance = null;
        WindHexActivity.recentFiles.clear();
        WindHexActivity.tableRows.clear();
        WindHexActivity.options = 0;
        InfoDialog.showingRomInfo = false;
        activity = Robolectric.buildActivity(WindHexActivity.class).setup().get();
    }

    protected File write(String name, byte[] data) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * Each byte holds its index cut to 8 bits, so byte 300 reads 44, and a drawn row can be
     * checked against its offset.
     */
    protected static byte[] bytes(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++)
            data[i] = (byte) i;
        return data;
    }

    protected void menu(int id) {
        idle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        activity.onOptionsItemSelected(menu.findItem(id));
        idle();
    }

    /** Answers the file manager that the last menu action started, as file_activity does. */
    protected Intent pick(File file) {
        // Answers the most recent startActivityForResult request with RESULT_OK and the path in
        // the "FileName" extra. The request is returned so that callers can check its extras, such
        // as "SubTitle".
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("FileName", file.getPath()));
        idle();
        return request;
    }

    protected File open(byte[] data) throws Exception {
        File file = write("rom.bin", data);
        menu(R.id.openFile);
        pick(file);
        return file;
    }

    protected void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until a worker thread's result has arrived. */
    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 seconds, idling each round so that results
        // posted from the worker are delivered. The assert fails the test if the result is still
        // missing.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    protected void animate(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T dialog(FragmentActivity host, Class<T> type) {
        idle();
        // Returns the first fragment of the type in the host's fragment manager, and throws
        // AssertionError when there is none.
        for (Fragment fragment : host.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return (T) fragment;
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    protected <T extends Fragment> T dialog(Class<T> type) {
        return dialog(activity, type);
    }
}
