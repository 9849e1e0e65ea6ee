package com.hpplay.player;

import android.os.Message;

final class PhotoUrlLoader extends Thread {
    private Photo photo;
    PhotoUrlLoader(Photo photo) {
        this.photo = photo;
    }

    @Override
    public final void run()
    {
        if (photo.bitmap != null) {
            photo.bitmap = null;
        }
        photo.bitmap = Photo.loadBitmap(photo.imageUrl);
        Message msg = new Message();
        msg.what = 1;
        photo.handler.sendMessage(msg);
    }
}
