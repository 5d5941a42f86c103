/*
 * Wraps two image libraries behind static helpers: a lazily built xUtils BitmapUtils shared by
 * every caller, and the Universal Image Loader singleton used by most display overloads. The
 * overloads turn resource ids and Bitmaps into Drawables and then into DisplayImageOptions with
 * memory and disk caching on. Those options choose what shows while loading, for an empty URL and
 * on failure. The remaining methods are standalone Bitmap helpers: rotating a resource, sampled
 * decoding of a file, scaling, converting between Drawable and Bitmap, building a reflection, and
 * making the sized loading and failed placeholders that displayWH uses.
 */
package com.bravitec.emro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravitec.emro.R;

import java.lang.reflect.Field;

/**
 * 单例封装BitmapUtils
 */
public class BitmapHelp {

    /**
     * Private, so the class is used only through its static methods.
     */
    private BitmapHelp() {
    }

    /**
     * Shared by all callers once created; it is built on the first getBitmapUtils call with
     * whichever Context that call passed, and later Contexts are ignored.
     */
    private static BitmapUtils bitmapUtils;

    public static BitmapUtils getBitmapUtils(Context context) {
        // The cache path is read only on this first call. An empty or null path gives an instance
        // with disk caching turned off; otherwise the path becomes its disk cache directory.
        if (bitmapUtils == null) {
            String path = CacheContext.getImgCachePath();
            LogApi.DebugLog("test", "========path=====" + path);
            if (TextUtils.isEmpty(path)) {
                bitmapUtils = new BitmapUtils(context);
                bitmapUtils.configDiskCacheEnabled(false);

            } else {
                bitmapUtils = new BitmapUtils(context, path);
            }

        }
        return bitmapUtils;
    }

    /**
     * Same as imageLoaderDisplay: it uses the loader's default options, so no placeholders are
     * set, and the context is unused.
     */
    public static void display(Context context, String imageUrl, ImageView imageView) {
        imageLoaderDisplay(context, imageUrl, imageView);
    }

