/*
 * Main menu after login: it shows the app's version name and opens the check-in or job-list screen
 * from two buttons. Each time the screen becomes visible, onStart asks for network-state, camera
 * and fine-location permissions through Dexter. The outcome is only logged, so both buttons work
 * whether or not the permissions were granted.
 */
package messenger.argo.com.argomessenger;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import util.AppLogTags;

import java.util.List;

public class MenuActivity extends androidx.appcompat.app.AppCompatActivity {
    private void openCheckIn(View view) {
        Intent intent = new Intent(this, CheckInActivity.class);
        startActivity(intent);
    }

    private void openViewJob(View view) {
        Intent intent = new Intent(this, ViewJobActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // This text stays on the label if the package lookup throws, so the label then reads
        // "Version" instead of a version number.
        String versionName = "Version";
        try {
            versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
        }

        Button checkInButton = findViewById(R.id.menu_check_in_button);
        Button viewJobButton = findViewById(R.id.menu_view_job_button);
        TextView textView = findViewById(R.id.verTextView);

        textView.setText(versionName);
        checkInButton.setOnClickListener(view -> {
            openCheckIn(view);
        });

        viewJobButton.setOnClickListener(view -> {
            openViewJob(view);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs in onStart rather than onCreate, the check repeats whenever the
        // activity comes back to the foreground, not just once.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Goes straight on to the system prompt without showing the user any
                        // explanation first.
                        permissionToken.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // The two checks are independent, so a report can log neither line, for
                        // example when a permission is denied but not permanently.
                        if (report.areAllPermissionsGranted()) {
                            Log.d(AppLogTags.TAG, "PERMISSION_GRANTED");
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            Log.d(AppLogTags.TAG, "PERMISSION_DENIED");
                        }
                    }
                }).onSameThread().check();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
