/*
 * Gives BaseFileBinaryContentListener a fixed target File through getFile; mkdirs and the crypto
 * key go to the base constructor.
 */
package syvario.vmp.core.network.binary;

import java.io.File;

public class FileBinaryContentListener extends BaseFileBinaryContentListener
{
    private File file;

    public FileBinaryContentListener(File file)
    {
        // Defaults to no directory creation and a null crypto key.
        this (file, false, null);
    }

    public FileBinaryContentListener(File file, boolean mkdirs, String cryptoKey)
    {
        super(mkdirs, cryptoKey);
        this.file = file;
    }

    @Override
    public File getFile()
    {
        return file;
    }
}
