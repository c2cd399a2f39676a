/*
 * Forwards writes to the wrapped stream and adds the bytes written to count only after the
 * underlying write returns, so a write that throws is not counted.
 */
package com.baidu.ailegal;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Counts the number of bytes written to the wrapped stream.
 */
public class CountingOutputStream extends FilterOutputStream {
    private long count = 0;

    public CountingOutputStream(final OutputStream out) {
        super(out);
    }

    public long getCount() {
        return count;
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        out.write(b, off, len);
        count += len;
    }

    @Override
    public void write(final int b) throws IOException {
        out.write(b);
        count++;
    }
}
