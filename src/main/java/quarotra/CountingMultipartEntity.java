/*
 * Reports upload progress for a multipart request body. writeTo wraps the destination stream in a
 * CountingOutputStream, which forwards each write and then tells the listener the running byte
 * total as a decimal string. A new counting stream is made for each writeTo call, so the total
 * restarts at 0 each time the body is written.
 */
package quarotra;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CountingMultipartEntity extends MultipartEntity {
    private final ProgressListener listener;

    public CountingMultipartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public CountingMultipartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public CountingMultipartEntity(final HttpMultipartMode mode, final String boundary, final Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outStream) throws IOException {
        super.writeTo(new CountingOutputStream(outStream, this.listener));
    }

    public static interface ProgressListener {
        void transferred(String txt);
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        /** This is number of the bytes that will be written to server */
        private long transferred;

        public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * Sends the whole block straight to the wrapped stream instead of through
         * FilterOutputStream's byte-by-byte default, so each byte is counted once. Example: writes
         * of 4096 then 100 bytes report "4096" then "4196". The count changes only after the write
         * returns.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            // A null listener makes this throw NullPointerException on the first write.
            this.listener.transferred(String.valueOf(this.transferred));
        }

        @Override
        public void write(int b) throws IOException {
            // Single-byte writes add one to the total and report it the same way.
            out.write(b);
            this.transferred++;
            this.listener.transferred(String.valueOf(this.transferred));
        }
    }
}
