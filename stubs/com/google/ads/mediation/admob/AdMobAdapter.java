package com.google.ads.mediation.admob;

/**
 * Plain stand-in for the ads SDK's mediation adapter: only its class is named in ad requests.
 */
public class AdMobAdapter {
}
