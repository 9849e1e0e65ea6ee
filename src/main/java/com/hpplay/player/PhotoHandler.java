/*
 * Applies Photo's loader results on the handler's thread. Message 1 shows the decoded bitmap, or
 * calls release when the bitmap is null or the view was already cleared by release. Message 2 is
 * the delayed DLNA stop, which also ends in release.
 */
package com.hpplay.player;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

final class PhotoHandler extends Handler {
    private Photo photo;

    PhotoHandler (Photo photo) {
        this.photo = photo;
    }

    @Override
    public final void handleMessage (Message msg) {
        switch (msg.what){
            case 2:
                photo.release();
                break;

            case 1:
                if (photo.bitmap != null && photo.imageView != null) {
                    photo.imageView.setImageBitmap(photo.bitmap);
                    photo.imageView.setBackgroundColor(Color.BLACK);
                    System.gc();
                } else {
                    photo.release();
                }
                break;

            default:
                break;
        }
    }
}
