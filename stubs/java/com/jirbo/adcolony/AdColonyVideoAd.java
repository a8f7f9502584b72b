// Stand-in for the AdColony SDK written for this project: a video ad with no network; show() in a
// configured zone "plays" at once (started, then attempt finished as shown), otherwise it finishes
// as not shown.
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
    private final String zoneId;
    private AdColonyAdListener listener;

    public AdColonyVideoAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyVideoAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        shown = AdColony.isConfigured() && "active".equals(AdColony.statusForZone(zoneId));
        if (listener == null)
            return;
        if (shown)
            listener.onAdColonyAdStarted(this);
        listener.onAdColonyAdAttemptFinished(this);
    }
}
