/*
 * Makes a folder on external storage and copies one bundled asset into it, byte for byte, under a
 * fixed path. MakeFolder has to run first, because the copy does not create the folder.
 */
package app.pnd.speedmeter.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file that SpeedIntentService uploads for its check, copied from the assets to external
 * storage.
 */
public class Utility {
    private static final String UPLOAD_ASSET = "speedtest_upload.bin";
    private static final String FOLDER_PATH = Environment.getExternalStorageDirectory() + "/InternetSpeedTest";
    /**
     * Public and not final, so any caller can repoint where copyAssets writes.
     */
    public static String File_PATH = FOLDER_PATH + "/" + UPLOAD_ASSET;

    public static void MakeFolder() {
        // Creates missing parent folders too; an existing folder is left as it is.
        new File(FOLDER_PATH).mkdirs();
    }

    public static void copyAssets(Context context) {
        try (InputStream in = context.getAssets().open(UPLOAD_ASSET);
             OutputStream out = new FileOutputStream(File_PATH)) {
            // Copies in 8 KiB chunks, writing only the count each read returned, so the last
            // partial chunk adds no stray bytes.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A missing asset or an unwritable path is only logged: the caller gets no error and
            // the file may be absent or partial.
            Log.e("Utility", "copyAssets: " + e.getMessage());
        }
    }
}
