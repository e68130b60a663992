// Stand-in for Picasso (short build name t): loads a resource Uri's picture into an ImageView, at
// once and on the calling thread, through the framework's package resources.
package com.c.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public class t {
    private final Context context;
    private Uri uri;
    private int width;
    private int height;
    private boolean centerCrop;
    private boolean onlyScaleDown;
    private Drawable placeholder;

    private t(Context context) {
        this.context = context;
    }

    public static t a(Context context) {
        // Each call gives a new object here, whereas Picasso.with hands back one shared instance.
        return new t(context.getApplicationContext());
    }

    /** A request for the image at an android.resource://package/id Uri. */
    public t a(Uri uri) {
        t request = new t(context);
        request.uri = uri;
        return request;
    }

    /** Resize. */
    public t a(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** Centre crop. */
    public t c() {
        // There is no check that a resize was set: Picasso throws on centre crop without a
        // positive resize, while here the flag then has no effect.
        centerCrop = true;
        return this;
    }

    /** Only scale down. */
    public t b() {
        onlyScaleDown = true;
        return this;
    }

    /** Placeholder. */
    public t a(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /** Shows the placeholder, then the picture where it loads. */
    public void a(ImageView view) {
        view.setImageDrawable(placeholder);
        Drawable picture;
        try {
            picture = context.getPackageManager().getResourcesForApplication(uri.getAuthority())
                    .getDrawable(Integer.parseInt(uri.getLastPathSegment()), null);
        } catch (Exception e) {
            // Any failure keeps the placeholder, with no error image or callback.
            return;
        }
        view.setImageDrawable(width > 0 ? resize(picture) : picture);
    }

    private Drawable resize(Drawable picture) {
        int pictureWidth = Math.max(picture.getIntrinsicWidth(), 1);
        int pictureHeight = Math.max(picture.getIntrinsicHeight(), 1);
        float scaleX = (float) width / pictureWidth;
        float scaleY = (float) height / pictureHeight;
        float scale = centerCrop ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        if (onlyScaleDown && scale > 1) {
            scale = 1;
        }
        int scaledWidth = Math.round(pictureWidth * scale);
        int scaledHeight = Math.round(pictureHeight * scale);
        int targetWidth = centerCrop ? Math.min(width, scaledWidth) : scaledWidth;
        int targetHeight = centerCrop ? Math.min(height, scaledHeight) : scaledHeight;
        int left = (targetWidth - scaledWidth) / 2;
        int top = (targetHeight - scaledHeight) / 2;
        picture.setBounds(left, top, left + scaledWidth, top + scaledHeight);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(targetWidth, 1), Math.max(targetHeight, 1), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(bitmap));
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
