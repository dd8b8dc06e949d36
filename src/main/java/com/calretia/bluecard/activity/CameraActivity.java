/*
 * Hosts the camera screen: when launched with KEY_START_CAMERA set to true, onCreate places a
 * CameraFragment in the container, tells it through its arguments whether the camera and storage
 * permissions are already held, and asks for any that are missing. The answer arrives in
 * onRequestPermissionsResult, which either calls init on that same fragment or, after a short
 * delay, backs out of the screen. The cameraFragment field links the two steps, so the result
 * callback relies on onCreate having created the fragment.
 */
package com.calretia.bluecard.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.calretia.bluecard.R;
import com.calretia.bluecard.fragment.CameraFragment;
import com.calretia.bluecard.util.TrackerUtils;

public class CameraActivity extends AppCompatActivity {

    private static final String TAG = CameraActivity.class.getSimpleName();
    /**
     * Intent extra key read in onCreate; HomeActivity sets it to true when it opens this screen.
     */
    public static final String KEY_START_CAMERA = "key_start_camera";

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult so the
     * callback recognises the answer to this request.
     */
    private static final int PERMISSIONS_REQUEST_TAKE_AND_SAVE_PHOTO = 3;

    /**
     * Assigned only in onCreate when the camera is started; onRequestPermissionsResult calls init
     * on it once permissions are granted.
     */
    CameraFragment cameraFragment;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // Stays false when there is no intent, no extras or no such key; then no fragment is added
        // and only the screen view is tracked.
        boolean startCamera = false;
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(KEY_START_CAMERA)) {
            startCamera = getIntent().getBooleanExtra(KEY_START_CAMERA, false);
        }

        //If the homescreen indicates that the camera should be started
        if (startCamera) {
            Log.d(TAG, "Starting the camera!");

            //Check permissions
            boolean hasCameraPermissions = hasCameraPermissions();

            //Setup fragment with argument
            final Bundle bundle = new Bundle();
            // Tells the fragment, under this key, whether all three permissions were already
            // granted at launch.
            bundle.putBoolean("has_camera_permissions", hasCameraPermissions);

            cameraFragment = new CameraFragment();
            cameraFragment.setArguments(bundle);

            //Initialize the fragment
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, cameraFragment);
            transaction.commit();

            //Request permissions if we didn't previously have them
            if(!hasCameraPermissions) {
                // The three permissions are asked for in one request, and cameraFragment is
                // already assigned by the time the answer is delivered.
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        PERMISSIONS_REQUEST_TAKE_AND_SAVE_PHOTO
                );
            }
        }

        TrackerUtils.getInstance().trackScreenView("/share");
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {

        Log.d(TAG, "onRequestPermissionsResult " + permsRequestCode);

        Log.d(TAG, grantResults.toString());

        switch (permsRequestCode) {
            case PERMISSIONS_REQUEST_TAKE_AND_SAVE_PHOTO:

                // Needs at least two results, and only the first two decide: camera and write
                // storage, in the order requested. An empty array counts as denied.
                boolean permissionAccepted = grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if (permissionAccepted) {
                    Log.e(TAG, "Permissions accepted - Start the camera.");
                    cameraFragment.init();
                } else {
                    Log.e(TAG, "Permissions were denied, return to home.");

                    // Waits 200 ms on the main thread, then onBackPressed closes this screen so
                    // the user lands back on the previous one.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // this code will be executed after 0.2 seconds
                            onBackPressed();
                        }
                    }, 200);


                }


                break;
        }

    }

    /**
     * Returns whether or not the app has all required permissions
     */
    private boolean hasCameraPermissions() {
        // All three permissions must be granted; a single missing one makes this false, which
        // triggers the request in onCreate.
        return  ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
