/*
 * Stand-in for the modified PixelMed's MonitoredInputStreamEx, which can't be had. Passes the
 * bytes of another stream through and shows how many have been read on a progress bar.
 */
package com.pixelmed.transfermonitor;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JProgressBar;

public class MonitoredInputStreamEx extends FilterInputStream
{
    private JProgressBar progressBar;
    private int contentLength;
    private int bytesRead = 0;

    /**
     * @param in             the stream to read
     * @param progressBar    the bar to advance; full when contentLength bytes have been read
     * @param contentLength  the length of the stream; the bar is left alone when it is 0 or less
     */
    public MonitoredInputStreamEx(InputStream in, JProgressBar progressBar, int contentLength)
    {
        super(in);
        this.progressBar = progressBar;
        this.contentLength = contentLength;
        if (contentLength > 0)
        {
            progressBar.setMinimum(0);
            progressBar.setMaximum(contentLength);
        }
    }

    private void advance(long count)
    {
        if (count > 0 && contentLength > 0)
        {
            bytesRead += count;
            progressBar.setValue(Math.min(bytesRead, contentLength));
        }
    }

    @Override
    public int read() throws IOException
    {
        int b = super.read();
        if (b >= 0) advance(1);
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        int count = super.read(b, off, len);
        advance(count);
        return count;
    }

    @Override
    public long skip(long n) throws IOException
    {
        long count = super.skip(n);
        advance(count);
        return count;
    }
}
