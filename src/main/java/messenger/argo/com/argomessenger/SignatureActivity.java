/*
 * Lets the user draw a signature, writes it as a PNG in the app's cache directory and returns the
 * file path to the calling activity. Save only logs when the canvas is empty. Otherwise it writes
 * the bitmap, puts the path in the "signature" extra with RESULT_OK and finishes. Clear only wipes
 * the canvas.
 */
package messenger.argo.com.argomessenger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.kyanogen.signatureview.SignatureView;

import util.AppLogTags;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SignatureActivity extends androidx.appcompat.app.AppCompatActivity {

    private SignatureView signatureView;

    private void saveSignature(View view) {
        if (!signatureView.isBitmapEmpty()) {
            Intent intent = new Intent();
            // The file name is always "temp", so each save overwrites the previous temp.png in the
            // cache.
            intent.putExtra("signature", saveBitmapToCache(this, signatureView.getSignatureBitmap(), "temp"));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Log.d(AppLogTags.TAG, "Empty Signature");
        }
    }

    private void clearSignature(View view) {
        signatureView.clearCanvas();
    }

    /**
     * The absolute path is returned in every case; a write error is only logged, so the return
     * value alone does not show whether the file exists.
     */
    public static String saveBitmapToCache(Context context, Bitmap bitmap, String fileName) {
        File cacheDir = context.getCacheDir();
        File file = new File(cacheDir, fileName + ".png");

        try {
            OutputStream os = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            Log.e(context.getClass().getSimpleName(), "Error writing file", e);
        }

        return file.getAbsolutePath();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        signatureView = findViewById(R.id.signature_view);
        Button saveButton = findViewById(R.id.signature_save_button);
        Button clearButton = findViewById(R.id.signature_clear_button);

        saveButton.setOnClickListener(view -> {
            saveSignature(view);
        });

        clearButton.setOnClickListener(view -> {
            clearSignature(view);
        });
    }
}
