/*
 * Rewrites image CDN URLs into a form tied to size, quality and format, and maps URLs to cache
 * names and packed size keys for an image pool. decideUrl first applies its pass-through rules and
 * normalises the URL through the shared URL strategy. It then splits the URL with
 * parseCDNImgUrlInfo into base URL, size, an "xz"/"xc" tag and quality, scales the size by screen
 * density, and appends quality, ".jpg" and optionally "_.webp". The cache side packs width into
 * the high 16 bits and height into the low 16 bits of an int, and picks a cached variant at least
 * as large as requested. newInstance keeps one shared instance whose mStrategyMode can be changed
 * at run time.
 */
package com.taobao.tao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.taobao.tao.image.ImageInitBusinss;
import com.taobao.tao.image.Logger;
import com.taobao.tao.imagepool.IImageQualityStrategy;

public class TBImageQuailtyStrategy implements IImageQualityStrategy{
    public static final int CDN_SIZE_100 = 100;
    public static final int CDN_SIZE_110 = 110;
    public static final int CDN_SIZE_120 = 120;
    public static final int CDN_SIZE_160 = 160;
    public static final int CDN_SIZE_170 = 170;
    public static final int CDN_SIZE_90 = 90;
    public static final int CDN_SIZE_80 = 80;
    public static final int CDN_SIZE_70 = 70;
    public static final int CDN_SIZE_60 = 60;
    public static final int CDN_SIZE_40 = 40;
    public static final int CDN_SIZE_30 = 30;
    public static final int CDN_SIZE_24 = 24;
    public static final int CDN_SIZE_200 = 200;
    public static final int CDN_SIZE_230 = 230;
    public static final int CDN_SIZE_128 = 128;
    public static final int CDN_SIZE_240 = 240;
    public static final int CDN_SIZE_250 = 250;
    public static final int CDN_SIZE_310 = 310;
    public static final int CDN_SIZE_320 = 320;
    public static final int CDN_SIZE_400 = 400;
    public static final int CDN_SIZE_430 = 430;
    public static final int CDN_SIZE_460 = 460;
    public static final int CDN_SIZE_48 = 48;
    public static final int CDN_SIZE_490 = 490;
    public static final int CDN_SIZE_64 = 64;
    public static final int CDN_SIZE_640 = 640;
    public static final int CDN_SIZE_670 = 670;
    public static final int CDN_SIZE_72 = 72;
    public static final int CDN_SIZE_N1 = -1;
    private static int DIV_LOW_COEF = 4;
    private static int DIV_STD_COEF = 2;
    private static int MUL_LOW_COEF = 3;
    private static int MUL_STD_COEF = 3;
    private static int WIFI_COEF = 2;
    private static float NOT_WIFY = 1.2f;
    private static float WIFY = 1;
    private int mScreenWidth;
    private Context mContext;
    /**
     * Display density read in the constructor; decideUrl multiplies parsed sizes by it before
     * mapping them to CDN sizes, so 120 at density 2.0 is mapped from 240.
     */
    private float mDpi = 1;
    private static TBImageQuailtyStrategy sInstance = null;
    /**
     * Quality suffixes appended when the URL carries none; the constructor replaces these
     * defaults, and mode 3 picks the high one.
     */
    private String QUALITYLOW = "q75";
    private String QUALITYHIGH = "q90";
    /**
     * Together with the platform support reported by isSupportWebP, allows appending "_.webp" to
     * rewritten URLs.
     */
    private boolean mWebpOn = true;

    /**
     * Extensions that mark where the base file name ends. The constructor replaces them with the
     * comma-separated list it is given, and parseBaseUrl matches them by prefix against lowercased
     * text, so entries must be lowercase to match.
     */
    private String[] mSuffixs = new String[]{"jpg","png","gif","jpeg","webp"};
    /**
     * A URL that matches this pattern as a whole (String.matches) is returned by decideUrl
     * unchanged.
     */
    private String mRegularExpression = null;
    /**
     * When a URL ends with a match of this pattern, decideUrl strips the first match and skips all
     * other rewriting.
     */
    private String mStrategyExpression = null;
    /**
     * 0 turns off rewriting and the size matching in decideStoragePath, getBaseUrl and hitCache; 3
     * selects QUALITYHIGH; any other value, including this default of 2, uses QUALITYLOW.
     */
    private int mStrategyMode = 2;


