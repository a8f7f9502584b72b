/*
 * Callback that receives the file path of a saved page.
 */
package velsatra.mangakafe.Model;

public interface DownloadCallBack {
    void savePage(String path);
}
