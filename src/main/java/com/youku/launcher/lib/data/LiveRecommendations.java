/*
 * Live recommendation response matching the JSON sample below: status, encrypt_type, a
 * recommended-show block and a recommended-person block.
 */
package com.youku.launcher.lib.data;

public class LiveRecommendations {
    private static final String TAG = LiveRecommendations.class.getSimpleName();

    // {
    // "status": "success",
    // "encrypt_type": "0",
    // "recommdate_show": {
    // "total": 0,
    // "results": []
    // },
    // "star_info": {
    // "total": 0,
    // "results": []
    // }
    // }
    public String status;
    /**
     * Held as a String because the sample quotes it, while LiveEvents and LiveSource use an int
     * field.
     */
    public String encrypt_type;
    public LiveRecMovies recommdate_show;
    public LiveRecStars star_info;
}
