package app.model;

import android.app.Activity;
import android.widget.Toast;

import com.ElroVex.windhex.WindHexActivity;

import java.io.IOException;

/**
 * Writes into the open file for the main screen and its workers.
 */
public class FileEditor {

    public static final String READ_ONLY = "Error: File is read-only";

    public final WindHexActivity activity;
    public final HexFile hexFile = HexFile.getInstance();

    public FileEditor(WindHexActivity activity) {
        this.activity = activity;
    }

    /**
     * Overwrites the bytes at offset; a read-only file is left alone and the user is told so.
     */
    public void write(byte[] bytes, long offset) throws IOException {
        // Returns normally without writing, so callers check readOnly themselves before recording
        // a change.
        if (hexFile.readOnly) {
            showError(activity, READ_ONLY);
            return;
        }
        hexFile.seek(offset);
        hexFile.file.write(bytes);
        // Writing past the end grows the file, so the length is read back.
        hexFile.length = hexFile.file.length();
    }

    /**
     * Shows the message on the UI thread, so a worker thread may call it.
     */
    public void showError(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
