/*
 * Plain holder of MangaAdi, MangaId and Description, with no JSON or table mapping.
 */
package velsatra.mangakafe.Model;

public class Foreground {
    public String MangaAdi;
    public int MangaId;
    public String Description;
}
