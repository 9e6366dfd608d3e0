package syvario.vmp.core.network.binary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import syvario.vmp.core.network.NetworkQuery;
import syvario.vmp.utils.CryptoUtils;

/**
 * Writes the response body to the file returned by getFile(), encrypted with cryptoKey when it is
 * not null.
 */
abstract public class BaseFileBinaryContentListener implements BinaryListener
{
    private OutputStream stream = null;
    private boolean mkdirs;
    private String cryptoKey;

    public BaseFileBinaryContentListener(boolean mkdirs, String cryptoKey)
    {
        this.mkdirs = mkdirs;
        this.cryptoKey = cryptoKey;
    }

    public void started(NetworkQuery q, String contentType, int contentLength) throws Exception
    {
        // A second started() closes the earlier stream and reopens the file, so the file is
        // truncated and holds only the latest body.
        if (stream != null)
        {
            try { stream.close(); }
            catch (Exception e) { }
            stream = null;
        }

        File file = getFile();
        // A null file means the body is read and thrown away.
        if (file != null)
        {
            if (mkdirs)
                file.getParentFile().mkdirs();
            stream = cryptoKey != null ? CryptoUtils.openOutputStream(cryptoKey, new FileOutputStream(file)) : new FileOutputStream(file);
        }
    }

    public void read(NetworkQuery q, byte[] data, int size) throws Exception
    {
        // When there is no file, each chunk is dropped.
        if (stream != null)
            stream.write(data, 0, size);
    }

    public void complete(NetworkQuery q) throws Exception
    {
        if (stream != null)
        {
            // Errors from close are swallowed, so complete() never throws.
            try { stream.close(); }
            catch (Exception e) { }
            stream = null;
        }
    }

    abstract public File getFile();
}
