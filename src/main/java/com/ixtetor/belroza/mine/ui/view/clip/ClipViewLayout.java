/*
 * Lets the user place an image under a square crop frame and cut out that square. One Matrix holds
 * the image's placement: fitImage resets it when the image or the view size changes, drags and
 * pinches post onto it, and the ImageView shows the image through it. getClippedBitmap draws
 * through the same matrix, so the cut matches the screen. The frame stays empty until the first
 * size change.
 */
package com.ixtetor.belroza.mine.ui.view.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Shows an image under a fixed square clip frame; the image is dragged with one finger and
 * zoomed with two, and getClippedBitmap returns the part inside the frame.
 */
public class ClipViewLayout extends FrameLayout {
    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    /**
     * Previous touch position, the baseline for the next drag delta.
     */
    private float lastX, lastY;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot between the fingers in place.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setImageSrc(Uri uri) {
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at half width and half height; fitImage scales to the frame either way, so
            // this only lowers detail.
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeStream(in, null, options);
            if (in != null) in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the view is cleared, fitImage returns early and getClippedBitmap returns
            // null.
            bitmap = null;
        }
        imageView.setImageBitmap(bitmap);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A centred square 80% of the shorter side: a 1080x1920 view gives side 864 and frame
        // (108, 528, 972, 1392).
        float side = Math.min(w, h) * 0.8f;
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        fitImage();
    }

    /**
     * Scales the image to cover the frame and centres it on the frame.
     */
    private void fitImage() {
        if (bitmap == null || frame.isEmpty()) return;
        // The larger ratio makes both sides cover the frame: a 2000x1000 bitmap in that frame
        // gives max(0.432, 0.864) = 0.864, so 1728x864, shifted to x = 540 - 864 = -324 and y =
        // 960 - 432 = 528.
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() == 1) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                imageView.setImageMatrix(matrix);
            }
            // Set on every one-finger event, ACTION_DOWN included, so the first move measures from
            // where the finger landed.
            lastX = event.getX();
            lastY = event.getY();
        } else {
            // With several fingers the first pointer is tracked, so the baseline stays recent
            // through a pinch.
            lastX = event.getX(0);
            lastY = event.getY(0);
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Path outside = new Path();
        // EVEN_ODD turns the frame into a hole in the full-view rectangle, so only the outside is
        // dimmed; because it is drawn after the children, it lies over the image.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawPath(outside, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
    }

    /**
     * The part of the image inside the frame, at screen scale; null when no image is set.
     */
    public Bitmap getClippedBitmap() {
        if (bitmap == null || frame.isEmpty()) return null;
        Bitmap clipped = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clipped);
        // Moving the frame's corner to the origin and drawing through the display matrix copies
        // exactly what lies inside the frame.
        canvas.translate(-frame.left, -frame.top);
        canvas.drawBitmap(bitmap, matrix, null);
        return clipped;
    }
}
