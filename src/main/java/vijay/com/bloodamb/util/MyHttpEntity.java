/*
 * Wraps an HTTP entity so that writing its body reports upload progress. writeTo sends the wrapped
 * entity's output through a counting stream sized by the content length. Each array write adds its
 * byte count and passes a percentage to the listener on the writing thread.
 */
package vijay.com.bloodamb.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * A wrapper for an {@link HttpEntity} that allows you to monitor the upload progress.
 */
public class MyHttpEntity extends HttpEntityWrapper {

    private ProgressListener progressListener;

    public MyHttpEntity(HttpEntity entity, ProgressListener progressListener) {
        super(entity);
        this.progressListener = progressListener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // An existing ProgressOutputStream is reused so the same bytes are not counted twice.
        OutputStream progressStream = outstream instanceof ProgressOutputStream ? outstream : new ProgressOutputStream(outstream, progressListener, getContentLength());
        wrappedEntity.writeTo(progressStream);
    }

    /**
     * An {@link java.io.OutputStream} that reports the percentage of the expected bytes written to the underlying stream.
     */
    public static class ProgressOutputStream extends FilterOutputStream {

        private final ProgressListener progressListener;
        private long transferred, total;

        public ProgressOutputStream(OutputStream out, ProgressListener progressListener, long total) {
            super(out);
            this.progressListener = progressListener;
            this.transferred = 0;
            this.total = total;
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            out.write(buffer, offset, length);
            transferred += length;
            progressListener.transferred(getCurrentProgress());
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            // Writing straight to out, not through super.write, keeps the three-argument override
            // from counting these bytes again.
            out.write(buffer);
            transferred += buffer.length;
            progressListener.transferred(getCurrentProgress());
        }

        private float getCurrentProgress() {
            // For example, 512 of 2048 bytes gives 25.0. A zero total yields Infinity, and a
            // negative total yields negative values.
            return ((float)transferred / total) * 100;
        }
    }

    public interface ProgressListener {
        void transferred(float progress);
    }
}
