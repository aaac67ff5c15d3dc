/*
 * Runs an embedded NanoHTTPD web server on an Android device so a browser can browse, stream,
 * upload and bulk-download the device's files and media. serve() matches each request URI to a
 * handler. Handlers read the MediaStore content provider, the file system or a database helper,
 * and answer with JSON built by Gson or with raw streams. Zip downloads take two requests: a POST
 * stores the selection under a fresh UUID token, then a GET with that token starts a worker thread
 * that writes the zip into a StreamBuffer, which is sent as the chunked response body. File-system
 * handlers first check paths against the storage roots with isInside and isShared.
 */
package app.fileserver;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.symezo.app.pdfreader.database.DatabaseHelper;
import com.symezo.app.pdfreader.model.FileItem;
import com.symezo.app.pdfreader.model.ListItem;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.fileserver.core.http.io.StreamBuffer;
import app.fileserver.core.http.model.AlbumInfo;
import app.fileserver.core.http.model.ApiResult;
import app.fileserver.core.http.model.AudioEntry;
import app.fileserver.core.http.model.FileEntry;
import app.fileserver.core.http.model.FileList;
import app.fileserver.core.http.model.ImageFolderList;
import app.fileserver.core.http.model.MusicList;
import app.fileserver.core.http.model.TokenResponse;
import app.fileserver.core.http.model.VideoEntry;
import app.fileserver.core.http.model.VideoList;
import fi.iki.elonen.NanoHTTPD;

/**
 * Extends NanoHTTPD, whose request threads call serve(); the token maps are synchronized because
 * POSTs and GETs for the same token can arrive on different threads.
 */
public class FileServer extends NanoHTTPD {
    static final String TAG = "FileServer";

    /**
     * Used for the asset manager, the content resolver, the database helper and the media-scanner
     * broadcast.
     */
    Context context;

    // Pending downloads, keyed by the token handed out on POST
    Map<String,FileList> imageLists = Collections.synchronizedMap(new HashMap<String,FileList>());
    /**
     * Folder paths chosen in a folderDownload POST, keyed by the token sent back; the matching GET
     * hands them to ZipAlbumTask.
     */
    Map<String,List<String>> fileLists = Collections.synchronizedMap(new HashMap<String,List<String>>());
    /**
     * Path lists from a zipDownload POST, keyed by token; the matching GET hands them to
     * ZipFilesTask.
     */
    private Map<String,List<String>> pathLists = Collections.synchronizedMap(new HashMap<String,List<String>>());
    private Gson gson;
    /**
     * Default upload folder, set once by createRootDir() in the constructor; it always ends with a
     * slash.
     */
    private String rootDir;
    /**
     * Optional callback told about each upload saved; it stays null until setListener is called.
     */
    private FileSavedListener listener;
    /**
     * basePath and type come from the latest zipDownload POST and are shared by every client, so
     * the last POST wins for all later zips that addToZip builds.
     */
    private String basePath;
    private String type;

    /**
     * Creates the upload folder at construction time, so rootDir is set before any request can
     * reach uploadFile.
     */
    public FileServer(int port, Context context) {
        super(port);
        this.context = context;
        gson  = new Gson();
        createRootDir();
    }

