/*
 * Background thread that decodes an AirPlay picture from the local file path in Photo.imageUrl. It
 * uses the same two-pass decode (bounds first, then a sampled decode within 1920 by 1080) as
 * Photo.loadBitmap. It stores the result in Photo.bitmap and posts message 1, so PhotoHandler
 * shows the picture or releases the activity when decoding yields null.
 */
package com.hpplay.player;

import android.graphics.BitmapFactory;
import android.os.Message;

final class PhotoFileLoader extends Thread {
    private Photo photo;
    PhotoFileLoader(Photo photo) {
        this.photo = photo;
    }

    @Override
    public final void run()
    {
        if (photo.bitmap != null) {
            photo.bitmap = null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.imageUrl, options);

        int scale = 0;
        while ((options.outHeight >> scale) > 1920 || (options.outWidth >> scale) > 1080) {
            scale ++;
        }
        options.inSampleSize = 1 << scale;
        options.inJustDecodeBounds = false;
        photo.bitmap = BitmapFactory.decodeFile(photo.imageUrl, options);
        Message msg = new Message();
        msg.what = 1;
        photo.handler.sendMessage(msg);
    }
}
