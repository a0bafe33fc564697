// Stand-in for the ad service's banner view, which no registry here serves: it holds a place in the
// layout and never loads an ad, so its listener is never called and the view stays hidden.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * The listener is ignored, whereas the real AdView keeps it and calls it when an ad loads.
     */
    public void setAdListener(AdListener listener) {
    }
}
