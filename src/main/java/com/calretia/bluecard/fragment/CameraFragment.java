/*
 * Shows a front-camera preview under an overlay. The shutter button records a tracking event,
 * writes the captured JPEG to the public pictures folder and replaces the fragment in the
 * container with the share screen for that file. The camera source is built only when the
 * arguments flag says permission was granted. After that, onResume restarts the source if it
 * exists, onPause stops the preview and onDestroyView releases it. A failed start releases and
 * nulls the source, which makes the shutter do nothing.
 */
package com.calretia.bluecard.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calretia.bluecard.R;
import com.calretia.bluecard.util.TrackerUtils;
import com.calretia.bluecard.widget.CameraSourcePreview;
import com.google.android.gms.vision.CameraSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Selfie camera: front camera preview under the overlay, and a shutter that saves the photo
 * and hands it on to the share screen
 */
public class CameraFragment extends Fragment {
    private static final String TAG = CameraFragment.class.getSimpleName();

    private CameraSourcePreview mPreview;
    private LinearLayout mOverlay;
    private CameraSource mCameraSource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPreview = (CameraSourcePreview) view.findViewById(R.id.preview);
        mOverlay = (LinearLayout) view.findViewById(R.id.preview_overlay);

        view.findViewById(R.id.shutter_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });

        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle; a missing flag reads as false and leaves the camera unbuilt.
        if (getArguments().getBoolean("has_camera_permissions")) {
            init();
        }
    }

    /**
     * Create the front camera and start its preview
     */
    public void init() {
        mCameraSource = new CameraSource.Builder(getActivity().getApplicationContext())
                .setFacing(CameraSource.CAMERA_FACING_FRONT)
                .setRequestedPreviewSize(640, 480)
                .build();

        startCameraSource();
    }

    private void startCameraSource() {
        try {
            mPreview.start(mCameraSource, mOverlay);
        } catch (IOException e) {
            Log.e(TAG, "Unable to start camera source.", e);
            // Nulling the source after a failed start makes takePicture return early and stops
            // onResume from retrying the start.
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    private void takePicture() {
        // Null when permission was not granted or the preview failed to start.
        if (mCameraSource == null) {
            return;
        }

        TrackerUtils.getInstance().trackEvent("/share", "take_photo");

        // Saving the file and switching to the share screen both happen inside this callback, once
        // the JPEG bytes arrive.
        mCameraSource.takePicture(null, new CameraSource.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data) {
                try {
                    // If saving throws, the error is only logged and the screen stays on the
                    // camera.
                    showSelfie(Uri.fromFile(savePhoto(data)));
                } catch (IOException e) {
                    Log.e(TAG, "Could not save the photo.", e);
                }
            }
        });
    }

    /**
     * Write the JPEG to a new file in the public pictures folder
     */
    private File savePhoto(byte[] data) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is not checked; if the folder is still missing, createTempFile
        // throws IOException, which reaches the picture callback.
        dir.mkdirs();

        // createTempFile adds generated digits between the prefix and the suffix, so each shot
        // gets a new file such as bluecard_ then digits then .jpg and never overwrites an earlier
        // photo.
        File photo = File.createTempFile("bluecard_", ".jpg", dir);
        FileOutputStream out = new FileOutputStream(photo);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return photo;
    }

    private void showSelfie(Uri imageUri) {
        // Commits a replace of whatever fragment sits in R.id.container with the share screen
        // built from the saved file's Uri.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, SelfieShareFragment.getInstance(imageUri))
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mCameraSource != null) {
            startCameraSource();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only stops the preview; the source is kept so that onResume can start it again.
        mPreview.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mPreview.release();
    }
}
