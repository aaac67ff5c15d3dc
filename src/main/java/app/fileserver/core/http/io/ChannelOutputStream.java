/*
 * Adapts the writer side of a StreamBuffer to OutputStream, so code on one thread can write bytes
 * that another thread reads from the buffer.
 */
package app.fileserver.core.http.io;

import java.io.IOException;
import java.io.OutputStream;

// Writes into a StreamBuffer; closing it ends the buffer's stream.
public class ChannelOutputStream extends OutputStream {
    private final StreamBuffer buffer;

    public ChannelOutputStream(StreamBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void write(int b) throws IOException {
        buffer.write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        buffer.write(b, off, len);
    }

    @Override
    public void close() {
        // Reads end only after closeWriter, so a reader would wait forever if this were never
        // called.
        buffer.closeWriter();
    }
}
