/*
 * A Glide bitmap transformation that circle-crops each image to the requested size through
 * TransformationUtils. It keeps no per-instance state, so every instance counts as the same
 * transformation for Glide's memory and disk caches.
 */
package bingo.link.ui;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Crops a photo to a circle.
 */
public class GlideCircleTransform extends BitmapTransformation {
    protected static final String ID = "bingo.link.ui.GlideCircleTransform";

    /**
     * The context is not used and nothing is stored.
     */
    public GlideCircleTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    // Glide's caches compare transformations by these.
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Only the fixed ID goes into the key, so every instance shares the same cached results.
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal, and hashCode hashes the same fixed ID, so equals and
        // hashCode agree.
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
