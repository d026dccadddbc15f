/*
 * Ties the shared HexState and HexFile singletons to the views this instance inflates, and routes
 * menu, bottom-bar and drawer actions through onAction. File picks come back from the file manager
 * in onActivityResult and are dispatched by request code. Inserts, searches and replaces run on
 * worker threads behind loading dialogs; the buttons are re-enabled through onSearchDone and
 * onReplaceDone. The table panel's rows are the source of the text tables: every
 * notifyDataSetChanged on its adapter reaches the observer, which calls applyTable. Static fields
 * outlive recreate(), so a theme change keeps the recent files, the table rows and the search
 * options.
 */
package com.ElroVex.windhex;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ElroVex.windhex.Hex_Drawer.DrawHexView;
import com.ElroVex.windhex.file_manager.file_activity;
import com.ElroVex.windhex.settings_menu.settings_activity;

import app.core.RomActionListener;
import app.dialog.EditDialog;
import app.dialog.FillDialog;
import app.dialog.InfoDialog;
import app.dialog.JumpDialog;
import app.dialog.LoadingDialog;
import app.dialog.LoadingDialogFragment;
import app.dialog.MessageDialog;
import app.drawer.FileDrawerAdapter;
import app.model.FileEditor;
import app.model.FileRecord;
import app.model.HexFile;
import app.model.HexState;
import app.model.Searcher;
import app.model.Selection;
import app.model.ThemeHelper;
import app.table.view.TableListAdapter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The main screen: the hex view of the open file, its menus and bars, the search panel, the table
 * entries and the recent-files drawer.
 */
