/*
 * Voice service for paged point-of-interest searches, general or nearby, with results delivered to
 * an IPoiListener, plus a cancelSearch call.
 */
package cn.gardario.vui.interfaces;

public interface PoiSearchService extends VoiceService
{
    void searchPoi(String city, String keywords, String categories, String region, int page, int num,
            String sortrule, IPoiListener listener);

    void searchPoiNearby(String city, String keywords, String categories, String region, int page, int num,
            String sortrule, IPoiListener listener);

    void cancelSearch();
}
