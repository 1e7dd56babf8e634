// Stand-in for the SecurityGuard SDK (open API): app keys from settings, AES-GCM encryption, HMAC-SHA1 signatures, an encrypted store.
package com.alibaba.wireless.security.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.alibaba.wireless.security.open.safetoken.ISafeTokenComponent;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.alibaba.wireless.security.open.umid.IUMIDInitListenerEx;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Settings (Java system properties):
 * <ul>
 * <li>{@code securityguard.appkey.<index>}: the app key at that index of the static store; absent
 * means null.</li>
 * <li>{@code securityguard.secret} (default ""): the secret every key below is derived from.</li>
 * </ul>
 * Encryption is AES-128-GCM under SHA-256(secret, 0, key name), written as base64 of IV and cipher
 * text, so decryption under another key or mode fails (null). Signatures are HMAC-SHA1 hex. The
 * dynamic store and the safe tokens are SharedPreferences files whose values are encrypted.
 */
public class SecurityGuardManager {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SecureRandom RANDOM = new SecureRandom();

    private static SecurityGuardManager sInstance;

    private final Context mContext;

    private SecurityGuardManager(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    /** The one manager; null only when no context was ever given. */
    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new SecurityGuardManager(context);
        }
        return sInstance;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return STATIC_STORE;
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        return mDynamicStore;
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return STATIC_ENCRYPT;
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return SIGNATURE;
    }

    public ISafeTokenComponent getSafeTokenComp() {
        return mSafeToken;
    }

    public ISecurityBodyComponent getSecurityBodyComp() {
        return SECURITY_BODY;
    }

    public IUMIDComponent getUMIDComp() {
        return mUmid;
    }

    private static final IStaticDataStoreComponent STATIC_STORE = new IStaticDataStoreComponent() {
        @Override
        public String getAppKeyByIndex(int index, String authCode) {
            // authCode is ignored here, and the app key comes from a system property instead of
            // from the SDK's key file bundled with the app.
            return System.getProperty("securityguard.appkey." + index);
        }
    };

    private static final IStaticDataEncryptComponent STATIC_ENCRYPT = new IStaticDataEncryptComponent() {
        @Override
        public String staticSafeEncrypt(int mode, String key, String data, String authCode) {
            // In the SDK, mode picks the cipher. Here it only becomes part of the key name, so
            // every mode uses AES-GCM, and text encrypted under one mode decrypts to null under
            // another.
            return data == null ? null : encrypt("static/" + mode + "/" + key, data);
        }

        @Override
        public String staticSafeDecrypt(int mode, String key, String data, String authCode) {
            return data == null ? null : decrypt("static/" + mode + "/" + key, data);
        }
    };

    private static final ISecureSignatureComponent SIGNATURE = new ISecureSignatureComponent() {
        @Override
        public String signRequest(SecurityGuardParamContext context, String authCode) {
            if (context == null || context.paramMap == null) {
                return null;
            }
            String input = context.paramMap.get("INPUT");
            if (input == null) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : new TreeMap<String, String>(context.paramMap).entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(e.getKey()).append('=').append(e.getValue());
                }
                input = sb.toString();
            }
            // The HMAC key is appKey + "&" + secret, and authCode and requestType are ignored.
            // Without INPUT, the entries {b=2, a=1} are signed as the text "a=1&b=2".
            return hmacSha1Hex((context.appKey + "&" + secret()).getBytes(UTF8), input.getBytes(UTF8));
        }
    };

    private static final ISecurityBodyComponent SECURITY_BODY = new ISecurityBodyComponent() {
        @Override
        public String getSecurityBodyDataEx(String body, String key, String secLevel, HashMap<String, String> extra, int authCode, int outSize) {
            // secLevel, extra, authCode and outSize are ignored. The result is only the current
            // time and the body, joined by '|' and encrypted under a key derived from key.
            return encrypt("securitybody/" + key, System.currentTimeMillis() + "|" + body);
        }
    };

    private final IDynamicDataStoreComponent mDynamicStore = new IDynamicDataStoreComponent() {
        @Override
        public boolean putStringDDpEx(String key, String value, int flag) {
            if (key == null) {
                return false;
            }
            if (value == null) {
                return prefs("securityguard_ddp").edit().remove(key).commit();
            }
            return prefs("securityguard_ddp").edit().putString(key, encrypt("ddp", value)).commit();
        }

        @Override
        public String getStringDDpEx(String key, int flag) {
            String stored = key == null ? null : prefs("securityguard_ddp").getString(key, null);
            return stored == null ? null : decrypt("ddp", stored);
        }

        @Override
        public void removeStringDDpEx(String key, int flag) {
            if (key != null) {
                prefs("securityguard_ddp").edit().remove(key).commit();
            }
        }
    };

    private final ISafeTokenComponent mSafeToken = new ISafeTokenComponent() {
        @Override
        public boolean saveToken(String key, String token, String type, int authCode) {
            if (key == null || token == null) {
                return false;
            }
            // type and authCode are ignored, and saving again under the same key replaces the
            // earlier token.
            return prefs("securityguard_token").edit().putString(key, encrypt("token", token)).commit();
        }

        @Override
        public void removeToken(String key) {
            if (key != null) {
                prefs("securityguard_token").edit().remove(key).commit();
            }
        }

        @Override
        public String signWithToken(String key, byte[] content, int authCode) {
            String stored = key == null ? null : prefs("securityguard_token").getString(key, null);
            String token = stored == null ? null : decrypt("token", stored);
            if (token == null || token.length() == 0 || content == null) {
                return null;
            }
            return hmacSha1Hex(token.getBytes(UTF8), content);
        }
    };

    /** Answers a token that stays the same for this install, with result code 200, at once. */
    private final IUMIDComponent mUmid = new IUMIDComponent() {
        @Override
        public void initUMID(int env, IUMIDInitListenerEx listener) throws SecException {
            String token;
            synchronized (SecurityGuardManager.this) {
                SharedPreferences sp = prefs("securityguard_umid");
                token = sp.getString("umid", null);
                if (token == null) {
                    token = UUID.randomUUID().toString().replace("-", "");
                    if (!sp.edit().putString("umid", token).commit()) {
                        throw new SecException("cannot store the UMID token", 1);
                    }
                }
            }
            if (listener != null) {
                listener.onUMIDInitFinishedEx(token, 200);
            }
        }
    };

    private SharedPreferences prefs(String name) {
        return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String secret() {
        return System.getProperty("securityguard.secret", "");
    }

    private static SecretKeySpec keyFor(String name) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(secret().getBytes(UTF8));
        md.update((byte) 0);
        md.update(name.getBytes(UTF8));
        return new SecretKeySpec(Arrays.copyOf(md.digest(), 16), "AES");
    }

    private static String encrypt(String keyName, String plain) {
        try {
            byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, keyFor(keyName), new GCMParameterSpec(128, iv));
            byte[] ct = c.doFinal(plain.getBytes(UTF8));
            byte[] out = new byte[iv.length + ct.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(ct, 0, out, iv.length, ct.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encryption failed", e);
        }
    }

    private static String decrypt(String keyName, String text) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            if (in.length < 12 + 16) {
                return null;
            }
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, keyFor(keyName), new GCMParameterSpec(128, in, 0, 12));
            return new String(c.doFinal(in, 12, in.length - 12), UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String hmacSha1Hex(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            byte[] h = mac.doFinal(data);
            StringBuilder sb = new StringBuilder(h.length * 2);
            for (byte b : h) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException("signature failed", e);
        }
    }
}
