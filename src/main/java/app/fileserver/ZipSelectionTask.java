/*
 * Streams a selection of MediaStore images as a flat zip archive into a StreamBuffer, with every
 * file placed directly under FileTransfer/. run wraps the channel in a ChannelOutputStream and a
 * ZipOutputStream, queries the MediaStore for each image id's file path, and copies the file in
 * 512-byte chunks. A missing file or a rejected entry skips that image, while any other I/O error
 * stops the whole loop. Once the archive is closed, the task removes its token from the owner's
 * imageLists.
 */
package app.fileserver;

import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import app.fileserver.core.http.model.FileList;
import app.fileserver.core.http.io.ChannelOutputStream;
import app.fileserver.core.http.io.StreamBuffer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

/**
 * Writes the selected images as a zip archive into the channel, below a
 * "FileTransfer/" folder.
 */
class ZipSelectionTask implements Runnable
{

    final FileServer owner;
    final StreamBuffer channel;
    final FileList selection;
    final String token;

    /**
     * selection holds the MediaStore image ids to send. token is used only at the end, as the
     * key removed from owner.imageLists.
     */
    ZipSelectionTask(FileServer owner, StreamBuffer channel, FileList selection, String token)
    {
        this.owner = owner;
        this.channel = channel;
        this.selection = selection;
        this.token = token;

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
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // The condition reads the selection field, because it sits outside the body where a local
        // of the same name is declared. getFiles() is called again on each pass.
        for (int i = 0; i < selection.getFiles().size(); i++)
        {
            String fileId = selection.getFiles().get(i);

            String proj[] =
                { MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.TITLE };
            // This String shadows the selection field for the rest of the loop body. The fileId
            // read above comes before it and still sees the field.
            String selection = MediaStore.Images.Media._ID + "=?";
            String[] selectionArgs =
                { fileId };
            String sortOrder = MediaStore.Images.Media.DATE_ADDED;
            Cursor cursor = owner.context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs,
                sortOrder);
            // moveToFirst is false when no row matches the id, and the image is then skipped;
            // every branch closes the cursor.
            if (cursor != null && cursor.moveToFirst())
            {
                String imagepath = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
                String filename = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns.TITLE));

                // Keeps the text after the last '/': "dir/b.jpg" gives "b.jpg". With no '/',
                // lastIndexOf gives -1 and the whole path is kept.
                String zipPath = imagepath.substring(imagepath.lastIndexOf("/") + 1);

                Log.d(FileServer.TAG, "imagepath " + imagepath);
                Log.d(FileServer.TAG, "title " + filename);
                Log.d(FileServer.TAG, "filename " + zipPath);

                try (FileInputStream in = new FileInputStream(imagepath))
                {
                    // All images share one folder, so two files with the same name give a
                    // duplicate entry, which putNextEntry rejects with ZipException.
                    ZipEntry ze = new ZipEntry("FileTransfer/" + zipPath);
                    zipOut.putNextEntry(ze);

                    byte[] buffer = new byte[512];
                    int len;

                    while ((len = in.read(buffer)) != -1)
                    {
                        zipOut.write(buffer, 0, len);
                    }

                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                    Log.e(FileServer.TAG, "file " + imagepath + " not found!");
                }
                catch (ZipException e)
                {
                    Log.e(FileServer.TAG, "ZipException");
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    // Any other I/O error closes the cursor and ends the loop, so no later image
                    // is written.
                    e.printStackTrace();
                    cursor.close();
                    break;
                }

                cursor.close();
            }
            else if (cursor != null)
            {
                cursor.close();
            }
        }
        // Closing writes the zip central directory. The close in finally still runs if flush
        // throws.
        try
        {
            zipOut.flush();
            zipOut.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                zipOut.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // The token is dropped from owner.imageLists only after the archive has been closed.
        owner.imageLists.remove(token);
    }

}
