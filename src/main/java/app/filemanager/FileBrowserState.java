/*
 * Shared browser state: the listed entries, the display mode and the storage root paths.
 */
package app.filemanager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserState {
    public static final int STORAGE_SCREEN = 0;

    public List<File> entries;
    public int mode;
    public ArrayList<String> roots;
}