    /**
     * Loads through the shared BitmapUtils rather than the image loader; the failure callback is
     * empty, so on failure the view keeps whatever it showed before.
     */
    public static void utilsDisplay(Context context, String imageUrl, ImageView imageView) {
        getBitmapUtils(context).display(imageView, imageUrl, new BitmapLoadCallBack<ImageView>() {

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            }

            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                // A null bitmap is skipped, so a completed load never clears the current image.
                if (bitmap != null) {
                    container.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Any exception from the loader is printed and swallowed, so the caller sees no error and the
     * view is left as it was.
     */
    public static void imageLoaderDisplay(Context context, String imgUrl, ImageView view) {
        try {
            ImageLoader.getInstance().displayImage(imgUrl, view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the resource to a Drawable and continues in the single-placeholder Drawable
     * overload.
     */
    public static <T extends View> void display(Context context, T view, String imgUrl, int drawableId) {
        display(context, view, imgUrl, context.getResources().getDrawable(drawableId));
    }

    public static <T extends View> void display(Context context, T view, String imgUrl, Bitmap bitmap) {
        display(context, view, imgUrl, new BitmapDrawable(bitmap));
    }

    /**
     * Only the loading placeholder is set, so empty URLs and failures get no placeholder from this
     * overload. view must be an ImageView; a ClassCastException from the cast is caught along with
     * loader errors and only printed.
     */
    public static <T extends View> void display(Context context, T view, String imgUrl, Drawable drawable) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(drawable).cacheInMemory(true)
                .cacheOnDisk(true).build();
        try {
            ImageLoader.getInstance().displayImage(imgUrl, (ImageView) view, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the two-Drawable overload, where hasLoadedId is shown both for an empty URL and
     * on failure.
     */
    public static <T extends View> void display(Context context, T view, String imgUrl, int loadingId, int hasLoadedId) {
        display(context, view, imgUrl, context.getResources().getDrawable(loadingId), context.getResources()
                .getDrawable(hasLoadedId));
    }

    /**
     * Takes resource ids directly: emptyId shows for an empty URL and hasLoadedId on failure.
     * Unlike imageLoaderDisplay, this overload catches no exception.
     */
    public static <T extends View> void display(Context context, ImageView view, String imgUrl, int loadingId,
            int hasLoadedId, int emptyId) {

        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingId)
                .showImageForEmptyUri(emptyId).showImageOnFail(hasLoadedId).cacheInMemory(true).cacheOnDisk(true)
                .build();

        ImageLoader.getInstance().displayImage(imgUrl, view, options);

    }

    /**
     * Wraps both Bitmaps and continues in the two-Drawable overload, so failedId covers both the
     * empty-URL case and failure.
     */
    public static <T extends View> void display(Context context, T view, String imgUrl, Bitmap loadingId, Bitmap failedId) {
        display(context, view, imgUrl, new BitmapDrawable(loadingId), new BitmapDrawable(failedId));
    }

    /**
     * Wraps all three Bitmaps and continues in the three-Drawable overload, which keeps the
     * empty-URL and failure images apart.
     */
    public static <T extends View> void display(Context context, T view, String imgUrl, Bitmap loadingId,
            Bitmap failedId, Bitmap emptyId) {
        display(context, view, imgUrl, new BitmapDrawable(loadingId), new BitmapDrawable(failedId), new BitmapDrawable(
                emptyId));
    }

    /**
     * Builds placeholders sized to width and height so they match the target area. The failure
     * drawable is built twice, once for an empty URL and once for a failed load, so the two cases
     * get separate bitmaps.
     */
    public static <T extends View> void displayWH(Context context, ImageView view, String imgUrl, int width, int height) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(getLoading(context, width, height))
                .showImageForEmptyUri(getLoadedFailed(context, width, height))
                .showImageOnFail(getLoadedFailed(context, width, height)).cacheInMemory(true).cacheOnDisk(true).build();

        ImageLoader.getInstance().displayImage(imgUrl, view, options);

    }

    /**
     * failedId serves both the empty-URL and the failure case. view is cast to ImageView with no
     * catch, so a non-ImageView throws ClassCastException to the caller.
     */
    public static <T extends View> void display(Context context, T view, String imgUrl, Drawable loadingId,
            Drawable failedId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingId)
                .showImageForEmptyUri(failedId).showImageOnFail(failedId).cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(imgUrl, (ImageView) view, options);

    }

    /**
     * Same as the two-Drawable overload, but emptyId is kept separate from failedId; the cast is
     * again uncaught.
     */
    public static <T extends View> void display(Context context, T view, String imgUrl, Drawable loadingId,
            Drawable failedId, Drawable emptyId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingId)
                .showImageForEmptyUri(emptyId).showImageOnFail(failedId).cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(imgUrl, (ImageView) view, options);
    }

    /**
     * Uses the shared BitmapUtils with the caller's callback, so that callback alone decides what
     * happens on completion or failure; any View type is passed straight through.
     */
    public static <T extends View> void display(Context context, T view, String imgUrl, BitmapLoadCallBack back) {
        getBitmapUtils(context).display(view, imgUrl, back);
    }

    /**
     * Uses fixed resources: the loading icon also stands in for an empty URL, and the failed icon
     * shows on errors.
     */
    public static <T extends View> void display140(Context context, ImageView view, String imgUrl) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_imgloading) // 在ImageView加载过程中显示图片
                .showImageForEmptyUri(R.drawable.icon_imgloading)// image连接地址为空时
                .showImageOnFail(R.drawable.icon_imgloaded_failed) // image加载失败
                .cacheInMemory(true) // 加载图片时会在内存中加载缓存
                .cacheOnDisk(true) // 加载图片时会在磁盘中加载缓存
                .build();
        ImageLoader.getInstance().displayImage(imgUrl, view, options);
    }

    /**
     * Looks up a drawable id by field name through reflection on R.drawable; for example
     * "icon_imgloading" returns that resource's id. Any failure, such as having no field with that
     * name, is swallowed, and the loading icon's id is returned instead.
     */
    public static int getResourceByName(String resName) {
        int drawableId = R.drawable.icon_imgloading;// 默认显示图片
        try {
            Field field = R.drawable.class.getField(resName);
            // For a static field the object argument to getInt is ignored, so passing the name
            // string has no effect.
            drawableId = field.getInt(field.getName());
        } catch (Exception e) {
        }
        return drawableId;
    }

    /**
     * Rotation is about the origin, and createBitmap returns the bounding box of the rotated
     * image; 90 degrees turns a 100x50 resource into a 50x100 bitmap, with filtering on.
     */
    public static Bitmap rotateImage(Context context, int drawableId, int mDegrees) {
        Bitmap tempBitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        Matrix matrix = new Matrix();
        int tempWidth = tempBitmap.getWidth();
        int tempHeigth = tempBitmap.getHeight();

        matrix.setRotate(mDegrees);
        Bitmap bitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempWidth, tempHeigth, matrix, true);

        return bitmap;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes with a
     * whole-number sample size. The result is then stretched to exactly w by h without keeping the
     * aspect ratio. Returns null if the file cannot be decoded.
     */
    public static Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 设置为ture只获取图片大小
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // 返回为空
        BitmapFactory.decodeFile(path, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        float scaleWidth = 0.f, scaleHeight = 0.f;
        // Example: a 1000x800 file aimed at 300x300 gives ratios 3.33 and 2.67. The larger one
        // truncates to inSampleSize 3, so about 333x266 is decoded and then scaled to 300x300. If
        // the image already fits, both ratios stay 0, and a sample size below 1 decodes at full
        // size.
        if (width > w || height > h) {
            // 缩放
            scaleWidth = ((float) width) / w;
            scaleHeight = ((float) height) / h;
        }
        opts.inJustDecodeBounds = false;
        float scale = Math.max(scaleWidth, scaleHeight);
        opts.inSampleSize = (int) scale;
        Bitmap decoded = BitmapFactory.decodeFile(path, opts);
        if (decoded == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(decoded, w, h, true);
    }

    /***
     * 图片的缩放方法
     * 
     * @param srcBitmap
     *            ：源图片资源
     * @param newWidth
     *            ：缩放后宽度
     * @param newHeight
     *            ：缩放后高度
     * @return
     */
    public static Bitmap zoomBitmap(Bitmap srcBitmap, int newWidth, int newHeight) {
        // 获取这个图片的宽和高
        int width = srcBitmap.getWidth();
        // Example: a 200x100 source with newWidth 50 and newHeight 50 gives scales 0.25 and 0.5
        // and a 50x50 result; the aspect ratio is not kept.
        int height = srcBitmap.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true);
        return bitmap;
    }

    /***
     * 缩放Drawable
     * 
     * @param drawable
     * @param newWidth
     * @param newHeight
     * @return
     */
    public static Drawable zoomDrawable(Drawable drawable, int newWidth, int newHeight) {

        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        // The drawable is first rendered to a bitmap at its intrinsic size, so w and h equal that
        // bitmap's size, and the whole of it is scaled to newWidth by newHeight.
        int h = drawable.getIntrinsicHeight();

        Bitmap oldbmp = drawableToBitmap(drawable);

        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算缩放率，新尺寸除原始尺寸
        float scaleWidth = ((float) newWidth) / oldbmp.getWidth();
        float scaleHeight = ((float) newHeight) / oldbmp.getHeight();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, w, h, matrix, true);
        return bitmapToDrawable(newbmp);
    }

    /**
     * drawable 转换成 bitmap
     * 
     * @param drawable
     *            drawable 对像
     * @return bitmap 对像
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Needs positive intrinsic dimensions, because the bitmap is created at exactly that size.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // Opaque drawables use the two-byte RGB_565 format; anything with transparency keeps an
        // alpha channel in ARGB_8888.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 注意，下面三行代码要用到，否则在View或者SurfaceView里的canvas.drawBitmap会看不到图

        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the full bitmap before drawing makes the drawable cover the new
        // canvas rather than wherever its current bounds lie.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * bitmap 转换 drawable
     * 
     * @param bitmap
     *            bitmap 对像
     * @return drawable 对像
     */
    public static Drawable bitmapToDrawable(Bitmap bitmap) {

        return new BitmapDrawable(bitmap);

    }

    /**
     * 创建倒影效果图片
     * 
     * @param originBitmap
     *            原始Bitmap
     * @return 加倒影后的Bitmap
     */
    public static Bitmap createReflectedBitmap(Bitmap originBitmap, float percent) {
        // Returns only the reflected strip, not the original image joined to it.
        if (originBitmap == null) {
            return null;
        }
        int width = originBitmap.getWidth();
        int height = originBitmap.getHeight();
        int orginWidth = originBitmap.getWidth();
        int orginHeight = height / 3;
        // A percent of 0 takes the bottom third; otherwise the strip is percent times height rows.
        // Example: height 300 and percent 0.25 give 75 rows starting at y 225, flipped vertically
        // by the -1 y scale.
        if (percent == 0) {
            orginHeight = height / 3;
        } else {
            orginHeight = (int) (percent * height);
        }
        if (width == 0 || height == 0) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        Bitmap reflectionBitmap = null;
        try {
            reflectionBitmap = Bitmap.createBitmap(originBitmap, 0, height - orginHeight, orginWidth, orginHeight,
                    matrix, false);
            if (reflectionBitmap == null) {
                return null;
            }
            Canvas canvas = new Canvas(reflectionBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The gradient runs from alpha 0x70 at the top to 0 at the bottom. DST_IN keeps each
            // reflection pixel only as opaque as the gradient at that point, so the strip fades
            // out downward.
            Shader shader = new LinearGradient(0, 0, 0, reflectionBitmap.getHeight(), 0x70ffffff, 0x00ffffff,
                    Shader.TileMode.MIRROR);
            paint.setShader(shader);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0, 0, reflectionBitmap.getWidth(), reflectionBitmap.getHeight(), paint);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while creating or painting the reflection yields null rather than a
            // partial image.
            return null;
        }
        return reflectionBitmap;
    }

    /**
     * 获取加载中
     * 
     * @param context
     * @param width
     * @param height
     * @return
     */
    public static Drawable getLoading(Context context, int width, int height) {
        // Produces a placeholder of the given size with the loading icon centred on a #f4f4f4
        // background. Example: width 300, height 200 and a 100x100 icon give offsets 100 and 50.
        Bitmap f = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_imgloading);

        int w = width;
        int h = height;
        // With a zero width or height there is no target size, so the bare icon is returned.
        if (w == 0 || h == 0) {
            return bitmapToDrawable(f);
        }
        int x = (w - f.getWidth()) / 2;
        int y = (h - f.getHeight()) / 2;

        // An offset of 0 or less means the icon is at least as wide or tall as the target, so the
        // bare icon is returned and no padded bitmap is built.
        if (x <= 0 || y <= 0) {
            return bitmapToDrawable(f);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#f4f4f4"));
        Paint paint = new Paint();
        // 二次绘图底下图片要加的东西（就是和底下图片相比，多加的）
        canvas.drawBitmap(f, x, y, paint);
        canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.restore();

        return bitmapToDrawable(bitmap);
    }

    /**
     * 获取加载失败
     * 
     * @param context
     * @param width
     * @param height
     * @return
     */
    public static Drawable getLoadedFailed(Context context, int width, int height) {
        // Uses the same layout as getLoading, but with the failed icon on a #ffffff background.
        // The zero-size and icon-too-large cases likewise return the bare icon.
        Bitmap f = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_imgloaded_failed);

        int w = width;
        int h = height;
        if (w == 0 || h == 0) {
            return bitmapToDrawable(f);
        }
        int x = (w - f.getWidth()) / 2;
        int y = (h - f.getHeight()) / 2;

        if (x <= 0 || y <= 0) {
            return bitmapToDrawable(f);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#ffffff"));
        Paint paint = new Paint();
        // 二次绘图底下图片要加的东西（就是和底下图片相比，多加的）
        canvas.drawBitmap(f, x, y, paint);
        canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.restore();

        return bitmapToDrawable(bitmap);
    }

}
