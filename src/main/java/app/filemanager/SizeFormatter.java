/*
 * Supplies the rows of a file browser list and formats byte counts for them. In the storage screen
 * mode each row is a storage root, titled by its position in state.roots. Otherwise a row shows
 * the entry's name and a colour for a hidden, accessible or inaccessible entry. It also shows
 * either the counts of a folder's children or a file's size from formatSize.
 */
package app.filemanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElroVex.windhex.R;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class SizeFormatter extends BaseAdapter {
    public Context context;
    public List<File> files;
    /**
     * Read on every getView call, so changes to mode or roots appear once the list redraws.
     */
    public FileBrowserState state;

    public SizeFormatter(Context c, List<File> files, FileBrowserState state) {
        this.context = c;
        this.files = files;
        this.state = state;
    }

    /**
     * Divides by 1024 while the value exceeds 1024, counting the steps to pick the unit: 1536 with
     * 2 decimals gives 1.5 after one step, so "1.50 KB" in an English locale. Exactly 1024 is not
     * above the limit and stays "1024 Bytes", and 0 gives "0 Bytes".
     */
    public static String formatSize(long size, int decimals) {
        if (size == 1) {
            return "1 Byte";
        }
        double formattedSize = size;
        // Negative decimals are clamped to 0, which takes the integer branch below.
        decimals = Math.max(decimals, 0);

        String[] type = {"Bytes", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};
        int count = 0;
        while (formattedSize > 1024) {
            formattedSize /= 1024.0;
            count++;
        }
        if (count > type.length - 1) {
            return size + " bytes";
        }
        if (decimals > 0) {
            // The default locale decides the decimal separator, for example a comma in German.
            return String.format(Locale.getDefault(), "%." + decimals + "f %s", formattedSize, type[count]);
        } else {
            // The cast truncates, so 1536 with 0 decimals shows "1 KB", not 2.
            return String.format(Locale.getDefault(), "%d %s", (int) formattedSize, type[count]);
        }
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        return files.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        File file = files.get(i);

        // A recycled row is reused when the list passes one, so colours and typefaces set for an
        // earlier entry remain unless a later branch sets them again.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.file_manager_directory, viewGroup, false);
        }

        ImageView iconView = view.findViewById(R.id.typeIcon);
        TextView mainView = view.findViewById(R.id.typeText);
        TextView infoView = view.findViewById(R.id.infoText);

        // Storage rows return early and skip the folder and file styling below.
        if (state.mode == FileBrowserState.STORAGE_SCREEN) {
            String title = "";
            // The title depends on the file's position in state.roots. Positions 0 and 1 get fixed
            // names and any later match is removable storage; no match leaves the title empty.
            for (int j = 0; j < state.roots.size(); j++) {
                if (state.roots.get(j).equals(file.toString())) {
                    if (j == 0) {
                        title = "Internal Storage";
                    } else if (j == 1) {
                        title = "Internal-Usable Storage";
                    } else {
                        title = "Removable Storage";
                    }
                    break;
                }
            }
            mainView.setText(title);
            iconView.setImageResource(R.drawable.file_manager_storage);
            iconView.setColorFilter(Color.BLACK);
            mainView.setTextColor(Color.BLACK);
            mainView.setTypeface(null, Typeface.NORMAL);
            infoView.setText("");
            return view;
        } else {
            mainView.setText(file.getName());
        }

        // Hidden status takes precedence over access, so a hidden unreadable folder is grey, not
        // red.
        if (file.isDirectory()) {
            iconView.setImageResource(R.drawable.file_manager_folder);
            if (file.isHidden()) {
                iconView.setColorFilter(Color.GRAY);
                mainView.setTextColor(Color.GRAY);
                infoView.setTextColor(Color.GRAY);
                mainView.setTypeface(null, Typeface.ITALIC);
            } else if (file.canRead()) {
                iconView.setColorFilter(Color.BLACK);
                mainView.setTextColor(Color.BLACK);
                infoView.setTextColor(Color.BLACK);
                mainView.setTypeface(null, Typeface.NORMAL);
            } else {
                iconView.setColorFilter(Color.RED);
                mainView.setTextColor(Color.RED);
                infoView.setTextColor(Color.RED);
                mainView.setTypeface(null, Typeface.ITALIC);
            }
            // Any child that is not a plain file counts as a subfolder.
            int subFiles = 0;
            int subFolders = 0;
            try {
                // listFiles gives null for an unreadable folder; the caught NullPointerException
                // then leaves both counts at 0.
                for (File subFile: file.listFiles()) {
                    if (subFile.isFile()) {
                        subFiles++;
                    } else {
                        subFolders++;
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            String info = context.getString(R.string.file_manager_dir_info, subFiles, subFolders);
            infoView.setText(info);
        } else {
            iconView.setImageResource(R.drawable.file_manager_file);
            if (file.isHidden()) {
                iconView.setColorFilter(Color.GRAY);
                mainView.setTextColor(Color.GRAY);
                infoView.setTextColor(Color.GRAY);
                mainView.setTypeface(null, Typeface.ITALIC);
            } else if (file.canRead() && file.canWrite()) {
                iconView.setColorFilter(Color.BLACK);
                mainView.setTextColor(Color.BLACK);
                infoView.setTextColor(Color.BLACK);
                mainView.setTypeface(null, Typeface.NORMAL);
            } else {
                iconView.setColorFilter(Color.RED);
                mainView.setTextColor(Color.RED);
                infoView.setTextColor(Color.RED);
                mainView.setTypeface(null, Typeface.ITALIC);
            }
            // Two decimals are shown; for example, 2621440 bytes becomes 2560 and then 2.5, giving
            // "2.50 MB".
            String size = SizeFormatter.formatSize(file.length(), 2);
            infoView.setText(context.getString(R.string.file_manager_file_info, size));
        }

        return view;
    }
}