    /**
     * mkdir creates only the last path level, so this relies on the external storage root already
     * existing.
     */
    public void createRootDir() {
        String rootPath = Environment.getExternalStorageDirectory().getPath() + "/fastfiletransfer/";
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdir();
        }
        rootDir = rootPath;
    }

    /**
     * Crops the middle square whose side is the shorter dimension. For example, a 200x150 bitmap
     * is wider than it is tall, so offset = (200-150)/2 = 25 and the crop is 150x150 starting at
     * x=25. A square source takes the else branch with offset 0.
     */
    public static Bitmap centerSquare(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap newBitmap;
        if (width>height) {
            int offset = (width-height)/2;
            newBitmap =  Bitmap.createBitmap(source, offset,0, height,height );
        }
        else {
            int offset = (height-width)/2;
            newBitmap =  Bitmap.createBitmap(source, 0,offset, width,width );
        }
        return newBitmap;
    }

    /**
     * Scales both axes by the same factor, so the aspect ratio is kept. For example, width 150 on
     * a 300x200 source gives ratio 0.5 and a 150x100 result. The 1.0f factors force float
     * division, so the ratio is not truncated to 0.
     */
    public static Bitmap scaleToWidth(Bitmap source,int width) {
        Matrix matrix = new  Matrix();
        float ratio = 1.0f * width / (1.0f * source.getWidth());
        matrix.postScale(ratio,ratio);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Single entry point for every request. Static assets are tried first, then exact URI matches.
     * Any unmatched URI, or a matched one whose required parameter is missing, falls through to a
     * 404.
     */
    @Override
    public Response serve(IHTTPSession session) {
        Method method = session.getMethod();
        String uri = session.getUri();
        Map<String,String> params = session.getParms();

        Log.d(TAG,"URI "+uri);
        Log.d(TAG,"Method "+method);

        Log.d(TAG,"Params ");
        for (String key : params.keySet()) {
            Log.d(TAG,key+" "+params.get(key));
        }
        Log.d(TAG,"End Params");

        Response response;

        // Runs before routing, so any GET under /static is served from the APK assets. A missing
        // asset gives null here and the request continues to the checks below.
        response = serveStatic("/static", session);
        if (response != null) {
            return response;
        }

        // The web UI's entry page; if the asset can't be opened, the request drops to the final
        // notFound().
        if (uri.equals("/")) {
            response = serveAsset("static/index.html");
            if (response != null) return response;
        }
        else if (uri.equals("/images/list")) {
            return listImages(session);
        }
        else if (uri.equals("/images/thumbnail")) {
            // id is tried before path. A non-numeric id makes Integer.parseInt throw before any
            // handler runs.
            if (params.get("id") != null) {
                return getImageThumbnail(Integer.parseInt(params.get("id")));
            }
            if (params.get("path") != null) {
                String path = params.get("path");
                return getThumbnailByPath(path);
            }
        }
        else if (uri.equals("/images/fullimage")) {
            if (params.get("id") != null) {
                return getFullImage(Integer.parseInt(params.get("id")), params);
            }
        }
        else if(uri.equals("/images/download")) {
            return handleImageTransfer(session);
        }
        else if (uri.equals("/fileupload")) {
            return uploadFile(session);
        }
        else if (uri.equals("/images/folders")) {
            return listImageFolders();
        }
        else if (uri.equals("/images/folder/download")) {
            return folderDownload(session);
        }
        else if (uri.equals("/path")) {
            return listFiles(session);

        }
        else if (uri.equals("/file")) {
            return streamFile(session);
        }
        else if (uri.equals("/file/download")) {
            return zipDownload(session);
        }
        else if (uri.equals("/videos")) {
            return listVideos(session);
        }
        else if (uri.equals("/video/thumbnail")) {
            return videoThumbnail(session);
        }
        else if (uri.equals("/video/folders")) {
            return listVideoFolders(session);
        }
        else if (uri.equals("/musics")) {
            return listMusic(session);
        }
        else if (uri.equals("/heartbeat")) {
            return heartbeat(session);
        }
        else if (uri.equals("/pdfs")) {
            return listPdfs(session);
        }
        // Reached for unknown URIs and for known ones whose branch didn't return.
        return notFound();
    }

    /**
     * Reads exactly content-length bytes, so the request must carry that header; without it
     * parseInt throws. The bytes are decoded with the platform default charset, and an IOException
     * yields null.
     */
    public String readBody(IHTTPSession session) {
        String body = null;
        InputStream is = session.getInputStream();
        try {
            // readFully blocks until the whole declared length has arrived, so a short body ends
            // in an IOException and a null result.
            byte[] buf = new byte[Integer.parseInt(session.getHeaders().get("content-length"))];
            new DataInputStream(is).readFully(buf);
            body = new String(buf);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }

    // Only the start offset of a Range header is honoured
    protected Response streamFile(IHTTPSession session) {
        // The path comes straight from the query and is used as an absolute file path; the
        // isShared check below limits it to the storage roots.
        String path = session.getParms().get("path");
        File file = new File(path);
        Response response = null;
        // Missing files, directories and paths outside the shared roots all get a 404.
        if (file.exists() && file.isFile() && isShared(file)) {
            String extension = getFileExtension(file.getName());
            try {
                String rang = session.getHeaders().get("range");
                long skip = 0;

                // Example: with "bytes=200-499" on a 1000-byte file, the prefix is removed,
                // split("-")[0] gives "200", and skip becomes 200.
                if (rang != null) {
                    rang = rang.replace("bytes=","");
                    String startStr = rang.split("-")[0];
                    skip = Long.parseLong(startStr);
                }

                // The stream is handed to NanoHTTPD as the response body and is not closed here.
                // If FileInputStream throws, response stays null and null is returned.
                FileInputStream fis = new FileInputStream(file);
                fis.skip(skip);
                long len = skip;
                // Any Range header turns the reply into a 206. In the example above,
                // Content-Length is 1000-200 = 800 and content-range is "bytes 200-999/1000",
                // since the end always runs to the last byte.
                if (rang != null) {
                    response = newChunkedResponse(Response.Status.PARTIAL_CONTENT,
                            mimeTypes().get(extension.toLowerCase()), fis);
                    response.addHeader("Content-Disposition", "inline;filename=" + file.getName());
                    response.addHeader("Content-Length", (file.length() - len) + "");
                    response.addHeader("content-range", "bytes " + len +"-" + (file.length() - 1) + "/" + file.length());
                }
                else {
                    // Without a Range header the whole file is sent as 200 with its full length.
                    // An extension missing from mimeTypes() gives a null MIME type.
                    response = newChunkedResponse(Response.Status.OK,
                            mimeTypes().get(extension.toLowerCase()), fis);
                    response.addHeader("Content-Disposition", "inline;filename=" + file.getName());
                    response.addHeader("content-length", file.length() + "");
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        else {
            response = notFound();
        }
        return response;
    }

    /**
     * Plain-text 404 used by every handler for missing input or missing data.
     */
    protected Response notFound() {
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Error 404, file not found.");
    }

    /**
     * Serializes any ApiResult subtype, such as FileEntry, with Gson as a 200 JSON reply; failures
     * are signalled through the code field, not the HTTP status.
     */
    protected Response jsonResponse(ApiResult result) {
        return newFixedLengthResponse(Response.Status.OK, mimeTypes().get("json"), gson.toJson(result));
    }

    /**
     * Always answers code 0, so clients can poll it to see whether the server is still reachable.
     */
    protected Response heartbeat(IHTTPSession session) {
        ApiResult apiResult = new ApiResult();
        apiResult.setCode(0);
        return newFixedLengthResponse(Response.Status.OK, mimeTypes().get("json"), gson.toJson(apiResult));
    }

    /**
     * Lists one directory level as a FileEntry whose children are the immediate entries. Files get
     * an entry with no children.
     */
    protected Response listFiles(IHTTPSession session) {
        String path = session.getParms().get("path");
        ApiResult apiResult;
        if (path != null) {
            File baseFile = Environment.getExternalStorageDirectory();
            File file;
            // "/" and "/download" are aliases for the storage root and its Download folder; any
            // other value is taken as an absolute path.
            if (path.equals("/")) {
                file = baseFile;
            }
            else if (path.equals("/download")) {
                file = new File(baseFile,"Download");
                Log.d(TAG,"download dir path "+file.getAbsolutePath());
            }
            else {
                file = new File(path);
            }
            if (file.exists() && isShared(file)) {
                FileEntry fileEntry = new FileEntry();
                fileEntry.setName(file.getName());
                // relativePath drops the storage-root prefix, so "<root>/DCIM" becomes "/DCIM".
                // For the root itself it becomes an empty string.
                fileEntry.setRelativePath(file.getAbsolutePath().replace(baseFile.getAbsolutePath(),""));
                fileEntry.setPath(file.getAbsolutePath());
                fileEntry.setDirectory(file.isDirectory());
                fileEntry.setRootPath(baseFile.getAbsolutePath());

                // listFiles returns null for a plain file or an unreadable folder, so the entry is
                // sent with no children.
                File[] files = file.listFiles();
                if (files != null) {
                    for(File child : files) {
                        FileEntry childEntry = new FileEntry();
                        childEntry.setName(child.getName());
                        childEntry.setRelativePath(child.getAbsolutePath().replace(baseFile.getAbsolutePath(),""));
                        childEntry.setPath(child.getAbsolutePath());
                        childEntry.setDirectory(child.isDirectory());
                        childEntry.setRootPath(baseFile.getAbsolutePath());
                        fileEntry.getChildren().add(childEntry);
                    }
                }

                return jsonResponse(fileEntry);

            }
            else {
                apiResult = new ApiResult();
            }
        }
        else {
            apiResult = new ApiResult();
        }
        // A missing path parameter, a path that doesn't exist and a path outside the shared roots
        // all end here with code -1 and an error message.
        apiResult.setCode(-1);
        apiResult.setMessage("路径不存在");
        return jsonResponse(apiResult);

    }

    /**
     * Flattens the folder map into a list. HashMap iteration order is unspecified, so album order
     * can change between calls.
     */
    protected Response listImageFolders() {
        Map<String,AlbumInfo> map = groupImagesByFolder();
        List<AlbumInfo> folders = new ArrayList<>();
        for (String s : map.keySet()) {
            folders.add(map.get(s));
        }
        ImageFolderList folderList = new ImageFolderList();
        folderList.setCode(0);
        folderList.setFolders(folders);

        String json = gson.toJson(folderList);
        return newFixedLengthResponse(Response.Status.OK, mimeTypes().get("json"), json);

    }

    /**
     * Takes the text after the last dot, in lower case. Example: "archive.TAR.GZ" gives "gz". With
     * no dot, lastIndexOf is -1, so the whole name is returned in lower case.
     */
    public String getFileExtension(String filename) {
        return filename.substring(filename.lastIndexOf(".")+1).toLowerCase();
    }

    /**
     * Maps a URI under baseDir to an asset path by dropping the leading slash: "/static/app.js"
     * becomes "static/app.js". It returns null when the URI doesn't match or the method isn't GET,
     * which lets serve() keep routing.
     */
    public Response serveStatic(String baseDir,IHTTPSession session) {
        String uri = session.getUri();
        String assetPath = uri.substring(1);

        Method method = session.getMethod();

        // A prefix test on the raw URI, so "/staticx" also matches and is then looked up as an
        // asset.
        if (uri.indexOf(baseDir) == 0) {
            Log.d(TAG,"match static dir");
            if (method == Method.GET) {
                return serveAsset(assetPath);
            }
        }
        return null;
    }


    /**
     * Streams an APK asset with a MIME type from its extension, or returns null when the asset
     * can't be opened, so callers can fall back.
     */
    public Response serveAsset(String filePath) {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream is = assetManager.open(filePath);
            String extension = getFileExtension(filePath);
            return newChunkedResponse(Response.Status.OK,
                    mimeTypes().get(extension), is);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG,"文件不存在 "+filePath);
        }
        return null;
    }

    /**
     * Returns only MediaStore image IDs, newest first by DATE_ADDED. Clients then fetch thumbnails
     * or full images by ID. The message field carries an empty string.
     */
    public Response listImages(IHTTPSession session) {
        String[] columns = {MediaStore.Images.Media._ID};
        // An empty selection string means no filter, so every image on external storage is
        // included.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, "", null, MediaStore.Images.Media.DATE_ADDED + " desc");

        FileList fileList = new FileList();
        String path = "";

        List<String>files = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                files.add(String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
            } while(cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        fileList.setCode(0);
        fileList.setMessage(path);
        fileList.setFiles(files);

        String json = gson.toJson(fileList);

        return newFixedLengthResponse(Response.Status.OK, mimeTypes().get("json"), json);
    }

    /**
     * Only the no-parameter form is handled. Any path parameter gives a 404, and an empty library
     * gives code -1 with a message.
     */
    protected Response listMusic(IHTTPSession session) {
        Response response;
        String json;
        // The full music list is also logged as JSON, so its size grows with the library.
        if (session.getParms().get("path") == null) {
            List<AudioEntry> list = listAudio();
            if (list.size() == 0) {
                ApiResult result = new ApiResult();
                result.setCode(-1);
                result.setMessage("没有音乐");
                response = newFixedLengthResponse(Response.Status.OK, mimeTypes().get("json"), gson.toJson(result));
            }
            else {
                MusicList musicList = new MusicList();
                musicList.setMusics(list);
                json = gson.toJson(musicList);
                Log.d(TAG,json);
                response = newFixedLengthResponse(Response.Status.OK, mimeTypes().get("json"), json);
            }
            return response;
        }
        else {
            return notFound();
        }

    }

    /**
     * Returns an empty list, never null, when the cursor is null or has no rows. Rows come newest
     * first.
     */
    protected List<AudioEntry> listAudio() {
        String[] columns = null;
        // A null projection asks for all columns, so every getColumnIndex lookup below finds its
        // column.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns, "", null, MediaStore.Audio.Media.DATE_ADDED + " desc");
        ArrayList<AudioEntry> audios = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                AudioEntry audioEntry = new AudioEntry();
                audioEntry.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
                audioEntry.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                audioEntry.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                audioEntry.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                audioEntry.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                audioEntry.setDirectory(false);
                audios.add(audioEntry);
            } while(cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return audios;
    }

    /**
     * Two-step zip of arbitrary paths. A POST stores the selection and returns a token. A later
     * GET with id=token streams the zip while ZipFilesTask builds it on its own thread.
     */
    protected Response zipDownload(IHTTPSession session) {
        Response response = null;
        // Any method other than POST is treated as the download request.
        if (session.getMethod() != Method.POST) {
            String id = session.getParms().get("id");
            if (id != null) {
                // The list is only read, not removed, so the same token can be downloaded more
                // than once.
                List<String> files = pathLists.get(id);
                // The worker thread writes into this buffer while NanoHTTPD reads from it as the
                // chunked body. The thread must start before the response is returned, or the
                // reader would have nothing to consume.
                StreamBuffer buf = new StreamBuffer(512);
                Thread thread = new Thread(new ZipFilesTask(this, buf,files));
                thread.start();
                response = newChunkedResponse(Response.Status.OK, "application/x-zip-compressed", buf);
                response.addHeader("Content-Disposition", "attachment;filename=FileTransfer.zip");
                return response;
            } else {
                return notFound();
            }
        }
        else {
            //post
            String token = UUID.randomUUID().toString();
            // Expected body: {"paths":[...], "basePath":..., "type":...}. If the JSON can't be
            // parsed, the token is still returned but nothing is stored under it.
            try {
                JSONObject jo = new JSONObject(readBody(session));

                JSONArray array = jo.optJSONArray("paths");
                if (array != null) {
                    List<String> files = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        files.add(array.optString(i));
                    }
                    // The list is stored only when "paths" is an array, so a body without it gives
                    // a token with no entry behind it.
                    pathLists.put(token, files);
                }
                // optString yields "" for missing keys. These values overwrite the shared fields
                // that addToZip reads for every zip built afterwards.
                basePath = jo.optString("basePath");
                type = jo.optString("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The token goes back whether or not the body parsed, so a GET is the first point
            // where a bad selection shows up.
            TokenResponse tokenResponse = new TokenResponse();
            tokenResponse.setToken(token);
            response = newFixedLengthResponse(Response.Status.OK, mimeTypes().get("json"), gson.toJson(tokenResponse));
            return response;
        }
    }

    // Adds a file or a whole directory tree to the zip; in "video" mode only mkv/mp4 files are added
    protected void addToZip(ZipEntry directory, String parentDir, String path, ZipOutputStream zip, int bufferSize) {
        File baseDir = Environment.getExternalStorageDirectory();
        File file = new File(path);
        String prefix;
        if (TextUtils.isEmpty(this.basePath)) {
            prefix = file.getParent();
        }
        else {
            prefix = this.basePath;
        }

        // Paths that don't exist or lie outside the shared roots are skipped silently, so one bad
        // path doesn't stop the rest of the zip.
        if (!file.exists() || !isShared(file)) {
            return;
        }
        Log.d(TAG, "addFileToZip " + file.getName());
        String zipEntryName;
        if (file.isFile()) {
            // The video filter applies only to files, so folders are still walked, and in video
            // mode only their mkv and mp4 files are stored.
            if (type != null && type.equals("video")) {
                String ext = getFileExtension(file.getAbsolutePath()).toLowerCase();
                if (!ext.equals("mkv") && !ext.equals("mp4")) {
                    return;
                }
            }
            // Entry names join parentDir and the file name. Example: parentDir "" and "a.txt" give
            // "/a.txt", and parentDir "/docs" gives "/docs/a.txt". An IOException on one file is
            // logged and the walk goes on.
            zipEntryName = parentDir + "/" + file.getName();
            ZipEntry zipEntry = new ZipEntry(zipEntryName);
            try (FileInputStream inputStream = new FileInputStream(file)) {
                zip.putNextEntry(zipEntry);
                byte[] buffer = new byte[bufferSize];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    zip.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        else if (file.isDirectory()) {
            zipEntryName =  parentDir + "/" + file.getName();
            // A trailing slash marks the zip entry as a directory. This keeps empty folders in the
            // archive.
            if (zipEntryName.charAt(zipEntryName.length() - 1) != '/') {
                zipEntryName += '/';
            }

            ZipEntry zipEntry = new ZipEntry(zipEntryName);
            try {
                zip.putNextEntry(zipEntry);
                File[] files = file.listFiles();
                for (File child : files) {
                    // Each child is nested under this folder's entry name, so the archive mirrors
                    // the folder tree below the selected item.
                    addToZip(directory, parentDir + "/" + file.getName(), child.getAbsolutePath(), zip, bufferSize);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds a 150-pixel square PNG thumbnail for a MediaStore video ID. A missing or non-numeric
     * id makes parseLong throw.
     */
    protected Response videoThumbnail(IHTTPSession session) {
        String idStr = session.getParms().get("id");
        long id = Long.parseLong(idStr);
        Bitmap thumb = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null);
        // Scaling to width 150 comes first, then the square crop. A 150x100 scaled frame becomes
        // 100x100, and a portrait one becomes 150x150.
        Bitmap bitmap = centerSquare(scaleToWidth(thumb,150));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 80 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);

        InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
        Response response = newChunkedResponse(Response.Status.OK, mimeTypes().get("png"), inputStream);
        response.addHeader("Cache-Control","max-age=290304000, public");
        return response;
    }

    /**
     * Looks up one image by MediaStore ID and streams the file from its DATA path. An unknown ID,
     * or a file that can't be opened, gives a 404.
     */
    public Response getFullImage(int id,Map<String,String> params) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.TITLE};
        String[] selectionArgs={id+""};

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media._ID+"=?", selectionArgs, MediaStore.Images.Media.DATE_ADDED);
        Response r = null;
        if (cursor != null && cursor.moveToFirst())  {
            String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
            String imagepath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));
            String filename = imagepath.substring(imagepath.lastIndexOf("/")+1);
            Log.d(TAG,"mimeType "+mimeType);
            Log.d(TAG,"imagepath "+imagepath);
            Log.d(TAG,"title "+title);
            Log.d(TAG,"filename "+filename);
            try {
                FileInputStream fis = new FileInputStream(imagepath);
                // download=true sends the image as an attachment named after its file. Otherwise
                // it is shown inline with its stored MIME type and a long cache lifetime.
                if (params.get("download") != null && params.get("download").equals("true")) {
                    r = newChunkedResponse(Response.Status.OK, "application/x-zip-compressed", fis);
                    r.addHeader("Content-Disposition", "attachment;filename="+filename);
                }
                else {
                    r = newChunkedResponse(Response.Status.OK, mimeType, fis);
                    r.addHeader("Cache-Control", "max-age=290304000, public");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.e(TAG,"file "+imagepath +" not found!");
                r = notFound();
            }
        }
        else {
            r = notFound();
        }
        if (cursor != null) {
            cursor.close();
        }
        return r;
    }

    /**
     * Reads the PDF list from the database helper rather than MediaStore and returns it as the
     * children of an otherwise empty FileEntry.
     */
    public Response listPdfs(IHTTPSession session) {
        Response response;
        List<ListItem> items = DatabaseHelper.getInstance(context).getSearchedPdfs();
        FileEntry fileEntry = new FileEntry();
        List<FileEntry> children = new ArrayList<>();
        fileEntry.setChildren(children);
        for (int i = 0;i < items.size();i ++ ) {
            // Each item must really be a FileItem, or the cast throws.
            FileItem item = (FileItem) items.get(i);
            FileEntry entry = new FileEntry();
            entry.setName(item.getTitle());
            entry.setPath(item.getSource());
            entry.setSize(item.getSizeText());
            entry.setDate(item.getDateText());
            children.add(entry);
        }

        String json = gson.toJson(fileEntry);
        Log.d(TAG,json);
        response = newFixedLengthResponse(Response.Status.OK, mimeTypes().get("json"), json);
        return response;
    }

    /**
     * Uses the MediaStore MINI_KIND thumbnail and then applies the same 150-pixel scale and centre
     * crop as videoThumbnail.
     */
    public Response getImageThumbnail(int id) {
        Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail(
                context.getContentResolver(),
                id, MediaStore.Images.Thumbnails.MINI_KIND,
                null);

        Bitmap bitmap = centerSquare(scaleToWidth(thumb,150));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
        InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
        Response response = newChunkedResponse(Response.Status.OK, mimeTypes().get("png"), inputStream);
        response.addHeader("Cache-Control","max-age=290304000, public");
        return response;
    }

    /**
     * Without a path parameter it returns the whole video list, or code -1 when there are none.
     * With one it returns only the videos whose path contains that text.
     */
    protected Response listVideos(IHTTPSession session) {
        Response response = null;
        String folder = session.getParms().get("path");
        if (folder == null) {
            VideoList list = loadVideos();
            if (list == null) {
                ApiResult apiResult = new ApiResult();
                apiResult.setCode(-1);
                apiResult.setMessage("No Video!");
                response = newFixedLengthResponse(Response.Status.OK, mimeTypes().get("json"), gson.toJson(apiResult));
                return response;
            }
            else {
                response = newFixedLengthResponse(Response.Status.OK, mimeTypes().get("json"), gson.toJson(list));
                return response;
            }
        }
        else {
            // Here a library with no videos is turned into an empty list, so the filtered reply is
            // never an error.
            VideoList list = loadVideos();
            if (list == null) {
                list = new VideoList();
                list.setVideos(new ArrayList<VideoEntry>());
            }
            // The loop walks backwards so each removal shifts only entries already checked. The
            // match is a substring test anywhere in the path, so "/DCIM" also keeps "/DCIM2/..."
            // entries.
            for (int i = list.getVideos().size()-1;i >= 0;i -- ) {
                if (!list.getVideos().get(i).getPath().contains(folder)) {
                    list.getVideos().remove(i);
                }
            }
            list.setPath(folder);
            response = newFixedLengthResponse(Response.Status.OK, mimeTypes().get("json"), gson.toJson(list));
            return response;
        }

    }

    /**
     * Returns null instead of an empty list when the cursor is null or has no rows; every caller
     * checks for that.
     */
    protected VideoList loadVideos() {
        String[] columns = null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columns, "", null, MediaStore.Video.Media.DATE_ADDED + " desc");
        // Rows come newest first. The cursor is closed on both the success and the empty path.
        if (cursor != null && cursor.moveToFirst()) {
            List<VideoEntry> videoEntries= new ArrayList<>();

            do {
                VideoEntry videoEntry = new VideoEntry();
                videoEntry.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                videoEntry.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)));
                videoEntry.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                videoEntry.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                videoEntries.add(videoEntry);
            } while(cursor.moveToNext());

            cursor.close();
            VideoList videoList = new VideoList();
            videoList.setVideos(videoEntries);
            return videoList;
        }
        if (cursor != null) {
            cursor.close();
        }
        return  null;
    }

    /**
     * Maps an exact file path to its MediaStore image ID and delegates to getImageThumbnail. A
     * path that isn't indexed gives a 404.
     */
    public Response getThumbnailByPath(String path) {
        String[] columns = {MediaStore.Images.Media._ID};
        // The path is bound as a selection argument, so it has to equal the stored DATA column
        // exactly.
        String selection = MediaStore.Images.Media.DATA+"=?";
        String[] selectionArgs = {path};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            return getImageThumbnail(id);
        }
        else {
            if (cursor != null) {
                cursor.close();
            }
            return notFound();

        }
    }

    /**
     * Group 2 captures the parameter value without quotes. For example, "text/html; charset=UTF-8"
     * yields "UTF-8". The bracket classes also match a literal '|'.
     */
    private static final Pattern CHARSET_PATTERN = Pattern.compile(
            "[ |\t]*(charset)[ |\t]*=[ |\t]*['|\"]?([^\"^'^;]*)['|\"]?", Pattern.CASE_INSENSITIVE
    );
    /**
     * Same shape as the charset pattern. "multipart/form-data; boundary=----abc" yields "----abc".
     */
    private static final Pattern BOUNDARY_PATTERN = Pattern.compile(
            "[ |\t]*(boundary)[ |\t]*=[ |\t]*['|\"]?([^\"^'^;]*)['|\"]?", Pattern.CASE_INSENSITIVE
    );

    /**
     * Deserializes the request body into tClass with Gson. It returns null when the body can't be
     * read, and only available() here can raise the IOException that is caught.
     */
    public <T> T readJson(IHTTPSession session,Class<T> tClass) {
        final InputStream mInputStream = session.getInputStream();
        try {
            Log.d(TAG, "available " + mInputStream.available());
            String json = readBody(session);
            T obj = gson.fromJson(json, tClass);
            Log.d(TAG, "post " + json);
            return obj;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Two-step image zip. A POST stores a FileList under a new token; a GET with id=token streams
     * the zip that ZipSelectionTask builds on a worker thread. Other methods get a 404.
     */
    public Response handleImageTransfer(IHTTPSession session) {
        Response response;
        if (session.getMethod() == Method.POST) {
            // If the body can't be read, the list may be null. The token is still issued, and a
            // later GET for it finds nothing and gets a 404.
            FileList fileList = readJson(session, FileList.class);
            String token = UUID.randomUUID().toString();
            imageLists.put(token, fileList);
            TokenResponse tokenResponse = new TokenResponse();
            tokenResponse.setToken(token);
            response = newFixedLengthResponse(Response.Status.OK, mimeTypes().get("json"), gson.toJson(tokenResponse));
            return response;
        }
        else if (session.getMethod() == Method.GET) {
            String id = session.getParms().get("id");
            if (id != null) {
                FileList list = imageLists.get(id);
                if (list == null) {
                    return notFound();
                }

                // The token is passed to the worker along with the list and the buffer that
                // becomes the response body.
                StreamBuffer os = new StreamBuffer(512);
                Thread thread = new Thread(new ZipSelectionTask(this, os, list, id));
                thread.start();
                response = newChunkedResponse(Response.Status.OK, "application/x-zip-compressed", os);
                response.addHeader("Content-Disposition", "attachment;filename=FileTransfer.zip");
                return response;
            } else {
                return notFound();
            }
        }
        return notFound();
    }

    /**
     * Two-step album zip. The POST body is a JSON array of folder paths stored under a new token.
     * The GET builds the zip from those folders.
     */
    protected Response folderDownload(IHTTPSession session) {
        Response response;
        if (session.getMethod() == Method.POST) {
            InputStream is = session.getInputStream();
            try {
                Log.d(TAG, "available " + is.available());
                String bodyStr = readBody(session);
                // A body that isn't a JSON array throws JSONException, which is logged, and the
                // request gets a 404.
                JSONArray array = new JSONArray(bodyStr);
                List<String> selectedFolders = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    if (array.optString(i) != null) {
                        selectedFolders.add(array.optString(i));
                    }
                }
                // A fresh random UUID per request, so tokens from different clients don't collide.
                String token = UUID.randomUUID().toString();
                fileLists.put(token, selectedFolders);
                TokenResponse tokenResponse = new TokenResponse();
                tokenResponse.setToken(token);
                return newFixedLengthResponse(Response.Status.OK, mimeTypes().get("json"), gson.toJson(tokenResponse));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return notFound();

        }
        else {
            // Any method other than POST is treated as the download request.
            String id = session.getParms().get("id");
            if (id == null) {
                return notFound();
            }
            List<String> selectedFolders = fileLists.get(id);
            // Images are grouped again at download time, so images added since the POST are
            // included.
            Map<String, AlbumInfo> folder2file = groupImagesByFolder();
            StreamBuffer os = new StreamBuffer(512);

            // The worker gets the chosen folders, the current folder-to-image map and the token,
            // and writes the zip into the buffer sent as the response body.
            Thread thread = new Thread(new ZipAlbumTask(this,os,selectedFolders,folder2file,id));
            thread.start();
            response = newChunkedResponse(Response.Status.OK, "application/x-zip-compressed", os);
            response.addHeader("Content-Disposition", "attachment;filename=FileTransfer.zip");
            return response;

        }
    }

    /**
     * Groups every video under its parent folder, giving a two-level tree with folders as children
     * and their videos below them. Folders appear in the order their first, newest video is met.
     */
    protected Response listVideoFolders(IHTTPSession session) {
        File baseFile = Environment.getExternalStorageDirectory();
        VideoList videoList = loadVideos();
        if (videoList == null) {
            videoList = new VideoList();
            videoList.setVideos(new ArrayList<VideoEntry>());
        }
        FileEntry folder = new FileEntry();

        for(VideoEntry videoEntry : videoList.getVideos()) {

            File videoFile = new File(videoEntry.getPath());
            File parent = videoFile.getParentFile();
            if (parent != null) {
                FileEntry dir = null;
                // A linear search for an existing entry with the same absolute path, so the cost
                // grows with the number of folders times the number of videos.
                for (FileEntry child : folder.getChildren()) {
                    if (child.getPath().equals(parent.getAbsolutePath())){

                        dir = child;
                        break;
                    }
                }
                if (dir == null) {
                    dir = new FileEntry();
                    dir.setName(parent.getName());
                    dir.setPath(parent.getAbsolutePath());
                    dir.setDirectory(true);
                    dir.setRootPath(baseFile.getAbsolutePath());
                    // Unlike listFiles, relativePath here holds the parent's path as given,
                    // without removing the storage-root prefix.
                    dir.setRelativePath(parent.getPath());
                    folder.getChildren().add(dir);
                }
                dir.getChildren().add(videoEntry);

            }
        }
        String json = gson.toJson(folder);
        Response response = newFixedLengthResponse(Response.Status.OK, mimeTypes().get("json"),json);
        return response;
    }

    /**
     * Builds a map from full folder path to AlbumInfo holding that folder's image IDs, newest
     * first. Keying on the full path keeps same-named folders in different places apart.
     */
    protected Map<String, AlbumInfo> groupImagesByFolder() {
        String[] columns = {MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, "", null, MediaStore.Images.Media.DATE_ADDED + " desc");

        Map<String,AlbumInfo> folderMap = new HashMap<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // Example: "/a/b/c.jpg" splits into ["", "a", "b", "c.jpg"], so the folder name is
                // "b" and folderPath is "/a/b". A path with no slash gives one element and is
                // skipped.
                String[] data = path.split("/");
                if (data.length >= 2) {
                    String folder = data[data.length - 2];
                    // Name and path are set again for each image in a folder; the values are the
                    // same each time, so this is harmless.
                    String folderPath = path.substring(0,path.lastIndexOf("/"));
                    AlbumInfo folderInfo = folderMap.get(folderPath);
                    if (folderInfo == null) {
                        folderInfo = new AlbumInfo();
                        folderMap.put(folderPath, folderInfo);
                    }
                    folderInfo.setName(folder);
                    folderInfo.setPath(folderPath);

                    if (folderInfo.getImages() == null) {
                        folderInfo.setImages(new ArrayList<String>());
                    }
                    folderInfo.getImages().add(imageId+"");
                }
            } while(cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return folderMap;
    }

    /**
     * Saves one multipart upload. parseBody writes each file part to a temp file and records its
     * path in the files map. The name comes from the "files" parameter and the target folder from
     * "path", which defaults to rootDir.
     */
    protected Response uploadFile(IHTTPSession session) {
        final Method method = session.getMethod();
        final Map<String, String> files = new HashMap<String, String>();
        // For methods other than PUT and POST nothing is parsed, so files stays empty and the
        // request ends in the "files is null" reply.
        if (Method.PUT.equals(method) || Method.POST.equals(method)) {
            try {
                session.parseBody(files);
            } catch (IOException ioe) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT,
                        "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage());
            } catch (ResponseException re) {
                return newFixedLengthResponse(re.getStatus(), MIME_PLAINTEXT, re.getMessage());
            }
        }


        Map<String,String> headerMap = session.getHeaders();
        for(String key : headerMap.keySet()) {
            Log.d(TAG,key+" "+headerMap.get(key));
        }

        // The boundary and charset are only extracted for logging; nothing below uses them.
        String contentType = session.getHeaders().get("content-type");

        String boundary =   extractParam(contentType,BOUNDARY_PATTERN,null);
        Log.d(TAG,"boundary: "+boundary);

        String charsetName  =   extractParam(contentType,CHARSET_PATTERN,"US-ASCII");
        Log.d(TAG,"charset: "+charsetName);


        Map<String,String> params = session.getParms();
        for(String key : params.keySet()) {
            Log.d(TAG,key+" "+params.get(key));
        }

        // Both values are URL-decoded as UTF-8 before use, so names with spaces or non-ASCII
        // characters arrive in readable form.
        String filename = session.getParms().get("files");
        String folder = session.getParms().get("path");

        try {
            if (filename != null) {
                filename = URLDecoder.decode(filename, "utf-8");
            }
            if (folder != null) {
                folder = URLDecoder.decode(folder, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d(TAG,"filename: "+filename);

        // Temp file written by parseBody for the "files" part
        String path = files.get("files");

        // Both the client-supplied name and the temp file must be present; otherwise the reply is
        // code -1.
        if (filename != null && path != null) {
            File newFile = null;
            File targetDir;
            // A client-chosen folder is used as an absolute path, and the isInside checks below
            // bound it.
            if (folder == null) {
                targetDir = new File(rootDir);
            }
            else {
                targetDir = new File(folder);
            }
            newFile = new File(targetDir, filename);
            // Two checks apply. The target folder must be inside external storage, and the new
            // file must be inside the target folder. For example, the name "../x" resolves outside
            // the folder and is refused with "invalid path".
            if (!isInside(Environment.getExternalStorageDirectory(), targetDir)
                    || !isInside(targetDir, newFile)) {
                ApiResult apiResult = new ApiResult();
                apiResult.setCode(-1);
                apiResult.setMessage("invalid path");
                return newFixedLengthResponse(gson.toJson(apiResult));
            }
            File f = new File(path);
            // Copies the temp file in 64 KiB chunks. FileOutputStream truncates any existing file
            // with the same name, so it is replaced. A copy error returns code -1 with the
            // exception message.
            try (FileInputStream is = new FileInputStream(f);
                 FileOutputStream os = new FileOutputStream(newFile)) {

                byte[] buffer = new byte[1024 * 64];
                int read;
                while((read = is.read(buffer)) > 0) {
                    os.write(buffer,0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
                ApiResult apiResult = new ApiResult();
                apiResult.setCode(-1);
                apiResult.setMessage(e.getMessage());
                return newFixedLengthResponse(gson.toJson(apiResult));
            }


            // Asks the media scanner to index the new file, so it appears in MediaStore-based
            // lists such as /images/list.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(newFile);
            intent.setData(uri);
            context.sendBroadcast(intent);

            ApiResult apiResult = new ApiResult();
            apiResult.setCode(0);
            apiResult.setMessage("保存到： " + newFile.getAbsolutePath());
            String res = gson.toJson(apiResult);
            Log.d(TAG, res);
            // The listener runs on the request thread after the file is fully written.
            if (listener != null) {
                listener.onFileSaved(newFile);
            }

            return newFixedLengthResponse(res);
        }
        else {
            ApiResult apiResult = new ApiResult();
            apiResult.setCode(-1);
            apiResult.setMessage("files is null");
            return newFixedLengthResponse(gson.toJson(apiResult));
        }
    }

    /**
     * Replaces any earlier listener; passing null turns notifications off.
     */
    public void setListener(FileSavedListener listener) {
        this.listener = listener;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the test.
     * If canonicalization fails, the answer is false.
     */
    private static boolean isInside(File base, File file) {
        try {
            String baseCanonical = base.getCanonicalPath();
            String fileCanonical = file.getCanonicalPath();
            // The trailing separator makes "/a/bc" not count as inside "/a/b", while the equals
            // test lets the base itself count as inside.
            String prefix = baseCanonical.endsWith(File.separator) ? baseCanonical : baseCanonical + File.separator;
            return fileCanonical.equals(baseCanonical) || fileCanonical.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    // The folders that the PDF scan walks: the primary storage and the SD card
    private static boolean isShared(File file) {
        // Used by streamFile, listFiles and addToZip: a file qualifies when it is inside either
        // the external storage root or /storage/sdcard1.
        return isInside(Environment.getExternalStorageDirectory(), file) || isInside(new File("/storage/sdcard1"), file);
    }

    /**
     * Returns capture group 2 of the first match, or the default when there is none. contentType
     * must not be null, because matcher() needs a value.
     */
    private String extractParam(String contentType,Pattern pattern,String defaultValue) {
        Matcher m = pattern.matcher(contentType);
        return m.find() ? m.group(2) : defaultValue;
    }

    /**
     * Callback for uploadFile, called with the saved file once the copy and the media-scan
     * broadcast are done.
     */
    public interface FileSavedListener {
        public void onFileSaved(File file);
    }

}
