/*
 * Static state shared by the catalog, its install dialog and ConfirmClickListener, which consumes
 * and clears fileSelected and canAuthorizedInstall.
 */
package storage;

import app.program.amingtowch.server.mode.model.FileServerModel;

import items.ModItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaded mods, and the install dialog's choice of file.
 */
public final class ModStorage {
    public static List<ModItem> mods = new ArrayList<>();

    public static FileServerModel fileSelected;

    public static boolean canAuthorizedInstall;

    /**
     * DownloadCycleTest expects this to be true once the install dialog is dismissed.
     */
    public static boolean isDialogClosed;
}
