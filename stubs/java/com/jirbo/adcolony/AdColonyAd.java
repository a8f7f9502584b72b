// Stand-in for the AdColony SDK written for this project: one ad attempt and whether it was shown.
package com.jirbo.adcolony;

public class AdColonyAd {
    boolean shown;

    public boolean shown() {
        return shown;
    }
}
