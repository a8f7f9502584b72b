/*
 * Holds one shared integer count under the name Standart_Count.
 */
package velsatra.mangakafe.Const;

public class Download
{
    public static final int Standart_Count=7;
}
