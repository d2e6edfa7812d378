// Stand-in for the support library's FileProvider (support-v4 r7, the newest served, lacks it):
// serves content://<authority>/<root name>/<path> as <root>/<path>, read only, for the roots that
// the app adds to an authority's path strategy; any other address is refused.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final Map<String, PathStrategy> strategies = new HashMap<>();

    /** The named roots of one authority. */
    public static class PathStrategy {
        private final Map<String, File> roots = new HashMap<>();

        public synchronized void addRoot(String name, File root) {
            roots.put(name, root);
        }

        synchronized File getFile(Uri uri) throws FileNotFoundException {
            List<String> segments = uri.getPathSegments();
            File root = segments.isEmpty() ? null : roots.get(segments.get(0));
            if (root == null) {
                throw new FileNotFoundException("no root for " + uri);
            }
            try {
                String base = root.getCanonicalPath();
                File file = new File(root, String.join("/", segments.subList(1, segments.size()))).getCanonicalFile();
                if (!file.getPath().startsWith(base + File.separator)) {
                    throw new FileNotFoundException(uri + " is outside " + base);
                }
                return file;
            } catch (IOException e) {
                throw new FileNotFoundException(uri + ": " + e.getMessage());
            }
        }
    }

    private static PathStrategy getPathStrategy(Context context, String authority) {
        synchronized (strategies) {
            PathStrategy strategy = strategies.get(authority);
            if (strategy == null) {
                strategy = new PathStrategy();
                strategies.put(authority, strategy);
            }
            return strategy;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!"r".equals(mode)) {
            throw new FileNotFoundException(uri + " is read only");
        }
        File file = getPathStrategy(getContext(), uri.getAuthority()).getFile(uri);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Null here; the support FileProvider answers with the file's display name and size.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Null here; the support class gives a MIME type from the file extension.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws here; the support class deletes the file and returns 1 or 0.
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
