/*
 * Stand-in for the Mobile Vision CameraSource, shipped only from Google's own repository, and
 * for the device camera behind it, which this host does not have. It has no lens: it keeps the
 * preview size asked for, and while started, a picture is a blank JPEG of that size that it
 * encodes itself. The facing asked for is accepted and ignored.
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CameraSource {

    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    public interface ShutterCallback {
        void onShutter();
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    public static class Builder {
        private Size previewSize = new Size(640, 480);

        public Builder(Context context) {
        }

        public Builder setFacing(int facing) {
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            previewSize = new Size(width, height);
            return this;
        }

        public CameraSource build() {
            return new CameraSource(previewSize);
        }
    }

    private final Size previewSize;
    private SurfaceHolder surface;

    private CameraSource(Size previewSize) {
        this.previewSize = previewSize;
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        surface = surfaceHolder;
        return this;
    }

    public void stop() {
        surface = null;
    }

    public void release() {
        stop();
    }

    public void takePicture(ShutterCallback shutter, PictureCallback jpeg) {
        if (surface == null) {
            return;
        }
        if (shutter != null) {
            shutter.onShutter();
        }
        BufferedImage frame = new BufferedImage(previewSize.getWidth(), previewSize.getHeight(), BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(frame, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        jpeg.onPictureTaken(out.toByteArray());
    }
}
