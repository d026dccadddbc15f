package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain stand-in for the ads SDK's banner view: it takes the request and loads no ad.
 */
public class AdView extends View {
    public AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the request, shows nothing */
    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
