/*
 * Background thread that downloads a DLNA picture through Photo.loadBitmap, which may block on the
 * network, then posts message 1 for PhotoHandler to display it or release the activity.
 */
package com.hpplay.player;

import android.graphics.Bitmap;
import android.os.Message;

final class PhotoUrlLoader extends Thread {
    private Photo photo;
    PhotoUrlLoader(Photo photo) {
        this.photo = photo;
    }

    @Override
    public final void run()
    {
        Bitmap bitmap = Photo.loadBitmap(photo.imageUrl);
        photo.bitmap = bitmap;
        Message msg = new Message();
        msg.what = 1;
        photo.handler.sendMessage(msg);
    }
}
