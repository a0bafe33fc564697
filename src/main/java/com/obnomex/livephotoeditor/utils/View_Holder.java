package com.obnomex.livephotoeditor.utils;

import android.widget.ImageView;

/**
 * Holds the views of a raw item
 */

public class View_Holder {

    /**
     * imgThumb is the only field GridImages fills; imgSticker is not set there.
     */
    public ImageView imgThumb;
    public ImageView imgSticker;
}
