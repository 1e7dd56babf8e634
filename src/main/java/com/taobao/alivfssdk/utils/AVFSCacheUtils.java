/*
 * Resolves where the cache SDK keeps its files on disk, and supplies the helpers the cache layers
 * share: key encoding, digests, stream encryption and flag tests. Directory lookups run through
 * getAVFSModuleDir. It asks AVFSCacheManager whether a module uses external storage and whether
 * internal fallback is forbidden, picks a root, then appends the module name and a fixed
 * subdirectory or database file name. The application is fetched from AVFSAdapterManager once, at
 * class initialisation. The static block hooks memory-trim callbacks to the cache manager at that
 * same moment. Encryption wraps caller streams in an AES cipher whose key is the SHA-256 hash of a
 * caller string.
 */
package com.taobao.alivfssdk.utils;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;

import com.taobao.alivfsadapter.AVFSAdapterManager;
import com.taobao.alivfssdk.cache.AVFSCacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AVFSCacheUtils {

    private static final String TAG = "AVFSCacheUtils";
    /**
     * Bit flags combined into one int and tested one bit each by the helpers at the end; for
     * example, flag 0x9 is encrypted and MD5-named but not persisted.
     */
    public static final int ENCRYPTED = 0x1;
    public static final int VERIFY = 0x1 << 1;
    public static final int PERSIST = 0x1 << 2;
    public static final int NAME_MD5 = 0x1 << 3;

    public static final String INTEGER_PREFIX = "INT";
    public static final String LONG_PREFIX = "LONG";
    public static final String FLOAT_PREFIX = "FLOAT";
    public static final String DOUBLE_PREFIX = "DOUBLE";
    public static final String BOOLEAN_PREFIX = "BOOLEAN";
    public static final String STRING_PREFIX = "STRING";

    /**
     * The key is a 32-byte SHA-256 digest, which AES accepts as a 256-bit key. CFB8 works a byte
     * at a time, so no padding is needed for any stream length.
     */
    public static final String PASSWORD_HASH_ALGORITHM = "SHA-256";
    public static final String KEY_ALGORITHM = "AES";
    public static final String CIPHER_ALGORITHM = "AES/CFB8/NoPadding";

    /**
     * Read once when the class initialises; since it is final and never reassigned, a null here
     * stays null for the life of the process.
     */
    private static final Application sApplication = AVFSAdapterManager.getInstance().getApplication();
    /**
     * Filled lazily by getApplicationContext.
     */
    private static Context sContext;
    /**
     * Caches only the File object; the directory's existence is rechecked on each use.
     */
    private static File sInternalRoot;

    static {
        // Callbacks are registered only when an application was found. Only onTrimMemory acts,
        // forwarding the trim level to AVFSCacheManager.trimMemorySize.
        if (sApplication != null) {
            sApplication.registerComponentCallbacks(new ComponentCallbacks2() {
                @Override
                public void onTrimMemory(int level) {
                    AVFSCacheManager.getInstance().trimMemorySize(level);
                }

                @Override
                public void onConfigurationChanged(Configuration newConfig) {

                }

                @Override
                public void onLowMemory() {

                }
            });
        }
    }

    /**
     * URL-safe Base64 without padding or wrapping never produces '#', so the separator cannot
     * clash with key characters; for example, key "a" and namespace "b" give "YQ#Yg".
     */
    public static String getKeyString(String key, String namespace) {
        StringBuilder sb = new StringBuilder(getBase64(key));
        sb.append("#");
        sb.append(getBase64(namespace));
        return sb.toString();
    }

    /**
     * External storage falls back to internal only when no external directory is available and
     * fallback is not forbidden. A null result means no usable root.
     */
    public static File getAVFSRootDirectory(boolean external, boolean forbidInternal) {
        File root = null;
        if (external) {
            root = getExternalRootDir();
            if (root == null && !forbidInternal) {
                root = getInternalRootDir();
            }
        } else {
            root = getInternalRootDir();
        }
        return root;
    }

    /**
     * Neither created nor cached here; getExternalFilesDir returns null when external storage is
     * unavailable, which drives the fallback above.
     */
    private static File getExternalRootDir() {
        return getApplication().getExternalFilesDir("AVFSStorage");
    }

    /**
     * Existence is rechecked on every call, so a root directory deleted at runtime is recreated.
     */
    private static File getInternalRootDir() {
        if (sInternalRoot == null) {
            sInternalRoot = new File(getApplication().getFilesDir(), "AVFSStorage");
        }
        return createFilesDirLocked(sInternalRoot);
    }

    /**
     * The second exists check covers a mkdirs that fails because the directory appeared meanwhile.
     * Null is returned only when the directory is still missing.
     */
    private static File createFilesDirLocked(File file) {
        if (!file.exists()) {
            if (!file.mkdirs()) {
                if (!file.exists()) {
                    Log.w(TAG, "Unable to create files subdir " + file.getPath());
                    return null;
                }
            }
        }
        return file;
    }

    /**
     * Default overload creates the module directory if it is missing.
     */
    public static File getAVFSModuleDir(String module) {
        return getAVFSModuleDir(module, true);
    }

    /**
     * The cached data of the alivfs is stored in the relative directory of the module.
     * When the return directory is not null, the SDK will read or write the cache file through the directory.
     *
     * @param module The module name, used as the name of the module directory
     * @param autoCreate whether to create a directory if needed
     * @return The module file directory
     */
    public static File getAVFSModuleDir(String module, boolean autoCreate) {
        // 根目录
        boolean external = AVFSCacheManager.getInstance().isExternal(module);
        boolean forbidInternal = AVFSCacheManager.getInstance().forbidInternal(module);
        File root = getAVFSRootDirectory(external, forbidInternal);
        // Callers further down treat a null module directory as no storage available.
        if (root == null || !root.exists()) {
            return null;
        }
        // 模块存储目录
        File moduleDir = new File(root, module);
        // The mkdirs result is ignored, so the returned directory may still not exist; the
        // database path getters below check exists for that reason.
        if (autoCreate && !moduleDir.exists()) {
            moduleDir.mkdirs();
        }
        return moduleDir;
    }

    public static File getAVFSModuleFileDir(String module) {
        File moduleDir = getAVFSModuleDir(module);
        if (moduleDir == null) {
            return null;
        } else {
            // Both this and the level_files variant return null when the module root or the
            // subdirectory cannot be made.
            return createFilesDirLocked(new File(moduleDir, "files"));
        }
    }

    public static File getAVFSModuleLevelFileDir(String module) {
        File moduleDir = getAVFSModuleDir(module);
        if (moduleDir == null) {
            return null;
        } else {
            return createFilesDirLocked(new File(moduleDir, "level_files"));
        }
    }

    /**
     * Java's % keeps the sign, so hashCode % 100 lies in -99..99 and abs maps it to buckets 0 to
     * 99. For example, a hash of -205 gives -5, so the bucket is "5". A null namespace throws
     * NullPointerException. mkdir creates one level only, which is why rootFile must already
     * exist.
     */
    public static File getAVFSModuleSubFile(@NonNull File rootFile, String namespace) {
        if (rootFile == null) {
            return null;
        }
        if (!rootFile.exists()) {
            return null;
        }
        File file = new File(rootFile, String.valueOf(Math.abs(namespace.hashCode() % 100)));
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * The four database getters differ only in file name. Each returns a path without creating the
     * file, or null when the module directory is unavailable.
     */
    public static File getAVFSModuleDBPath(String module) {
        File moduleDir = getAVFSModuleDir(module);
        if (moduleDir == null) {
            return null;
        } else if (moduleDir.exists()) {
            return new File(moduleDir, "alivfs.sqlite");
        } else {
            return null;
        }
    }

    public static File getAVFSModuleDBJournalPath(String module) {
        File moduleDir = getAVFSModuleDir(module);
        if (moduleDir == null) {
            return null;
        } else if (moduleDir.exists()) {
            return new File(moduleDir, "alivfs.sqlite-journal");
        } else {
            return null;
        }
    }

    public static File getAVFSModuleEncryptDBPath(String module) {
        File moduleDir = getAVFSModuleDir(module);
        if (moduleDir == null) {
            return null;
        } else if (moduleDir.exists()) {
            return new File(moduleDir, "alivfs_encrypt.sqlite");
        } else {
            return null;
        }
    }

    public static File getAVFSModuleEncryptDBJournalPath(String module) {
        File moduleDir = getAVFSModuleDir(module);
        if (moduleDir == null) {
            return null;
        } else if (moduleDir.exists()) {
            return new File(moduleDir, "alivfs_encrypt.sqlite-journal");
        } else {
            return null;
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory. With self false the
     * contents go but the directory stays. A null or missing file counts as success, and the
     * results of deleting children are not collected.
     */
    public static boolean removeFile(File file, boolean self) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    // remove every child before the directory itself
                    for (File child : files) {
                        AVFSCacheUtils.removeFile(child, true);
                    }
                }
            }
            if (self) {
                return file.delete();
            }
            return true;
        }
        return true;
    }
    // ======================== Context ========================

    public static Context getApplicationContext() {
        // Lazily cached; requires getApplication to be non-null on first use.
        if (sContext == null){
            sContext = getApplication().getApplicationContext();
        }
        return sContext;
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * Two lowercase hex digits per byte: adding 0x100 forces three digits and substring(1) drops
     * the leading one. For example, byte 0x0a becomes 0x10a, "10a", then "0a". Any read or digest
     * failure returns null, as does a null or missing file.
     */
    public static String getMD5(File f) {
        if (f != null && f.exists()) {
            String returnVal = "";
            try {
                byte[] b = createChecksum(f);
                for (int i = 0; i < b.length; i++) {
                    returnVal += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return returnVal;
        } else {
            return null;
        }
    }

    // ================= Base64 =================

    public static String md5(String s) {
        // Hex-encodes the digest of the string's UTF-8 bytes, prefixing '0' to values below 16 so
        // each byte takes two digits. A missing algorithm or charset is rethrown unchecked.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] result = digest.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(result.length * 2);
            for (byte b : result) {
                int val = ((int) b) & 0xff;
                if (val < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(val));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }

    /**
     * Takes the string bytes in the platform default charset, unlike md5; getFromBase64 reverses
     * it with the same flags and charset.
     */
    public static String getBase64(String str) {
        return new String(Base64.encode(str.getBytes(), Base64.NO_WRAP | Base64.NO_PADDING
                | Base64.URL_SAFE));
    }

    public static String getFromBase64(String str) {
        byte[] bytes =  Base64.decode(str.getBytes(), Base64.NO_WRAP | Base64.NO_PADDING
                | Base64.URL_SAFE);
        return new String(bytes);
    }

    // ================ Encrypt ================

    @NonNull
    public static InputStream decorateInputStream(String userKey, InputStream inputStream) throws Exception {
        // Decryption needs the same userKey that was given to decorateOutputStream. Closing the
        // returned stream also closes the wrapped one.
        Cipher cipher = buildCipher(userKey, Cipher.DECRYPT_MODE);
        return new CipherInputStream(inputStream, cipher);
    }

    @NonNull
    public static OutputStream decorateOutputStream(String userKey, OutputStream outputStream) throws Exception {
        Cipher cipher = buildCipher(userKey, Cipher.ENCRYPT_MODE);
        return new CipherOutputStream(outputStream, cipher);
    }

    private static Cipher buildCipher(String userKey, int opMode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        Key key = buildKey(userKey);
        // For a given key, every call yields the same cipher state, so stored data can be read
        // back with the userKey alone.
        byte[] iv = new byte[cipher.getBlockSize()];
        for (int i = 0; i < iv.length; i += 1)
            iv[i] = 0;
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        try {
            // An IV rejection is logged and gives null instead of an exception; other init
            // failures propagate to the caller.
            cipher.init(opMode, key, ivParameterSpec);
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            return null;
        }
        return cipher;
    }

    /**
     * Any key string, whatever its length, hashes to exactly 32 bytes, which always forms a valid
     * AES key size.
     */
    private static Key buildKey(String userKey) throws NoSuchAlgorithmException, UnsupportedEncodingException{
        MessageDigest messageDigest = MessageDigest.getInstance(PASSWORD_HASH_ALGORITHM);
        messageDigest.update(userKey.getBytes("UTF-8"));
        byte[] keyBytes = messageDigest.digest();
        return new SecretKeySpec(keyBytes, KEY_ALGORITHM);
    }

    /**
     * Reads in 1 KB chunks until read returns -1, digesting only the bytes actually read. The
     * stream is closed in finally even when a read throws.
     */
    private static byte[] createChecksum(File file) throws Exception {
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            MessageDigest complete = MessageDigest.getInstance("MD5");
            int numRead;
            do {
                numRead = fis.read(buffer);
                if (numRead > 0) {
                    complete.update(buffer, 0, numRead);
                }
            } while (numRead != -1);
            return complete.digest();
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }

    //=========== Cache Flag ============
    public static boolean isNameMd5(int flag) {
        // True only when the NAME_MD5 bit is set, whatever other bits hold; the next two tests
        // follow the same pattern for their bits.
        return (NAME_MD5 & flag) == NAME_MD5;
    }

    public static boolean isPersist(int flag) {
        return (PERSIST & flag) == PERSIST;
    }

    public static boolean needEncrypt(int flag) {
        return (ENCRYPTED & flag) == ENCRYPTED;
    }
}
