package com.youku.downloaddecapi;

public final class R {
    public static final class raw {
        public static final int aes = 0x7f070000;
    }

}