    /**
     * Stores the configuration and reads the default display's density. suffixJoins must be
     * non-null since it is split on commas, e.g. "jpg,png" gives two suffixes.
     */
    public TBImageQuailtyStrategy(Context context,int screenWidth,String qualityLow,String qualityHigh,String suffixJoins,String regularExpression,boolean webpOn) {
        mContext = context;
        mScreenWidth = screenWidth;
        QUALITYLOW  = qualityLow;
        QUALITYHIGH = qualityHigh;
        mSuffixs = suffixJoins.split(",");
        mWebpOn = webpOn;
        mRegularExpression = regularExpression;
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        mDpi =  (dm.density);
        
    }

    /**
     * Only the first call builds the instance; later calls return it and ignore their arguments,
     * and getInstance returns null until this has run.
     */
    public static TBImageQuailtyStrategy newInstance(Context context,int screenSize,String qualityLow,String qualityHigh,String suffixJoins,String regularExpression,boolean webpOn){
        if(sInstance == null){
            sInstance = new TBImageQuailtyStrategy(context, screenSize,qualityLow,qualityHigh,suffixJoins,regularExpression,webpOn);
        }
        return sInstance;
    }

    public static TBImageQuailtyStrategy getInstance(){
        return sInstance;
    }

    @Override
    public void setStrategyMode(int mode) {
        mStrategyMode = mode;
    }

    @Override
    public int getStrategyMode() {
        return mStrategyMode;
    }

    public String getStrategyExpression() {
        return mStrategyExpression;
    }

    public void setStrategyExpression(String strategyExpression) {
        mStrategyExpression = strategyExpression;
    }

    public static int matchSize(int sizeLimit) {
        return TaobaoImageUrlStrategy.getInstance().matchSize(sizeLimit);
    }
    
    /**
     * For baseurl "b.jpg", size 120x120 and ext ".jpg" this gives "b.jpg_120x120.jpg".
     */
    static String fullURL(ImageStrategyExtra.ImageUrlInfo imgUrlInfo) {
        return imgUrlInfo.baseurl + "_" + imgUrlInfo.width + "x" + imgUrlInfo.height + imgUrlInfo.ext;
    }

    // when the key is missing, returns the neighbour of the last probed index in the requested direction
    static int binarySearch(int[] sourceArray, int key, boolean findUp) {
        // Expects sourceArray sorted ascending. With {60, 80, 100} and key 90 the loop ends with
        // end = 1, so findUp gives 2 and !findUp gives 1. Key 50 drives end to -1 and yields 0, as
        // does an empty array, and key 200 stays at 2 because there is no higher index.
        int start = 0;
        int end = sourceArray.length - 1;
        while (start <= end) {
            int middle = (start + end) / 2;
            if (key == sourceArray[middle]) {
                return middle;
            }
            if (key < sourceArray[middle]) {
                end = middle - 1;
            } else {
                start = middle + 1;
            }
        }

        return end < 0 ? 0
                : findUp ? (key > sourceArray[end] && end + 1 <= sourceArray.length - 1 ? (end + 1) : end)
                : (key < sourceArray[end] && end - 1 >= 0 ? (end - 1) : end);
    }

    private boolean isInCDN(int sizeLimit) {
        return TaobaoImageUrlStrategy.getInstance().isInCDN(sizeLimit);
    }

