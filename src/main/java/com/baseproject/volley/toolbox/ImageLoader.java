package com.baseproject.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.baseproject.utils.Profile;
import com.baseproject.volley.VolleyError;

/**
 * The app's image loader: Volley's ImageLoader over one request queue and one memory cache.
 * Every image is decoded with Profile's sample size; the compressing loader (used by views that
 * call setCompress(true)) also keeps only Profile's compress ratio of width and height.
 */
public class ImageLoader {

    public interface ImageListener {
        public void onResponse(ImageContainer response, boolean isImmediate);

        public void onErrorResponse(VolleyError error);
    }

    public static class ImageContainer {
        private final com.android.volley.toolbox.ImageLoader.ImageContainer container;

        ImageContainer(com.android.volley.toolbox.ImageLoader.ImageContainer container) {
            this.container = container;
        }

        public Bitmap getBitmap() {
            return container.getBitmap();
        }

        public String getRequestUrl() {
            return container.getRequestUrl();
        }

        public void cancelRequest() {
            container.cancelRequest();
        }
    }

    private final com.android.volley.toolbox.ImageLoader loader;
    private final com.android.volley.toolbox.ImageLoader compressLoader;

    public ImageLoader(Context context) {
        RequestQueue queue = Volley.newRequestQueue(context);
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
                (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
        loader = new Loader(queue, new BitmapCache(cache, ""), false);
        compressLoader = new Loader(queue, new BitmapCache(cache, "#C"), true);
    }

    /** The Volley loader behind this one, for Volley's own NetworkImageView. */
    public com.android.volley.toolbox.ImageLoader volley(boolean compress) {
        return compress ? compressLoader : loader;
    }

    public ImageContainer get(String requestUrl, ImageListener listener) {
        return get(requestUrl, listener, 0, 0);
    }

    public ImageContainer get(String requestUrl, final ImageListener listener, int maxWidth, int maxHeight) {
        return new ImageContainer(loader.get(requestUrl, adapt(listener), maxWidth, maxHeight));
    }

    public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
            final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (view != null && errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (view == null) {
                    return; // a preload without a view only fills the cache
                }
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }

    private static com.android.volley.toolbox.ImageLoader.ImageListener adapt(final ImageListener listener) {
        return new com.android.volley.toolbox.ImageLoader.ImageListener() {
            @Override
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
                listener.onResponse(new ImageContainer(response), isImmediate);
            }

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                listener.onErrorResponse(error instanceof VolleyError ? (VolleyError) error : new VolleyError(error));
            }
        };
    }

    private static class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {
        private final LruCache<String, Bitmap> cache;
        private final String prefix;

        BitmapCache(LruCache<String, Bitmap> cache, String prefix) {
            this.cache = cache;
            this.prefix = prefix;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return cache.get(prefix + url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            cache.put(prefix + url, bitmap);
        }
    }

    private static class Loader extends com.android.volley.toolbox.ImageLoader {
        private final boolean compress;

        Loader(RequestQueue queue, ImageCache cache, boolean compress) {
            super(queue, cache);
            this.compress = compress;
        }

        @Override
        protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
                ImageView.ScaleType scaleType, final String cacheKey) {
            final boolean compress = this.compress;
            return new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    onGetImageSuccess(cacheKey, response);
                }
            }, maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    onGetImageError(cacheKey, error);
                }
            }) {
                @Override
                protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
                    Response<Bitmap> parsed = super.parseNetworkResponse(response);
                    if (!parsed.isSuccess()) {
                        return parsed;
                    }
                    int scale = compress ? Profile.getCompressRatio() : 100;
                    int sample = Profile.getSampleSize();
                    Bitmap b = parsed.result;
                    int w = b.getWidth() * scale / 100 / sample;
                    int h = b.getHeight() * scale / 100 / sample;
                    if (w < 1 || h < 1 || (w == b.getWidth() && h == b.getHeight())) {
                        return parsed;
                    }
                    return Response.success(Bitmap.createScaledBitmap(b, w, h, true),
                            HttpHeaderParser.parseCacheHeaders(response));
                }
            };
        }
    }
}