public class WindHexActivity extends AppCompatActivity implements EditDialog.InsertListener, JumpDialog.OnJumpListener,
        FillDialog.FillCallback, FileDrawerAdapter.RemoveListener, AdapterView.OnItemClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. SETTINGS is handled
     * before the FileName check, the others only after it.
     */
    public static final int OPEN_FILE = 1, INSERT_DATA = 2, SAVE_AS = 3, LOAD_TABLE = 4, SAVE_TABLE = 5, SETTINGS = 6;

    // Search options, one bit per checkable menu item: 0x10 list all, 0x40 stop listing at 128,
    // 0x80 replace all, 0x200 stop replacing at 128
    public static int options;
    // Set by the loading dialogs' cancel; the searcher polls it
    public static volatile boolean stopSearch;
    /**
     * The pattern of the latest startSearch; it starts empty.
     */
    public static byte[] searchBytes = new byte[0];
    // Kept across recreation, like HexState: the drawer's paths and the loaded table's lines
    public static ArrayList<String> recentFiles = new ArrayList<>();
    /**
     * Each FileRecord's path holds one raw table line. Its readOnly is set when the row is tapped
     * and cleared once an edit is applied.
     */
    public static ArrayList<FileRecord> tableRows = new ArrayList<>();

    /**
     * The same HexState singleton the view draws from, so position, selection and text tables are
     * shared with it.
     */
    public HexState hexState;
    /**
     * The HexFile singleton; its entries list is the change count shown in the subtitle.
     */
    public HexFile history;
    public Context context;
    public Searcher activeSearcher;
    public int matchCount;
    public int replaceCount;
    /**
     * The theme this instance was created with, compared after settings return to decide on
     * recreate().
     */
    public int themeIndex;
    public DrawHexView hexView;
    public DrawerLayout drawer;
    public FileDrawerAdapter drawerAdapter;
    public TableListAdapter tableAdapter;
    public Spinner searchType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hexState = HexState.getInstance();
        history = HexFile.getInstance();
        context = this;
        // Copied before the settings screen can change hexState.themeIndex, so a changed theme can
        // be detected later.
        themeIndex = hexState.themeIndex;
        ThemeHelper.applyTheme(this, themeIndex);
        setContentView(R.layout.hex_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        hexView = findViewById(R.id.hexView);
        hexView.setActivity(this);
        SeekBar seekBar = findViewById(R.id.seekBar);
        hexView.setScrollBar(seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        // The shared state is pointed at this instance's view and bar, so after recreate() it
        // drives the new views, not the destroyed ones.
        hexState.view = hexView;
        hexState.progressBar = seekBar;
        // initialize resets the text tables, so it runs once per HexState, not on recreation
        if (!hexState.ready)
            hexView.initialize(hexState);
        // Bit 0x20 of settingFlags keeps the screen on; onActivityResult reapplies it after
        // settings.
        hexView.setKeepScreenOn((hexState.settingFlags & 0x20) != 0);
        hexView.requestFocus();

        drawer = findViewById(R.id.drawerLayout);
        if (recentFiles.isEmpty())
            recentFiles.add("open_file_button");
        drawerAdapter = new FileDrawerAdapter(recentFiles, this);
        ListView drawerList = findViewById(R.id.drawerList);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(this);

        searchType = findViewById(R.id.searchType);
        // Position 1 of search_types is treated as text by parseInput; every other position is
        // hex.
        ArrayAdapter<String> types = new ArrayAdapter<>(this, R.layout.tabler_spinner_item, getResources().getStringArray(R.array.search_types));
        types.setDropDownViewResource(R.layout.searcher_dropdown_list);
        searchType.setAdapter(types);

        ListView tableList = findViewById(R.id.tableList);
        tableAdapter = new TableListAdapter(this, tableRows, tableList);
        tableAdapter.editField = findViewById(R.id.tableEdit);
        tableList.setAdapter(tableAdapter);
        tableList.setOnItemClickListener(this);
        // Every change of the rows (load, erase, apply) rebuilds the text tables
        tableAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                applyTable();
            }
        });

        // A recreated screen draws the table in its new theme's colour
        if (!tableRows.isEmpty())
            applyTable();
        // The open file lives in the singletons, so a recreated screen only restores the title and
        // the change count without reopening.
        if (hexState.file != null) {
            setTitle(hexState.file.getName());
            refreshHistory(this, history);
        }
    }

    // Back while a selection bar is shown clears the selection and brings the main bar back
    @Override
    public void onBackPressed() {
        View toolbar = findViewById(R.id.bottom_toolbar);
        // With the main bar visible there is no selection bar to close, so back behaves as usual.
        if (toolbar.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
            return;
        }
        // -1 in both ends means nothing is selected, which hasSelection and startSearch test for.
        hexState.selection.start = hexState.selection.end = -1;
        DrawHexView.selectionMode = false;
        for (int id : new int[] {R.id.byteCount, R.id.bottom_hexbar, R.id.bottom_textbar, R.id.bottom_editbar})
            findViewById(id).setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        hexView.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The first menu item's submenu holds the checkable search options.
        Menu subMenu = menu.getItem(0).getSubMenu();
        // Each option item's order is its bit in options
        for (int i = 0; i < subMenu.size(); i++)
            subMenu.getItem(i).setChecked((options & subMenu.getItem(i).getOrder()) != 0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.isCheckable()) {
            item.setChecked(!item.isChecked());
            // For example, checking the item with order 0x80 sets options |= 0x80, and unchecking
            // it clears that bit.
            options = item.isChecked() ? options | item.getOrder() : options & ~item.getOrder();
            return true;
        }
        // Ids that onAction does not know fall back to the platform's handling.
        return onAction(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    // The bottom bars' and panels' buttons (android:onClick)
    public void onBarClick(View view) {
        onAction(view.getId());
    }

    public boolean onAction(int id) {
        // Known ids return true even when a guard such as fileOpen stops the action; only unknown
        // ids return false.
        switch (id) {
            case R.id.openFile:
                openFileManager(OPEN_FILE, null);
                return true;
            case R.id.recentFiles:
                drawer.openDrawer(GravityCompat.START);
                return true;
            case R.id.saveAs:
                // fileOpen shows its own toast when no file is open.
                if (fileOpen())
                    openFileManager(SAVE_AS, "将文件另存为");
                return true;
            case R.id.search:
                toggle(R.id.searchPanel);
                return true;
            case R.id.findButton:
            case R.id.replaceButton:
                startSearch(id == R.id.replaceButton);
                return true;
            case R.id.gotoOffset:
                if (fileOpen())
                    new JumpDialog().show(getSupportFragmentManager(), null);
                return true;
            // Select and fill share FillDialog; the tag "Filler" is all that tells the fill case
            // apart.
            case R.id.selectRange:
                if (fileOpen())
                    new FillDialog().show(getSupportFragmentManager(), null);
                return true;
            case R.id.fillRange:
                if (fileOpen())
                    new FillDialog().show(getSupportFragmentManager(), "Filler");
                return true;
            case R.id.insertData:
                if (hasSelection())
                    openFileManager(INSERT_DATA, null);
                return true;
            case R.id.insertText:
                if (hasSelection())
                    new EditDialog().show(getSupportFragmentManager(), null);
                return true;
            case R.id.loadTable:
                openFileManager(LOAD_TABLE, "Load Table");
                return true;
            case R.id.saveTable:
                openFileManager(SAVE_TABLE, "保存表");
                return true;
            case R.id.tableEntries:
                toggle(R.id.tablePanel);
                return true;
            case R.id.tableApply:
                applyTableEdit();
                return true;
            case R.id.fileInfo:
                if (fileOpen())
                    new InfoDialog(hexState.file).show(getSupportFragmentManager(), null);
                return true;
            case R.id.about:
                new InfoDialog().show(getSupportFragmentManager(), null);
                return true;
            case R.id.settings:
                startActivityForResult(new Intent(this, settings_activity.class), SETTINGS);
                return true;
        }
        return false;
    }

    public void toggle(int panelId) {
        View panel = findViewById(panelId);
        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * The test is HexFile.file, the handle that reads and writes go through.
     */
    public boolean fileOpen() {
        if (history.file == null)
            Toast.makeText(this, "Open a file first", Toast.LENGTH_SHORT).show();
        return history.file != null;
    }

    /**
     * The second toast shows only when a file is open, so with no file just fileOpen's message
     * appears; the result combines both conditions.
     */
    public boolean hasSelection() {
        if (fileOpen() && hexState.selection.start < 0)
            Toast.makeText(this, "Select a byte first", Toast.LENGTH_SHORT).show();
        return history.file != null && hexState.selection.start >= 0;
    }

    public void openFileManager(int requestCode, String subTitle) {
        Intent intent = new Intent(this, file_activity.class);
        if (subTitle != null)
            intent.putExtra("SubTitle", subTitle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings result is used whatever its resultCode, since only the shared state is
        // compared.
        if (requestCode == SETTINGS) {
            if (themeIndex != hexState.themeIndex)
                recreate();
            hexView.setKeepScreenOn((hexState.settingFlags & 0x20) != 0);
            return;
        }
        // The other requests need an OK result carrying the picked path under "FileName".
        if (resultCode != RESULT_OK || data == null || !data.hasExtra("FileName"))
            return;
        File file = new File(data.getStringExtra("FileName"));
        switch (requestCode) {
            case OPEN_FILE:
                openFile(file, 0);
                break;
            case INSERT_DATA:
                insertData(file);
                break;
            case SAVE_AS:
                saveAs(file);
                break;
            case LOAD_TABLE:
                loadTable(file);
                break;
            case SAVE_TABLE:
                saveTable(file);
                break;
        }
    }

    /**
     * Opens the file (read-only when it can't be written), shows the row holding offset and puts
     * the path on top of the recent files.
     */
    public void openFile(File file, long offset) {
        try {
            // HexFile.open creates the new handle before closing the old one, so a failed open
            // leaves the previous file and state in place.
            history.open(this, file);
        } catch (IOException e) {
            Toast.makeText(this, "Cannot open " + file, Toast.LENGTH_SHORT).show();
            return;
        }
        if (history.readOnly)
            Toast.makeText(this, "'" + file.getName() + "' is opened read-only", Toast.LENGTH_SHORT).show();
        hexState.file = file;
        // maxOffset follows the new length.
        hexState.maxOffset = history.length;
        hexState.selection.start = hexState.selection.end = -1;
        long row = Math.max(hexState.bytesPerRow, 1);
        // Rounds down to the start of a row; with 16 bytes per row, offset 291 gives 291/16 = 18
        // and 18*16 = 288. Math.max keeps a zero row width from dividing by zero.
        hexState.seekTo(offset / row * row);
        recentFiles.remove("open_file_button");
        // Dropping any earlier copy keeps each path once, with the newest on top.
        recentFiles.remove(file.toString());
        recentFiles.add(0, file.toString());
        drawerAdapter.notifyDataSetChanged();
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(file.getName());
        // A view that has not been measured yet has width 0 and is laid out later.
        if (hexView.getWidth() > 0)
            hexView.updateLayout();
        // open() clears the history, so the subtitle reads 0 change(s).
        refreshHistory(this, history);
        hexView.invalidate();
    }

    // Shows the number of recorded changes as the toolbar's subtitle
    public static void refreshHistory(WindHexActivity activity, HexFile history) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).setSubtitle(history.entries.size() + " change(s)");
    }

    public void insertData(File file) {
        FileEditor editor = new FileEditor(this);
        // Checked here so the worker thread and its dialog never start for a read-only file.
        if (history.readOnly) {
            editor.showError(this, FileEditor.READ_ONLY);
            return;
        }
        LoadingDialog loading = new LoadingDialog(this, this, "Inserting data...");
        loading.show();
        // The insert runs on its own thread and reports back through the loading dialog it is
        // given.
        new Thread(new InsertRunnable(this, editor, file, false, loading)).start();
    }

    // Copies the open file's bytes to target and opens the copy
    public void saveAs(File target) {
        // File.equals compares path names, so saving onto the open path is ignored.
        if (target.equals(hexState.file))
            return;
        try (FileOutputStream out = new FileOutputStream(target)) {
            for (long done = 0; done < history.length; )
                done += history.file.getChannel().transferTo(done, history.length - done, out.getChannel());
        } catch (IOException e) {
            Toast.makeText(this, "Cannot save " + target, Toast.LENGTH_SHORT).show();
            return;
        }
        // Reopening at the current position shows the same page of the copy.
        openFile(target, hexState.position);
    }

    public void startSearch(boolean replace) {
        if (!fileOpen())
            return;
        byte[] pattern = parseInput(R.id.searchText);
        // Both fields are parsed, but the replacement must be non-empty only when replacing.
        byte[] replacement = parseInput(R.id.replaceText);
        if (pattern.length == 0 || (replace && replacement.length == 0)) {
            Toast.makeText(this, "Nothing to search for", Toast.LENGTH_SHORT).show();
            return;
        }
        searchBytes = pattern;
        // Cleared before the worker starts, so a cancel from an earlier search does not stop this
        // one at once.
        stopSearch = false;
        findViewById(R.id.searcherListLayout).setVisibility(View.GONE);
        // Both buttons stay disabled until onSearchDone or onReplaceDone re-enables them.
        enableSearch(false);
        Searcher searcher = new Searcher(this, this);
        // Starts at the byte after the selection, for example 0x41 when 0x40 is selected, or else
        // at the top of the shown page.
        long from = hexState.selection.start >= 0 ? hexState.selection.start + 1 : hexState.position;
        if (replace) {
            LoadingDialogFragment loading = new LoadingDialogFragment("Replacing...");
            // Unlike the search dialog, the replace dialog cannot be cancelled.
            loading.setCancelable(false);
            loading.show(getSupportFragmentManager(), null);
            new Thread(new ReplaceRunnable(this, searcher, pattern, from, replacement, loading)).start();
        } else {
            LoadingDialog loading = new LoadingDialog(this, this, "Searching...");
            loading.show();
            new Thread(new SearchRunnable(this, searcher, pattern, from, loading)).start();
        }
    }

    /**
     * The field's bytes: hex digits such as "0A ff", or text through the table when the search
     * type is Text.
     */
    public byte[] parseInput(int fieldId) {
        String text = ((EditText) findViewById(fieldId)).getText().toString();
        if (searchType.getSelectedItemPosition() == 1)
            return encodeText(text, true);
        // Anything but hex digits is dropped and an odd trailing digit is ignored, so "0A ff 1"
        // gives digits "0Aff1" and two bytes, 0x0A and 0xFF.
        String digits = text.replaceAll("[^0-9A-Fa-f]", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    /**
     * Encodes text through the loaded table, longest glyph first: table entries before plain ASCII,
     * two-byte entries only when onTwo; a character with no entry gives its own code.
     */
    public byte[] encodeText(String text, boolean onTwo) {
        HashMap<String, Integer> codes = new HashMap<>();
        for (int i = 0; i < 256; i++) {
            // charIndex is not -1 only for a table entry, so put lets those replace any plain
            // glyph. putIfAbsent keeps other glyphs from replacing a table entry already present,
            // whatever the order of codes.
            if (hexState.charIndex[i] != -1)
                codes.put(hexState.charStrings[i], i);
            else if (!hexState.charStrings[i].isEmpty())
                codes.putIfAbsent(hexState.charStrings[i], i);
        }
        for (int i = 0; onTwo && i < 65536; i++) {
            if (!hexState.wordStrings[i].isEmpty())
                codes.put(hexState.wordStrings[i], 0x10000 | i);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); ) {
            int length = text.length() - i;
            // Greedy longest match: the whole rest of the text is tried first and shortened one
            // character at a time, so with both "th" and "t" mapped, "the" takes "th" first.
            while (length > 0 && !codes.containsKey(text.substring(i, i + length)))
                length--;
            if (length == 0) {
                out.write(text.charAt(i++));
                continue;
            }
            int code = codes.get(text.substring(i, i + length));
            if (code > 0xFFFF)
                out.write(code >> 8);
            out.write(code);
            // Skips the whole matched glyph, which may be several characters.
            i += length;
        }
        return out.toByteArray();
    }

    public void enableSearch(boolean enabled) {
        findViewById(R.id.findButton).setEnabled(enabled);
        findViewById(R.id.replaceButton).setEnabled(enabled);
    }

    public void onSearchDone() {
        enableSearch(true);
    }

    public void onReplaceDone() {
        enableSearch(true);
    }

    // Stops a running fling so the selection stays put under the dialog
    public void onEditDialogShown() {
        hexView.scroller.forceFinished(true);
    }

    @Override
    public void insertText(String insertion, boolean onTwo) {
        // onTwo comes from the dialog and decides whether two-byte table entries can be used.
        byte[] bytes = encodeText(insertion, onTwo);
        long start = hexState.selection.start;
        try {
            // Writing overwrites bytes from the selection start on; it does not shift the rest of
            // the file.
            new FileEditor(this).write(bytes, start);
        } catch (IOException e) {
            Toast.makeText(this, "Error: File not written to.", Toast.LENGTH_SHORT).show();
            return;
        }
        // FileEditor.write returns without writing for a read-only file, so no change is recorded
        // then.
        if (history.readOnly)
            return;
        // Records the written range with the page position and the length, for example 3 bytes at
        // 0x10 give 0x10 to 0x12.
        history.entries.add(new Selection(start, start + bytes.length - 1, hexState.position, bytes.length));
        refreshHistory(this, history);
        hexView.invalidate();
    }

    @Override
    public void onJump(long value) {
        // Clamps into the file, so with length 100 a value of 250 becomes 99; with length 0 the
        // result is 0.
        value = Math.max(0, Math.min(value, history.length - 1));
        hexState.selection.start = hexState.selection.end = value;
        long row = Math.max(hexState.bytesPerRow, 1);
        hexState.seekTo(value / row * row);
        // The jump is listed first among the results, labelled with its offset in hex.
        hexState.results.add(0, new FileRecord(String.format("%X", value), (int) value));
        hexView.invalidate();
    }

    @Override
    public void onFilled(boolean isFilled) {
        // The fill dialog does its own writing; only the change count and the drawing are
        // refreshed here.
        refreshHistory(this, history);
        hexView.invalidate();
    }

    // A tapped recent file asks whether to open it
    @Override
    public void onRemoveItem(int position) {
        String path = recentFiles.get(position);
        // Reopening the current file keeps its position; any other path opens at 0.
        int offset = hexState.file != null && path.equals(hexState.file.toString()) ? (int) hexState.position : 0;
        MessageDialog dialog = new MessageDialog();
        dialog.setTitle("Open file");
        dialog.setMessage("Open this file?\n" + path);
        dialog.setButtonFlags(3);
        dialog.setNoText("No");
        dialog.setYesText("Yes");
        dialog.listener = new RomActionListener(this, position, offset);
        dialog.show(getSupportFragmentManager(), null);
    }

    // Opens entry fileIndex of the recent files at file offset offset
    public static void performRomAction(WindHexActivity activity, int fileIndex, int offset) {
        // The drawer closes before the file opens.
        activity.drawer.closeDrawers();
        activity.openFile(new File(recentFiles.get(fileIndex)), offset);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the drawer's open-file button reaches here; its file rows handle their own taps
        if (parent.getId() == R.id.drawerList) {
            // The open-file button starts the file manager, as the menu's open action does.
            drawer.closeDrawers();
            openFileManager(OPEN_FILE, null);
        } else {
            // A tapped table row is marked readOnly. notifyDataSetChanged also reaches the
            // observer, so the text tables are rebuilt.
            tableRows.get(position).readOnly = true;
            tableAdapter.notifyDataSetChanged();
        }
    }

    public void loadTable(File file) {
        // Rows are cleared first, so a read error leaves only the lines read so far. The notify
        // below still runs and rebuilds the tables from them.
        tableRows.clear();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; )
                tableRows.add(new FileRecord(line, 0));
        } catch (IOException e) {
            Toast.makeText(this, "Cannot read " + file, Toast.LENGTH_SHORT).show();
        }
        tableAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the text tables from the table's lines: "XX=c" for one byte, "XXXX=cc" for two,
     * drawn in the theme's secondary hex colour; other lines are skipped.
     */
    public void applyTable() {
        // Runs on every row change, so the tables always come from the current rows only.
        hexState.reset();
        TypedValue value = new TypedValue();
        // The colour comes from the current theme, which is why a recreated screen applies the
        // table again.
        getTheme().resolveAttribute(R.attr.hexColorSecondary, value, true);
        int color = ContextCompat.getColor(this, value.resourceId);
        for (FileRecord row : tableRows) {
            // Two or four hex digits, '=' and at least one character: "41=A" and "8141=x" pass,
            // while "4=A" and "414243=x" are skipped.
            if (!row.path.matches("([0-9A-Fa-f]{2}){1,2}=.+"))
                continue;
            int split = row.path.indexOf('=');
            int code = Integer.parseInt(row.path.substring(0, split), 16);
            // split is 2 for a one-byte code and 4 for a two-byte one; "8141=x" stores x at
            // wordStrings[0x8141].
            if (split == 2) {
                hexState.charStrings[code] = row.path.substring(split + 1);
                // The colour also marks the entry, since encodeText and saveTable test charIndex
                // against -1.
                hexState.charIndex[code] = color;
            } else {
                hexState.wordStrings[code] = row.path.substring(split + 1);
                hexState.wordIndex[code] = color;
            }
        }
        hexView.invalidate();
    }

    public void saveTable(File file) {
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            for (int i = 0; i < 256; i++) {
                if (hexState.charIndex[i] != -1)
                    out.println(String.format("%02X=%s", i, hexState.charStrings[i]));
            }
            for (int i = 0; i < 65536; i++) {
                if (hexState.wordIndex[i] != -1)
                    out.println(String.format("%04X=%s", i, hexState.wordStrings[i]));
            }
        } catch (IOException e) {
            Toast.makeText(this, "Cannot write " + file, Toast.LENGTH_SHORT).show();
        }
    }

    // Writes the edit field back into the row that its edit button put there
    public void applyTableEdit() {
        EditText field = tableAdapter.editField;
        int position = tableAdapter.selectedPosition;
        // A null tag means no edit is in progress; the bounds check covers rows removed since the
        // edit began.
        if (field.getTag() == null || position >= tableRows.size())
            return;
        tableRows.get(position).path = field.getText().toString();
        tableRows.get(position).readOnly = false;
        // Clearing the tag ends the edit and re-enabling the list allows taps again. The notify
        // then rebuilds the text tables through the observer.
        field.setTag(null);
        tableAdapter.listView.setEnabled(true);
        tableAdapter.notifyDataSetChanged();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags move the page; bar changes made by the code are ignored.
        if (fromUser) {
            // progress counts pages, so progress 3 with a pageSize of 256 seeks to 768.
            hexState.seekTo((long) progress * hexState.pageSize);
            hexView.invalidate();
        }
    }

    // The tag keeps HexState.seekTo from moving the bar under the finger
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekBar.setTag(1);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.setTag(null);
    }
}
