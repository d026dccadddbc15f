/*
 * A single dialog either creates a file or folder inside the last browsed folder, or deletes one
 * file, and the fragment tag chooses which. onCreateDialog reads the tag to set the banner, hint
 * and button text. onClick then acts on that button's text, and on success it dismisses the dialog
 * and reports to the host activity through ResultListener. A tag of "file" or "folder", in any
 * case, means create; any other tag is taken as the path to delete.
 */
package app.filemanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.ElroVex.windhex.R;

import app.model.HexState;

import java.io.File;
import java.io.IOException;

public class CreateFileDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set in onCreateDialog only when a tag is present; onClick reads it for the typed name and
     * for the toast text.
     */
    public EditText nameInput;
    /**
     * The host activity, assigned in onAttach; it receives 0 after a delete and -1 after a create.
     */
    public ResultListener listener;
    /**
     * Shared app state; only its lastFolder is read here, as the parent folder for new entries.
     */
    public HexState config = HexState.getInstance();

    public interface ResultListener {
        void onResult(int returnCode);
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);

        try {
            // The host activity must implement ResultListener; if it does not, the cast fails
            // and listener is not assigned here.
            listener = (ResultListener) getActivity();
        } catch (ClassCastException e) {
            e.getMessage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width is 5/6 of the screen width in portrait and 3/4 in landscape, using integer maths:
        // a 1080 px screen gives 1080 - 180 = 900 px.
        int width = getResources().getDisplayMetrics().widthPixels;
        // This holds the orientation constant, not a pixel height.
        int height = getResources().getConfiguration().orientation;

        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(width - width / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // This runs after the first setLayout and replaces its width; for example, 2340 px gives
        // 2340 - 585 = 1755 px.
        if (height == Configuration.ORIENTATION_LANDSCAPE) {
            getDialog().getWindow().setLayout(width - width / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        Button clickedButton = (Button) v;
        if (clickedButton.getId() == R.id.cancelCreate) {
            getDialog().dismiss();
        } else if (clickedButton.getId() == R.id.buttonCreate) {
            // The action is chosen from the button's visible text, so the create and delete
            // strings set in onCreateDialog must lowercase to exactly "create" and "delete".
            String clicked = clickedButton.getText().toString().toLowerCase();
            if (clicked.equals("delete")) {
                // Deletes the tag path exactly as given, not the name shown in the disabled field;
                // File.delete removes a folder only if it is empty.
                File file = new File(getTag());
                boolean deleted = file.delete();
                if (deleted) {
                    Toast.makeText(getContext(), nameInput.getText() + " was deleted", Toast.LENGTH_SHORT).show();
                    getDialog().dismiss();
                    listener.onResult(0);
                } else {
                    // On failure the dialog stays open and the listener is not called.
                    Toast.makeText(getContext(), nameInput.getText() + " was NOT deleted", Toast.LENGTH_LONG).show();
                }
            } else if (clicked.equals("create")) {
                // The typed text is appended to lastFolder after a slash, so a name containing
                // slashes points below lastFolder.
                File file = new File(nameInput.getText().toString());
                try {
                    boolean created;
                    String type;
                    // getTag() is checked for null first; only a tag equal to "file" in any case
                    // makes a file, and every other tag here makes a folder.
                    if (getTag() != null && getTag().toLowerCase().equals("file")) {
                        // createNewFile returns false when the name already exists, and throws
                        // IOException, caught below, when for example the parent folder is
                        // missing.
                        created = new File(config.lastFolder + "/" + file).createNewFile();
                        type = "[File] ";
                    } else {
                        // mkdir makes only the last level and returns false if it already exists
                        // or its parent is missing.
                        created = new File(config.lastFolder + "/" + file).mkdir();
                        type = "[Folder] ";
                    }
                    if (created) {
                        Toast.makeText(getContext(), type + nameInput.getText() + " created successfully", Toast.LENGTH_LONG).show();
                        getDialog().dismiss();
                        listener.onResult(-1);
                    } else {
                        Toast.makeText(getContext(), type + "Could not create " + nameInput.getText(), Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    // Only createNewFile can throw here; mkdir reports failure through its return
                    // value.
                    Toast.makeText(getContext(), "Error creating " + nameInput.getText(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String selectedMode;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = View.inflate(getContext(), R.layout.file_create_view, null);
        TextView banner;
        builder.setView(v);

        // Without a tag none of this runs: no click listeners are set and nameInput stays
        // unassigned.
        if (getTag() != null) {
            // Lowercased so that "File" and "FOLDER" also match.
            selectedMode = getTag().toLowerCase();
            banner = v.findViewById(R.id.createBanner);
            Button cancel = v.findViewById(R.id.cancelCreate);
            cancel.setOnClickListener(this);
            Button create = v.findViewById(R.id.buttonCreate);
            create.setOnClickListener(this);
            create.setText(R.string.create_file_directory);
            nameInput = v.findViewById(R.id.createName);
            // Cleared and enabled for the create modes; the delete branch below fills the field
            // and disables it.
            nameInput.getText().clear();
            nameInput.setEnabled(true);
            if (selectedMode.equals("file")) {
                banner.setText(R.string.enter_filename);
                nameInput.setHint("Filename");
            } else if (selectedMode.equals("folder")) {
                banner.setText(R.string.enter_directory);
                nameInput.setHint("Directory name");
            } else {
                // any other mode is the full path of the file to delete
                banner.setText(R.string.delete_filename);
                // Only the last path segment is shown, in a read-only field.
                nameInput.setText(new File(selectedMode).getName());
                nameInput.setEnabled(false);
                // Replaces the create text set above; onClick tells delete from create by this
                // text.
                create.setText(R.string.delete_button_text);
                nameInput.setHint("");
            }
        }

        return builder.create();
    }
}
