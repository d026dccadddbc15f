/*
 * Finds a byte pattern in the shared HexFile using a bad-character skip table. search reads the
 * file in buffers of at most 1 MiB and scans each one. When a buffer is used up, it reads again
 * from the first window that no longer fitted, so a match that spans two buffers is still found.
 * WindHexActivity.stopSearch ends the scan early. ResultAdapter lists FileRecord paths; a click
 * selects the match and scrolls to its page.
 */
package app.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ElroVex.windhex.R;
import com.ElroVex.windhex.WindHexActivity;

import java.util.ArrayList;

/**
 * ===Searcher
 * * <p>File：Searcher.java
 * <p>Description：基于BM算法（坏字符规则）的二进制搜索。
 * 从模式字符串的最后一个元素开始比较；不匹配时，按当前窗口最后一个字节查表得到跳过的距离。
 * 如果该字节不在模式字符串中（最后一个元素除外），则跳过整个模式字符串的长度。
 */
@SuppressLint("ParcelCreator")
public class Searcher implements Parcelable {

    public HexState dvStatus;
    public HexFile hexFile;
    public Activity activity;
    public Context context;
    public ListView listView;
    public int selectedIndex;
    /**
     * Skip distances indexed by unsigned byte value; search rebuilds the table for each pattern.
     */
    public int[] badCharShift;
    /**
     * Absolute file offset of the last match found, or of the next read start.
     */
    public long matchPos;
    public ArrayList<FileRecord> results;
    public ResultAdapter adapter;

    public Searcher(Context context, Activity activity) {
        dvStatus = HexState.getInstance();
        hexFile = HexFile.getInstance();

        badCharShift = new int[256];
        matchPos = 0;

        results = new ArrayList<>();

        this.context = context;
        this.activity = activity;
        // The list is taken from the activity's layout. The adapter shares the results list, so
        // changes to results show after notifyDataSetChanged.
        listView = activity.findViewById(R.id.searcherList);
        adapter = new ResultAdapter(results, listView);
        listView.setAdapter(adapter);
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        ContextCompat.getColor(context, typedValue.resourceId);
    }

    /**
     * Returns the absolute offset of the first match at or after beginPos. Returns -1 when the
     * file ends, the search is stopped or a read fails.
     */
    public long search(byte[] pattern, int beginPos) {
        byte[] buffer;
        long startPos = beginPos;
        // Buffer size is the remaining length if that is under 1 MiB, otherwise 1 MiB or the whole
        // file if shorter; a 3000-byte file searched from 1000 gives a 2000-byte buffer.
        if ((hexFile.length - startPos) < (1024 * 1024) && (hexFile.length - startPos) > 0) {
            buffer = new byte[(int) (hexFile.length - startPos)];
        } else {
            buffer = new byte[hexFile.length < (1024 * 1024) ? (int) (hexFile.length) : (1024 * 1024)];
        }
        // Every byte starts with a shift of the full pattern length. Each byte except the last
        // gets its distance to the end. Pattern 01 02 01 gives 01→2 and 02→1, and all others 3.
        for (int i = 0; i < 256; i++) {
            badCharShift[i] = pattern.length;
        }
        for (int i = 0; i < pattern.length - 1; i++) {
            badCharShift[pattern[i] & 0xFF] = pattern.length - 1 - i;
        }
        // readFully must fill the whole buffer; any exception ends the search with -1.
        hexFile.seek(startPos);
        try {
            hexFile.file.readFully(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        int j, k;
        while (startPos < hexFile.length && !WindHexActivity.stopSearch) {
            // j is the window start in the buffer. After each miss, j moves by the shift for the
            // window's last byte, until the pattern no longer fits.
            for (j = 0; j + pattern.length <= buffer.length && !WindHexActivity.stopSearch; j += badCharShift[(int) buffer[j + pattern.length - 1] & 0xFF]) {
                // Bytes are compared from the pattern's end backward; if k reaches 0 while
                // matching, the whole pattern matched.
                for (k = pattern.length - 1; buffer[j + k] == pattern[k]; k--) {
                    if (k == 0) {
                        // found
                        matchPos = startPos + j;
                        return matchPos;
                    }
                }
            }
            // not found: continue from where the pattern no longer fit into the buffer
            matchPos = startPos + j;
            startPos = matchPos;
            hexFile.seek(startPos);
            // Fewer bytes are left than the pattern length, so no match is possible.
            if (hexFile.length - startPos < pattern.length) {
                return -1;
            }
            // The last buffer shrinks to the remaining length so readFully does not run past the
            // end of the file.
            if (hexFile.length - startPos < buffer.length) {
                buffer = new byte[(int) (hexFile.length - startPos)];
            }
            try {
                hexFile.file.readFully(buffer);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Adapter over the shared results list that also handles its own item clicks.
     */
    public class ResultAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        public ArrayList<FileRecord> items;
        public ListView listView;

        public ResultAdapter(ArrayList items, ListView listView) {
            super();
            this.items = items;
            this.listView = listView;
            listView.setOnItemClickListener(this);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FileRecord item = items.get(position);
            // A recycled row is reused; a new one is inflated only when none is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.found_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.searchMainText)).setText(item.path);

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FileRecord item = items.get(position);
            int pageSize = dvStatus.pageSize;
            try {
                if (pageSize <= 0) {
                    // When pageSize is not yet set, it is derived from rowsPerPage times
                    // bytesPerRow.
                    pageSize = dvStatus.rowsPerPage * dvStatus.bytesPerRow;
                }
                // The record's size is used as the match offset. The selection covers searchBytes
                // inclusively (0x100 with 4 bytes gives 0x100..0x103), then the view jumps to the
                // page start (0x150 with pageSize 0x100 gives 0x100). A zero page size throws and
                // shows the toast.
                dvStatus.seekTo(item.size);
                dvStatus.selection.start = dvStatus.position;
                dvStatus.selection.end = dvStatus.selection.start + WindHexActivity.searchBytes.length - 1;
                dvStatus.seekTo((item.size / pageSize) * pageSize);
                dvStatus.view.invalidate();
                // Stores the clicked row, and notifyDataSetChanged redraws the list.
                selectedIndex = position;
                notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(context, "Screen resolution error...", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
}
