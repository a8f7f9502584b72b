/*
 * Enum of three tracker kinds: app, global and e-commerce.
 */
package velsatra.mangakafe.Model;

public enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    E_COMMERCE_TRACKER,
}
