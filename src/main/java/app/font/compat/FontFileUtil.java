package app.font.compat;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Utility methods for creating font files and mmaping them for use with Typefaces
 */
public class FontFileUtil {

  /**
   * Create a readable and writeable tmp file with the prefix ".font"
   *
   * @param context a context to retrieve the cache directory from
   * @return file reference for the temp file. Will return null if no file could be created.
   */
  public static File createTempFontFile(Context context) {
    final File cacheDir = context.getCacheDir();
    if (cacheDir == null) {
      return null;
    }

    // The pid and tid in the name keep concurrent processes and threads off each other's names.
    // createNewFile fails on an existing name, so the next index is tried.
    final String prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-";
    // Try up to 100 numbered names for the temporary file.
    final int attempts = 100;
    for (int i = 0; i < attempts; ++i) {
      File file = new File(cacheDir, prefix + i);
      try {
        if (file.createNewFile()) {
          return file;
        }
      } catch (IOException e) {
        // ignore. continue;
      }
    }
    // Reached only when none of the 100 names could be created.
    return null;
  }

  public static ByteBuffer mapUriToBuffer(Context context, CancellationSignal cancellationSignal, Uri uri) {
    ByteBuffer buffer;
    try (ParcelFileDescriptor pfd =
             context.getContentResolver().openFileDescriptor(uri, "r", cancellationSignal)) {
      if (pfd == null) {
        return null;
      }
      try (FileInputStream fis = new FileInputStream(pfd.getFileDescriptor())) {
        final FileChannel channel = fis.getChannel();
        final long size = channel.size();
        // Maps the whole file read-only. The mapping stays valid after the stream and descriptor
        // are closed, and an empty file maps to an empty buffer.
        buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
      }
    } catch (IOException e) {
      return null;
    }
    return buffer;
  }

  /**
   * Copies the contents from a stream to a file.
   *
   * @param dest    the output file
   * @param inputStream  the input stream to copy from
   * @return true if the copying was successful
   */
  public static boolean copyStreamToFile(File dest, InputStream inputStream) {
    // Allow disk writes on this thread while copying
    final StrictMode.ThreadPolicy prevPolicy = StrictMode.allowThreadDiskWrites();
    FileOutputStream os = null;
    try {
      // false truncates whatever the file already held.
      os = new FileOutputStream(dest, false);
      byte[] buffer = new byte[1024];
      int readLen;
      while ((readLen = inputStream.read(buffer)) != -1) {
        os.write(buffer, 0, readLen);
      }
      // Reaching the end of the stream means success; the input stream is left open for the caller
      // to close.
      return true;
    } catch (IOException e) {
      Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
      return false;
    } finally {
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          // ignore
        }
      }
      // Restored in finally so the relaxed disk policy never outlives the copy, even on failure.
      StrictMode.setThreadPolicy(prevPolicy);
    }
  }

  /**
   * Copies the contents from a resource to a file.
   *
   * @param dest    the output file
   * @param resources the resources to retrieve the resource from
   * @param id the resource id to copy from
   * @return true if the copying was successful
   */
  public static boolean copyResourceToFile(File dest, Resources resources, int id) {
    InputStream is = null;
    try {
      is = resources.openRawResource(id);
      // Resources.NotFoundException is not caught here; createFromResource catches it as a
      // RuntimeException. When openRawResource throws, is stays null and nothing is closed.
      return copyStreamToFile(dest, is);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          // ignore
        }
      }
    }
  }
}
