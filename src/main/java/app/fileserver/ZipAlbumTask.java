/*
 * Streams the images of chosen albums as a zip archive into a StreamBuffer, under a FileTransfer/
 * folder with one subfolder per album. run wraps the channel in a ChannelOutputStream and a
 * ZipOutputStream, looks each image id up in the MediaStore to find its file, and copies the file
 * in 512-byte chunks. A missing file or a rejected entry skips only that image, while other I/O
 * errors end the current album. Once the archive is closed, the task removes its token from the
 * owner's fileLists.
 */
package app.fileserver;

import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import app.fileserver.core.http.model.AlbumInfo;
import app.fileserver.core.http.io.ChannelOutputStream;
import app.fileserver.core.http.io.StreamBuffer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

/**
 * Writes the images of the requested albums as a zip archive into the channel,
 * one folder per album.
 */
class ZipAlbumTask implements Runnable
{
    /**
     * Gives run the Android context for the MediaStore queries and the fileLists map that is
     * cleared at the end.
     */
    final FileServer owner;
    final StreamBuffer channel;
    final List<String> albumIds;
    final Map<String, AlbumInfo> albums;
    final String token;

    /**
     * albumIds sets the order of the album folders, and ids with no entry in albums are skipped.
     * token is used only at the end, as the key removed from owner.fileLists.
     */
    ZipAlbumTask(FileServer owner, StreamBuffer channel, List<String> albumIds, Map<String, AlbumInfo> albums, String token)
    {
        this.owner = owner;
        this.channel = channel;
        this.albumIds = albumIds;
        this.albums = albums;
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
            // A name ending in "/" marks a directory entry, which carries no file content.
            ZipEntry zdir = new ZipEntry("FileTransfer/");
            zipOut.putNextEntry(zdir);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        for (String currentAlbumId : albumIds)
        {
            AlbumInfo album = albums.get(currentAlbumId);

            if (album != null)
            {
                // Album names are used unchanged, so two albums with the same name give a
                // duplicate entry, which putNextEntry rejects with ZipException.
                ZipEntry zdir = new ZipEntry("FileTransfer/" + album.getName() + "/");

                try
                {
                    zipOut.putNextEntry(zdir);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                for (String fileId : album.getImages())
                {
                    String[] proj = new String[]
                        { MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.TITLE };
                    String selection = MediaStore.Images.Media._ID + "=?";
                    String[] selectionArgs =
                        { fileId };
                    String sortOrder = MediaStore.Images.Media.DATE_ADDED;

                    Cursor cursor = owner.context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, selection,
                        selectionArgs, sortOrder);
                    // moveToFirst is false when no row matches the id, and the image is then
                    // skipped; every branch closes the cursor.
                    if (cursor != null && cursor.moveToFirst())
                    {
                        String imagepath = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                        String filename = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.TITLE));

                        // Keeps the text after the last '/': "dir/b.jpg" gives "b.jpg", and a path
                        // with no '/' gives -1 + 1 = 0, which keeps the whole path.
                        String zipPath = imagepath.substring(imagepath.lastIndexOf("/") + 1);

                        Log.d(FileServer.TAG, "imagepath " + imagepath);
                        Log.d(FileServer.TAG, "title " + filename);
                        Log.d(FileServer.TAG, "filename " + zipPath);

                        // FileNotFoundException and ZipException extend IOException, so they are
                        // caught first and skip only this image.
                        try (FileInputStream in = new FileInputStream(imagepath))
                        {
                            ZipEntry ze = new ZipEntry("FileTransfer/"+album.getName()+ "/" + zipPath);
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
                            // Closes the cursor and leaves only the image loop, so the outer loop
                            // goes on with the next album.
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
            }
        }
        // Closing writes the zip central directory, so the archive in the channel is complete only
        // after this step.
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
            // Runs even when flush throws, so the stream still gets closed in that case.
            try
            {
                zipOut.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // The token is dropped from owner.fileLists only after the archive has been closed.
        owner.fileLists.remove(token);

    }
}
