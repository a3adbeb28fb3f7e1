/*
 * Checks the two QR screens. PayActivity and ReedemPointsActivity each load a server-drawn QR
 * image for the stored user, and shownQrText decodes that bitmap with ZXing to compare the encoded
 * text. The close control must finish each screen. A user id the server rejects produces the
 * server's error dialog and no image, and a missing network produces an alert.
 */
package com.welnovio.yogurtys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welnovio.yogurtys.AppUtils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest extends StandInServerTest {

    /** Waits for the server's QR code in the ImageView and reads back the text it encodes. */
    private static String shownQrText(Activity activity, int imageViewId) throws Exception {
        // The image is loaded asynchronously, so the test waits until the view holds a bitmap
        // drawable.
        ImageView image = (ImageView) activity.findViewById(imageViewId);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(300, bitmap.getWidth()); // the server draws its QR codes 300 x 300
        assertEquals(300, bitmap.getHeight());
        // getPixels copies ARGB ints row by row with a stride of 300. RGBLuminanceSource turns
        // them into luminance, HybridBinarizer thresholds that to black and white, and
        // QRCodeReader decodes it. The reader throws if no code is found, which fails the test.
        int[] pixels = new int[300 * 300];
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(300, 300, pixels)))).getText();
    }

    @Test
    public void payShowsThePaymentQrCodeAndCloses() throws Exception {
        logInSeedUser();
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        // The "pay:" and "points:" prefixes tell the two codes apart, since both carry the same
        // user id.
        assertEquals("pay:" + StandInServer.SEED_USER_ID, shownQrText(activity, R.id.barcodeImageViewPay));
        activity.findViewById(R.id.closeTextViewPay).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void earnOrRedeemShowsThePointsQrCodeAndCloses() throws Exception {
        logInSeedUser();
        ReedemPointsActivity activity = Robolectric.buildActivity(ReedemPointsActivity.class).setup().get();
        assertEquals("points:" + StandInServer.SEED_USER_ID, shownQrText(activity, R.id.barcodeImageView));
        activity.findViewById(R.id.closeTextView).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverRefusalAndNoConnectionShowAlerts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Only a user id is stored, and the server answers "Unknown user." for it.
        AppUtils.setUserID(app, "999");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        AlertDialog dialog = waitForAlert();
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        assertEquals("Unknown user.", shadowOf(dialog).getMessage().toString());
        // When the server refuses, the image view is left with no drawable.
        assertEquals(null, ((ImageView) pay.findViewById(R.id.barcodeImageViewPay)).getDrawable());

        // With no active network the app's connectivity check fails before any request. The alert
        // is therefore already shown when the next line reads the latest dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ReedemPointsActivity.class).setup();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry", shadowOf(dialog).getTitle().toString());
        assertEquals("Not connected to internet", shadowOf(dialog).getMessage().toString());
    }
}
