/*
 * Callbacks for a sized transfer: start, per-chunk progress that returns a boolean, and
 * completion.
 */
package syvario.vmp.utils;

public interface ProgressListener {

    public void started(long size);

    public boolean progress(long totalBytes, int curChunkSize, int position);

    public void completed(long totalBytes);

}
