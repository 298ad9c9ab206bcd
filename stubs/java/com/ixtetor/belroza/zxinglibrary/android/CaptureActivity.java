// Stand-in for the zxing QR scanner screen (zxinglibrary CaptureActivity), which needs a camera.
// The decoded content of a camera frame is given as the intent extra EXTRA_CONTENT instead; like
// the scanner, it broadcasts ACTION_SCAN_CODED_CONTENT with "scan_code" and closes. Without
// content (no frame) it closes without a result.
package com.ixtetor.belroza.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class CaptureActivity extends Activity {
    public static final String EXTRA_CONTENT = "scan_content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        if (!TextUtils.isEmpty(content)) {
            Intent result = new Intent("ACTION_SCAN_CODED_CONTENT");
            result.putExtra("scan_code", content);
            sendBroadcast(result);
        }
        finish();
    }
}
