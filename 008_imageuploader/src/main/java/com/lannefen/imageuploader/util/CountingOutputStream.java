/*
 * Counts the bytes written to it and discards them, so writing data through it yields that data's
 * length without storing it.
 */
package com.lannefen.imageuploader.util;

import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream {

    private long count = 0;

    public final long getCount() {
        return count;
    }

    @Override
    public final void write(int b) {
        this.count++;
    }

    @Override
    public final void write(byte[] b, int off, int len) {
        this.count += len;
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void close() {
    }

}
