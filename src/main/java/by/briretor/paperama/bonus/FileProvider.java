package by.briretor.paperama.bonus;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import by.briretor.paperama.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Simple read-only ContentProvider extension that provides access to files in
 * cache dir of the current application. Supports the {@code _display_name},
 * {@code _size} and {@code _data} columns when queried.
 */
public class FileProvider extends ReadOnlyContentProvider {

    private File cacheDir;

    @Override
    protected final long getSize(final Uri uri) {
        // A missing file reports length 0 from File.length, not the base class's -1.
        return new File(cacheDir, uri.getPath()).length();
    }

    @Override
    public boolean onCreate() {
        // Every lookup resolves against cacheDir, so creation fails when it is absent.
        cacheDir = getContext().getCacheDir();
        if (cacheDir == null || !cacheDir.exists()) {
            Logger.error("FileProvider", "Can't access cache directory");
            return false;
        }
        return true;
    }

    /**
     * Opens files only from application cache dir, in read-only mode.
     */
    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException {
        File f = new File(cacheDir, uri.getPath());
        // Only existing files inside the cache dir are opened. The requested mode is ignored and
        // access is always read-only.
        if (f.exists() && isInCacheDir(f)) {
            return ParcelFileDescriptor.open(f,
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }
        throw new FileNotFoundException(uri.getPath());
    }

    // rejects paths that escape the cache dir, e.g. via ".." segments
    private boolean isInCacheDir(final File file) {
        try {
            // The trailing separator keeps a sibling such as "cache2" from matching the prefix.
            // The cache dir itself never matches.
            final String root = cacheDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(root);
        } catch (IOException e) {
            return false;
        }
    }

}
