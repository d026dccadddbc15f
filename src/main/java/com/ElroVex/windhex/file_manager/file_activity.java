/*
 * Presents a file browser that lets the user pick or name a file and hands the chosen path back to
 * the caller as the "FileName" extra with RESULT_OK. onCreate builds the top-level roots ("/", the
 * first non-removable volume, then removable volumes found by reflection), reads the "SubTitle"
 * extra into subtitleMode, and either reopens the folder saved in the shared HexState or shows the
 * roots. Tapping a folder descends into it and pushes the previous path on pathHistory, and the
 * home item pops that path back. browserState.entries is the single list the adapter shows, and
 * loadFiles and navigateTo refill it in place. The option menu checks mirror bits in
 * settings.settingFlags, which are also passed to the file lister.
 */
package com.ElroVex.windhex.file_manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ElroVex.windhex.R;
import com.ElroVex.windhex.home_screen.home_activity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.model.ThemeHelper;
import app.filemanager.FileLister;
import app.filemanager.CreateFileDialog;
import app.filemanager.FileBrowserState;
import app.filemanager.SizeFormatter;
import app.model.HexState;
import app.dialog.MessageDialog;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Stack;

/**
 * Serves as the list's item click and long-click listener, as the save button's click listener,
 * and as the result listener for CreateFileDialog.
 */
public class file_activity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener, CreateFileDialog.ResultListener {
    /**
     * Shared singleton, so the lastFolder and settingFlags written here outlive this activity, and
     * onCreate reads them back to restore the previous folder and option bits.
     */
    public HexState settings = HexState.getInstance();
    /**
     * Path of the open folder; it is null before any folder has been opened and again after the
     * home item returns to the roots list.
     */
    public String currentPath;
    public Toolbar toolbar;
    public View contentView;
    public ListView dirList;
    public FileBrowserState browserState;
    public SizeFormatter fileAdapter;
    public boolean backPressedFlag;
    /**
     * 0 by default, otherwise 4, 1 or 2 from the SubTitle extra; modes 4 and 1 show the save-name
     * row, mode 4 asks before overwriting an existing file, and the value is also passed to
     * FileLister.listFiles.
     */
    public int subtitleMode = 0;

    /**
     * Paths the home item returns to; an entry is null when a folder was opened from the roots
     * list while no current path was set, and popping that null leads back to the roots list.
     */
    public Stack<String> pathHistory;
    public FileLister fileLister;
    public RelativeLayout noFilesLayout;
    public EditText saveNameInput;
    public Button saveButton;

