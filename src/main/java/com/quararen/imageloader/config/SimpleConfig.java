/*
 * Collects the settings for one image load through a chained ConfigBuilder and hands them over as
 * a SimpleConfig. A caller creates the builder with a Context, calls setters for the source (URL,
 * file path, File, resource id, asset, raw or content URI), size, caching, scaling and decoration,
 * and then ends with into or intoThumbnail. That call copies every builder field into a new
 * SimpleConfig and passes it to GlobalConfig.getLoader().loadImage, which reads it back through
 * the getters. Source setters also maintain the gif flag. getContext, getWidth and getHeight fill
 * in missing values from the target view or GlobalConfig the first time they are read.
 */
package com.quararen.imageloader.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.quararen.imageloader.ImageLoadListener;

import java.io.File;

/**
 * 存放配置属性的实例
 * 通过构建者模式构建
 */
public class SimpleConfig {
    /**
     * May be null when the builder got a null Context; getContext then substitutes
     * GlobalConfig.context and keeps it.
     */
    private Context context;
    private String url;
    private String filePath;
    private File file;
    private int resourceId;
    private String assetPath;
    private String rawPath;
    private String contentUri;
    private boolean animationEnabled;
    private View target;
    /**
     * -1 means no size was requested and is returned as is; 0 makes getWidth and getHeight work
     * out a size on first read.
     */
    private int width = -1;
    private int height = -1;
    /**
     * Pixel size of a thumbnail; stays -1 unless intoThumbnail converted its dp arguments.
     */
    private int thumbWidth = -1;
    private int thumbHeight = -1;
    private Bitmap.CompressFormat compressFormat;
    private Bitmap.Config bitmapConfig;
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
    private ScaleMode scaleMode;
    private ShowStrategy showStrategy;
    private BitmapTransformation transformation;

    private int placeholderResId;
    /**
     * 0 unless setPlaceholderResId (1), setAnimation (2) or setAnimator (3) was called; the last
     * of those calls decides the value.
     */
    private int loadType;
    private ViewPropertyAnimator animator;
    private Animation animation;
    private int loadFlags;
    private int radius;
    private int borderWidth;
    private int borderColor;

    private float sizeMultiplier;
    private float thumbnail;

    private boolean loadAsync;
    private boolean gif;

    /**
     * Set only by into(ImageLoadListener) and intoThumbnail, which also turn on loadAsync.
     */
    private ImageLoadListener loadListener;

    private OptionsApplyListener optionsListener;

    /**
     * Copies every builder field, so the builder's defaults (PNG, RGB_565, CENTER_CROP) replace
     * the initializers above; reassigning builder fields afterwards does not change this instance.
     */
    public SimpleConfig(ConfigBuilder builder) {
        this.context = builder.context;
        this.url = builder.url;
        this.sizeMultiplier = builder.sizeMultiplier;
        this.thumbnail = builder.thumbnail;
        this.filePath = builder.filePath;
        this.file = builder.file;
        this.resourceId = builder.resourceId;
        this.assetPath = builder.assetPath;
        this.rawPath = builder.rawPath;
        this.contentUri = builder.contentUri;
        this.animationEnabled = builder.animationEnabled;
        this.target = builder.target;
        this.width = builder.width;
        this.height = builder.height;
        this.thumbWidth = builder.thumbWidth;
        this.thumbHeight = builder.thumbHeight;
        this.compressFormat = builder.compressFormat;
        this.bitmapConfig = builder.bitmapConfig;
        this.diskCacheStrategy = builder.diskCacheStrategy;
        this.scaleMode = builder.scaleMode;
        this.showStrategy = builder.showStrategy;
        this.transformation = builder.transformation;
        this.placeholderResId = builder.placeholderResId;
        this.loadType = builder.loadType;
        this.animator = builder.animator;
        this.animation = builder.animation;
        this.loadFlags = builder.loadFlags;
        this.radius = builder.radius;
        this.borderWidth = builder.borderWidth;
        this.borderColor = builder.borderColor;

        this.loadAsync = builder.loadAsync;
        this.gif = builder.gif;

        this.loadListener = builder.loadListener;
        this.optionsListener = builder.optionsListener;
    }

    public boolean isLoadAsync() {
        return loadAsync;
    }

