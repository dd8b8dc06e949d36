/*
 * Shows a captured photo full screen and offers buttons that hand it to other apps through
 * ACTION_SEND intents. The image URI travels as a string in the fragment arguments, is parsed in
 * onCreate, and is shared by every button handler and by the Picasso load. Two buttons aim at one
 * app each, found by getShareIntent, and show an error dialog when no match exists. The other two
 * open the system chooser. Every share button logs and records a tracking event first, and the
 * fragment is registered with the bus only while resumed.
 */
package com.calretia.bluecard.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calretia.bluecard.R;
import com.calretia.bluecard.util.BusHelper;
import com.calretia.bluecard.util.TrackerUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SelfieShareFragment extends Fragment {
    private static final String TAG = SelfieShareFragment.class.getSimpleName();

    /**
     * Declared but not read anywhere in this class.
     */
    private static final String PHOTO_ACTIVITY_TYPE = "photo";

    /**
     * Argument key under which getInstance stores the image URI as a string, because Bundle has no
     * direct Uri put here; onCreate parses it back.
     */
    public static final String IMAGE_URI_KEY = "key_image_uri";
    /**
     * Read in onCreate with getInt, which yields 0 when the key is absent, as it is in arguments
     * built by getInstance.
     */
    public static final String POINTS_EARNED_KEY = "key_points_earned";

    private RelativeLayout mContainer;
    private ImageView mImageView;

    private ImageView mFacebookBtn;
    private ImageView mInstagramBtn;
    private ImageView mSMSBtn;
    private ImageView mGenericBtn;
    private ImageView mCloseButton;

    private Uri mImageUri;

    /**
     * Only a value above zero makes onActivityCreated attach a layout listener.
     */
    private int mPointsEarned = 0;

    /**
     * Factory that stores the URI in the arguments, so it is restored with the fragment after
     * recreation. imageUri must be non-null, since toString is called on it.
     */
    public static SelfieShareFragment getInstance(Uri imageUri) {
        SelfieShareFragment fragment = new SelfieShareFragment();

        Bundle args = new Bundle();
        args.putString(IMAGE_URI_KEY, imageUri.toString());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments holding IMAGE_URI_KEY; a fragment built without getInstance has no
        // arguments for this read.
        mImageUri = Uri.parse(getArguments().getString(IMAGE_URI_KEY));
        mPointsEarned = getArguments().getInt(POINTS_EARNED_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selfie_share, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContainer = (RelativeLayout)view.findViewById(R.id.container);

        mImageView = (ImageView)view.findViewById(R.id.image_view);
        mFacebookBtn = (ImageView)view.findViewById(R.id.btn_facebook);
        mFacebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick - Facebook");

                TrackerUtils.getInstance().trackEvent("/photo_reveal", "share_fb");

                try {
                    // When no installed app matches, getShareIntent returns null, so setType
                    // throws here and the catch block shows the error dialog instead of starting
                    // an activity.
                    Intent intent = getShareIntent("facebook.katana");
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_STREAM, mImageUri);
                    startActivity(intent);
                } catch (final Exception e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.sharing_facebook_error));
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });

        mInstagramBtn = (ImageView)view.findViewById(R.id.btn_instagram);
        mInstagramBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick - Instagram");

                TrackerUtils.getInstance().trackEvent("/photo_reveal", "share_insta");

                // Handled like the Facebook button: a null intent or a failed launch ends in the
                // error dialog.
                try {
                    Intent intent = getShareIntent("instagram");
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_STREAM, mImageUri);
                    startActivity(intent);
                } catch (final Exception e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.sharing_instagram_error));
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });

        mSMSBtn = (ImageView)view.findViewById(R.id.btn_sms);
        mSMSBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick - SMS");

                TrackerUtils.getInstance().trackEvent("/photo_reveal", "share_sms");

                Intent smsIntent = new Intent(Intent.ACTION_SEND);
                smsIntent.putExtra(Intent.EXTRA_TEXT, "");
                smsIntent.setType("image/jpeg");
                smsIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);

                // Wrapping the intent in a chooser lets the user pick any app that accepts
                // image/jpeg, with no package filter.
                startActivity(Intent.createChooser(smsIntent, "Share"));
            }
        });

        mGenericBtn = (ImageView)view.findViewById(R.id.btn_generic);
        mGenericBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick - Generic");

                TrackerUtils.getInstance().trackEvent("/photo_reveal", "share_other");

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);
                startActivity(Intent.createChooser(shareIntent, "Share"));
            }
        });

        mCloseButton = (ImageView)view.findViewById(R.id.close_button);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes by sending a back press to the host activity, so the host decides what
                // back means.
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so mImageView is already bound when Picasso loads the URI into
        // it.
        Picasso.with(getActivity())
                .load(mImageUri)
                .into(mImageView);

        if(mPointsEarned > 0) {
            ViewTreeObserver viewTreeObserver = mImageView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself on the first layout pass, so the callback runs once per
                    // registration.
                    mImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered in onResume and unregistered in onPause, so the two calls stay balanced and
        // bus events reach this fragment only while it is resumed.
        BusHelper.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        BusHelper.getInstance().unregister(this);
    }

    /**
     * Multiplies by the factor, for example scaleX(200, 0.5) returns 100.
     */
    public float scaleX(final float horizontal, final float scaleFactor) {
        return horizontal * scaleFactor;
    }

    public float scaleY(final float vertical, final float scaleFactor) {
        return vertical * scaleFactor;
    }

    /**
     * Delegates to scaleX, so a translation is scaled the same way as a width: translateX(10, 1.5)
     * returns 15.
     */
    public float translateX(final float x, final float scaleFactor) {
        return scaleX(x, scaleFactor);
    }

    public float translateY(final float y, final float scaleFactor) {
        return scaleY(y, scaleFactor);
    }

    /**
     * Builds an image/jpeg send intent bound to the first activity whose package or class name
     * contains type, or returns null when none does.
     */
    private Intent getShareIntent(String type) {
        boolean found = false;
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/jpeg");

        // gets the list of apps available for sharing
        PackageManager pm = getActivity().getPackageManager();
        // Asks the package manager for every activity that can receive an image/jpeg ACTION_SEND,
        // which gives the candidates to search.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
        System.out.println("resinfo: " + resInfo);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // Only the candidate names are lowercased, so matching ignores their case, and
                // type must be given in lower case to match at all.
                if (info.activityInfo.packageName.toLowerCase().contains(
                        type) || info.activityInfo.name.toLowerCase().contains(type) ) {
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    // Stops at the first match, so with several matching apps the one listed first
                    // by the package manager wins.
                    break;
                }
            }
            if (!found) {
                return null;
            }

            return share;
        }
        // An empty list means no app can receive the image at all, and callers get null just as
        // when nothing matches.
        return null;
    }
}
