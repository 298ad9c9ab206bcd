/*
 * Crops an image given by URI and returns the crop to the caller as a file URI. start sends the
 * source URI as intent data with a crop type, and launches for a result. crop_type 1 uses the
 * first clip layout and any other value uses the second. onResume shows only that layout and loads
 * the image into it. Tapping the right action-bar text writes the crop to a new image file as a
 * JPEG and finishes with RESULT_OK and that file's URI.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.util.Log;
import android.view.View;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.ui.view.clip.ClipViewLayout;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.util.ActionBarConstants.ActionBarType;
import com.ixtetor.belroza.publics.util.FileUtils;
import com.ixtetor.belroza.publics.util.QuietModeHelper;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 截取图片
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {
    private ClipViewLayout clipViewOne;
    private ClipViewLayout clipViewTwo;
    private int cropType;

    /**
     * 启动当前Activity
     */
    public static void start(Activity activity, Uri uri, int cropType, int requestCode) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        // Read permission on the source URI is only granted when
        // QuietModeHelper.needsUriPermission returns true.
        if (QuietModeHelper.needsUriPermission()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra("crop_type", cropType);
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initAfterView() {
        super.initAfterView();
        // With no crop_type extra, the first layout is used.
        cropType = getIntent().getIntExtra("crop_type", 1);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.clip_image_activity);
        setupActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT_RIGHT_TEXT, getString(R.string.crop_title), getString(R.string.ok), 0);
        actionbar.getTvActionbarRight().setOnClickListener(this);
        clipViewOne = findViewById(R.id.clipViewLayout1);
        clipViewTwo = findViewById(R.id.clipViewLayout2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the image is loaded into the visible layout again each
        // time the screen comes back.
        if (cropType == 1) {
            clipViewOne.setVisibility(View.VISIBLE);
            clipViewTwo.setVisibility(View.GONE);
            clipViewOne.setImageSrc(getIntent().getData());
        } else {
            clipViewTwo.setVisibility(View.VISIBLE);
            clipViewOne.setVisibility(View.GONE);
            clipViewTwo.setImageSrc(getIntent().getData());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_actionbar_right) {
            saveClippedImage();

        } else {
            super.onClick(v);
        }
    }

    private void saveClippedImage() {
        Bitmap zoomedCropBitmap;
        // Uses the same cropType test as onResume, so the bitmap comes from the layout that is
        // visible.
        if (cropType == 1) {
            zoomedCropBitmap = clipViewOne.getClippedBitmap();
        } else {
            zoomedCropBitmap = clipViewTwo.getClippedBitmap();
        }
        // With no bitmap, the method returns before any file is written and the screen stays open
        // with no result set.
        if (zoomedCropBitmap == null) {
            Log.e("android", "zoomedCropBitmap == null");
            return;
        }
        // The crop is written to the file from FileUtils.newImageFile(), and that file's URI is what
        // the caller receives.
        Uri mSaveUri = Uri.fromFile(FileUtils.newImageFile());
        if (mSaveUri != null) {
            OutputStream outputStream = null;
            // The caller identity is cleared around the write and restored in finally, even when
            // opening the stream throws.
            long ident = Binder.clearCallingIdentity();
            try {
                outputStream = getContentResolver().openOutputStream(mSaveUri);
                if (outputStream != null) {
                    // JPEG at quality 100.
                    zoomedCropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                }
            } catch (IOException ex) {
                // An open failure is only logged here.
                Log.e("android", "Cannot open file: " + mSaveUri, ex);
            } finally {
                Binder.restoreCallingIdentity(ident);
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            // The caller reads the saved file's URI from getData of the result intent.
            Intent intent = new Intent();
            intent.setData(mSaveUri);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
