/*
 * Collects the server endpoint paths the app calls. Each is a relative path that callers append to
 * Base to form the request URL, as GCMHelper does with GCM_Register. Paths are grouped by their
 * first segment, and several end in a /New segment.
 */
package velsatra.mangakafe.Const;

public class Api {

    /**
     * This is the shared prefix for every path below, so changing it redirects every request built
     * from these constants.
     */
    public final static String Base="http://comicsite.example/api/api.php/";

    public final static String GCM_Register="/GCM/Install";

    public final static String Bildirim_Getir="/Bildirim/Getir";
    public static final String Login="/Kullanici/Giris";
    public static final String Kullanici_Kayit_Facebook="/Kullanici/Kayit/Facebook";

    //Genel
    public static final String Genel_SendBug="/Genel/SendBug";
    public static final String Genel_CeviriGrup="/Genel/CeviriGrup/New";
    public static final String Genel_SendRequest="/Genel/SendRequest";
    public static final String Kullanici_Log="/Kullanici/Log";

    //Manga
    public static final String Manga_Liste="/Manga/Liste/New";
    public static final String Manga_Liste_Detay="/Manga/Liste/Detay/New";
    public static final String Manga_Years="/Manga/Years/New";
    public static final String Manga_High_View="/Manga/High/View";
    public static final String Manga_High_Download="/Manga/High/Download";

    /**
     * These endpoints sit under the /Bolum segment, with separate count-update paths for views and
     * for downloads.
     */
    public static final String Bolum_Liste="/Bolum/Liste/New";
    public static final String Bolum_SonEklenen="/Bolum/SonEklenen/New";
    public static final String Bolum_UpdateCount_View="/Bolum/UpdateCount/View";
    public static final String Bolum_UpdateCount_Download="/Bolum/UpdateCount/Download";

    public static final String Sayfa_Liste="/Sayfa/Liste/New";
    public static final String Bolum_SayfaSayisi="/Bolum/SayfaSayisi/New";
    public static final String Yorum_Getir="/Yorum/Getir";
    public static final String Yorum_Kaydet="/Yorum/Kaydet";
    public static final String Yorum_Sikayet="/Yorum/Sikayet";

    public static final String Manga_Liste_LastAdded="/Manga/Liste/LastAdded";



}
