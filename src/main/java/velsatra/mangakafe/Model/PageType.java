/*
 * Enum of three page sources; enums are already Serializable, so the interface adds nothing.
 */
package velsatra.mangakafe.Model;

import java.io.Serializable;

public enum PageType implements Serializable {

    Storage,
    Download,
    Parsable
}
