/*
 * Body that returns the length and source given at construction, unchanged; closing comes from
 * BodyBase.
 */
package http;

public final class SourceBody extends BodyBase {
    /**
     * Stored as given; nothing here checks it against the bytes the source actually holds.
     */
    public final long contentLength;
    public final okio.BufferedSource source;

    public SourceBody(long contentLength, okio.BufferedSource source) {
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override public long contentLength() {
        return contentLength;
    }

    @Override public okio.BufferedSource source() {
        return source;
    }
}