    /**
     * These values match the which argument of getStorageVolumes, though that method compares
     * against the literals 1 and 2.
     */
    public static int INTERNAL_STORAGE = 1;
    public static int EXTERNAL_STORAGE = 2;
    /**
     * Only index 0 is used, by the permission check and request in onCreate.
     */
    public static String[] storagePermissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "WRITE ACCESS"
    };

    /**
     * Returns 0 when external storage is neither mounted nor mounted read-only, 1 when mounted,
     * and 3 when mounted read-only; the two states exclude each other, so at most one branch
     * applies.
     */
    public static int getStorageState() {
        int storage = 0;
        String state = Environment.getExternalStorageState();
        // check SD card availability
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // we can read / write the media
            storage |= 1;
        }
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // we can read the media
            storage |= 3;
        }
        return storage;
    }

    public static int getDefaultStorageMode() {
        return 1;
    }

    /**
     * Reads volume paths through reflection on StorageManager.getVolumeList and
     * StorageVolume.getPath and isRemovable. With which 1 it returns a one-element array holding
     * the first non-removable volume, and with which 2 it returns every removable volume in list
     * order. It returns null for any other which, when nothing matches, when the storage service
     * is missing, or when a reflection call throws one of the caught exceptions, whose stack trace
     * is printed.
     */
    public final String[] getStorageVolumes(int which) {
        ArrayList<String> volumeList = new ArrayList<String>();
        StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        if (storageManager != null) {
            try {
                Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
                Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
                Method getPath = volumeClass.getMethod("getPath");
                Method isRemovable = volumeClass.getMethod("isRemovable");
                Object result = getVolumeList.invoke(storageManager);
                if (result != null) {
                    int length = Array.getLength(result);
                    for (int i = 0; i < length; i++) {
                        Object storage = Array.get(result, i);
                        String path = (String) getPath.invoke(storage);
                        Boolean removable = (Boolean) isRemovable.invoke(storage);
                        if (which == 2) {
                            if (removable) {
                                volumeList.add(path);
                            }
                        } else if (which == 1) {
                            if (!removable) {
                                // Returns at once, so any later non-removable volumes are ignored.
                                return new String[] {path};
                            }
                        }
                    }
                    // An empty removable list falls through to null, and onCreate checks for null
                    // before adding roots.
                    if (which == 2 && volumeList.size() > 0) {
                        String[] paths = new String[volumeList.size()];
                        int i = 0;
                        for (String s : volumeList) {
                            paths[i++] = s;
                        }
                        return paths;
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // Sets the directory mode to the given path -- if path is null, shows the top-level directories.
    public void navigateTo(String path) {
        if (path == null) {
            // currentPath is left unchanged here; the home handler clears it itself after this
            // call.
            browserState.mode = FileBrowserState.STORAGE_SCREEN;
            browserState.entries.clear();
            for (String rootPath : browserState.roots)
                browserState.entries.add(new File(rootPath));
            dirList.setVisibility(View.VISIBLE);
            noFilesLayout.setVisibility(View.INVISIBLE);
            // With lastFolder cleared, the next onCreate starts on the roots screen.
            settings.lastFolder = null;
            // Saving stays blocked on the roots screen because there is no folder to put the name
            // in.
            saveNameInput.setEnabled(false);
            saveButton.setEnabled(false);
            fileAdapter.notifyDataSetChanged();
            toolbar.setTitle("File Storage");
        } else {
            // Mode 1 means the browser is inside a folder; new file, new folder and long-click on
            // a file all check for it.
            browserState.mode = 1;
            currentPath = path;
            File file = new File(path);
            settings.lastFolder = file;
            loadFiles(file);
            toolbar.setTitle(currentPath);
            saveNameInput.setEnabled(true);
            saveButton.setEnabled(true);
        }
    }

    /**
     * Refills browserState.entries in place from FileLister, so the adapter, which holds this same
     * list, shows the change after notifyDataSetChanged. The lister is called even for an
     * unreadable folder, and only the title reports the denial. An empty result hides the list and
     * shows the no-files layout.
     */
    public void loadFiles(final File file) {
        // settingFlags doubles as the bit set of browser options (sort, hidden files and so on) and
        // is handed to the lister as-is.
        int traits = settings.settingFlags;
        browserState.entries.clear();
        browserState.entries.addAll(fileLister.listFiles(file.getPath(), traits, subtitleMode));
        if (!file.canRead()) {
            toolbar.setTitle("'" + file + "' permission denied");
        } else {
            toolbar.setTitle(currentPath);
        }
        if(browserState.entries.size() == 0){
            dirList.setVisibility(View.INVISIBLE);
            noFilesLayout.setVisibility(View.VISIBLE);
        }else{
            dirList.setVisibility(View.VISIBLE);
            noFilesLayout.setVisibility(View.INVISIBLE);
        }

        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResult(int itemIdx) {
        // Remove the deleted file from the entries
        if (itemIdx > -1)
            browserState.entries.remove(itemIdx);
        // Reload the currently open directory
        loadFiles(settings.lastFolder);
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // While the flag is true, one back press is swallowed and the flag is reset, so the next
        // back press closes the activity as usual.
        if (!backPressedFlag) {
            super.onBackPressed();
        }
        backPressedFlag = false;
    }

    @Override
    public void onClick(View v) {
        // Handles the save button, and an empty name does nothing. The name is resolved against
        // settings.lastFolder and returned on the launching intent. Only in mode 4 with an
        // existing file does it ask first, and choosing No just hides the dialog and leaves the
        // browser open.
        final Intent intent = getIntent();

        if (saveNameInput.length() > 0) {
            final File file = new File(settings.lastFolder,
                    saveNameInput.getText().toString());
            if (!file.exists() || subtitleMode != 4) {
                intent.putExtra("FileName", file.toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                MessageDialog dlg = new MessageDialog();
                dlg.setTitle("File Exist");
                dlg.setIcon(android.R.drawable.ic_dialog_alert);
                dlg.setMessage("File already exist. Overwrite it?");
                dlg.setButtonFlags(3);
                dlg.setNoText("No");
                dlg.setYesText("Yes");
                dlg.listener = new MessageDialog.ChoiceListener() {

                    @Override
                    public void onChoice(MessageDialog dialog, int selection) {

                        if (selection == MessageDialog.BUTTON_YES) {
                            intent.putExtra("FileName", file.toString());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                        dialog.hideDialog();
                    }

                };
                dlg.show(getSupportFragmentManager(), null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the inflated views use it.
        ThemeHelper.applyTheme(this, this.settings.themeIndex);

        setContentView(R.layout.file_manager_main);
        // Request code 1 is the one onRequestPermissionsResult checks; setup carries on while the
        // request is pending.
        if (ContextCompat.checkSelfPermission(this, storagePermissions[0]) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[] {storagePermissions[0]}, 1);

        browserState = new FileBrowserState();
        browserState.roots = new ArrayList<String>();
        browserState.entries = new ArrayList<File>();
        // Root order is "/" first, then the first non-removable volume, then every removable one.
        // The restore code below falls back to index 0, which is "/".
        browserState.roots.add("/");

        String[] strings = getStorageVolumes(1);
        if (strings != null) {
            browserState.roots.add(strings[0]);
        }
        strings = getStorageVolumes(2);
        if (strings != null) {
            browserState.roots.addAll(Arrays.asList(strings));
        }

        toolbar = findViewById(R.id.dirToolbar);
        toolbar.setTitle("File Storage");

        // Bit 0x20 of settingFlags keeps the screen on while browsing.
        toolbar.setKeepScreenOn((this.settings.settingFlags & 0x20) != 0);
        TextView text = findViewById(R.id.noFiles);
        text.setText(R.string.no_files);
        Intent intent = getIntent();
        if (intent.hasExtra("SubTitle")) {
            String subTitle = intent.getStringExtra("SubTitle");
            toolbar.setSubtitle(subTitle);
            subtitleMode = 0;
            if (subTitle != null) {
                // The subtitle is uppercased before matching so the "LOAD TABLE" check ignores
                // case; the first match wins in the order 4, 1, 2, and no match leaves mode 0.
                subTitle = subTitle.toUpperCase();
                if (subTitle.contains("将文件另存为")) {
                    subtitleMode = 4;
                    text.setText("");
                } else if (subTitle.contains("保存表")) {
                    subtitleMode = 1;
                    text.setText(R.string.no_table_files);
                } else if (subTitle.contains("LOAD TABLE")) {
                    subtitleMode = 2;
                    text.setText(R.string.no_table_files);
                }
            }
        } else {
            toolbar.setSubtitle("");
            subtitleMode = 0;
        }

        setSupportActionBar(toolbar);
        // let the action bar's home item navigate up
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        dirList = findViewById(R.id.dirList);
        dirList.setOnItemClickListener(this);
        dirList.setOnItemLongClickListener(this);

        noFilesLayout = findViewById(R.id.noFileLayout);
        noFilesLayout.setVisibility(View.INVISIBLE);
        View saveNameLayout = findViewById(R.id.saveNameLayout);

        pathHistory = new Stack<>();
        fileLister = new FileLister();

        saveNameInput = findViewById(R.id.saveName);
        saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);

        String name = null;
        File lastFolder = settings.lastFolder;
        // Reopens the saved folder only when bit 0x40 of settingFlags is set and the folder still
        // exists; otherwise the list starts at the top-level roots.
        if (lastFolder != null && lastFolder.exists() && (settings.settingFlags & 0x40) != 0) {
            // A one-character saved path ("/") skips the volume search and falls back to "/" as
            // its root.
            if (lastFolder.getPath().length() > 1) {
                // Starts at 1 to skip "/", which every path contains. The match ignores case, and
                // when several roots appear in the saved path the last one in the list wins.
                for (int i = 1; i < browserState.roots.size(); i++) {
                    String rootPath = settings.lastFolder.toString();
                    if (rootPath.toUpperCase().contains(browserState.roots.get(i).toUpperCase())) {
                        name = browserState.roots.get(i);
                    }
                }
            }
            if (name == null)
                name = browserState.roots.get(0);
            pathHistory.clear();
            if (name != null) {
                // rebuild the back history from the root down to the saved folder
                String current = settings.lastFolder.toString();
                // idx is where the root's text sits in the saved path, and current becomes what
                // follows it. With root "/storage/emulated/0" and folder
                // "/storage/emulated/0/Download", current is "/Download"; the loop pushes the
                // root, finds no further slash and appends the rest, so the stack ends up holding
                // only the root.
                int idx = current.indexOf(name);
                int len = name.length();
                current = current.substring(idx + len);
                // Rebuilds the back stack one path segment per pass: each loop pushes the prefix
                // built so far, then appends the next "/segment". With root "/" and saved folder
                // "/a/b", the stack gets "/" then "/a", and name ends equal to "/a/b". The loop
                // ends once name matches the saved path or the remainder is used up, as it is
                // when the matched root is not at the start of the path.
                while (!name.equals(settings.lastFolder.toString()) && current.length() > 0) {
                    pathHistory.push(name);
                    // Searches from the second character so the leading slash of the remainder
                    // is skipped; slash is then moved back up by one to index into the full
                    // remainder. Under "/" the remainder has no leading slash, so a one-letter
                    // first folder puts the slash at 0.
                    int slash = current.substring(1).indexOf("/");
                    if (slash >= 0) {
                        slash++;
                        name += current.substring(0, slash);
                        current = current.substring(slash);
                        continue;
                    }
                    name += current;
                    current = "";
                }
            }
            currentPath = settings.lastFolder.toString();
            // Assigns a new list rather than filling in place; this runs before the adapter is
            // created below, and the adapter is then given this list.
            browserState.entries = fileLister.listFiles(currentPath, settings.settingFlags, subtitleMode);
            toolbar.setTitle(currentPath);
            saveNameInput.setEnabled(true);
            saveButton.setEnabled(true);
            if (browserState.entries.size() == 0) {
                dirList.setVisibility(View.INVISIBLE);
                noFilesLayout.setVisibility(View.VISIBLE);
            } else {
                dirList.setVisibility(View.VISIBLE);
                noFilesLayout.setVisibility(View.INVISIBLE);
            }
            // A saved folder equal to a root is marked as the roots screen, so creating files or
            // folders and long-click on a file do nothing there.
            if (browserState.roots.contains(currentPath)) {
                browserState.mode = FileBrowserState.STORAGE_SCREEN;
            } else {
                browserState.mode = 1;
            }
        } else {
            // Fallback start: the roots are listed as entries and saving stays disabled until a
            // folder is opened.
            browserState.mode = FileBrowserState.STORAGE_SCREEN;
            if (browserState.roots.size() > 0) {
                browserState.entries.clear();
                for (String rootPath : browserState.roots)
                    browserState.entries.add(new File(rootPath));
                saveNameInput.setEnabled(false);
                saveButton.setEnabled(false);
            } else {
                dirList.setVisibility(View.VISIBLE);
                noFilesLayout.setVisibility(View.INVISIBLE);
                TextView message = noFilesLayout.findViewById(R.id.noFiles);
                message.setText(getString(R.string.no_files_displayed));
            }
        }
        // The adapter gets the entries list and browserState. Every later refresh changes that
        // same list and calls notifyDataSetChanged instead of assigning a new one.
        fileAdapter = new SizeFormatter(this, browserState.entries, browserState);
        dirList.setAdapter(fileAdapter);
        saveNameLayout.setVisibility(View.GONE);
        // Only the save modes, 4 and 1, show the name field and its button.
        if (subtitleMode == 4 || subtitleMode == 1) {
            saveNameLayout.setVisibility(View.VISIBLE);
        }
        contentView = findViewById(android.R.id.content);
        AdView adview;
        // HexState.enabled picks one of two ad views in the layout, and only that one is made
        // visible, loaded and resized.
        if (HexState.enabled) {
            adview = findViewById(R.id.dirAdViewDebug);
        } else {
            adview = findViewById(R.id.dirAdView);
        }
        adview.setVisibility(View.VISIBLE);
        Bundle extras = new Bundle();
        // This AdMob network extra caps ads at the G content rating.
        extras.putString("max_ad_content_rating", "G");
        AdRequest.Builder builder = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras);
        AdRequest adRequest = builder.build();
        adview.loadAd(adRequest);
        PointF size = home_activity.getAdSize(this);
        // Sizes the ad view's height to the y value that home_activity.getAdSize returns.
        adview.getLayoutParams().height = (int) size.y;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item;
        getMenuInflater().inflate(R.menu.file_manager_menu, menu);
        // Only the submenu of the first top-level menu item is scanned, since its items carry the
        // option bits.
        Menu subMenu = menu.getItem(0).getSubMenu();
        for (int i = 0; i < subMenu.size(); i++) {
            item = subMenu.getItem(i);
            int order = item.getOrder();
            // An order of 65535 marks items that are not option flags. Every other item's order is
            // its bit in settingFlags.
            if (order == 65535) {
                continue;
            }
            // Brings each check box in line with the stored bits. The |= and &= lines leave
            // settingFlags as it was, since the bit is already set or clear.
            if ((settings.settingFlags & order) != 0) {
                item.setChecked(true);
                item.setIcon(R.drawable.file_manager_box_checked);
                settings.settingFlags |= order;
            } else {
                item.setChecked(false);
                item.setIcon(R.drawable.file_manager_check_box);
                settings.settingFlags &= ~order;
            }
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes browserState.entries, the list the adapter displays.
        final File file = browserState.entries.get(position);
        if (file.isDirectory()) {
            // The old path is pushed before it is replaced so the home item can come back here;
            // from the roots screen this may push null, which later sends home back to the roots
            // list.
            pathHistory.push(currentPath);
            currentPath = file.toString();
            settings.lastFolder = file;
            browserState.mode = 1;
            loadFiles(file);
            // Saving is switched on inside any folder other than "/"; opening "/" leaves the
            // buttons as they were.
            if (currentPath != null && currentPath.length() > 1) {
                if (!saveNameInput.isEnabled()) {
                    saveNameInput.setEnabled(true);
                    saveButton.setEnabled(true);
                }
            }
        } else {
            // In mode 4 a tapped file already exists, so the overwrite question comes before the
            // path is returned.
            if (subtitleMode == 4) {
                MessageDialog dlg = new MessageDialog();
                dlg.setTitle("File Exist");
                dlg.setIcon(android.R.drawable.ic_dialog_alert);
                dlg.setMessage("File already exist. Overwrite it?");
                dlg.setButtonFlags(3);
                dlg.setNoText("No");
                dlg.setYesText("Yes");
                dlg.listener = new MessageDialog.ChoiceListener() {

                    @Override
                    public void onChoice(MessageDialog dialog, int selection) {

                        if (selection == MessageDialog.BUTTON_YES) {
                            final Intent intent = getIntent();
                            intent.putExtra("FileName", file.toString());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                        dialog.hideDialog();
                    }

                };
                dlg.show(getSupportFragmentManager(), null);
            } else if (file.canRead()) {
                if (!file.canWrite()) {
                    Toast.makeText(this, "'" + file.getName() + "'"
                            + " cannot be written to...", Toast.LENGTH_SHORT)
                            .show();
                }
                browserState.mode = 1;
                final Intent intent = getIntent();
                intent.putExtra("FileName", file.toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(this, "Cannot read from / write to '" + file.getName()
                        + "'.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        final int order = item.getOrder();

        // The creation items break out to return false, as do ids not listed here.
        switch (id) {
            case R.id.filesFirst:
            case R.id.sortFiles:
            case R.id.sortFolders:
            case R.id.hiddenFiles:
            case R.id.inaccessible:
            case R.id.newestFirst:
                // Flips the item's flag bit in settingFlags, then reloads the current folder so the
                // new sort or filter applies.
                item.setChecked(!item.isChecked());
                if (item.isChecked()) {
                    item.setIcon(R.drawable.file_manager_box_checked);
                    settings.settingFlags |= order;
                } else {
                    item.setIcon(R.drawable.file_manager_check_box);
                    settings.settingFlags &= ~order;
                }
                // With currentPath null this just shows the roots list again.
                navigateTo(currentPath);
                return true;
            case R.id.newFolder:
                if (browserState.mode == 1) {
                    // The fragment tag differs by use: "folder" here, "file" for a new file, and
                    // the file's path in onItemLongClick.
                    new CreateFileDialog().show(getSupportFragmentManager(), "folder");
                } else {
                    Toast.makeText(this, "Folder creation is not allowed here.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.newFile:
                if (browserState.mode == 1) {
                    new CreateFileDialog().show(getSupportFragmentManager(), "file");
                } else {
                    Toast.makeText(this, "File creation is not allowed here.", Toast.LENGTH_SHORT).show();
                }
                break;
            case android.R.id.home: {
                String path = null;
                // An empty history gives null, which navigateTo turns into the roots screen;
                // currentPath is then set to match because navigateTo leaves it alone for null.
                if (!pathHistory.empty()) {
                    path = pathHistory.pop();
                }
                navigateTo(path);
                currentPath = path;
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches the request made in onCreate, and the outcome is only reported with a
        // toast.
        if (requestCode == 1) {
            //check if the request is granted or not
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //write access granted
                Toast.makeText(this, "Permission GRANTED", Toast.LENGTH_SHORT).show();
            } else {
                //write access not granted
                Toast.makeText(this, "Permission DENIED", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent,
                                   View view, int position, long id) {
        // A file in a folder opens the delete dialog, tagged with its path
        File file = browserState.entries.get(position);
        // Only a file inside a folder (mode 1) reacts; folders and the roots screen return false
        // so the long press is not consumed.
        if (browserState.mode == 1 && file.isFile()) {
            new CreateFileDialog().show(getSupportFragmentManager(), file.toString());
            return true;
        }
        return false;
    }
}
