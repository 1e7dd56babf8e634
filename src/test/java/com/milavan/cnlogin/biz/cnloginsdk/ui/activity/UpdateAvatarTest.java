/*
 * Starts a local OSS server through AvatarOss that records each request body under a "METHOD path"
 * key. The test then logs in, writes a random picture and feeds it to UpdateAvatarActivity as a
 * gallery result. It compares the uploaded bytes with the compressed jpg the activity left in its
 * cache. The page callback context shows whether the whole flow reported success.
 */
package com.milavan.cnlogin.biz.cnloginsdk.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.enums.CnmNotificationEnum;
import com.milavan.cnlogin.biz.register.RegisterTestBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import gateway.AvatarOss;

/** Logged in, the avatar page uploads a picked picture to OSS with the STS token and sets it as the avatar. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAvatarTest extends RegisterTestBase {

    /**
     * Started inside the test and stopped in stopOss, along with the two system properties.
     */
    private HttpServer oss;

    @After
    public void stopOss() {
        System.clearProperty("gateway.avatarOssEndpoint");
        System.clearProperty("securityguard.appkey.0");
        // A delay of 0 stops the server without waiting for open exchanges.
        oss.stop(0);
    }

    @Test
    public void pickedPictureIsUploadedAndSetAsAvatar() throws Exception {
        Map<String, byte[]> stored = new ConcurrentHashMap<>();
        oss = AvatarOss.start(stored);
        System.setProperty("securityguard.appkey.0", "12345678");

        passwordLogin(openLoginScreen(), "13800000000", "station123");
        waitFor(() -> noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS));

        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        // The fixed seed 7 gives the same picture on every run. The per-pixel noise in a 400 x 400
        // picture leaves PNG little to compress, so the upload can be checked to be smaller than
        // the file.
        Random random = new Random(7);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ImageIO.write(image, "png", picture);
        // Records the last success flag and result that the activity reports to the page.
        WVCallBackContext page = new WVCallBackContext(null, "1", null);
        // Assigned before the activity is built, so it is in place when the result arrives.
        UpdateAvatarActivity.callBack = page;
        UpdateAvatarActivity avatar = Robolectric.buildActivity(UpdateAvatarActivity.class).setup().get();
        // Calls onActivityResult directly, as if the gallery had returned the picture's URI.
        avatar.onActivityResult(UpdateAvatarActivity.GALLERY_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));

        waitFor(() -> page.getLastSuccess() != null);
        assertTrue(page.getLastResult(), page.getLastSuccess());
        // The stored key is the request method and path; the object is named after the logged-in
        // account id.
        byte[] put = stored.get("PUT /cnmember-avatar/avatar/2088000000000001.jpg");
        File[] compressed = avatar.getCacheDir().listFiles((dir, name) -> name.endsWith(".jpg"));
        // Exactly one jpg is in the cache, and its bytes are what the server received.
        assertEquals(1, compressed.length);
        assertArrayEquals(Files.readAllBytes(compressed[0].toPath()), put);
        assertTrue(put.length < picture.length());
    }
}
