package app.model;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * ===HexFile
 * * <p>File：HexFile.java
 * * <p>Description：The open file shared by the view, the dialogs and the workers (getInstance()),
 * * with the typing cursor and the edit history.
 */
public class HexFile {

    /**
     * One shared instance. getInstance is synchronized, but the fields are not.
     */
    public static HexFile instance;

    public RandomAccessFile file;
    public long length;
    public boolean readOnly;
    public Context context;

    /**
     * cursor is the byte whose high nibble was typed (cursorKind 1); -1 everywhere means none.
     */
    public long cursor = -1;
    public int cursorKind = -1;
    public int cursorIndex = -1;
    public long anchorOffset = -1;

    /**
     * Edit history: one Selection per change, or one tied to the undo file of a replace-all.
     */
    public ArrayList<Selection> entries = new ArrayList<>();

    public static synchronized HexFile getInstance() {
        if (instance == null) {
            instance = new HexFile();
        }
        return instance;
    }

    /**
     * Opens the file for writing, or read-only when it cannot be written.
     */
    public void open(Context context, File path) throws IOException {
        // The new file is opened before the old one is closed, so a failed open throws and leaves
        // the previous file and its state in place.
        RandomAccessFile opened = path.canWrite() ? new RandomAccessFile(path, "rw") : new RandomAccessFile(path, "r");
        if (file != null) {
            file.close();
        }
        file = opened;
        readOnly = !path.canWrite();
        length = file.length();
        this.context = context;
        // The history and the typing cursor belong to the previous file.
        entries.clear();
        cursor = anchorOffset = -1;
        cursorKind = cursorIndex = -1;
    }

    public void seek(long position) {
        try {
            // Errors are printed and swallowed; the caller is not told.
            file.seek(position);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one byte at the file pointer.
     */
    public void write(byte value) throws IOException {
        file.write(value);
    }

    /**
     * Reads count bytes at offset without moving the file pointer, so the view can draw while a
     * search reads the same file on another thread. Bytes past the end are left as they were.
     */
    public void readRow(byte[] buffer, long offset, int count) {
        if (file == null || offset < 0 || count <= 0) {
            return;
        }
        try {
            // The count is cut to the buffer length, so an oversized count fills only the buffer.
            ByteBuffer target = ByteBuffer.wrap(buffer, 0, Math.min(count, buffer.length));
            // The positional channel read leaves the shared file pointer alone. The loop repeats
            // because a read may return fewer bytes. It ends at end of file, so 16 bytes at 0x10
            // of a 0x18-byte file fill 8 and leave 8 unchanged.
            while (target.hasRemaining() && file.getChannel().read(target, offset + target.position()) > 0) {
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a replace-all in its undo file: each replaced offset followed by the original bytes.
     */
    public void replaceAll(ArrayList<FileRecord> results, byte[] pattern, File tempFile) throws IOException {
        // FileOutputStream truncates tempFile. The stream is closed even when a write fails.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tempFile))) {
            for (FileRecord result : results) {
                // Each record is the offset as an 8-byte big-endian long followed by the pattern.
                // A 3-byte pattern gives 11 bytes per record.
                out.writeLong(result.size);
                out.write(pattern);
            }
        }
    }
}
