/*
 * Stand-in for the file-sharing helper library: hands out a content uri for a file through the
 * support FileProvider that the manifest declares (authority <package>.fileprovider).
 */
package share.content.file.uri;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class UriProvider {

    public static Uri fromFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
