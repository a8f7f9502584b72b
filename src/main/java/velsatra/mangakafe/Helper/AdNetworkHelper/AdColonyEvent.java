/*
 * Callback that receives whether the configured AdColony zone is active.
 */
package velsatra.mangakafe.Helper.AdNetworkHelper;

public interface AdColonyEvent {

    void statusForZone(boolean status);
}
