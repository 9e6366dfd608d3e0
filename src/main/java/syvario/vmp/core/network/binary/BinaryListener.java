/*
 * Callback contract for streamed binary content: a start notice with content type and length, then
 * byte chunks, then completion.
 */
package syvario.vmp.core.network.binary;

import syvario.vmp.core.network.NetworkQuery;

public interface BinaryListener
{
    public void started(NetworkQuery q, String contentType, int contentLength) throws Exception;
    public void read(NetworkQuery q, byte[] data, int size) throws Exception;
    public void complete(NetworkQuery q) throws Exception;
}
