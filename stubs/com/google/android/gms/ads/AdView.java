package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import d.c.b.b.a.e_2;

/**
 * Plain stand-in for the ads SDK's banner view: it takes the request and loads no ad.
 */
public class AdView extends View {
    public e_2 request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** loadAd: keeps the request, shows nothing */
    public void b(e_2 request) {
        this.request = request;
    }
}
