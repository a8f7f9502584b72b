/*
 * Returns a new Gson with default settings on each call; JsonRest parses replies with it.
 */
package velsatra.mangakafe.Utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class UtilsGson {
    public static Gson createGson() {
        return new GsonBuilder().create();
    }
}