    /**
     * Resolves a null context lazily and stores it, so later calls skip the check; the result is
     * still null if GlobalConfig.context was never set.
     */
    public Context getContext() {
        if (context == null) {
            context = GlobalConfig.context;
        }
        return context;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public String getContentUri() {
        return contentUri;
    }

    public String getFilePath() {
        return filePath;
    }

    public File getFile() {
        return file;
    }

    public int getRadius() {
        return radius;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public String getRawPath() {
        return rawPath;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    public ShowStrategy getShowStrategy() {
        return showStrategy;
    }

    public BitmapTransformation getTransformation() {
        return transformation;
    }

    public View getTarget() {
        return target;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Fills in a height only when it is 0, not for the -1 default. It uses the target's measured
     * height first, and the GlobalConfig target size if that is also 0 because the view is not
     * measured yet. The result is stored, so the lookup happens once. Example: setSize(100, 0)
     * stores height dpToPx(0) = 0, and a target measured at 300 px then gives 300.
     */
    public int getHeight() {
        if (height == 0) {
            if (target != null) {
                height = target.getMeasuredHeight();
            }
            if (height == 0) {
                height = GlobalConfig.getTargetWidth();
            }
        }
        return height;
    }

    /**
     * Same lazy rule as getHeight: 0 is replaced by the target's measured width, or else by the
     * GlobalConfig fallback, and the result is kept; -1 stays -1.
     */
    public int getWidth() {
        if (width == 0) {
            if (target != null) {
                width = target.getMeasuredWidth();
            }
            if (width == 0) {
                width = GlobalConfig.getTargetHeight();
            }
        }
        return width;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public int getLoadType() {
        return loadType;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public Animation getAnimation() {
        return animation;
    }

    public ViewPropertyAnimator getAnimator() {
        return animator;
    }

    public int getLoadFlags() {
        return loadFlags;
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public ImageLoadListener getLoadListener() {
        return loadListener;
    }

    public float getSizeMultiplier() {
        return sizeMultiplier;
    }

    /**
     * Size of a thumbnail shown while the full image loads, as a multiple of the full size; 0
     * means none.
     */
    public float getThumbnail() {
        return thumbnail;
    }

    /**
     * Called only by the builder's into methods right after construction, so each terminal call
     * starts exactly one load with this config.
     */
    private void register() {
        GlobalConfig.getLoader().loadImage(this);
    }

    public boolean isGif() {
        return gif;
    }

    public OptionsApplyListener getOptionsListener() {
        return optionsListener;
    }

    /**
     * Rounds to the nearest pixel using the display density of GlobalConfig.context, not the
     * builder's context, so GlobalConfig.context must be set before any dp-based builder call.
     * Example: 48 dp at density 2.0 gives 96.5, which truncates to 96; 0 dp stays 0.
     */
    private static int dpToPx(float dpValue) {
        final float scale = GlobalConfig.context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Setters return the builder for chaining, and nothing is loaded until into or intoThumbnail.
     * Each terminal call snapshots the current state, so a reused builder carries over earlier
     * settings, including gif and loadType.
     */
    public static class ConfigBuilder {

        private android.content.Context context;
        private String url;
        private float sizeMultiplier;
        private float thumbnail;
        private String filePath;
        private File file;
        private int resourceId;
        private String assetPath;
        private String rawPath;
        private String contentUri;
        private boolean animationEnabled = GlobalConfig.logEnabled;
        private View target;
        private int width = -1;
        private int height = -1;
        private int thumbWidth = -1;
        private int thumbHeight = -1;
        /**
         * Defaults that every SimpleConfig gets unless a setter overrides them.
         */
        private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
        private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
        private ScaleMode scaleMode = ScaleMode.CENTER_CROP;
        private ShowStrategy showStrategy = ShowStrategy.CENTER_CROP;
        private BitmapTransformation transformation;

        /**
         * These four are public, so assigning them directly skips the loadType change their
         * setters make.
         */
        public int placeholderResId;
        public int loadType;
        public ViewPropertyAnimator animator;
        public Animation animation;
        private int loadFlags;
        private int radius;
        private int borderWidth;
        private int borderColor;

        private boolean loadAsync;
        private boolean gif = false;

        private ImageLoadListener loadListener;

        private OptionsApplyListener optionsListener;

        public ConfigBuilder(android.content.Context context) {
            this.context = context;
        }

        public ConfigBuilder setAnimationEnabled(boolean animationEnabled) {
            this.animationEnabled = animationEnabled;
            return this;
        }

        public ConfigBuilder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            this.compressFormat = compressFormat;
            return this;
        }

        public ConfigBuilder setBitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        /**
         * 原始宽度的倍数
         */
        public ConfigBuilder setSizeMultiplier(float sizeMultiplier) {
            this.sizeMultiplier = sizeMultiplier;
            return this;
        }

        /**
         * Sets gif to false for a null or empty name and to true for a name ending in the exact
         * lowercase suffix gif. Any other name leaves the earlier value, so setting a .gif source
         * and then a .png one keeps gif true. A name such as pic.GIF is not detected.
         */
        private void detectGif(String url) {
            if (TextUtils.isEmpty(url)) {
                gif = false;
            } else if (url.endsWith("gif")) {
                gif = true;
            }
        }

        public ConfigBuilder setUrl(String url) {
            this.url = url;
            detectGif(url);
            return this;
        }

        /**
         * Null or empty input stores an empty string. A file: prefix is stored as is, without an
         * existence check or GIF detection. A plain path is stored and checked for GIF only if the
         * file exists; otherwise the error is logged and the previous filePath is kept.
         */
        public ConfigBuilder setFilePath(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                this.filePath = "";
            } else {
                if (filePath.startsWith("file:")) {
                    this.filePath = filePath;
                } else {
                    File file = new File(filePath);
                    if (file.exists()) {
                        this.filePath = filePath;
                        detectGif(filePath);
                    } else {
                        Log.e("imageloader", "文件不存在");
                    }
                }
            }
            return this;
        }

        public ConfigBuilder setFile(File file) {
            this.file = file;
            return this;
        }

        public ConfigBuilder setResourceId(int resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        /**
         * Throws NullPointerException on null, because startsWith is called directly. Only strings
         * starting with content: are stored, and they are not checked for GIF; any other string is
         * not stored and only feeds detectGif.
         */
        public ConfigBuilder setContentUri(String contentUri) {
            if (contentUri.startsWith("content:")) {
                this.contentUri = contentUri;
            } else {
                detectGif(contentUri);
            }
            return this;
        }

        public ConfigBuilder setAssetPath(String assetPath) {
            this.assetPath = assetPath;
            detectGif(assetPath);
            return this;
        }

        public ConfigBuilder setRawPath(String rawPath) {
            this.rawPath = rawPath;
            detectGif(rawPath);
            return this;
        }

        public ConfigBuilder setTransformation(BitmapTransformation transformation) {
            this.transformation = transformation;
            return this;
        }


        /**
         * Ends the chain: records the view to load into, snapshots the builder and starts the
         * load; loadAsync keeps its current value.
         */
        public void into(View target) {
            this.target = target;
            SimpleConfig simpleConfig = new SimpleConfig(this);
            simpleConfig.register();
        }

        /**
         * Ends the chain for a load with no view: the result goes to the listener, and loadAsync
         * is set before the snapshot so the config carries it.
         */
        public void into(ImageLoadListener imageLoadListener) {
            loadListener = imageLoadListener;
            this.loadAsync = true;
            SimpleConfig simpleConfig = new SimpleConfig(this);
            simpleConfig.register();
        }

        /**
         * Works like into(ImageLoadListener) but also converts the thumbnail size from dp to
         * pixels; at density 3.0, 40 dp becomes 120 px.
         */
        public void intoThumbnail(int width, int height, ImageLoadListener imageLoadListener) {
            this.thumbWidth = dpToPx(width);
            this.thumbHeight = dpToPx(height);
            loadListener = imageLoadListener;
            this.loadAsync = true;
            SimpleConfig simpleConfig = new SimpleConfig(this);
            simpleConfig.register();
        }

        /**
         * Takes dp and stores pixels via dpToPx; passing 0 stores 0, which makes the getters
         * measure the target instead.
         */
        public ConfigBuilder setSize(int width, int height) {
            this.width = dpToPx(width);
            this.height = dpToPx(height);
            return this;
        }

        public ConfigBuilder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public ConfigBuilder setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        public ConfigBuilder setBorderColor(int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        public ConfigBuilder setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public ConfigBuilder setScaleMode(ScaleMode scaleMode) {
            this.scaleMode = scaleMode;
            return this;
        }

        public ConfigBuilder setShowStrategy(ShowStrategy showStrategy) {
            this.showStrategy = showStrategy;
            return this;
        }

        /**
         * This, setAnimation and setAnimator each overwrite loadType, so only the last one called
         * counts in loadType, although the values the others stored remain.
         */
        public ConfigBuilder setPlaceholderResId(int placeholderResId) {
            this.loadType = 1;
            this.placeholderResId = placeholderResId;
            return this;
        }

        public ConfigBuilder setAnimator(ViewPropertyAnimator animator) {
            this.loadType = 3;
            this.animator = animator;
            return this;
        }

        public ConfigBuilder setAnimation(Animation animation) {
            this.loadType = 2;
            this.animation = animation;
            return this;
        }

        /**
         * Stored unchanged; this class interprets no flag values.
         */
        public ConfigBuilder setLoadFlags(int loadFlags) {
            this.loadFlags = loadFlags;
            return this;
        }

        /**
         * Lets a caller change the Glide RequestOptions directly for settings this builder has no
         * setter for.
         */
        public ConfigBuilder setOptionsListener(OptionsApplyListener optionsListener) {
            this.optionsListener = optionsListener;
            return this;
        }

        // Glide-style names of the same settings.

        public ConfigBuilder load(String url) {
            return setUrl(url);
        }

        /**
         * The loader shows the radius value as the placeholder drawable.
         */
        public ConfigBuilder placeholder(int placeholderResId) {
            return setRadius(placeholderResId);
        }

        /**
         * The loader shows the borderColor value as the error drawable.
         */
        public ConfigBuilder error(int errorResId) {
            return setBorderColor(errorResId);
        }

        public ConfigBuilder transform(BitmapTransformation transformation) {
            return setTransformation(transformation);
        }

        /**
         * Loads a thumbnail of this multiple of the full size first (0.1f is a tenth).
         */
        public ConfigBuilder thumbnail(float sizeMultiplier) {
            this.thumbnail = sizeMultiplier;
            return this;
        }

        /**
         * Width and height in pixels, unlike setSize.
         */
        public ConfigBuilder override(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Alias of override, so the values are pixels, not dp.
         */
        public ConfigBuilder resize(int width, int height) {
            return override(width, height);
        }

    }

    /**
     * 允许用户设置更多的参数
     */
    public interface OptionsApplyListener {
        void applyOptions(RequestOptions options);
    }
}
