// Stand-in helper shared by the ad-network stand-ins (stubs/com/...): where their made-up ads' images and
// landing pages live, the setting standin.ads.url that the stand-in server (Server) sets when it starts.
package standin;

public final class AdsUrl {
    /** The stand-in server's root, ending in a slash; null while no server runs. */
    public static String get() {
        return System.getProperty("standin.ads.url");
    }
}
