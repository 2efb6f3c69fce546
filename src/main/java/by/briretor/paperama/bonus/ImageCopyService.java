/*
 * Copies the bundled bonus jpg from the assets into the application cache dir on the IntentService
 * worker thread, skipping the copy when a decodable file is already there. onHandleIntent first
 * probes any existing file with a bounds-only decode and deletes it if no positive size comes
 * back, then streams the asset across in 16 KB chunks. The static copied flag records the outcome
 * of the latest run.
 */
package by.briretor.paperama.bonus;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import by.briretor.paperama.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Simple intentservice that copies bonus image jpg from the assets to application cache dir if it is not there
 * yet (or is present but corrupted).
 */
public class ImageCopyService extends IntentService {

    private final static String TAG = ImageCopyService.class.getSimpleName();

    /**
     * Outcome of the latest run: true after a valid existing file or a completed copy, false after
     * a failed copy.
     */
    private static boolean copied = false;

    public ImageCopyService() {
        super(TAG);
    }

    /**
     * Returns an object pointing to copied bonus image jpg.
     * 
     * @return object pointing to
     *         <code>&lt;application cache dir&gt;/dragon.jpg</code> file
     */
    public static File getImageFile(final Context context) {
        return new File(context.getCacheDir(), "dragon.jpg");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final File imageFile = getImageFile(getApplicationContext());

        if (imageFile.exists()) {
            final BitmapFactory.Options o = new BitmapFactory.Options();
            // Decodes only the header, so width and height are filled in without allocating
            // pixels; a file that cannot be decoded leaves them non-positive.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), o);
            if (o.outHeight > 0 && o.outWidth > 0) {
                Logger.info(TAG, "image already copied");
                copied = true;
                return;
            } else {
                Logger.warn(TAG, "image already copied but corrupted");
                imageFile.delete();
            }
        }

        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = getAssets().open("data/dragon_image.jpg");
            final BufferedInputStream bufIn = new BufferedInputStream(in);
            out = new FileOutputStream(imageFile);
            final BufferedOutputStream bufOut = new BufferedOutputStream(out);
            byte[] buf = new byte[16384];
            int read;
            while ((read = bufIn.read(buf)) > 0) {
                bufOut.write(buf, 0, read);
            }
            bufOut.flush();
            bufOut.close();
            out.close();
            copied = true;
            Logger.info(TAG, "image copied successfully");
        } catch (Exception e) {
            copied = false;
            Logger.exception(TAG, "error while copying", e);
            imageFile.delete();
        } finally {
            // On success the streams were already closed above and closing them again does no
            // harm; this mainly matters when an exception skipped those closes.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Logger.exception(TAG, "error while closing", e);
            }
        }
    }

}
