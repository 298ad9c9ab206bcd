/*
 * Starts the camera or the image picker for a portrait, and the owning activity receives the
 * result. For a camera pick it first creates the target file and keeps its path in photoPath,
 * because the photo is written to that file rather than returned. The activity reads the path back
 * through getPhotoPath. saveState and restoreState carry that path across a recreation of the
 * activity.
 */
package com.ixtetor.belroza.mine.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.util.FileUtils;

import java.io.File;

/**
 * Bottom dialog "take photo / choose from album / cancel". The camera writes into a new image
 * file whose path getPhotoPath returns, with request code 115; the album returns its Uri with
 * request code 116. Both results go to the activity's onActivityResult.
 */
public class PortraitPickDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private static final String STATE_PHOTO_PATH = "photo_path";
    /**
     * Set just before the camera starts, so it is ready when the result arrives; null until then.
     */
    private String photoPath;

    public PortraitPickDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.portrait_pick_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.bt_camera).setOnClickListener(this);
        findViewById(R.id.bt_album).setOnClickListener(this);
        findViewById(R.id.bt_cancel).setOnClickListener(this);
    }

    public String getPhotoPath() {
        return photoPath;
    }

    /**
     * The camera may still be open when a screen is recreated: its dialog's file path is kept in
     * the saved state (saveState) and handed to a new dialog (restoreState), which the screen's
     * onActivityResult reads.
     */
    public static void saveState(PortraitPickDialog dialog, Bundle outState) {
        // A null dialog writes nothing, so restoreState then keeps the dialog it is given; a
        // dialog that never opened the camera still writes the key, with a null path.
        if (dialog != null) outState.putString(STATE_PHOTO_PATH, dialog.photoPath);
    }

    /** Returns a new dialog with the kept file path, or the given dialog when none was kept. */
    public static PortraitPickDialog restoreState(Activity activity, Bundle savedInstanceState, PortraitPickDialog dialog) {
        // savedInstanceState must be non-null here.
        if (!savedInstanceState.containsKey(STATE_PHOTO_PATH)) return dialog;
        PortraitPickDialog restored = new PortraitPickDialog(activity);
        restored.photoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
        return restored;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.bt_camera) {
            File file = FileUtils.newImageFile();
            // With no file nothing is started, and photoPath keeps its earlier value.
            if (file == null) return;
            photoPath = file.getPath();
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(activity, "com.ixtetor.belroza.fileProvider", file)
                    : Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Lets the camera app write into that content Uri.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, 115);
        } else if (v.getId() == R.id.bt_album) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, 116);
        }
    }
}
