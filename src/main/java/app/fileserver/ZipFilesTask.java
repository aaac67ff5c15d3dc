/*
 * Streams a list of files as a zip archive into a StreamBuffer, under a FileTransfer/ directory
 * entry, and leaves the handling of each file to owner.addToZip.
 */
package app.fileserver;

import app.fileserver.core.http.io.ChannelOutputStream;
import app.fileserver.core.http.io.StreamBuffer;

import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the given files as a zip archive into the channel, below a
 * "FileTransfer/" folder.
 */
class ZipFilesTask implements Runnable
{
    final FileServer owner;
    final StreamBuffer channel;
    final List<String> files;

    ZipFilesTask(FileServer owner, StreamBuffer channel, List<String> files)
    {
        this.owner = owner;
        this.channel = channel;
        this.files = files;
    }

    @Override
    public void run()
    {
        ZipOutputStream zipOut = null;
        try
        {
            ChannelOutputStream chout = new ChannelOutputStream(channel);
            zipOut = new ZipOutputStream(chout);
            ZipEntry zdir = new ZipEntry("FileTransfer/");
            zipOut.putNextEntry(zdir);
            String parent = "FileTransfer";
            int BUFFER_SIZE  = 512;

            // The loop sits inside the try, so the first IOException from addToZip stops all
            // remaining files, and the stream is then flushed and closed.
            for (String name : files)
            {
                // Every call gets the same directory entry and the parent name "FileTransfer".
                owner.addToZip(zdir, parent, name, zipOut, BUFFER_SIZE);
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Closing writes the zip central directory. Unlike the image tasks, this task removes no
        // token afterward.
        try
        {
            zipOut.flush();
            zipOut.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
