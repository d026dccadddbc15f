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

import com.ElroVex.windhex.R;

import app.model.HexState;

import java.io.File;
import java.io.IOException;

public class CreateFileDialog extends c.m.a.c_2 implements View.OnClickListener {
    public EditText nameInput;
    public ResultListener listener;
    public HexState config = HexState.getInstance();

    public interface ResultListener {
        void onResult(int returnCode);
    }

    @Override
    public void E(Context c) {
        super.E(c);

        try {
            // The object from f() must implement ResultListener; if it does not, the cast fails
            // and listener is not assigned here.
            listener = (ResultListener) f();
        } catch (ClassCastException e) {
            e.getMessage();
        }
    }

    @Override
    public void V() {
        E = true;
        int width = t().getDisplayMetrics().widthPixels;
        // Holds the orientation constant, not a height.
        int height = t().getConfiguration().orientation;

        if (d0.getWindow() != null) {
            // The dialog takes five sixths of the screen width, or three quarters in landscape:
            // 1080 px gives 900 or 810.
            d0.getWindow().setLayout(width - width / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (height == Configuration.ORIENTATION_LANDSCAPE) {
            d0.getWindow().setLayout(width - width / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        Button clickedButton = (Button) v;
        if (clickedButton.getId() == R.id.cancelCreate) {
            this.d0.dismiss();
        } else if (clickedButton.getId() == R.id.buttonCreate) {
            // The action is chosen from the button's visible text, so the create and delete
            // strings set in q0 must lowercase to exactly "create" and "delete".
            String clicked = clickedButton.getText().toString().toLowerCase();
            if (clicked.equals("delete")) {
                File file = new File(y);
                boolean deleted = file.delete();
                if (deleted) {
                    Toast.makeText(j(), nameInput.getText() + " was deleted", Toast.LENGTH_SHORT).show();
                    this.d0.dismiss();
                    // Result 0 reports a deletion and -1 a creation. On failure the dialog stays
                    // open and no result is sent.
                    listener.onResult(0);
                } else {
                    Toast.makeText(j(), nameInput.getText() + " was NOT deleted", Toast.LENGTH_LONG).show();
                }
            } else if (clicked.equals("create")) {
                File file = new File(nameInput.getText().toString());
                try {
                    boolean created;
                    String type;
                    if (y != null && y.toLowerCase().equals("file")) {
                        created = new File(config.backupFile + "/" + file).createNewFile();
                        type = "[File] ";
                    } else {
                        // mkdir makes only the last level and fails if it exists or its parent is
                        // missing. createNewFile likewise returns false for a name that already
                        // exists.
                        created = new File(config.backupFile + "/" + file).mkdir();
                        type = "[Folder] ";
                    }
                    if (created) {
                        Toast.makeText(j(), type + nameInput.getText() + " created successfully", Toast.LENGTH_LONG).show();
                        this.d0.dismiss();
                        listener.onResult(-1);
                    } else {
                        Toast.makeText(j(), type + "Could not create " + nameInput.getText(), Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    Toast.makeText(j(), "Error creating " + nameInput.getText(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public Dialog q0(Bundle savedInstanceState) {
        String selectedMode;
        AlertDialog.Builder builder = new AlertDialog.Builder(f());
        View v = View.inflate(j(), R.layout.file_create_view, null);
        TextView banner;
        builder.setView(v);

        if (y != null) {
            selectedMode = y.toLowerCase();
            banner = v.findViewById(R.id.createBanner);
            Button cancel = v.findViewById(R.id.cancelCreate);
            cancel.setOnClickListener(this);
            Button create = v.findViewById(R.id.buttonCreate);
            create.setOnClickListener(this);
            create.setText(R.string.create_file_directory);
            nameInput = v.findViewById(R.id.createName);
            // The field is cleared and enabled on every build; delete mode then fills in the name
            // and locks it.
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
                nameInput.setText(new File(selectedMode).getName());
                nameInput.setEnabled(false);
                create.setText(R.string.delete_button_text);
                nameInput.setHint("");
            }
        }

        return builder.create();
    }
}
