/*
 * Holds the hex view's shared, mutable display state, reached through the lazily created
 * getInstance() singleton. It keeps the current selection, paints, layout metrics, scroll position
 * and maxOffset. It also keeps lookup tables for all 256 byte values and all 65536 16-bit values,
 * which reset() fills. seekTo moves the position and syncs the progress bar. inRange tests an
 * offset against bounds given in either order.
 */
package app.model;

import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.SeekBar;

import com.ElroVex.windhex.Hex_Drawer.DrawHexView;

import java.io.File;
import java.util.ArrayList;

/**
 * ===HexState
 * * <p>File：HexState.java
 * * <p>Description：HexState 保存 DrawHexView 的显示状态等信息
 * * 通过 getInstance() 共享单例
 */
public class HexState {

    /**
     * Set on the first getInstance() call and returned on every call after it.
     */
    public static HexState instance;

    public Selection selection;
    public Paint paint;
    public TextPaint textPaint;
    public SeekBar progressBar;
    public ArrayList<FileRecord> results;

    public String[] charStrings;
    public int[] charIndex;
    public String[] wordStrings;
    public int[] wordIndex;

    public int touchKind;
    public int settingFlags;
    public int bytesPerRow;
    public int rowsPerPage;
    public int pageSize;
    /**
     * Reuses Selection as a holder; FillDialog reads its start as the maximum number of offset
     * characters.
     */
    public Selection offsetDigits;
    public int cellWidth;
    public int drawX;
    public long anchor;
    public long position;
    public int textSize;
    public long maxOffset;
    public float scrolledUp;
    public float scrolledDown;
    public int themeIndex;
    public File file;
    public DrawHexView view;
    public boolean ready;
    public boolean flinging;
    public int viewHeight;
    public File lastFolder;
    public boolean locked;

    public static boolean enabled;
    public File[] files;
    public int index;

    static {
        enabled = true;
    }

    public HexState() {
        ready = false;
        selection = new Selection();
        paint = new Paint();
        textPaint = new TextPaint();
        files = new File[2];
        index = 0;
        // One entry for every byte value and one for every 16-bit value.
        charStrings = new String[256];
        charIndex = new int[256];
        wordStrings = new String[65536];
        wordIndex = new int[65536];
        results = new ArrayList<>();
        touchKind = 0;
        settingFlags = 0;
        bytesPerRow = 0;
        rowsPerPage = 0;
        pageSize = 0;
        offsetDigits = new Selection(0, 0, 0);
        cellWidth = 0;
        drawX = 0;
        anchor = 0;
        position = 0;
        textSize = 0;
        maxOffset = 0;
        scrolledUp = 0;
        scrolledDown = 0;
        themeIndex = 0;
        flinging = false;
        locked = false;
        if (view != null && !ready) {
            view.attachState(this);
        }
    }

    public HexState(boolean flag) {
        this();
    }

    /**
     * synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized HexState getInstance() {
        if (instance == null) {
            instance = new HexState();
        }
        return instance;
    }

    /**
     * Every index becomes -1. Codes 32 to 126 map to their character (65 gives "A"); every other
     * byte and every word string becomes empty.
     */
    public void reset() {
        for (int i = 0; i < 256; i++) {
            charIndex[i] = -1;
            if (i > 31 && i < 127) {       // printable ASCII
                charStrings[i] = String.format("%c", i);
            } else {
                charStrings[i] = "";
            }
        }
        for (int i = 0; i < 65536; i++) {
            wordIndex[i] = -1;
            wordStrings[i] = "";
        }
    }

    public void seekTo(long position) {
        this.position = position;
        // The bar moves only when it has no tag and pageSize is positive, which also avoids
        // division by zero. Progress is the page number: position 1000 with pageSize 256 gives 3.
        if (progressBar != null && progressBar.getTag() == null) {
            if (pageSize > 0) {
                progressBar.setProgress((int) (position / pageSize));
            }
        }
    }

    public boolean inRange(long offset, long index, long line) {
        if (index > line) {
            if (offset < line || offset > index) {
                return false;
            }
            return true;
        }
        if (offset < index || offset > line) {
            return false;
        }
        return true;
    }
}
