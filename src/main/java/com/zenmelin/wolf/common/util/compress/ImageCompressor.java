package com.zenmelin.wolf.common.util.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * Compresses an image file into a directory, in the style of the Luban builder:
 * compress(source, dir).setFileName(..).setMaxWidth(..)...asObservable(). The image is scaled
 * down to fit maxWidth x maxHeight, then encoded in the format, lowering the quality step by step
 * until the file fits maxSize KB. A limit of 0 (the default) is no limit. The output is
 * dir/fileName plus the format's extension, and replaces any file there, also the source itself.
 * A file that does not decode fails with a NullPointerException.
 */
public class ImageCompressor {

    private static final int QUALITY_STEP = 5;
    private static final int MIN_QUALITY = 10;

    private final File source;
    private final File targetDir;
    private String fileName;
    private int maxSize;
    private int maxWidth;
    private int maxHeight;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    private ImageCompressor(File source, File targetDir) {
        this.source = source;
        this.targetDir = targetDir;
    }

    public static ImageCompressor compress(File source, File targetDir) {
        return new ImageCompressor(source, targetDir);
    }

    /**
     * The output name without extension.
     */
    public ImageCompressor setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * In KB.
     */
    public ImageCompressor setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public ImageCompressor setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public ImageCompressor setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public ImageCompressor setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
        return this;
    }

    /**
     * The callers pass 4, Luban's custom gear: compression bounded by the limits set on this
     * builder. That is the only gear here, so the value changes nothing.
     */
    public ImageCompressor setGear(int gear) {
        return this;
    }

    /**
     * Compresses when subscribed and emits the output file; a failure arrives as onError.
     */
    public Observable<File> asObservable() {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compressNow();
            }
        });
    }

    private File compressNow() throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        int sourceWidth = options.outWidth;
        int sourceHeight = options.outHeight;
        float scale = 1f;
        if (maxWidth > 0 && sourceWidth > maxWidth) {
            scale = Math.min(scale, (float) maxWidth / sourceWidth);
        }
        if (maxHeight > 0 && sourceHeight > maxHeight) {
            scale = Math.min(scale, (float) maxHeight / sourceHeight);
        }
        // Decodes at the largest power-of-two reduction that still stays at or above the target
        // size, then scales exactly.
        int sampleSize = 1;
        while (sampleSize * 2 * scale <= 1f) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (scale < 1f) {
            int width = Math.max(1, Math.round(sourceWidth * scale));
            int height = Math.max(1, Math.round(sourceHeight * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(compressFormat, quality, bytes);
        // PNG ignores the quality, so only the lossy formats are stepped down.
        while (maxSize > 0 && compressFormat != Bitmap.CompressFormat.PNG
                && bytes.size() > maxSize * 1024 && quality > MIN_QUALITY) {
            quality -= QUALITY_STEP;
            bytes.reset();
            bitmap.compress(compressFormat, quality, bytes);
        }
        bitmap.recycle();

        File target = new File(targetDir, fileName + extensionOf(compressFormat));
        FileOutputStream out = new FileOutputStream(target);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
        return target;
    }

    private static String extensionOf(Bitmap.CompressFormat format) {
        switch (format) {
            case PNG:
                return ".png";
            case WEBP:
                return ".webp";
            default:
                return ".jpg";
        }
    }
}
