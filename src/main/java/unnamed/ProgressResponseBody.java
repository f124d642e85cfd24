/*
 * Wraps an OkHttp ResponseBody so that reading it reports download progress. Content type and
 * length come straight from the wrapped body. source() wraps the wrapped body's source in a
 * ForwardingSource. After each read, that source adds the bytes to a running total and sends a
 * whole-number percentage of contentLength to the listener.
 */
package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    public final ResponseBody delegate;
    public final DownloadProgressListener listener;
    public BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody delegate, DownloadProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    /**
     * Static accessors that take the instance explicitly instead of reading the fields on this.
     */
    public static ResponseBody getDelegate(ProgressResponseBody body) {
        return body.delegate;
    }

    public static DownloadProgressListener getListener(ProgressResponseBody body) {
        return body.listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            // The wrapped source is built once and cached, so every caller of source() shares one
            // stream and one running total.
            bufferedSource = Okio.buffer(wrapSource(delegate.source()));
        }
        return bufferedSource;
    }

    public final Source wrapSource(Source source) {

        return new ForwardingSource(source) {
            // The count lives in the anonymous source, so it starts at zero each time wrapSource
            // is called.
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;

                // With contentLength 2000 and 500 bytes read so far, this gives 25.0, reported as
                // 25; the end-of-stream read (-1) always reports 100.
                float progress = (bytesRead != -1) ?
                        ((float) totalBytesRead / delegate.contentLength()) * 100
                        :
                        100.0f;
                // The listener is optional; reads still pass through unchanged when it is null.
                if (listener != null)
                    listener.onProgress((int) progress);

                return bytesRead;
            }
        };

    }

}
