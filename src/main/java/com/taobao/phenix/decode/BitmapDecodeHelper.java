package com.taobao.phenix.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.MemoryFile;
import android.text.TextUtils;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.toolbox.Logger;
import com.taobao.phenix.toolbox.NdkCore;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Bitmap decode 工具类。
 * <p/>
 * 在兼容模式下，通过{@link MemoryFile}来设置{@link BitmapFactory.Options#inPurgeable}标志位，可以进行{@link Bitmap}到匿名内存的拷贝，真正分配出native的RGB内存，而不是存在java 堆里。
 *
 * 带透明通道的WebP在低版本系统上使用专门的so方案来解码
 */
public class BitmapDecodeHelper {
    public static final int SO_WEBP_LIBRARY_VERSION = 0x04;
    private static final String LOG_TAG = "PHENIX.ALL";
    private static boolean sEnabledAshmemSupport = true;
    private static boolean sIsSoLoadSuccess;
    private static boolean sIsSupportWebp;
    private static int sRetrySuccessCount;

    static {
        try {
            System.loadLibrary(getInstallSoName());
            onInstallWebPSoEnd(true);
        } catch (UnsatisfiedLinkError e) {
            onInstallWebPSoEnd(false);
        }
    }

    private static Field sBitmapBufferField;
    private static String sCpuType;

    private static String getCpuType() {
        if (sCpuType == null) {
            try {
                if (NdkCore.isLoadedSuccess()) {
                    sCpuType = NdkCore.nativeGetCpuAbi(Build.CPU_ABI);
                }
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(sCpuType)) {
                sCpuType = Build.CPU_ABI;
            }
        }
        return sCpuType;
    }

    public static String getInstallSoName() {
        return "armeabi-v7a".equals(getCpuType()) ? "webp-v7a" : "webp";
    }

    public static void onInstallWebPSoEnd(boolean installResult) {
        if (installResult) {
            sIsSoLoadSuccess = sIsSupportWebp = nativeTestLibraryLoaded();
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            sIsSupportWebp = true;
        }
        Logger.d(LOG_TAG, "[DecodeHelper] cpu:%s load webp.so result:%s support webp:%s", getCpuType(), sIsSoLoadSuccess, sIsSupportWebp);
    }

    public static boolean isSoLoadSuccess() {
        return sIsSoLoadSuccess;
    }
    public static boolean isSupportWebp() { return sIsSupportWebp; }

    public static boolean isWebpFormat(byte[] imageData) {
        int totalLen = imageData != null ? imageData.length : 0;
        return ImageFormatChecker.isWebpHeader(imageData, totalLen);
    }

    public static class FillingBitmap {
        public long pixelsAddr;
        public Bitmap bitmap;
        public byte[] backBuffer;
        public boolean purgeable;
        public boolean invalidOutput;    // true: need copy pixels from backBuffer
    }

    private static boolean ensureBitmapBufferField() {
        if (sBitmapBufferField == null) {
            try {
                sBitmapBufferField = Bitmap.class.getDeclaredField("mBuffer");
                sBitmapBufferField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public static byte[] getBitmapBuffer(final Bitmap bitmap) {
        try {
            if (ensureBitmapBufferField()) {
                return (byte[]) sBitmapBufferField.get(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decode the WebP encoded stream into Bitmap object
     *
     * @param encoded      The encoded data
     * @param maxPixelSize The length of the encoded data to decode
     * @param isPurgeable  是否使用低级的内存分配
     * @return The decoded {@link Bitmap} encoded data
     * @throws Exception
     */
    public static Bitmap decodeWebP(byte[] encoded, int maxPixelSize, boolean isPurgeable) throws Exception {
        if (encoded == null || encoded.length < 20) {
            return null;
        }

        long inputWidthHeight = maxPixelSize;

        int[] copyWidth = new int[]{0};
        int[] copyHeight = new int[]{0};
        int[] hasAlpha = new int[]{0};
        nativeGetWebPFeatures(encoded, inputWidthHeight, copyWidth, copyHeight, hasAlpha);
        if (copyWidth[0] == 0 && copyHeight[0] == 0) {
            throw new WebPFormatException();
        }
        FillingBitmap result = createFillingBitmap(copyWidth[0], copyHeight[0], (hasAlpha[0] == 1), isPurgeable);
        if (result.invalidOutput) {
            result.backBuffer = new byte[copyWidth[0] * copyHeight[0] * (hasAlpha[0] == 1 ? 4 : 2)];
        }
        if (hasAlpha[0] == 1 && result.purgeable) {
            nativeDecodeARGBWebPWithOutputAddr(encoded, inputWidthHeight, copyWidth, copyHeight, result.pixelsAddr);
        } else if (hasAlpha[0] == 1) {
            nativeDecodeARGBWebP(encoded, inputWidthHeight, copyWidth, copyHeight, result.backBuffer);
        } else if (result.purgeable) {
            nativeDecodeRGBWebPWithOutputAddr(encoded, inputWidthHeight, copyWidth, copyHeight, result.pixelsAddr);
        } else {
            nativeDecodeRGBWebP(encoded, inputWidthHeight, copyWidth, copyHeight, result.backBuffer);
        }

        if (result.invalidOutput) {
            result.bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(result.backBuffer));
        }
        return result.bitmap;
    }

    /**
     * Decode the WebP encoded stream into Bitmap object
     *
     * @param addr       The mapped bytes address which has the encoded data in it
     * @param size       The bytes length mapped in address. This avoid addr cross memory boundary
     * @param isPurgeable 是否使用低级的内存分配
     * @return The decoded data
     * @throws Exception
     */
    public static Bitmap decodeWebP(final long addr, int size, boolean isPurgeable) throws Exception {
        if (addr == 0 || size < 20) {
            return null;
        }

        int[] copyWidth = new int[]{0};
        int[] copyHeight = new int[]{0};
        int[] hasAlpha = new int[]{0};
        nativeGetWebPFeaturesWithInputAddr(addr, size, copyWidth, copyHeight, hasAlpha);
        if (copyWidth[0] == 0 && copyHeight[0] == 0) {
            throw new WebPFormatException();
        }
        FillingBitmap result = createFillingBitmap(copyWidth[0], copyHeight[0], (hasAlpha[0] == 1), isPurgeable);
        if (result.invalidOutput) {
            result.backBuffer = new byte[copyWidth[0] * copyHeight[0] * (hasAlpha[0] == 1 ? 4 : 2)];
        }
        if (hasAlpha[0] == 1 && result.purgeable) {
            nativeDecodeARGBWebPWithInAndOutAddr(addr, size, copyWidth, copyHeight, result.pixelsAddr);
        } else if (hasAlpha[0] == 1) {
            nativeDecodeARGBWebPWithInputAddr(addr, size, copyWidth, copyHeight, result.backBuffer);
        } else if (result.purgeable) {
            nativeDecodeRGBWebPWithInAndOutAddr(addr, size, copyWidth, copyHeight, result.pixelsAddr);
        } else {
            nativeDecodeRGBWebPWithInputAddr(addr, size, copyWidth, copyHeight, result.backBuffer);
        }

        if (result.invalidOutput) {
            result.bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(result.backBuffer));
        }
        return result.bitmap;
    }

    // returns 0 if the bitmap pixels can't be pinned
    private static long getBitmapPixelsAddr(final Bitmap bitmap) {
        long[] outputAddr = new long[]{0};
        if (bitmap != null) {
            try {
                NdkCore.nativePinBitmapWithAddr(bitmap, outputAddr);
            } catch (Exception e) {
                Logger.e(LOG_TAG, "[DecodeHelper] native pin bitmap error:%s when getBitmapPixelsAddr", e.getMessage());
            }
        }
        return outputAddr[0];
    }

    private static FillingBitmap resetFillingBitmap(final FillingBitmap fillingBitmap, boolean hasAlpha) {
        if (fillingBitmap != null) {
            fillingBitmap.bitmap.setHasAlpha(hasAlpha);
            fillingBitmap.invalidOutput = (fillingBitmap.pixelsAddr == 0 && fillingBitmap.backBuffer == null);
        }
        return fillingBitmap;
    }

    private static FillingBitmap createFillingBitmap(int width, int height, boolean hasAlpha, boolean isPurgeable) {
        FillingBitmap result = new FillingBitmap();

        // find reusable bitmap in pool
        if (Phenix.instance().getBitmapPool() != null) {
            Bitmap reusableBitmap = Phenix.instance().getBitmapPool().get(
                    width, height, hasAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            if (reusableBitmap != null) {
                Logger.d(LOG_TAG, "[DecodeHelper] get reusable bitmap when createFillingBitmap w:%d h:%d alpha:%s", width, height, hasAlpha);
                byte[] backBuffer = getBitmapBuffer(reusableBitmap);
                if ((backBuffer == null && isPurgeable) || (backBuffer != null && !isPurgeable)) {
                    result.backBuffer = backBuffer;
                    result.bitmap = reusableBitmap;
                    result.purgeable = isPurgeable;
                    if (result.purgeable) {
                        result.pixelsAddr = getBitmapPixelsAddr(result.bitmap);
                        result.purgeable = result.pixelsAddr != 0;
                    }
                    Logger.i(LOG_TAG, "[DecodeHelper] reuse a bitmap when createFillingBitmap w:%d h:%d alpha:%s purgeable:%s", width, height, hasAlpha, isPurgeable);
                    return resetFillingBitmap(result, hasAlpha);
                }
            }
        }

        if (isPurgeable) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            updateBitmapOptions(opts, hasAlpha, true);

            if (MemoryFileHelper.isSupportCompletely()) {
                MemoryFile mf = EmptyJpegGenerator.generate(width, height);
                FileDescriptor fd = MemoryFileHelper.getMemoryFileDescriptor(mf);
                if (fd != null) {
                    result.bitmap = BitmapFactory.decodeFileDescriptor(fd, null, opts);
                }
                MemoryFileHelper.safelyCloseMemoryFile(mf);
            } else {
                byte[] tmpJpgBuffer = null;
                if (Phenix.instance().getByteArrayPool() != null) {
                    tmpJpgBuffer = Phenix.instance().getByteArrayPool().getBuf(EmptyJpegGenerator.FIXED_JPG_LENGTH);
                }
                byte[] emptyJpg = EmptyJpegGenerator.generateBytes(width, height, tmpJpgBuffer);
                if (emptyJpg != null) {
                    result.bitmap = BitmapFactory.decodeByteArray(emptyJpg, 0, EmptyJpegGenerator.FIXED_JPG_LENGTH, opts);
                }
                if (Phenix.instance().getByteArrayPool() != null) {
                    Phenix.instance().getByteArrayPool().putBuf(tmpJpgBuffer);
                }
            }

            result.purgeable = true;
            result.pixelsAddr = getBitmapPixelsAddr(result.bitmap);
        }
        if (0 == result.pixelsAddr) {
            result.bitmap = null;
        }

        if (result.bitmap == null) {
            result.bitmap = Bitmap.createBitmap(width, height, hasAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            result.purgeable = false;
            result.backBuffer = getBitmapBuffer(result.bitmap);
        }

        return resetFillingBitmap(result, hasAlpha);
    }

    private static void updateBitmapOptions(BitmapFactory.Options opts, boolean hasAlpha, boolean isPurgeable) {
        opts.inDither = true;
        opts.inMutable = true;
        opts.inPreferredConfig = hasAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        if (!opts.inJustDecodeBounds) {
            opts.inPurgeable = isPurgeable;
            opts.inInputShareable = isPurgeable;
        }
    }

    /**
     * 判断WebP是否需要通过so来解码
     * 1. only WebP & hasAlpha need decode by so
     * 2. only on API level 17 and below
     */
    public static boolean needWebPSoDecode(EncodedImage image) {
        return image != null && image.isWebpWithAlpha() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isSupportAshmem() {
        return sEnabledAshmemSupport && NdkCore.isLoadedSuccess() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static Bitmap decodeWebP(EncodedImage image) throws Exception {
        Bitmap bitmap = null;
        if (image != null && image.isAvailable()) {
            switch (image.getDataMode()) {
                case EncodedImage.MEMORY_FILE_MODE:
                    bitmap = decodeWebP(MemoryFileHelper.getMemoryFileAddress(image.getInputMemoryFile()), image.getInputMemoryFile().length(), isSupportAshmem());
                    break;
                case EncodedImage.BYTE_ARRAY_MODE:
                    bitmap = decodeWebP(image.getInputOffset() == 0 ? image.getInputByteArray()
                            : Arrays.copyOfRange(image.getInputByteArray(), image.getInputOffset(), image.getInputOffset() + image.getInputLength()),
                            image.getInputLength(), isSupportAshmem());
                    Logger.d(LOG_TAG, "[DecodeHelper] decode so-webp with byte array, length: %d, url:%s, result: %b", image.getInputLength(), image.getUrl(), bitmap != null);
                    break;
            }
        }
        return bitmap;
    }

    public static Bitmap decode(EncodedImage image, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        if (image != null && image.isAvailable()) {
            if (opts == null) {
                opts = new BitmapFactory.Options();
            }
            bitmap = decode(image, opts, isSupportAshmem());
            if (bitmap == null && !opts.inJustDecodeBounds && isSupportAshmem()) {
                // try dalvik bitmap
                bitmap = decode(image, opts, false);
                Logger.d(LOG_TAG, "decode ashmem bitmap failed, try dalvik bitmap, result:%b, url:%s", bitmap != null, image.getUrl());
                if (bitmap != null) {
                    sRetrySuccessCount++;
                }
                if (sRetrySuccessCount >= 10) {
                    // retry 10 times successfully
                    sEnabledAshmemSupport = false;
                    Logger.e(LOG_TAG, "ashmem bitmap failed more than 10 times, downgrade to dalvik bitmap always");
                }
            }
        }
        return bitmap;
    }

    private static Bitmap decode(EncodedImage image, BitmapFactory.Options opts, boolean isPurgeable) {
        boolean hasAlpha = image.isWebpWithAlpha();
        updateBitmapOptions(opts, hasAlpha, isPurgeable);
        Bitmap bitmap = null;
        FileDescriptor fd = null;
        switch (image.getDataMode()) {
            case EncodedImage.MEMORY_FILE_MODE:
                fd = MemoryFileHelper.getMemoryFileDescriptor(image.getInputMemoryFile());
                bitmap = BitmapFactory.decodeFileDescriptor(fd, null, opts);
                break;
            case EncodedImage.BYTE_ARRAY_MODE:
                bitmap = BitmapFactory.decodeByteArray(image.getInputByteArray(), image.getInputOffset(), image.getInputLength(), opts);
                Logger.d(LOG_TAG, "[DecodeHelper] decode image with byte array, justDecodeBounds: %b, purgeable: %b, extend: %s, length: %d, url:%s, result: %b", opts.inJustDecodeBounds, opts.inPurgeable, image.getImageExt(), image.getInputLength(), image.getUrl(), bitmap != null);
                break;
        }
        if (bitmap != null && isPurgeable) {
            // ashmem bitmap only
            try {
                NdkCore.nativePinBitmap(bitmap);
                Logger.d(LOG_TAG, "NdkCore nativePinBitmap success url:%s", image.getUrl());
            } catch (Exception e) {
                bitmap = null;
                Logger.e(LOG_TAG, "NdkCore nativePinBitmap error:%s url:%s",e.getMessage(),image.getUrl());
            }
        }
        return bitmap;
    }

    public static native int nativeGetWebPDecoderVersion();

    public static native boolean nativeTestLibraryLoaded();

    /**
     * Read features from a WebP encoded date
     *
     * @param data        The encoded data
     * @param size        The input param to limit the mapped memory range from the addr. Neither greater than nor smaller than the size of the actual mapped memory is
     *                    prohibited.
     * @param outWidth    The output width information
     * @param outHeight   The output height information
     * @param outHasAlpha The output has alpha channel or not information
     * @return The decoded status
     * @throws Exception
     */
    private static native int nativeGetWebPFeatures(byte[] data, long size, int[] outWidth, int[] outHeight, int[] outHasAlpha) throws Exception;

    /**
     * Decode the WebP encoded stream in RGBA (8888) format
     * @param data          the source encoded stream
     * @param size          the limited size of the source stream to be decoded. Neither greater than nor smaller than the size of the actual mapped memory is
     *                      prohibited.
     * @param outWidth      pass the decoded width information
     * @param outHeight     pass the decoded height information
     * @param outputBuffer  the output pixels buffer, like the {@param Bitmap#mBuffer}
     * @return status        The decoded status
     * @throws Exception
     */
    private static native int nativeDecodeARGBWebP(byte[] data, long size, int[] outWidth, int[] outHeight, byte[] outputBuffer) throws Exception;

    /**
     * Decode the WebP encoded steam in RGBA (8888) format with output pixels address support
     * @param data          the source encoded stream
     * @param size          the limited size of the source stream to be decoded. Neither greater than nor smaller than the size of the actual mapped memory is
     *                      prohibited.
     * @param outWidth      pass the decoded width information
     * @param outHeight     pass the decoded height information
     * @param outputAddr    the output pixels address, like the {@param Bitmap#mBuffer}
     * @return status       The decoded status
     * @throws Exception
     */
    private static native int nativeDecodeARGBWebPWithOutputAddr(byte[] data, long size, int[] outWidth, int[] outHeight, long outputAddr) throws Exception;
    /**
     * Decode the WebP encoded stream in RGBA (8888) format at a zero copy mode
     * @param inputAddr     The mapped bytes address which has the encoded data in it
     * @param size          The bytes length mapped in address. This avoid addr cross memory boundary
     * @param outWidth      pass the decoded width information
     * @param outHeight     pass the decoded height information
     * @param outputBuffer  the output pixels buffer, like the {@param Bitmap#mBuffer}
     * @return status        The decoded status
     * @throws Exception
     */
    private static native int nativeDecodeARGBWebPWithInputAddr(final long inputAddr, long size, int[] outWidth, int[] outHeight, byte[] outputBuffer) throws Exception;
    /**
     * Decode the WebP encoded stream in RGBA (8888) format at input && output zero copy mode
     * @param inputAddr     the source encoded stream
     * @param size          the limited size of the source stream to be decoded. Neither greater than nor smaller than the size of the actual mapped memory is
     *                      prohibited.
     * @param outWidth      pass the decoded width information
     * @param outHeight     pass the decoded height information
     * @param outputAddr    the output pixels address, like the {@param Bitmap#mBuffer}
     * @return status       The decoded status
     * @throws Exception
     */
    private static native int nativeDecodeARGBWebPWithInAndOutAddr(long inputAddr, long size, int[] outWidth, int[] outHeight, long outputAddr) throws Exception;


    /**
     * Decode the WebP encoded stream in RGB (565) format
     * @param data          the source encoded stream
     * @param size          the limited size of the source stream to be decoded. Neither greater than nor smaller than the size of the actual mapped memory is
     *                      prohibited.
     * @param outWidth      pass the decoded width information
     * @param outHeight     pass the decoded height information
     * @param outputBuffer  the output pixels buffer, like the {@param Bitmap#mBuffer}
     * @return status        The decoded status
     * @throws Exception
     */
    private static native int nativeDecodeRGBWebP(byte[] data, long size, int[] outWidth, int[] outHeight, byte[] outputBuffer) throws Exception;
    /**
     * Decode the WebP encoded steam in RGB (565) format with output pixels address support
     * @param data          the source encoded stream
     * @param size          the limited size of the source stream to be decoded. Neither greater than nor smaller than the size of the actual mapped memory is
     *                      prohibited.
     * @param outWidth      pass the decoded width information
     * @param outHeight     pass the decoded height information
     * @param outputAddr    the output pixels address, like the {@param Bitmap#mBuffer}
     * @return status       The decoded status
     * @throws Exception
     */
    private static native int nativeDecodeRGBWebPWithOutputAddr(byte[] data, long size, int[] outWidth, int[] outHeight, long outputAddr) throws Exception;
    /**
     * Decode the WebP encoded stream in RGB (565) format at a zero copy mode
     * @param inputAddr     The mapped bytes address which has the encoded data in it
     * @param size          The bytes length mapped in address. This avoid addr cross memory boundary
     * @param outWidth      pass the decoded width information
     * @param outHeight     pass the decoded height information
     * @param outputBuffer  the output pixels buffer, like the {@param Bitmap#mBuffer}
     * @return status        The decoded status
     * @throws Exception
     */
    private static native int nativeDecodeRGBWebPWithInputAddr(final long inputAddr, long size, int[] outWidth, int[] outHeight, byte[] outputBuffer) throws Exception;
    /**
     * Decode the WebP encoded stream in RGB (565) format at input && output zero copy mode
     * @param inputAddr     the source encoded stream
     * @param size          the limited size of the source stream to be decoded. Neither greater than nor smaller than the size of the actual mapped memory is
     *                      prohibited.
     * @param outWidth      pass the decoded width information
     * @param outHeight     pass the decoded height information
     * @param outputAddr    the output pixels address, like the {@param Bitmap#mBuffer}
     * @return status       The decoded status
     * @throws Exception
     */
    private static native int nativeDecodeRGBWebPWithInAndOutAddr(long inputAddr, long size, int[] outWidth, int[] outHeight, long outputAddr) throws Exception;
}
