/*
 * Asks the camera app for a photo once, then turns the bitmap in its reply into a result Intent
 * through onPhoto and finishes. Subclasses override onPhoto to change the result. A null from
 * onPhoto makes the activity finish with RESULT_CANCELED and no data.
 */
package messenger.argo.com.argomessenger;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

// Takes a photo through the device's camera app and returns the saved file's path under "signature".
public class CameraActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start, so a recreated activity does not launch the camera a second
        // time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, a null reply Intent or a missing data extra all lead to
        // RESULT_CANCELED with no result.
        Bitmap photo = resultCode == RESULT_OK && data != null ? data.getParcelableExtra("data") : null;
        Intent result = photo != null ? onPhoto(photo) : null;
        setResult(result != null ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }

    protected Intent onPhoto(Bitmap photo) {
        return new Intent().putExtra("signature", SignatureActivity.saveBitmapToCache(this, photo, "photo"));
    }
}
