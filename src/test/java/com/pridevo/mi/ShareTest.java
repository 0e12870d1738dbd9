/*
 * Checks invite sharing end to end in NATIVE graphics mode, which lets real bitmaps be drawn and
 * decoded. After login and tapping rb_actor and then imageView, the app should save one picture
 * into DOWN_LOAD_PATH and start WeChat's share screen with it. That picture must be the server's
 * 750-wide invite background carrying a QR code of the invite link at the server's x and y offset.
 */
package com.pridevo.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pridevo.mi.activity.MainActivity;
import com.pridevo.mi.constant.ConstantData;
import com.pridevo.mi.fragment.friendFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends AppTestBase {

    @Test
    public void inviteShareSavesTheQrCodeOnTheServersBackgroundAndHandsItToWeChat() throws Exception {
        login("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.rb_actor).performClick();
        main.findViewById(R.id.imageView).performClick();

        Intent[] share = new Intent[1];
        // Started activities are drained until one targets com.tencent.mm; any others started
        // along the way are skipped.
        waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals("com.tencent.mm")) {
                share[0] = next;
            }
            return share[0] != null;
        });
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share[0].getComponent().getClassName());
        // Exactly one file is expected in the download folder, and the shared stream Uri must end
        // with its name.
        File[] saved = new File(ConstantData.DOWN_LOAD_PATH).listFiles();
        assertEquals(1, saved.length);
        assertTrue(share[0].<Uri>getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(saved[0].getName()));

        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The width matches the invite background the server draws, so the picture keeps the
        // background's size.
        assertEquals(750, picture.getWidth());
        // The QR code is read from a 400x400 square at the server's invite offset. Its text must
        // be the invite URL for code A1001, followed by appid and appname parameters.
        int x = Integer.parseInt(server.state.invite.get("x")), y = Integer.parseInt(server.state.invite.get("y"));
        int[] pixels = new int[400 * 400];
        picture.getPixels(pixels, 0, 400, x, y, 400, 400);
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, pixels)))).getText();
        assertTrue(link, link.startsWith(server.url() + "/invite?invitecode=A1001&appid=" + ConstantData.apptype + "&appname="));
        // the thread that made the picture ends
        waitFor(() -> !running(friendFragment.class));
    }
}
