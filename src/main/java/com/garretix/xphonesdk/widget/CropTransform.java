package com.garretix.xphonesdk.widget;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Glide transformation: the image cropped to fill the target, centred.
 */
public class CropTransform extends CenterCrop {
}
