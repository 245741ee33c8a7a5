/*
 * Drives the check-in screen's signature, picture and scan buttons under Robolectric. open checks
 * which activity a button starts, and answerCamera plays the camera app's reply to CameraActivity
 * or CameraMLActivity. assertShownAndSent hands a result back to the check-in screen, saves, and
 * reads the sent image from the server. The save paths need the server reachable through
 * StandInServer, and the scan test stores a parcel in the job database before the scan result
 * arrives.
 */
package messenger.argo.com.argomessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.room.Room;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import entity.CheckInRecord;

import messenger.argo.com.argomessenger.data.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

// Signature, picture and scan: the screens CheckInActivity opens, and what it does with their results.
@RunWith(RobolectricTestRunner.class)
public class CaptureActivitiesTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own screen, opened with
     * credentials stored and GPS on.
     */
    private final CheckInActivity checkIn = CheckInActivityTest.openLoggedInWithGpsOn();

    private Intent open(int button, Class<? extends Activity> screen) {
        // Robolectric only records the started activity and does not launch it, so the test builds
        // the target itself from the returned Intent.
        checkIn.findViewById(button).performClick();
        Intent intent = shadowOf(checkIn).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // Plays the device's camera app: answers the photo request with the photo, or cancels it.
    private static ShadowActivity answerCamera(Intent intent, Bitmap photo) throws Exception {
        // Builds whichever capture activity the button named, using its Intent, so that onCreate
        // sends the ACTION_IMAGE_CAPTURE request checked next.
        Activity camera = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A null photo is answered as a cancelled capture with no data. Otherwise the bitmap goes
        // into the data extra that CameraActivity reads.
        shadowOf(camera).receiveResult(capture, photo == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                photo == null ? null : new Intent().putExtra("data", photo));
        // Either answer must finish the capture activity, whether it returns a result or cancels.
        assertTrue(camera.isFinishing());
        return shadowOf(camera);
    }

    // CheckInActivity takes the image back: shows it and sends it with the next check-in.
    private void assertShownAndSent(Intent intent, Intent result) throws Exception {
        // The result is delivered under the same Intent the check-in screen started, so it matches
        // the request the screen made.
        shadowOf(checkIn).receiveResult(intent, Activity.RESULT_OK, result);
        assertEquals(View.VISIBLE, checkIn.findViewById(R.id.check_in_preview_imageView).getVisibility());
        ((EditText) checkIn.findViewById(R.id.user_tracking_code_editText)).setText("TH-1000");
        Button save = checkIn.findViewById(R.id.check_in_save_button);
        save.performClick();
        // Saving goes to the server asynchronously, and the button is enabled again only once the
        // reply has been handled.
        StandInServer.await(save::isEnabled);
        String sent = StandInServer.lastCheckIn().getString("signature");
        // The image is sent as a base64 PNG data URI. The check for more than 500 characters rules
        // out an empty or missing image.
        assertTrue(sent.startsWith("data:image/png;base64,") && sent.length() > 500);
    }

    /**
     * Dispatches one down, move, up gesture through (20,20), (120,90) and (200,40) within 20 ms,
     * so the pad holds a single stroke that passes through (120,90).
     */
    private static void stroke(View pad) {
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 120, 90, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 200, 40, 0));
    }

    @Test
    public void drawnSignatureIsSavedShownAndSent() throws Exception {
        Intent intent = open(R.id.check_in_signature_button, SignatureActivity.class);
        SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        stroke(signature.findViewById(R.id.signature_view));
        signature.findViewById(R.id.signature_save_button).performClick();

        Intent result = shadowOf(signature).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());
        Bitmap png = BitmapFactory.decodeFile(result.getStringExtra("signature"));
        // (120,90) lies on the stroke and must be black, while (5,100) is far from it and keeps
        // the white background.
        assertEquals(Color.BLACK, png.getPixel(120, 90));
        assertEquals(Color.WHITE, png.getPixel(5, 100));
        assertShownAndSent(intent, result);
    }

    @Test
    public void emptyOrClearedPadSavesNothing() {
        SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        signature.findViewById(R.id.signature_save_button).performClick();
        // An empty pad keeps the screen open, and so does a pad whose stroke was cleared before
        // saving.
        assertFalse(signature.isFinishing());
        stroke(signature.findViewById(R.id.signature_view));
        signature.findViewById(R.id.signature_clear_button).performClick();
        signature.findViewById(R.id.signature_save_button).performClick();
        assertFalse(signature.isFinishing());
    }

    @Test
    public void photoIsSavedShownAndSent() throws Exception {
        Intent intent = open(R.id.check_in_add_picture_button, CameraActivity.class);
        // The photo is a solid blue 64 by 48 bitmap, so any pixel read back from the saved file,
        // such as (30,20), must be blue.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ShadowActivity camera = answerCamera(intent, photo);

        assertEquals(Activity.RESULT_OK, camera.getResultCode());
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(camera.getResultIntent().getStringExtra("signature")).getPixel(30, 20));
        assertShownAndSent(intent, camera.getResultIntent());
    }

    @Test
    public void scannedCodeFillsTrackingCodeAndStoredParcel() throws Exception {
        // A separate Room instance on the same database file, job, stores the parcel that the scan
        // should find. Main-thread queries are allowed only for this insert.
        Room.databaseBuilder(checkIn, AppDatabase.class, "job").allowMainThreadQueries().build().jobDao()
                .insert(new CheckInRecord("TH-1200", "Pim", "Niran", "ซองเล็ก", "พัสดุ"));
        // Encodes the tracking code as a 160 by 160 QR matrix and paints it pixel by pixel into a
        // bitmap that CameraMLActivity can decode.
        BitMatrix code = new QRCodeWriter().encode("TH-1200", BarcodeFormat.QR_CODE, 160, 160);
        Bitmap photo = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 160; y++) {
                photo.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        Intent intent = open(R.id.mlCameraStartButton, CameraMLActivity.class);
        ShadowActivity scan = answerCamera(intent, photo);

        assertEquals("TH-1200", scan.getResultIntent().getStringExtra("userCode"));
        // Handing the scan result back fills the tracking code field, which makes the screen look
        // up the stored parcel.
        shadowOf(checkIn).receiveResult(intent, scan.getResultCode(), scan.getResultIntent());
        EditText receiver = checkIn.findViewById(R.id.check_in_receiver_editText);
        assertEquals("TH-1200", ((EditText) checkIn.findViewById(R.id.user_tracking_code_editText)).getText().toString());
        // The receiver field fills only after the lookup's answer reaches the main looper, so the
        // test waits for it.
        StandInServer.await(() -> receiver.length() > 0);
        assertEquals("Pim", receiver.getText().toString());
    }

    @Test
    public void cancelledCameraOrPhotoWithoutCodeReturnsNothing() throws Exception {
        Bitmap blank = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // Both cases must cancel with no Intent: the picture camera answered with no photo, and
        // the scanner given an all-white image that holds no code.
        for (ShadowActivity camera : new ShadowActivity[] {
                answerCamera(open(R.id.check_in_add_picture_button, CameraActivity.class), null),
                answerCamera(open(R.id.mlCameraStartButton, CameraMLActivity.class), blank)}) {
            assertEquals(Activity.RESULT_CANCELED, camera.getResultCode());
            assertNull(camera.getResultIntent());
        }
    }
}
