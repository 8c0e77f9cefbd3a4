/*
 * One image of a gallery: its URL, title and description. It is Serializable so that lists of it
 * can travel in intent extras.
 */
package gallery;

import java.io.Serializable;

/** One image of a gallery. */
public class GalleryImage implements Serializable {

    public final String url;
    public final String title;
    public final String description;

    public GalleryImage(String url, String title, String description) {
        this.url = url;
        this.title = title;
        this.description = description;
    }
}