    private ImageStrategyExtra.ImageUrlInfo parseCDNImgUrlInfo(String url) {
        if(url == null)
            return null;
        if(!ImageConstants.isTaboCDN(url)){
            return null;
        }
        String baseUrl = parseBaseUrl(url);
        if(baseUrl == null)
            return null;
        ImageStrategyExtra.ImageUrlInfo imgUrlInfo = new ImageStrategyExtra.ImageUrlInfo();
        imgUrlInfo.baseurl = baseUrl;
        int index = url.lastIndexOf('_');
        // An underscore at position 0 or as the last character leaves only the base URL.
        if(index <= 0 || index + 1 >= url.length())
            return imgUrlInfo;
        int extIndex = url.lastIndexOf('.');
        if(extIndex <= 0)
            return imgUrlInfo;
        // No dot after the underscore means the attributes run to the end of the URL.
        if(extIndex <= index)
            extIndex = url.length();
        char ch = url.charAt(index + 1);
        // The segment must start with a digit 1-9 (size) or q/Q (quality), so a suffix such as
        // "_.webp" is not read as attributes.
        if(!((ch >= '1' && ch <= '9') || ch == 'q' || ch == 'Q'))
            return imgUrlInfo;
        String imgAttributes = url.substring(index + 1, extIndex);
        String quality = null;
        // Each parser throws on a malformed segment; any failure returns the info with only
        // baseurl set and discards partial results.
        try {
            quality = parseQuality(imgAttributes);
        } catch (RuntimeException e) {
            Logger.e("STRATEGY.ALL",e.getMessage());
            return imgUrlInfo;
        }
        String cj = null;
        try {
            cj = parseCJAttribute(imgAttributes);
        } catch (RuntimeException e) {
            Logger.e("STRATEGY.ALL",e.getMessage());
            return imgUrlInfo;
        }
        int[] res = null;
        try {
            res = parseResolution(imgAttributes);
        } catch (RuntimeException e) {
            Logger.e("STRATEGY.ALL",e.getMessage());
            return imgUrlInfo;
        }
        // A tag without a size is rejected the same way.
        if(cj != null && res == null) {
            Logger.w("STRATEGY.ALL","cdn image info err: lose resolution");
            return imgUrlInfo;
        }
        imgUrlInfo.cj = cj;
        imgUrlInfo.quality = quality;
        if(res != null) {
            imgUrlInfo.width = res[0];
            imgUrlInfo.height = res[1];
        }
        // Only when some attribute was found is baseurl cut at the attribute underscore, and only
        // if that underscore does not lie past the end of the base found by parseBaseUrl.
        if(cj != null || res != null || quality != null) {
            if(index <= imgUrlInfo.baseurl.length())
                imgUrlInfo.baseurl = url.substring(0, index);
        }
        Logger.i("STRATEGY.ALL","cdn image info : quality-%s cj-%s width-%d height-%d",
                imgUrlInfo.quality, imgUrlInfo.cj, imgUrlInfo.width, imgUrlInfo.height);
        return imgUrlInfo;
    }

    /**
     * Returns null when the segment does not start with a digit 1-9, as in a quality-only segment.
     * Otherwise the width is everything before the first 'x' (or 'X' if there is no lowercase
     * one), and the height is the run of digits after it, so "120x90q75" gives {120, 90}. A
     * missing separator, an unparsable or non-positive width, or a zero or empty height throws.
     */
    private int[] parseResolution(String str) {
        char ch = str.charAt(0);
        if(!(ch >= '1' && ch <= '9'))
            return null;
        int[] res = new int[2];
        int index = str.indexOf('x');
        if(index <= 0)
            index = str.indexOf('X');
        if(index <= 0)
            throw new RuntimeException("cdn image info err: resolution err");
        String wstr = str.substring(0, index);
        try {
            res[0] = Integer.parseInt(wstr);
        } catch (NumberFormatException e) {
            throw new RuntimeException("cdn image info err: resolution err");
        }
        if(res[0] <= 0)
            throw new RuntimeException("cdn image info err: resolution err");
        int len = str.length();
        res[1] = 0;
        for(int i = index + 1; i < len; i++) {
            ch = str.charAt(i);
            if(ch >= '0' && ch <= '9') {
                res[1] = res[1] * 10 + ch - '0';
            } else {
                break;
            }
        }
        if(res[1] == 0)
            throw new RuntimeException("cdn image info err: resolution err");
        return res;
    }


    /**
     * Finds the last "xz", or the last "xc" when there is no "xz"; a match at position 0 counts as
     * none. The tag must end the segment or be followed by q/Q, so "120x120xzq90" gives "xz" while
     * "120x120xz5" throws.
     */
    private String parseCJAttribute(String str) {
        int index = str.lastIndexOf("xz");
        if(index <= 0) {
            index = str.lastIndexOf("xc");
        }
        if(index <= 0)
            return null;
        index += 2;
        if(index < str.length() && str.charAt(index) != 'q' && str.charAt(index) != 'Q') {
            throw new RuntimeException("cdn image info err: CJ err");
        }
        return str.substring(index - 2, index);
    }

