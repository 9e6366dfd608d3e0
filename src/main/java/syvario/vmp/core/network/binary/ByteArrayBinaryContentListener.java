/*
 * Collects streamed binary content into an in-memory byte array and keeps the reported content
 * type and length; the bytes can be read only after complete has been called.
 */
package syvario.vmp.core.network.binary;

import java.io.ByteArrayOutputStream;

import syvario.vmp.core.network.NetworkQuery;

public class ByteArrayBinaryContentListener implements BinaryListener
{
    private String contentType = null;
    private int contentLength = -1;
    private ByteArrayOutputStream stream = null;
    private boolean complete = false;

    public String getContentType()
    {
        return contentType;
    }

    public int getContentLength()
    {
        return contentLength;
    }

    /**
     * Reports zero until complete has been called, even while bytes are already buffered.
     */
    public int size()
    {
        return stream != null && complete ? stream.size() : 0;
    }

    public byte[] toArray()
    {
        return stream != null && complete ? stream.toByteArray() : new byte[0];
    }

    /**
     * Each call discards any earlier buffer and starts over, so one listener can be reused for a
     * new transfer.
     */
    public void started(NetworkQuery q, String contentType, int contentLength) throws Exception
    {
        if (stream != null)
        {
            try { stream.close(); }
            catch (Exception e) { }
        }
        this.contentType = contentType;
        this.contentLength = contentLength;
        stream = new ByteArrayOutputStream();
        complete = false;
    }

    /**
     * Chunks that arrive before started or after complete are ignored.
     */
    public void read(NetworkQuery q, byte[] data, int size) throws Exception
    {
        if (stream != null && !complete)
            stream.write(data, 0, size);
    }

    public void complete(NetworkQuery q) throws Exception
    {
        // Setting the flag blocks later writes; a second call does nothing.
        if (stream != null && !complete)
        {
            complete = true;
            stream.close();
        }
    }
}
