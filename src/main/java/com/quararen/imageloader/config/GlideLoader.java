/*
 * Implements the image-loader interface on top of Glide. init builds the Glide singleton from a
 * GlobalConfig.Builder, setting disk and memory cache sizes, the bitmap pool, the default decode
 * format and the memory category. loadImage turns a SimpleConfig into Glide RequestOptions through
 * applyOptions and picks the model in loadSource; it then either delivers a Bitmap to the config's
 * listener or loads into an ImageView. The pause, resume and cache methods act on the request
 * manager or Glide instance for a given host, or for the context stored by GlobalConfig.init, so
 * that init must run first. resolveUrl adds GlobalConfig.urlPrefix to relative URLs.
 */
package com.quararen.imageloader.config;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quararen.imageloader.DownloadImageService;
import com.quararen.imageloader.ILoader;

class GlideLoader implements ILoader {

    @Override
    public void init(Context context, final GlobalConfig.Builder config) {

        GlideBuilder builder = new GlideBuilder();
        //设置磁盘缓存
        if(config.externalCache){
            // Sizes are given in megabytes and converted to bytes, so the default of 250 becomes
            // 262144000; the product is int arithmetic, so 2048 or more wraps past
            // Integer.MAX_VALUE.
            builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, config.diskCacheSizeMb * 1024 * 1024));
        } else {
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, config.diskCacheSizeMb * 1024 * 1024));
        }
        //设置内存缓存
        builder.setMemoryCache(new LruResourceCache(config.memoryCacheSizeMb * 1024 * 1024));

        //Bitmap池大小为内存缓存的1/10
        builder.setBitmapPool(new LruBitmapPool(config.memoryCacheSizeMb * 1024 * 1024 / 10));

        // Compares available memory with GlobalConfig.memoryLimit, which init has already copied
        // from the builder. true selects RGB_565 below, false ARGB_8888.
        boolean isLowMemory = GlobalConfig.isLowMemory(context);

        RequestOptions options = new RequestOptions()
                //根据可用内存选择解码格式
                .format(isLowMemory ? DecodeFormat.PREFER_RGB_565 :
                        DecodeFormat.PREFER_ARGB_8888);
        builder.setDefaultRequestOptions(options);

        // This later call replaces the options set just before it, and disallowHardwareConfig
        // stops Glide from decoding to Bitmap.Config.HARDWARE by default.
        builder.setDefaultRequestOptions(options.disallowHardwareConfig());
        // Glide.init installs this builder's settings as the Glide singleton; it has to come
        // before Glide.get below so that the category is set on the instance built here.
        Glide.init(context, builder);
        //设置内存等级
        com.bumptech.glide.MemoryCategory category;
        // A null memoryCategory would throw NullPointerException at this switch; the Builder
        // default is NORMAL.
        switch (config.memoryCategory){
            case LOW:
                category = com.bumptech.glide.MemoryCategory.LOW;
                break;
            case NORMAL:
                category = com.bumptech.glide.MemoryCategory.NORMAL;
                break;
            case HIGH:
                category = com.bumptech.glide.MemoryCategory.HIGH;
                break;
            default:
                category = com.bumptech.glide.MemoryCategory.NORMAL;
        }
        Glide.get(context)
                .setMemoryCategory(category);
    }

    @Override
    public void loadImage(final SimpleConfig config) {
        RequestManager requestManager = Glide.with(config.getContext());
        RequestOptions options = new RequestOptions();
        // Options are built once and applied to whichever request builder is chosen below.
        applyOptions(config, options);
        // The async path loads a Bitmap into a SimpleTarget and hands it to getLoadListener(),
        // which is called without a null check, so the listener must be set; sizeMultiplier,
        // thumbnail and the GIF flag are not used on this path.
        if(config.isLoadAsync()){
            SimpleTarget<Bitmap> target=null;
            // Both thumb dimensions must be positive to size the target; otherwise the no-argument
            // SimpleTarget requests the original size.
            if(config.getThumbWidth() > 0 && config.getThumbHeight() > 0){
                target = new SimpleTarget<Bitmap>(config.getThumbWidth(),config.getThumbHeight()){
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        config.getLoadListener().onLoadSuccess(bitmap);
                    }
                };
            } else {
                target = new SimpleTarget<Bitmap>(){
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        config.getLoadListener().onLoadSuccess(bitmap);
                    }
                };
            }
           this. loadSource(config, requestManager.asBitmap())
                    .apply(options)
                    .into(target);
        } else {
            RequestBuilder builder;
            if(config.isGif()){
                builder = this.loadSource(config, requestManager.asGif());
            } else {
                builder = this.loadSource(config, requestManager.asDrawable());
            }

            // 0 means unset for both the multiplier and the thumbnail fraction, so a value of 0
            // cannot itself be requested.
            if(config.getSizeMultiplier() != 0f) {
                builder.sizeMultiplier(config.getSizeMultiplier());
            }
            if(config.getThumbnail() != 0f) {
                builder.thumbnail(config.getThumbnail());
            }

            // Only ImageView targets start a load on this path; any other target leaves the built
            // request unused.
            if(config.getTarget() instanceof ImageView){
                    builder.apply(options).into((ImageView) config.getTarget());
            }
        }
    }

    /**
     * Steps run in order, and later ones win where they touch the same setting. The scale-mode
     * switch is followed by applyScaleType, whose transform replaces it, and then by the
     * configured transformation. The external OptionsApplyListener runs last, so it can override
     * anything set here.
     */
    private void applyOptions(SimpleConfig config, RequestOptions options) {

        //缓存策略
        applyDiskCacheStrategy(config, options);

        // radius, borderWidth and borderColor carry drawable ids (every setRadius/setBorderColor
        // caller passes one): the placeholder, the fallback for a null source and the error image.
        // 0 leaves each unset.
        options.placeholder(config.getRadius());

        options.fallback(config.getBorderWidth());

        options.error(config.getBorderColor());

        //设置缩放模式
        switch (config.getScaleMode()) {
            case FIT_CENTER:
                options.fitCenter();
                break;
            case CENTER_INSIDE:
                options.centerInside();
                break;
            default:
                options.centerCrop();
                break;
        }

        //图片宽高
        if(config.getWidth() > 0 && config.getHeight() > 0){
            options.override(config.getWidth(), config.getHeight());
        }

        applySignature(config, options);
        //图片解码格式
        applyDecodeFormat(config, options);
        //显示策略
        applyScaleType(config, options);
        //变换
        applyPlaceholder(config, options);
        //加载优先级
        applyPriority(config, options);
        //设置外部的定制
        SimpleConfig.OptionsApplyListener listener = config.getOptionsListener();
        if(listener != null){
            listener.applyOptions(options);
        }
    }

    /**
     * 磁盘缓存策略
     *
     * @param config  配置信息
     * @param options 加载可选项
     */
    private void applyDiskCacheStrategy(SimpleConfig config, RequestOptions options) {
        switch (config.getDiskCacheStrategy()) {
            case NONE:
                options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
                break;
            case RESOURCE:
                options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
                break;
            case DATA:
                options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA);
                break;
            case AUTOMATIC:
                options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC);
                break;
            // Any strategy not listed above, ALL included, maps to DiskCacheStrategy.ALL.
            default:
                options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                break;
        }
    }

    private void applySignature(SimpleConfig config, RequestOptions options) {
        // Sets the Bitmap.CompressFormat that Glide's bitmap encoder uses when it writes bitmaps
        // to its disk cache.
        options.encodeFormat(config.getCompressFormat());
    }

    /**
     *  图片解码格式，ARGB_4444 与 RGB_565 均按 RGB_565 处理
     */
    private void applyDecodeFormat(SimpleConfig config, RequestOptions options) {
        // Every branch sets a format, so this per-request choice replaces the RGB_565 or ARGB_8888
        // default that init picked from available memory; any config not listed gets
        // DecodeFormat.DEFAULT.
        switch (config.getBitmapConfig()) {
            case ARGB_8888:
                options.format(DecodeFormat.PREFER_ARGB_8888);
                break;
            case ARGB_4444:
            case RGB_565:
                options.format(DecodeFormat.PREFER_RGB_565);
                break;
            default:
                options.format(DecodeFormat.DEFAULT);
        }
    }

    /**
     * 图片显示策略<br />
     */
    private void applyScaleType(SimpleConfig config, RequestOptions options) {
        switch (config.getShowStrategy()) {
            case FIT_CENTER:
                options.fitCenter();
                break;
            case CENTER_INSIDE:
                options.centerInside();
                break;
            case CIRCLE_CROP:
                options.circleCrop();
                break;
            default:
                options.centerCrop();
        }
    }

    /**
     * 应用配置中的变换<br />
     *
     * @param config  配置信息
     * @param options 加载可选项
     */
    private void applyPlaceholder(SimpleConfig config, RequestOptions options) {
        // A null transformation leaves the scale transform from applyScaleType in place; a
        // non-null one replaces it.
        if(config.getTransformation() != null){
            options.transform(config.getTransformation());
        }
    }

    private void applyPriority(SimpleConfig config, RequestOptions options) {
        // Flags 1 to 4 map to LOW, NORMAL, HIGH and IMMEDIATE; any other value, 0 included, also
        // gets IMMEDIATE.
        switch (config.getLoadFlags()) {
            case 1:
                options.priority(Priority.LOW);
                break;
            case 2:
                options.priority(Priority.NORMAL);
                break;
            case 3:
                options.priority(Priority.HIGH);
                break;
            case 4:
                options.priority(Priority.IMMEDIATE);
                break;
            default:
                options.priority(Priority.IMMEDIATE);
        }
    }

    /**
     * 参数优先级：url > filePath > contentUri > resId > file
     *
     * @param config  配置信息
     * @param builder Glide RequestBuilder
     * @return RequestBuilder
     */
    @Nullable
    private RequestBuilder loadSource(SimpleConfig config, RequestBuilder builder) {
        //图片URL加载
        if (!TextUtils.isEmpty(config.getUrl())) {
            Log.e("TAG","getUrl : "  + config.getUrl());
            // Only the URL goes through resolveUrl; a file path is loaded as it is.
            builder = builder.load(resolveUrl(config.getUrl()));
        } else if (!TextUtils.isEmpty(config.getFilePath())) {
            //文件路径加载
            Log.e("TAG","getFilePath : "  + config.getFilePath());
            builder = builder.load(config.getFilePath());
        } else if (!TextUtils.isEmpty(config.getContentUri())) {
            //ContentProvider URI 加载
            Log.e("TAG","getContentProvider : "  + config.getContentUri());
            builder = builder.load(Uri.parse(config.getContentUri()));
        } else if (config.getResourceId() > 0) {
            //资源ID加载
            Log.e("TAG","getResId : "  + config.getResourceId());
            // Only a positive resource id is used; 0 falls through to the file check.
            builder = builder.load(config.getResourceId());
        } else if (config.getFile() != null) {
            //文件加载
            Log.e("TAG","getFile : "  + config.getFile());
            builder = builder.load(config.getFile());
        } else if (!TextUtils.isEmpty(config.getRawPath())) {
            Log.e("TAG","getAssertspath : "  + config.getRawPath());
            builder = builder.load(config.getRawPath());
        } else if (!TextUtils.isEmpty(config.getAssetPath())) {
            Log.e("TAG","getRawPath : "  + config.getAssetPath());
            builder = builder.load(config.getAssetPath());
        } else {
            // Reached when no source is set, so getUrl() is null or empty here; a null model makes
            // Glide show the fallback drawable set in applyOptions.
            builder = builder.load(config.getUrl());
        }
        return builder;
    }

    @Override
    public void pauseAll() {
        // Acts on the request manager for GlobalConfig.context and, through the recursive call, on
        // its descendant managers; it needs GlobalConfig.init to have set that context.
        Glide.with(GlobalConfig.context).pauseRequestsRecursive();
    }

    @Override
    public void resumeAll() {
        Glide.with(GlobalConfig.context).resumeRequestsRecursive();
    }

    @Override
    public <T> void pause(T fragmentOrActivity) {
        // FragmentActivity is tested before Activity because it is a subclass, so the support
        // overload of Glide.with is chosen; anything else, null included, falls back to
        // GlobalConfig.context.
        if(fragmentOrActivity instanceof FragmentActivity){
            Glide.with((FragmentActivity)fragmentOrActivity).pauseRequests();
        } else if(fragmentOrActivity instanceof Activity){
            Glide.with((Activity)fragmentOrActivity).pauseRequests();
        } else if(fragmentOrActivity instanceof  Fragment){
            Glide.with((Fragment)fragmentOrActivity).pauseRequests();
        } else if(fragmentOrActivity instanceof android.support.v4.app.Fragment){
            Glide.with((android.support.v4.app.Fragment)fragmentOrActivity).pauseRequests();
        } else if(fragmentOrActivity instanceof View){
            Glide.with((View)fragmentOrActivity).pauseRequests();
        } else{
            Glide.with(GlobalConfig.context).pauseRequests();
        }
    }

    @Override
    public <T> void resume(T fragmentOrActivity) {
        // Mirrors pause with the same type order, so a host is resumed through the same request
        // manager that pause used.
        if(fragmentOrActivity instanceof FragmentActivity){
            Glide.with((FragmentActivity)fragmentOrActivity).resumeRequests();
        } else if(fragmentOrActivity instanceof Activity){
            Glide.with((Activity)fragmentOrActivity).resumeRequests();
        } else if(fragmentOrActivity instanceof  Fragment){
            Glide.with((Fragment)fragmentOrActivity).resumeRequests();
        } else if(fragmentOrActivity instanceof android.support.v4.app.Fragment){
            Glide.with((android.support.v4.app.Fragment)fragmentOrActivity).resumeRequests();
        } else if(fragmentOrActivity instanceof View){
            Glide.with((View)fragmentOrActivity).resumeRequests();
        } else{
            Glide.with(GlobalConfig.context).resumeRequests();
        }
    }

    @Override
    public void clearMemoryCache() {
        Glide.get(GlobalConfig.context).clearMemory();
    }

    @Override
    public void clearView(View view) {
        // Uses the view's own context, so this call does not depend on GlobalConfig.context.
        Glide.with(view.getContext()).clear(view);
    }

    @Override
    public void clearDiskCache() {
        Glide.get(GlobalConfig.context).clearDiskCache();
    }

    @Override
    public boolean isCached(String url1) {
        return false;
    }

    @Override
    public void trimMemory(int level) {
        // level is a ComponentCallbacks2 trim level, passed straight to Glide, which frees memory
        // to match it.
        Glide.get(GlobalConfig.context).onTrimMemory(level);
    }

    @Override
    public void download(DownloadImageService imageService) {
        // Starts a new thread for each download because DownloadImageService blocks on Glide's
        // future.
        new Thread(imageService).start();
    }

    private static String resolveUrl(String url) {
        // The URL counts as absolute if "http:" or "https:" appears anywhere in it, not only at
        // the start.
        boolean isHasHeader = !TextUtils.isEmpty(url) && (url.contains("http:") || url.contains("https:"));
        // The prefix is added only to a non-empty relative URL and only when urlPrefix is set; for
        // example "img/1.png" becomes urlPrefix followed by "img/1.png", while null, empty and
        // absolute URLs are returned unchanged.
        if (!TextUtils.isEmpty(url) && !isHasHeader && !TextUtils.isEmpty(GlobalConfig.urlPrefix)){
            return GlobalConfig.urlPrefix + url;
        }
        return url;
    }
}
