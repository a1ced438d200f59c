package http;

import java.io.Closeable;

public abstract class BodyBase implements Closeable {

    public abstract long contentLength();

    public abstract cc.h_2 source();

    /**
     * Closing passes this body's source() to sb.c_2.d.
     */
    @Override public void close() {
        sb.c_2.d(source());
    }
}
