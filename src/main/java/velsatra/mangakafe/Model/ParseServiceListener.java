/*
 * Listener with a single no-argument Process callback.
 */
package velsatra.mangakafe.Model;

public interface ParseServiceListener {

    void Process();

}
