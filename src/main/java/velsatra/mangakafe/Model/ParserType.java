/*
 * Enum of four parser variants, selected by name.
 */
package velsatra.mangakafe.Model;

public enum ParserType {

    standart,
    puzzmos,
    mangadenizi,
    mangatr
}
