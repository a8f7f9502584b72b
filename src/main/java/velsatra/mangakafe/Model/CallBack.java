/*
 * Single untyped callback; callers must cast the Object result themselves.
 */
package velsatra.mangakafe.Model;

public interface CallBack {
    void DoAnyThink(Object result);
}
