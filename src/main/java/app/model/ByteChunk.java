/*
 * Holds a block of bytes read from a known file offset; length() is 0 when no array is set.
 */
package app.model;

/**
 * ===ByteChunk
 * * <p>文件名：ByteChunk.java
 * * <p>说明：Chunk封装了一块数据 - 
 * * 具有已知偏移量和已知长度的部分。
 */
public class ByteChunk {
    public long offset;
    public byte[] bytes;

    public int length() {
        if (bytes != null) {
            return bytes.length;
        }
        return 0;
    }
}
