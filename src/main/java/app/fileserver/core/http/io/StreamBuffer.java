/*
 * Implements a circular buffer guarded by the object's own monitor. Reads and writes copy bytes
 * under synchronized. Each side waits in a loop until count changes, and calls notifyAll after
 * changing it, so whichever side is blocked wakes up.
 */
package app.fileserver.core.http.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

// A bounded byte buffer read as an InputStream; another thread fills it through a ChannelOutputStream.
// Reads block until data arrives and return -1 once the writer has closed and the buffer is empty.
public class StreamBuffer extends InputStream {
    private final byte[] buffer;
    /**
     * start is the index of the oldest unread byte and count the number of bytes held, so free
     * slots begin at (start + count) mod the length.
     */
    private int start;
    private int count;
    private boolean writerClosed;
    private boolean readerClosed;

    public StreamBuffer(int size) {
        buffer = new byte[size];
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int read = read(one, 0, 1);
        // Masking with 0xff turns the byte 0xFF into 255 rather than -1, which would read as end
        // of stream.
        return read == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        while (count == 0 && !writerClosed) {
            waitForChange();
        }
        if (count == 0) {
            return -1;
        }
        int n = Math.min(len, count);
        for (int i = 0; i < n; i++) {
            // For example, with length 4, start 3 and count 2, a read of 5 copies slot 3 and then
            // slot 0, leaving start at 1 and count at 0.
            b[off + i] = buffer[(start + i) % buffer.length];
        }
        start = (start + n) % buffer.length;
        count -= n;
        notifyAll();
        return n;
    }

    @Override
    public synchronized int available() {
        return count;
    }

    // Called when the response is done; a writer still writing then gets an IOException
    @Override
    public synchronized void close() {
        readerClosed = true;
        notifyAll();
    }

    synchronized void write(byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            while (count == buffer.length && !readerClosed) {
                waitForChange();
            }
            // Once the reader is closed, any write with bytes left throws, even if free space
            // remains.
            if (readerClosed) {
                throw new IOException("Stream closed");
            }
            int n = Math.min(len, buffer.length - count);
            for (int i = 0; i < n; i++) {
                buffer[(start + count + i) % buffer.length] = b[off + i];
            }
            count += n;
            off += n;
            len -= n;
            notifyAll();
        }
    }

    synchronized void closeWriter() {
        writerClosed = true;
        notifyAll();
    }

    private void waitForChange() throws InterruptedIOException {
        try {
            wait();
        } catch (InterruptedException e) {
            // Sets the interrupt flag again and reports the interrupt as an IOException subtype,
            // because the stream methods may only throw that.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }
    }
}
