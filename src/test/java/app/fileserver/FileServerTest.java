package app.fileserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.symezo.app.pdfreader.MainActivity;
import com.symezo.app.pdfreader.R;
import com.symezo.app.pdfreader.TestSupport;
import com.symezo.app.pdfreader.model.ListItem;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class FileServerTest {
    /**
     * One client is shared by all requests in a test.
     */
    private final OkHttpClient client = new OkHttpClient();
    private ActivityController<MainActivity> controller;
    private File storage;
    /**
     * Holds the token from the latest zip() call, so a test can reuse it afterwards.
     */
    private String last;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Without this grant, the server could not write uploads into external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage = Environment.getExternalStorageDirectory();
    }

    @After
    public void tearDown() {
        // The controller is null when a test has already destroyed the activity, which avoids
        // destroying it twice.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void menuStartsServerWithCardAndCloseOrDestroyStopsIt() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Fragment 0 is the recent list, where the server card is expected to appear.
        View recent = start().getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> find(recent, "http://127.0.0.1:8000") != null);
        // The heartbeat answers with exactly {"code":0} while the server runs.
        assertEquals("{\"code\":0}", get("/heartbeat").body().string());
        // The root page is expected to be an upload form that posts to /fileupload.
        assertTrue(get("/").body().string().contains("action=\"/fileupload\""));

        // Clicking the card's Close should remove the card and stop the server.
        find(recent, "Close").performClick();
        await(() -> find(recent, "http://127.0.0.1:8000") == null);
        assertStopped();
        // Reopening through the menu should start the server again; destroying the activity
        // afterwards must stop it as well.
        shadowOf(controller.get()).clickMenuItem(R.id.options_file);
        assertEquals("{\"code\":0}", get("/heartbeat").body().string());
        controller.pause().stop().destroy();
        // Cleared so tearDown does not destroy the activity a second time.
        controller = null;
        assertStopped();
    }

    private void assertStopped() {
        try {
            get("/heartbeat");
            // Reached only if the heartbeat answered; a refused connection makes OkHttp throw
            // IOException, which is the passing case.
            fail("server still answers");
        } catch (IOException expected) {
        }
    }

    @Test
    public void uploadedPdfIsListedAndOtherUploadsAreNot() throws Exception {
        MainActivity activity = start();
        // With no path field, the upload is stored under fastfiletransfer in external storage, and
        // the activity is expected to show a notice.
        assertTrue(upload("a.pdf", null).contains("\"code\":0"));
        await(() -> find(activity.getWindow().getDecorView(), "A PDF was uploaded") != null);
        // A non-PDF upload is also accepted and saved in the same folder.
        assertTrue(upload("notes.txt", null).contains("\"code\":0"));
        assertTrue(new File(storage, "fastfiletransfer/notes.txt").exists());
        // A target path of "/" is refused with code -1.
        assertTrue(upload("b.pdf", "/").contains("\"code\":-1"));
        // a folder that is gone: the copy fails and the answer says so
        assertTrue(upload("c.pdf", new File(storage, "gone").getPath()).contains("\"code\":-1"));
        // A form with a path but no file part is refused with code -1.
        assertTrue(post("/fileupload", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("path", storage.getPath()).build()).contains("\"code\":-1"));

        File pdf = new File(storage, "fastfiletransfer/a.pdf");
        String pdfs = get("/pdfs").body().string();
        // The size reads "4B" because every upload body is the 4 bytes of "%PDF". The date is the
        // file's lastModified in yyyy-MM-dd form. Null fields such as relativePath are left out.
        assertTrue(pdfs, pdfs.contains("[{\"name\":\"a.pdf\",\"path\":\"" + pdf.getPath() + "\",\"directory\":false,\"size\":\"4B\",\"date\":\""
                + new SimpleDateFormat("yyyy-MM-dd").format(pdf.lastModified()) + "\",\"children\":[],\"code\":0}]"));

        // Pausing and resuming makes the all-PDFs list reload, and it should then hold only a.pdf,
        // not notes.txt.
        controller.pause().resume();
        // Fragment 1 is the all-PDFs screen from the drawer.
        ListView all = activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.pdf_list_view);
        await(() -> all.getCount() == 1 && ((ListItem) all.getItemAtPosition(0)).getTitle().equals("a.pdf"));
    }

    @Test
    public void pathListsFolderAndFileServesRangeFromOffset() throws Exception {
        File text = write("docs/b.txt", "0123456789");
        start();
        // relativePath is the path under external storage, here /docs/b.txt.
        String listing = get("/path?path=" + text.getParent()).body().string();
        assertTrue(listing, listing.contains("\"name\":\"b.txt\",\"path\":\"" + text.getPath() + "\",\"relativePath\":\"/docs/b.txt\""));
        // A folder that does not exist gives code -1.
        assertTrue(get("/path?path=/nowhere").body().string().contains("\"code\":-1"));
        // the app's own files stay private
        assertEquals(404, get("/file?path=" + secret().getPath()).code());
        // Listing the folder that holds the app's private file is refused as well.
        assertTrue(get("/path?path=" + secret().getParent()).body().string().contains("\"code\":-1"));

        Response range = client.newCall(new Request.Builder().url(url("/file?path=" + text.getPath()))
                .header("Range", "bytes=4-").build()).execute();
        // On the ten bytes "0123456789", the range bytes=4- gives 206 with Content-Range bytes
        // 4-9/10, a length of 6 and the body "456789".
        assertEquals(206, range.code());
        assertEquals("bytes 4-9/10", range.header("Content-Range"));
        assertEquals("6", range.header("Content-Length"));
        assertEquals("456789", range.body().string());
        // Without a Range header, the whole file comes back.
        assertEquals("0123456789", get("/file?path=" + text.getPath()).body().string());
    }

    @Test
    public void fileDownloadZipsPostedFilesAndFoldersAndVideoModeOnlyVideos() throws Exception {
        // 200 UUID strings of 36 characters each make a 7200-byte video body.
        StringBuilder big = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            big.append(UUID.randomUUID());
        }
        // The selection holds a file, the docs folder and the private file. The JSON is built
        // without its opening brace, so it can be prefixed with either "{" or "{"type":"video",".
        String paths = "\"paths\":[\"" + write("c.txt", "ccc").getPath() + "\",\"" + write("docs/v.mp4", big.toString()).getParent()
                + "\",\"" + secret().getPath() + "\"]}";
        // b.txt is written before the request, so zipping the docs folder includes it.
        write("docs/b.txt", "bb");
        start();
        // The entries sit under a FileTransfer/ root with folder entries mapped to empty text. The
        // private file is left out. The TreeMap sorts the names, so the string is stable.
        assertEquals("{FileTransfer/=, FileTransfer/c.txt=ccc, FileTransfer/docs/=, FileTransfer/docs/b.txt=bb, FileTransfer/docs/v.mp4=" + big + "}",
                zip("/file/download", "{" + paths));
        // Video mode keeps only the mp4 file and the folders that lead to it.
        assertEquals("{FileTransfer/=, FileTransfer/docs/=, FileTransfer/docs/v.mp4=" + big + "}", zip("/file/download", "{\"type\":\"video\"," + paths));
        // No descriptor may still point into external storage after the downloads, so every file
        // the server read must be closed. The path is canonical because the fd links resolve to
        // real paths.
        assertFalse(openFiles().contains(storage.getCanonicalPath()));
    }

    @Test
    public void imageRoutesReadMediaStoreAndZipOnce() throws Exception {
        // The two images sit in different folders that are both named DCIM.
        Media.image = write("DCIM/a.jpg", "jpeg").getPath();
        Media.other = write("other/DCIM/b.jpg", "other").getPath();
        // Registers the stub under the "media" authority, so the app's MediaStore queries reach
        // it.
        Robolectric.setupContentProvider(Media.class, "media");
        start();
        // Both image ids are listed in row order, 7 then 8.
        assertTrue(get("/images/list").body().string().contains("\"files\":[\"7\",\"8\"]"));
        assertTrue(get("/musics").body().string().contains("\"artist\":\"Someone\""));
        // no videos: empty listings
        assertTrue(get("/video/folders").body().string().contains("\"children\":[]"));
        assertTrue(get("/videos?path=/DCIM").body().string().contains("\"videos\":[]"));

        assertEquals("{FileTransfer/=, FileTransfer/a.jpg=jpeg}", zip("/images/download", "{\"files\":[\"7\"]}"));
        // The token from the first download is kept; the loop below expects that same token to
        // answer 404 after it has been used once.
        String token = last;
        await(() -> {
            try {
                return get("/images/download?id=" + token).code() == 404;
            } catch (IOException e) {
                return false;
            }
        });
        // two folders named DCIM stay apart: an album is its folder's path
        assertEquals("{FileTransfer/=, FileTransfer/DCIM/=, FileTransfer/DCIM/a.jpg=jpeg}",
                zip("/images/folder/download", "[\"" + new File(Media.image).getParent() + "\"]"));
        // The image and folder downloads must also leave no file in external storage open.
        assertFalse(openFiles().contains(storage.getCanonicalPath()));
    }

    /** A media provider with two images, one song and no videos. */
    public static class Media extends ContentProvider {
        /**
         * Set by the test before the provider is registered; they give the file paths of image
         * rows 7 and 8.
         */
        static String image;
        static String other;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row fills _id, _data, title, _display_name, artist, duration and mime_type, in
            // that order.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "title", "_display_name", "artist", "duration", "mime_type"});
            String kind = uri.getPathSegments().get(1);
            // Images and audio both get row 7 when the query has no selection or selects id 7. For
            // audio, that row is the song at /music/s.mp3.
            if (!kind.equals("video") && (args == null || args[0].equals("7"))) {
                cursor.addRow(new Object[] {7, kind.equals("images") ? image : "/music/s.mp3", "a", "s.mp3", "Someone", 1000, "image/jpeg"});
            }
            // Row 8 exists only among images and comes from the second DCIM folder.
            if (kind.equals("images") && (args == null || args[0].equals("8"))) {
                cursor.addRow(new Object[] {8, other, "b", "b.jpg", "", 0, "image/jpeg"});
            }
            return cursor;
        }

        /**
         * The remaining provider methods are stubs; only query is used.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * setup() runs the activity through create, start and resume before the menu click that starts
     * the server.
     */
    private MainActivity start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.options_file);
        return controller.get();
    }

    /**
     * Creates any missing parent folders and writes the text in the default charset, replacing an
     * existing file.
     */
    private File write(String name, String text) throws IOException {
        File file = new File(storage, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    /**
     * The file sits in the app's private files folder and is written again on every call.
     */
    private static File secret() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "secret.txt");
        Files.write(file.toPath(), "secret".getBytes());
        return file;
    }

    /** The files that this process holds open. */
    private static String openFiles() throws IOException {
        // Reads the target of each link under /proc/self/fd; a descriptor that closes between
        // listing and reading throws and is skipped.
        StringBuilder open = new StringBuilder();
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                open.append(Files.readSymbolicLink(fd.toPath())).append('\n');
            } catch (IOException closed) {
            }
        }
        return open.toString();
    }

    private static String url(String path) {
        // Every test uses the same fixed address and port.
        return "http://127.0.0.1:8000" + path;
    }

    private Response get(String path) throws IOException {
        // Returns the Response itself, so callers can check the status code or headers as well as
        // the body.
        return client.newCall(new Request.Builder().url(url(path)).build()).execute();
    }

    private String post(String path, RequestBody body) throws IOException {
        return client.newCall(new Request.Builder().url(url(path)).post(body).build()).execute().body().string();
    }

    /**
     * Sends a "files" part named as given, always with the 4 bytes "%PDF", and adds a "path" field
     * only when a folder is given.
     */
    private String upload(String name, String folder) throws IOException {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("files", name, RequestBody.create(MediaType.get("application/octet-stream"), "%PDF".getBytes()));
        return post("/fileupload", (folder == null ? form : form.addFormDataPart("path", folder)).build());
    }

    /** POSTs the selection with its body sent late, after the headers, then GETs the zip for the token answered; its entries by name. */
    private String zip(String path, String json) throws Exception {
        String answer;
        try (Socket socket = new Socket("127.0.0.1", 8000)) {
            OutputStream out = socket.getOutputStream();
            // The Content-Length makes the server wait for a body it has not received yet.
            // Connection: close lets readAllBytes end when the server closes the socket.
            out.write(("POST " + path + " HTTP/1.1\r\nContent-Type: application/json\r\nContent-Length: " + json.getBytes().length
                    + "\r\nConnection: close\r\n\r\n").getBytes());
            out.flush();
            // The 300 ms pause sends the body separately from the headers.
            Thread.sleep(300);
            out.write(json.getBytes());
            answer = new String(socket.getInputStream().readAllBytes());
        }
        // Strips the status line and headers at the first blank line.
        answer = answer.substring(answer.indexOf("\r\n\r\n") + 4);
        assertTrue(answer, answer.matches("\\{\"token\":\"[-0-9a-f]{36}\",\"code\":0}"));
        // "{"token":"" is 10 characters long, so characters 10 to 46 are the 36-character token.
        last = answer.substring(10, 46);
        Map<String, String> entries = new TreeMap<>();
        // The zip comes from the same path with the token passed as id.
        ZipInputStream zip = new ZipInputStream(get(path + "?id=" + last).body().byteStream());
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            // readAllBytes reads only up to the end of the current entry, which gives each entry's
            // content.
            entries.put(entry.getName(), new String(zip.readAllBytes()));
        }
        return entries.toString();
    }

    /**
     * Searches depth first and returns the first TextView whose text contains the string, or null
     * when there is none.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times. Each round advances the main looper by 50 ms and sleeps 20 ms of
        // real time so server threads can progress. The final assert makes a timeout fail the
        // test.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
