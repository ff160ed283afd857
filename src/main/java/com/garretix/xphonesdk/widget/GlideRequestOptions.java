/*
 * Extends RequestOptions so that each builder method calls the superclass version and casts the
 * result back to GlideRequestOptions, letting chained calls keep this type. The short-named
 * methods are overloads, chosen by argument type, that forward to those typed methods and return
 * the base options type. For example, a(int, int) goes to override and a(Class) goes to
 * resourceClass. Each cast relies on the superclass returning an object whose runtime class is
 * this one.
 */
package com.garretix.xphonesdk.widget;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public final class GlideRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
    /**
     * The overloads of a differ only in parameter types: a(int) sets a placeholder, while a(int,
     * int) sets an override size. Changing a parameter type can send callers to a different
     * overload.
     */
    public com.bumptech.glide.request.BaseRequestOptions a(float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    public com.bumptech.glide.request.BaseRequestOptions a(int placeholderId) {
        return placeholderResId(placeholderId);
    }

    public com.bumptech.glide.request.BaseRequestOptions a(int width, int height) {
        return override(width, height);
    }

    public com.bumptech.glide.request.BaseRequestOptions a(com.bumptech.glide.Priority priority) {
        return priority(priority);
    }

    public com.bumptech.glide.request.BaseRequestOptions a(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return diskCacheStrategy(diskCacheStrategy);
    }

    public com.bumptech.glide.request.BaseRequestOptions a(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return downsample(downsampleStrategy);
    }

    public com.bumptech.glide.request.BaseRequestOptions a(com.bumptech.glide.load.Key key) {
        return signature(key);
    }

    /**
     * A raw Option and an Object are passed to the generic setOption, so no compile-time check
     * ties the value to the option's type.
     */
    public com.bumptech.glide.request.BaseRequestOptions a(com.bumptech.glide.load.Option option, Object value) {
        return setOption(option, value);
    }

    public com.bumptech.glide.request.BaseRequestOptions a(Transformation transformation) {
        return transform(transformation);
    }

    public com.bumptech.glide.request.BaseRequestOptions a(Class resourceClass) {
        return resourceClass(resourceClass);
    }

    public com.bumptech.glide.request.BaseRequestOptions a(boolean skipMemoryCache) {
        return skipMemoryCache(skipMemoryCache);
    }

    public com.bumptech.glide.request.BaseRequestOptions a(Transformation[] transformations) {
        return transforms(transformations);
    }

    /**
     * b() copies the options, b(options) merges another set through applyOptions, and b(boolean)
     * maps to dontAnimate.
     */
    public com.bumptech.glide.request.BaseRequestOptions b() {
        return cloneOptions();
    }

    public com.bumptech.glide.request.BaseRequestOptions b(com.bumptech.glide.request.BaseRequestOptions options) {
        return applyOptions(options);
    }

    public com.bumptech.glide.request.BaseRequestOptions b(boolean dontAnimate) {
        return dontAnimate(dontAnimate);
    }

    /**
     * Narrows the return type of Object.clone; the superclass clone, reached through cloneOptions,
     * does the copying.
     */
    @Override
    public GlideRequestOptions clone() {
        return cloneOptions();
    }

    public com.bumptech.glide.request.BaseRequestOptions e() {
        return centerCrop();
    }

    public com.bumptech.glide.request.BaseRequestOptions f() {
        return fitCenter();
    }

    public com.bumptech.glide.request.BaseRequestOptions g() {
        return centerInside();
    }

    public com.bumptech.glide.request.BaseRequestOptions h() {
        return circleCrop();
    }

    /**
     * The optional variants i through l apply their transformation only to resource types Glide
     * can transform and skip others. e through h use the non-optional forms.
     */
    public com.bumptech.glide.request.BaseRequestOptions i() {
        return optionalCenterCrop();
    }

    public com.bumptech.glide.request.BaseRequestOptions j() {
        return optionalFitCenter();
    }

    public com.bumptech.glide.request.BaseRequestOptions k() {
        return optionalCenterInside();
    }

    public com.bumptech.glide.request.BaseRequestOptions l() {
        return optionalCircleCrop();
    }

    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions)super.sizeMultiplier(sizeMultiplier);
    }

    public GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions)super.skipMemoryCache(skipMemoryCache);
    }

    public GlideRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions)super.diskCacheStrategy(diskCacheStrategy);
    }

    public GlideRequestOptions priority(com.bumptech.glide.Priority priority) {
        return (GlideRequestOptions)super.priority(priority);
    }

    public GlideRequestOptions placeholderResId(int placeholderId) {
        // Maps to placeholder(int), which takes an Android drawable resource id.
        return (GlideRequestOptions)super.placeholder(placeholderId);
    }

    public GlideRequestOptions dontAnimate(boolean dontAnimate) {
        // false returns this unchanged, without undoing an earlier dontAnimate().
        return dontAnimate ? (GlideRequestOptions)super.dontAnimate() : this;
    }

    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions)super.override(width, height);
    }

    public GlideRequestOptions signature(com.bumptech.glide.load.Key key) {
        return (GlideRequestOptions)super.signature(key);
    }

    public GlideRequestOptions cloneOptions() {
        // Both clone() and b() end up here.
        return (GlideRequestOptions)super.clone();
    }

    public <Y> GlideRequestOptions setOption(com.bumptech.glide.load.Option<Y> option, Y value) {
        // Maps to set, which stores value under option in the request's options.
        return (GlideRequestOptions)super.set(option, value);
    }

    public GlideRequestOptions resourceClass(Class<?> resourceClass) {
        // Maps to decode, which fixes the resource class the request is decoded into.
        return (GlideRequestOptions)super.decode(resourceClass);
    }

    public GlideRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        // Chooses how Glide downsamples large sources while decoding.
        return (GlideRequestOptions)super.downsample(downsampleStrategy);
    }

    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions)super.centerCrop();
    }

    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions)super.fitCenter();
    }

    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions)super.centerInside();
    }

    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions)super.circleCrop();
    }

    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions)super.optionalCenterCrop();
    }

    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions)super.optionalFitCenter();
    }

    public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        // This is the required Bitmap transformation, unlike the optional* methods.
        return (GlideRequestOptions)super.transform(transformation);
    }

    @SafeVarargs
    public final GlideRequestOptions transforms(Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions)super.transforms(transformations);
    }

    public GlideRequestOptions applyOptions(com.bumptech.glide.request.BaseRequestOptions<?> options) {
        // Maps to apply, which merges the values set on the other options into these.
        return (GlideRequestOptions)super.apply(options);
    }

    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions)super.optionalCenterInside();
    }

    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions)super.optionalCircleCrop();
    }
}
