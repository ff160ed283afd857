package com.garretix.xphonesdk.widget;

import android.graphics.Bitmap;

import com.bumptech.glide.load.m;

/**
 * Typed options class. Each short-named override forwards to a named method. Each named method
 * calls the superclass method and casts the result back, so chained calls keep this type. The
 * casts hold only while the superclass returns a GlideRequestOptions.
 */
public final class GlideRequestOptions extends com.bumptech.glide.e.f implements Cloneable {
    @Override
    public com.bumptech.glide.e.a_2 a(float sizeMultiplier) {
        // Calls run one way only: override, then named method, then super. If a named method
        // called this.a instead of super.a, the two would recurse without end.
        return sizeMultiplier(sizeMultiplier);
    }

    @Override
    public com.bumptech.glide.e.a_2 a(int placeholderId) {
        return placeholderResId(placeholderId);
    }

    @Override
    public com.bumptech.glide.e.a_2 a(int width, int height) {
        return override(width, height);
    }

    @Override
    public com.bumptech.glide.e.a_2 a(com.bumptech.glide.i priority) {
        return priority(priority);
    }

    @Override
    public com.bumptech.glide.e.a_2 a(com.bumptech.glide.load.b.j diskCacheStrategy) {
        return diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public com.bumptech.glide.e.a_2 a(com.bumptech.glide.load.d.a.k downsampleStrategy) {
        return downsample(downsampleStrategy);
    }

    @Override
    public com.bumptech.glide.e.a_2 a(com.bumptech.glide.load.g key) {
        return signature(key);
    }

    /**
     * This raw signature skips the type link between option and value that setOption enforces.
     */
    @Override
    public com.bumptech.glide.e.a_2 a(com.bumptech.glide.load.i option, Object value) {
        return setOption(option, value);
    }

    @Override
    public com.bumptech.glide.e.a_2 a(m transformation) {
        return transform(transformation);
    }

    @Override
    public com.bumptech.glide.e.a_2 a(Class resourceClass) {
        return resourceClass(resourceClass);
    }

    @Override
    public com.bumptech.glide.e.a_2 a(boolean skipMemoryCache) {
        return skipMemoryCache(skipMemoryCache);
    }

    @Override
    public com.bumptech.glide.e.a_2 a(m[] transformations) {
        return transforms(transformations);
    }

    @Override
    public com.bumptech.glide.e.a_2 b() {
        return cloneOptions();
    }

    @Override
    public com.bumptech.glide.e.a_2 b(com.bumptech.glide.e.a_2 options) {
        return applyOptions(options);
    }

    @Override
    public com.bumptech.glide.e.a_2 b(boolean dontAnimate) {
        return dontAnimate(dontAnimate);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Routed through cloneOptions. The declared CloneNotSupportedException is never thrown by
        // this body.
        return cloneOptions();
    }

    @Override
    public com.bumptech.glide.e.a_2 e() {
        return centerCrop();
    }

    @Override
    public com.bumptech.glide.e.a_2 f() {
        return fitCenter();
    }

    @Override
    public com.bumptech.glide.e.a_2 g() {
        return centerInside();
    }

    @Override
    public com.bumptech.glide.e.a_2 h() {
        return circleCrop();
    }

    @Override
    public com.bumptech.glide.e.a_2 i() {
        return optionalCenterCrop();
    }

    @Override
    public com.bumptech.glide.e.a_2 j() {
        return optionalFitCenter();
    }

    @Override
    public com.bumptech.glide.e.a_2 k() {
        return optionalCenterInside();
    }

    @Override
    public com.bumptech.glide.e.a_2 l() {
        return optionalCircleCrop();
    }

    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions)super.a(sizeMultiplier);
    }

    public GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions)super.a(skipMemoryCache);
    }

    public GlideRequestOptions diskCacheStrategy(com.bumptech.glide.load.b.j diskCacheStrategy) {
        return (GlideRequestOptions)super.a(diskCacheStrategy);
    }

    public GlideRequestOptions priority(com.bumptech.glide.i priority) {
        return (GlideRequestOptions)super.a(priority);
    }

    public GlideRequestOptions placeholderResId(int placeholderId) {
        return (GlideRequestOptions)super.a(placeholderId);
    }

    public GlideRequestOptions dontAnimate(boolean dontAnimate) {
        return (GlideRequestOptions)super.b(dontAnimate);
    }

    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions)super.a(width, height);
    }

    public GlideRequestOptions signature(com.bumptech.glide.load.g key) {
        return (GlideRequestOptions)super.a(key);
    }

    public GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions)super.b();
    }

    public <Y> GlideRequestOptions setOption(com.bumptech.glide.load.i<Y> option, Y value) {
        return (GlideRequestOptions)super.a(option, value);
    }

    public GlideRequestOptions resourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions)super.a(resourceClass);
    }

    public GlideRequestOptions downsample(com.bumptech.glide.load.d.a.k downsampleStrategy) {
        return (GlideRequestOptions)super.a(downsampleStrategy);
    }

    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions)super.e();
    }

    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions)super.f();
    }

    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions)super.g();
    }

    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions)super.h();
    }

    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions)super.i();
    }

    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions)super.j();
    }

    public GlideRequestOptions transform(m<Bitmap> transformation) {
        return (GlideRequestOptions)super.a(transformation);
    }

    /**
     * SafeVarargs is allowed here because the method is final and the array is only passed on to
     * super.a.
     */
    @SafeVarargs
    public final GlideRequestOptions transforms(m<Bitmap>... transformations) {
        return (GlideRequestOptions)super.a(transformations);
    }

    public GlideRequestOptions applyOptions(com.bumptech.glide.e.a_2<?> options) {
        return (GlideRequestOptions)super.b(options);
    }

    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions)super.k();
    }

    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions)super.l();
    }
}
