package velsatra.mangakafe.Model;

/**
 * Renaming a constant changes the strings returned by name() and accepted by valueOf().
 */
public enum GCM_TYPE {
    MESSAGE ,   //Gelen mesaj
    MESSAGE_NEWCHAP ; //Gelen mesaj

}
