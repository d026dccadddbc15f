/*
 * Lists the subfolders and files of one folder. It filters them by hidden name, by access and,
 * when storage testing flags are set, by file name. Each group is then sorted and the two are
 * joined into one list.
 */
package app.filemanager;

import com.ElroVex.windhex.file_manager.file_activity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileLister {
    public FileFilter dirFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return pathname.isDirectory();
        }
    };

    public FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return pathname.isFile();
        }
    };

    public FileFilter tblFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            // Matches files whose name contains TBL in any case, such as "font.tbl" or
            // "MyTbl.bin".
            return pathname.isFile() && pathname.getName().toUpperCase().contains("TBL");
        }
    };

    // props bits: 1 keeps hidden entries, 2 keeps entries without access, 4/8 sort folders/files by name,
    // 16 puts files before folders, 128 sorts both by newest modification first
    public List<File> listFiles(String currentPath, int props, int testing) {
        List<File> files = new ArrayList<File>();
        List<File> folders = new ArrayList<File>();
        File path = new File(currentPath);

        // listFiles returns null when the path is not a readable folder; the null checks then
        // leave that group empty.
        File[] subFolders = path.listFiles(dirFilter);
        if (subFolders != null) {
            for (File folder: subFolders) {
                // Folders need only read access, while files below need both read and write
                // access; bit 2 waives both checks.
                if (((props & 2) != 0 || folder.canRead()) && ((props & 1) != 0 || !folder.getName().startsWith("."))) {
                    folders.add(folder);
                }
            }
        }

        FileFilter dataFilter;

        // When testing has either storage flag, only TBL-named files are listed; folders are
        // unaffected.
        if ((testing & file_activity.INTERNAL_STORAGE) != 0 || (testing & file_activity.EXTERNAL_STORAGE) != 0) {
            dataFilter = tblFilter;
        } else {
            dataFilter = fileFilter;
        }

        File[] subFiles = path.listFiles(dataFilter);
        if (subFiles != null) {
            for (File file: subFiles) {
                if (((props & 2) != 0 || (file.canRead() && file.canWrite())) && ((props & 1) != 0 || !file.getName().startsWith("."))) {
                    files.add(file);
                }
            }
        }

        // Bit 128 takes precedence over bits 4 and 8, which are ignored while it is set.
        if ((props & 128) != 0) {
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Newer times sort first; comparing with > and < avoids the overflow that
                    // casting a subtracted long to int could give.
                    return o1.lastModified() > o2.lastModified() ? -1 : (o1.lastModified() < o2.lastModified() ? 1 : 0);
                }
            });
            Collections.sort(folders, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return o1.lastModified() > o2.lastModified() ? -1 : (o1.lastModified() < o2.lastModified() ? 1 : 0);
                }
            });
        } else {
            if ((props & 8) != 0) {
                // File's natural order compares path strings, which is case-sensitive on Unix
                // systems such as Android.
                Collections.sort(files);
            }
            if ((props & 4) != 0) {
                Collections.sort(folders);
            }
        }

        // For example, props 13 (1+4+8) keeps hidden entries and sorts both groups by name with
        // folders first, and props 29 adds bit 16 to put files first.
        if ((props & 16) != 0) {
            files.addAll(folders);
            return files;
        }

        folders.addAll(files);
        return folders;
    }
}
