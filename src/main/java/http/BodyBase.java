/*
 * Abstract response body that reports a byte length and exposes a buffered okio source; closing it
 * closes that source.
 */
package http;

import java.io.Closeable;

public abstract class BodyBase implements Closeable {

    public abstract long contentLength();

    public abstract okio.BufferedSource source();

    /**
     * Closing closes this body's source() quietly.
     */
    @Override public void close() {
        okhttp3.internal.Util.closeQuietly(source());
    }
}
