/*
 * Immutable catalog entry that ModsRequest builds from each parsed server post: id, title, HTML
 * description and the files that the install dialog lists.
 */
package items;

import app.program.amingtowch.server.mode.model.FileServerModel;

import java.util.List;

/**
 * One mod of the catalog: its description is HTML, and files are what the install dialog lists.
 */
public final class ModItem {
    public final int id;

    public final String name;

    public final String description;

    public final List<FileServerModel> files;

    public ModItem(int id, String name, String description, List<FileServerModel> files) {
        this.id = id;
        this.name = name;
        this.description = description;
        // The list is kept as passed, so the files parsed from the post are exactly what the
        // dialog later shows.
        this.files = files;
    }
}