    /**
     * Takes the last lowercase 'q', or the last 'Q' if there is none, and requires only digits
     * after it to the end. "120x120q90" gives "q90", "q90x" throws, a bare trailing "q" comes back
     * as "q", and no q at all gives null.
     */
    private String parseQuality(String str) {
        int index = str.lastIndexOf('q');
        if(index < 0)
            index = str.lastIndexOf('Q');
        if(index >= 0) {
            int i = index + 1;
            while(i < str.length() && Character.isDigit(str.charAt(i)))
                i++;
            if(i == str.length()) {
                return str.substring(index);
            } else {
                throw new RuntimeException("cdn image info err: quality err");
            }
        }
        return null;
    }

    private String parseBaseUrl(String url) {
        int index = url.lastIndexOf('/');
        do
            index = url.indexOf('.', index + 1);
        while(index > 0 && !suffixDone(url.substring(index + 1).toLowerCase()));
        if(index <= 0)
            return null;
        int i = url.indexOf('_', index);
        if(i >= 0) {
            return url.substring(0, i);
        }
        return url;
    }

    /**
     * True when str starts with any configured suffix; an empty list never matches.
     */
    private boolean suffixDone(String str) {
        int i = 0;
        for(; i < mSuffixs.length; i++) {
            if(str.startsWith(mSuffixs[i]))
                break;
        }
        return i != mSuffixs.length;
    }

    @Override
    public String decideUrl(String url) {
        return decideUrl(url,false);
    }

    /**
     * Same pipeline as decideUrl(String), but keeps the parsed width and height instead of scaling
     * them by density and mapping them to CDN sizes.
     */
    public String decideUrlWithoutDP(String url) {
        return decideUrl(url,true);
    }

    private String decideUrl(String url,boolean decideWithoutCDN) {
        if(mStrategyMode == 0)
            return url;

        if(url == null) {
            Logger.w("STRATEGY.ALL","origin url is null");
            return url;
        }
        if(mRegularExpression  != null && mRegularExpression.length() >0 && url.matches(mRegularExpression)){
            return  url;
        }

        if(!TaobaoImageUrlStrategy.getInstance().isCdnImage(url)){
            Logger.w("STRATEGY.ALL","origin not cdn url:%s",url);
            return url;
        }
        if(mStrategyExpression != null && mStrategyExpression.length() >0
                && url.matches(".*"+mStrategyExpression)){//以mStrategyExpression结束，返回原始图片
            return url.replaceFirst(mStrategyExpression,"");
        }
        String realUrl = TaobaoImageUrlStrategy.getInstance().convergenceUrl(url);
        ImageStrategyExtra.ImageUrlInfo imgUrlInfo = parseCDNImgUrlInfo(realUrl);
        if(imgUrlInfo == null)
            return realUrl;
        // A size outside the CDN list is only logged; the URL is still rewritten.
        if(imgUrlInfo.width != 0 && !isInCDN(imgUrlInfo.width)){
            Logger.e("STRATEGY.ALL","the url size is not a cdn size url:%s",realUrl);
        }

        int width = imgUrlInfo.width;
        int height = imgUrlInfo.height;
        // A URL with an xz/xc tag keeps its original size. Dimensions of 10000 or 0 are left as
        // they are. When the other dimension is 10000 or 0, the one-sided mapping methods replace
        // the common pattern, and the height check reads the already mapped width.
        if (!decideWithoutCDN && imgUrlInfo.cj == null) {
            if (width != 10000 && width != 0) {
                if (height != 10000 && height != 0) {
                        width = TaobaoImageUrlStrategy.getInstance().taobaoCDNPatten(
                            (int)(imgUrlInfo.width * mDpi), true);
                } else {
                        width = TaobaoImageUrlStrategy.getInstance()
                            .taobaoCDN10000Width((int)(imgUrlInfo.width * mDpi) , true);
                }
            }
            if (height != 10000 && height != 0) {
                if (width != 10000 && width != 0) {
                    height = TaobaoImageUrlStrategy.getInstance().taobaoCDNPatten((int)(imgUrlInfo.height * mDpi) , true);
                } else {
                        height = TaobaoImageUrlStrategy.getInstance()
                            .taobaoCDN10000Height((int)(imgUrlInfo.height * mDpi) , true);
                }
            }
        }
        // When either dimension is 0, no size or tag is written, e.g. "b.jpg_q90.jpg".
        String baseUrl = imgUrlInfo.baseurl + "_";
        if(width != 0 && height != 0) {
            baseUrl = baseUrl+width+ "x" +height ;
            if(imgUrlInfo.cj != null) {
                baseUrl += imgUrlInfo.cj;
            }
        }
        // A quality found in the URL wins over the configured one.
        if(!TextUtils.isEmpty(imgUrlInfo.quality)){
            baseUrl =baseUrl+imgUrlInfo.quality+".jpg" ;
        }else{
            if(mStrategyMode == 3)
                baseUrl =baseUrl+QUALITYHIGH+".jpg" ;
            else
                baseUrl =baseUrl+QUALITYLOW+".jpg" ;
        }

        // The ".png" test covers the whole URL, so a ".png" anywhere in it, including the base
        // name, keeps the plain ".jpg" form.
        if(!baseUrl.contains(".png") && isSupportWebP() && mWebpOn){// user setting webp support and system support
            baseUrl += "_.webp";
        }
        Logger.i("STRATEGY.ALL","decideUrl ImageStrategy:%d, url:%s", imgUrlInfo.width,baseUrl);
        return baseUrl;
    }

