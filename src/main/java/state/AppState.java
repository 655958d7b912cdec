/*
 * Global download state that several screens read and write; AppDriver resets it before each test.
 */
package state;

import app.program.amingtowch.server.mode.model.FileServerModel;

import java.io.File;

/**
 * Where the download cycle stands: canDownload and isDownloading gate the download button, and
 * currentModFile, once downloaded into modsDir, is what launch opens.
 */
public final class AppState {
    /**
     * Starts true, and DownloadCycleTest expects it to be true again after a launch.
     */
    public static boolean canDownload = true;

    public static boolean isDownloading;

    public static FileServerModel currentModFile;

    /**
     * Null until MainActivity.onCreate sets it; no folder is created here.
     */
    public static File modsDir;
}
