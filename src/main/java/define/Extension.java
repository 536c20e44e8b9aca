/*
 * Lowercase file extensions, without the leading dot, for common photo, video and camera raw
 * formats.
 */
package define;

public class Extension {

    /**
     * None are final, so any code can reassign them. A match needs a lowercased extension with no
     * dot: "JPG" equals JPG only after toLowerCase().
     */
    public static String JPEG = "jpeg";
    public static String JPG = "jpg";
    public static String PNG = "png";
    public static String MTS = "mts";
    public static String MOV = "mov";
    public static String MP4 = "mp4";
    public static String MPG = "mpg";
    public static String WMV = "wmv";
    public static String DNG = "dng";
    public static String NEF = "nef";
    public static String CR2 = "cr2";
    public static String ARW = "arw";
    public static String RAF = "raf";
    public static String SR2 = "sr2";
    public static String ORF = "orf";
    public static String PEF = "pef";
    public static String MRW = "mrw";
    public static String DCR = "dcr";
    public static String CRW = "crw";

}