    /**
     * Requires ImageInitBusinss.getInstance() to exist and to report WebP support.
     */
    private boolean isSupportWebP() {
        if(ImageInitBusinss.getInstance() != null && ImageInitBusinss.getInstance().getStrategySupport().isSupportWebP())
            return true;
        else
            return false;
    }

    /**
     * Widths from 480 to 639 count as neither high nor low.
     */
    private boolean isHighResolution() {
        return mScreenWidth >= 640;
    }


    private boolean isLowResolution() {
        return mScreenWidth < 480;
    }

    /**
     * Looks only at the first network that is connected or connecting, and compares its type name
     * with "WIFI" ignoring case. With no such network or a null list, "NO" remains and the result
     * is false.
     */
    boolean IsWifiNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager)mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        String netType = "NO";
        NetworkInfo info[] = connectivity.getAllNetworkInfo();
        if(info != null) {
            int m = 0;
            do {
                if(m >= info.length)
                    break;
                if(info[m] != null) {
                    NetworkInfo.State state = info[m].getState();
                    if(state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                        netType = info[m].getTypeName();
                        break;
                    }
                }
                m++;
            } while(true);
        }
        if(netType.equalsIgnoreCase("WIFI"))
            return true;
        return false;
    }

    /**
     * Returns originURL when the mode is 0 or the URL cannot be parsed, and null when it parses to
     * an empty base URL. With no candidates, or none wide enough, originURL is returned.
     */
    @Override
    public String decideStoragePath(String originURL, String[] cacheIdentifications) {
        if(mStrategyMode == 0)
            return originURL;

        String orignImagePath = originURL;
        ImageStrategyExtra.ImageUrlInfo orignInfo = ImageStrategyExtra.parseImageUrl(originURL);
        if(orignInfo == null) {
            return orignImagePath;
        } else {
            if(TextUtils.isEmpty(orignInfo.baseurl)) {
                return null;
            }
        }

        if(cacheIdentifications != null) {
            ImageStrategyExtra.ImageUrlInfo todiskInfo;
            ImageStrategyExtra.ImageUrlInfo diskInfo = null;
            int diskInfoSize = 0;
            // pick the smallest cached entry that is at least as wide as the requested image
            for(int i = 0; i < cacheIdentifications.length; i++) {
                todiskInfo = parseCDNImgUrlInfo(cacheIdentifications[i]);
                if(todiskInfo != null && todiskInfo.width >= orignInfo.width) {
                    if(diskInfo == null) {
                        diskInfo = todiskInfo;
                        diskInfoSize = todiskInfo.width;
                        orignImagePath = cacheIdentifications[i];
                    } else {
                        // Because of >=, among entries of equal width the last one wins; a
                        // requested width of 120 with cached widths 80, 240 and 160 ends on 160.
                        if(diskInfoSize >= todiskInfo.width) {
                            diskInfo = todiskInfo;
                            diskInfoSize = todiskInfo.width;
                            orignImagePath = cacheIdentifications[i];
                        }
                    }
                }
            }
            if (diskInfo == null) {
                orignImagePath = originURL;
            }
        }
        return orignImagePath;
    }

    /**
     * Returns the base URL as parsed by ImageStrategyExtra.parseImageUrl, or the input itself when
     * the mode is 0 or parsing yields null.
     */
    @Override
    public String getBaseUrl(String cacheIdentifcation) {
        if(mStrategyMode == 0)
            return cacheIdentifcation;


        ImageStrategyExtra.ImageUrlInfo info = ImageStrategyExtra.parseImageUrl(cacheIdentifcation);
        if(info != null) {
            return info.baseurl;
        }
        return cacheIdentifcation;
    }

    /**
     * Uses the text after the last '/' as the file name, so a URL ending in '/' yields an empty
     * name, and one with no '/' is returned whole. A name containing '?' is replaced by "a"
     * followed by ImageStrategyExtra.signutf8 of that name.
     */
    @Override
    public String onURLtoCacheFileName(String originURL) {
        int lastSlash = originURL.lastIndexOf('/');
        if(lastSlash == -1 || lastSlash >= originURL.length()) {
            return originURL;
        } else {
            String trytoUse = new String(originURL.substring(lastSlash + 1));
            if(containBadFileNmae(trytoUse)) {
                Logger.i("STRATEGY.ALL","onURLtoCacheFileName res:",trytoUse);
                trytoUse = "a"+ ImageStrategyExtra.signutf8(trytoUse);
            }
            return trytoUse;
        }
    }

    boolean containBadFileNmae(String filename) {
        return filename.indexOf('?') != -1;
    }

    /**
     * The name is the cache file name of the base URL plus the parsed extension. Width goes to the
     * high 16 bits and height to the low 16, so 120x90 packs to 0x0078005A, and values above 65535
     * lose their upper bits.
     */
    @Override
    public ImageIndex toCacheIndex(String originURL) {
        ImageStrategyExtra.ImageUrlInfo info = ImageStrategyExtra.parseImageUrl(originURL);
        if(info == null)
            return null;
        ImageIndex index = new ImageIndex();
        index.mIdentificacion = onURLtoCacheFileName(info.baseurl);
        if(info.ext != null) {
            index.mIdentificacion = index.mIdentificacion + info.ext;
        }
        index.mImageInfo = (info.width << 16 & 0xffff0000) | (info.height & 0xffff);// pack info to int
        return index;
    }

    /**
     * Unpacks the request the same way and takes the first imgdata entry at least as large in both
     * dimensions, so list order decides. A request of 120x90 against 80x80, 240x240 and 160x160
     * takes 240x240, although 160x160 also fits. With no match, mImageInfo stays as a new
     * ImageIndex has it. Mode 0, a null list or a zero request return the requested info
     * unchanged.
     */
    @Override
    public ImageIndex hitCache(String identification, int imageInfo, int[] imgdata) {
        ImageIndex index = new ImageIndex();
        index.mIdentificacion = identification;
        if(mStrategyMode == 0 || imgdata == null || imageInfo ==0) {
            index.mImageInfo = imageInfo;
            return index;
        }

        int width = (imageInfo & 0xffff0000) >> 16;
        int height = (imageInfo & 0xffff);

        for (int i = 0; i < imgdata.length; i++) {
            int thisWidth = (imgdata[i] & 0xffff0000) >> 16;
            int thisHeight = (imgdata[i] & 0xffff);
            if (thisWidth >= width && thisHeight >=height) {
                index.mImageInfo = imgdata[i];
                break;
            }
        }

        return index;
    }
}
