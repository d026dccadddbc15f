/*
 * Range record with start, end and anchor offsets, an int kind and an optional file. It serves as
 * the live selection and as a record of written ranges. The File constructor sets all three
 * offsets to -1, and every other constructor leaves file null.
 */
package app.model;

import java.io.File;

/**
 * ===选择
 * * <p>文件名：Selection.java
 * * <p>说明：选择类定义了一个选择，
 * * 具有开始、结束和定位位置。
 */
public class Selection {

    public long start;
    public long end;
    public long anchor;
    public int kind;
    public File file;

    public Selection(long start, long end, long anchor) {
        this.start = start;
        this.end = end;
        this.anchor = anchor;
        this.kind = 0;
        this.file = null;
    }

    public Selection(long start, long end, long anchor, int kind) {
        this.start = start;
        this.end = end;
        this.anchor = anchor;
        this.kind = kind;
        this.file = null;
    }

    public Selection() {
        this.start = 0;
        this.end = 0;
        this.anchor = 0;
        this.kind = 0;
        this.file = null;
    }

    public Selection(File file) {
        this.start = -1;
        this.end = -1;
        this.anchor = -1;
        this.kind = 0;
        this.file = file;
    }
}
