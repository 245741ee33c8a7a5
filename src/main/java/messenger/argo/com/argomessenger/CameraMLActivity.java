/*
 * Reuses CameraActivity's capture flow and changes only what happens to the photo. It decodes a
 * barcode or QR code from the bitmap with ZXing and returns the code's text, or returns null so
 * that the base class cancels.
 */
package messenger.argo.com.argomessenger;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import util.AppLogTags;

// Takes a photo through the device's camera app, reads the barcode or QR code on it and returns its text as "userCode".
public class CameraMLActivity extends CameraActivity {

    @Override
    protected Intent onPhoto(Bitmap photo) {
        // Copies the ARGB pixels row by row, with a stride equal to the width, into the array that
        // RGBLuminanceSource reads.
        int[] pixels = new int[photo.getWidth() * photo.getHeight()];
        photo.getPixels(pixels, 0, photo.getWidth(), 0, 0, photo.getWidth(), photo.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(photo.getWidth(), photo.getHeight(), pixels)));
        try {
            return new Intent().putExtra("userCode", new MultiFormatReader().decode(image).getText());
        } catch (NotFoundException e) {
            Log.d(AppLogTags.TAG, "No code on the photo");
            return null;
        }
    }
}
