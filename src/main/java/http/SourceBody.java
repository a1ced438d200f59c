package http;

/**
 * Body whose length and source are fixed at construction. Neither is checked.
 */
public final class SourceBody extends BodyBase {
    public final long contentLength;
    public final cc.h_2 source;

    public SourceBody(long contentLength, cc.h_2 source) {
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override public long contentLength() {
        return contentLength;
    }

    @Override public cc.h_2 source() {
        return source;
    }
}
