/*
 * String constants for the backend's mainoption parameter, each naming the list that a page asks
 * for.
 */
package common;

/** The mainoption values: which list of the backend a page shows. */
public class ContentType {

    public static final String NEWS = "news";
    public static final String EMERGENCY_OPTION = "emergency";
    public static final String VISAS = "visas";
    public static final String VIRTUAL_TOUR = "virtual_tour";
    public static final String LOCAL_MUSIC = "local_music";
}
