/*
 * Drives the camera screen under Robolectric through permissions, taking a picture, sharing it and
 * the preview's 3:4 layout. openCamera reaches the activity the way a user does, through the home
 * screen's camera button, and reports the surface creation a device would; shoot presses the
 * shutter and returns the share fragment if one replaced the container. Permissions are granted or
 * denied on the shadow application before a camera is opened, since the activity checks them as it
 * starts.
 */
package com.calretia.bluecard.activity;

import static com.calretia.bluecard.activity.HomeActivityTest.idle;
import static com.calretia.bluecard.activity.HomeActivityTest.launchHome;
import static com.calretia.bluecard.activity.HomeActivityTest.nextStarted;
import static com.calretia.bluecard.activity.HomeActivityTest.open;
import static com.calretia.bluecard.activity.HomeActivityTest.pressHomeButton;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calretia.bluecard.R;
import com.calretia.bluecard.fragment.SelfieShareFragment;
import com.calretia.bluecard.util.LayoutCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * The three permissions in the order the activity is expected to request them; the request is
     * compared element by element.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /** Opens the camera from the home button, and lets the host create the preview's surface */
    private static CameraActivity openCamera() {
        Intent intent = pressHomeButton(launchHome(), R.id.home_startcamera_btn);
        assertTrue(intent.getBooleanExtra(CameraActivity.KEY_START_CAMERA, false));
        CameraActivity camera = open(CameraActivity.class, intent);
        // The preview container's first child is taken to be the camera's SurfaceView.
        SurfaceView surface = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric's fake holder never reports a surface on its own, so each registered
        // callback is told one was created, as a device would after layout;
        // CameraSource.takePicture does nothing until start has been given a surface.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return camera;
    }

    private static Fragment shown(CameraActivity camera) {
        return camera.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Presses the shutter and returns the share screen it opened, if any */
    private static SelfieShareFragment shoot(CameraActivity camera) {
        camera.findViewById(R.id.shutter_button).performClick();
        // Lets work queued on the main looper by the click run, so a fragment swap made there is
        // visible below.
        idle(100);
        // Null means the shutter left the container without a share screen, as when the camera was
        // never given its permissions.
        return shown(camera) instanceof SelfieShareFragment ? (SelfieShareFragment) shown(camera) : null;
    }

    private static SelfieShareFragment takeSelfie() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return shoot(openCamera());
    }

    @Test
    public void cameraAsksForPermissionsAndStartsOnlyWithThem() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        CameraActivity granted = openCamera();
        // With everything granted beforehand, the activity starts without asking.
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertTrue(shoot(granted) != null);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        CameraActivity asking = openCamera();
        // Denied, it requests all three at once, and a shot taken before any answer opens no share
        // screen.
        assertArrayEquals(PERMISSIONS, shadowOf(asking).getLastRequestedPermission().requestedPermissions);
        assertNull(shoot(asking));
        int[] yes = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Answering with all three granted, under request code 3, lets the next shutter press
        // reach the share screen without reopening the activity.
        asking.onRequestPermissionsResult(3, PERMISSIONS, yes);
        assertTrue(shoot(asking) != null);

        CameraActivity refused = openCamera();
        int[] no = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // A refusal does not finish the activity at once: after 150 ms of looper time it is still
        // open and by 200 ms it is finishing, so the close falls between those two.
        refused.onRequestPermissionsResult(3, PERMISSIONS, no);
        idle(150);
        assertFalse(refused.isFinishing());
        idle(50);
        assertTrue(refused.isFinishing());
    }

    @Test
    public void shutterSavesAJpegAndShowsIt() throws Exception {
        SelfieShareFragment share = takeSelfie();

        // The share fragment receives the saved photo's location as a URI string argument; its
        // path is the file on disk.
        Uri uri = Uri.parse(share.getArguments().getString(SelfieShareFragment.IMAGE_URI_KEY));
        byte[] start = new byte[2];
        FileInputStream in = new FileInputStream(new File(uri.getPath()));
        in.read(start);
        in.close();
        // A JPEG begins with the start-of-image marker FF D8, so these two bytes show a JPEG was
        // written rather than raw pixels.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, start);

        ImageView image = (ImageView) share.getView().findViewById(R.id.image_view);
        // The drawable can arrive after the fragment, so the test polls: up to 100 rounds of a 50
        // ms real sleep plus 100 ms of looper time, stopping as soon as a drawable appears.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle(100);
        }
        assertTrue(image.getDrawable() != null);
    }

    @Test
    public void shareSendsThePhotoToInstalledAppsOrSaysWhatIsMissing() {
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.composer.shareintent.ImplicitShareIntentHandler";
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // Registers one app as able to receive a JPEG send, so its share button finds a target
        // while the second app's button finds none.
        shadowOf(packageManager).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), facebook);

        SelfieShareFragment share = takeSelfie();
        Uri uri = Uri.parse(share.getArguments().getString(SelfieShareFragment.IMAGE_URI_KEY));

        share.getView().findViewById(R.id.btn_facebook).performClick();
        Intent sent = nextStarted();
        // The send is aimed straight at that package with the photo as its stream, with no chooser
        // in between.
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals("image/jpeg", sent.getType());
        assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));

        share.getView().findViewById(R.id.btn_instagram).performClick();
        // With no matching app installed nothing starts; an alert shows the missing-app message
        // instead.
        assertNull(nextStarted());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(share.getString(R.string.sharing_instagram_error), shadowOf(dialog).getMessage());

        // These two share through the system chooser, whose wrapped send intent must carry the
        // same photo URI.
        for (int id : new int[]{R.id.btn_sms, R.id.btn_generic}) {
            share.getView().findViewById(id).performClick();
            Intent chooser = nextStarted();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        }

        share.getView().findViewById(R.id.close_button).performClick();
        assertTrue(share.getActivity().isFinishing());
    }

    /**
     * forceLayout makes the next measure pass run even at an unchanged size, which the repeated
     * 1000 by 1000 layouts need; the EXACTLY specs pin the view to the given size.
     */
    private static void layout(View view, int width, int height) {
        view.forceLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void assertBounds(View view, int left, int top, int right, int bottom) {
        assertArrayEquals(new int[]{left, top, right, bottom},
                new int[]{view.getLeft(), view.getTop(), view.getRight(), view.getBottom()});
    }

    @Test
    public void previewBoxesItsChildrenAtThreeToFourAndCachesTheLayout() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        CameraActivity camera = openCamera();
        View preview = camera.findViewById(R.id.preview);
        View overlay = camera.findViewById(R.id.preview_overlay);
        View bottomBar = camera.findViewById(R.id.bottom_bar);
        // The cache is one shared instance that outlives the activity, so isCached is reset by
        // hand before each case.
        LayoutCache cache = LayoutCache.getInstance();

        // wider than 3:4: a centred 3:4 box and no bottom bar, cached once the layout settles
        cache.isCached = false;
        // At 1000 by 1000, a 3:4 box filling the height is 750 wide, centred at (1000 - 750) / 2 =
        // 125, giving 125 to 875.
        layout(preview, 1000, 1000);
        assertFalse(cache.isCached);
        layout(preview, 1000, 1000);
        assertTrue(cache.isCached);
        assertBounds(overlay, 125, 0, 875, 1000);
        assertBounds(bottomBar, 0, 0, 0, 0);

        // the cached box holds for another size
        layout(preview, 600, 1000);
        // With the cache set, a 600 by 1000 layout keeps the 1000 by 1000 box instead of computing
        // its own.
        assertBounds(overlay, 125, 0, 875, 1000);

        // taller than 3:4: the box fits the width and the bottom bar fills the rest
        cache.isCached = false;
        // After the reset, 600 wide gives a box 600 * 4 / 3 = 800 high, centred at (1000 - 800) /
        // 2 = 100, so 100 to 900, and the bottom bar spans 800 to 1000.
        layout(preview, 600, 1000);
        assertBounds(overlay, 0, 100, 600, 900);
        assertBounds(bottomBar, 0, 800, 600, 1000);
        assertTrue(cache.drawBottomBox);
    }
}
