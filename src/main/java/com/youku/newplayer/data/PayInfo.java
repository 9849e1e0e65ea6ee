/*
 * Holds payment data for the current playback in two static slots, payShowInfo and payVideoInfo,
 * plus nested types for VIP offers, ticket results, QR codes and payment results. The static
 * predicates read only payShowInfo.results, and each returns false when either payShowInfo or
 * results is null. clear resets payShowInfo only, so payVideoInfo keeps its last value. Several
 * detail types are inner, non-static classes, so creating one with new needs an instance of the
 * enclosing type.
 */
package com.youku.newplayer.data;

import java.util.ArrayList;

//付费信息
public class PayInfo {

    /**
     * Read by isTrial, isNeedToPay, isFree4Vip and isTimeLimitFree.
     */
    public static PayShow payShowInfo;// 剧集付费信息（专辑）
    public static PayVideo payVideoInfo;// 单集付费信息（优酷券or电影券支付）

    public static class PayShow {
        public String status;
        public PayShowDetail results;

        /**
         * An inner class, so new PayShowDetail() needs an existing PayShow instance.
         */
        public class PayShowDetail {
            public int price; //drm价
            public String pk_odshow;
            public int original_price;
            public int try_type; //试看类型
            public int pay_type;//付费类型
            public int paid;//是否已购买
            public int time_limit_free;//会员时间内限免
            public String try_time;// 试看时长
        }
    }

    public static class PayVideo {
        public String status;
        public PayVideoDetail result;
        // 优酷券（四种页面提示） 电影券
        public static final int PAY_TYPE_VIP = 1;// vip 可直接收看
        public static final int PAY_TYPE_VIDEO_USE_TICKET = 2;// 试看（提示需要优酷卷）
        public static final int PAY_TYPE_VIDEO_DISCOUNT = 3;// 播贴片，提示试看时间结束，需要优酷券
        public static final int PAY_TYPE_VIDEO_NORMAL = 4;// 直接提示，需要优酷券
        public int code;

        public class PayVideoDetail {
            public int vod_price;
            public int discount_vod_price;
            public int display_template;// 0或者4均为普通状态（没有折扣的展示标准格式） 1是八分折 2是特价
            public String buy_desc;
            public String qrcodeid_link;
            public int movie_ticket_num;
            public String product_desc;
            public String tcode;
            public int permit_duration;
        }
    }

    // 点播推荐vip
    public static class PayVip {

        public String status;
        public ArrayList<PayVipDetailItem> results;

        public class PayVipDetailItem {
            public String title;
            public int price;
            public int timespan;
            public String sale_price;
            public int periods;
            public float discount;
        }
    }

    public static class ConsumeTicketResult {
        public String status;
        public int code;
        public String desc;
    }

    // 二维码
    public static class PayQRCode {
        public String status;
        public String qrcode_url;
        public int code;
    }

    public static class PayResult {
        public String status;
        public String sessionid;
        public PayResultDetail results;

        public class PayResultDetail {
            public String pstype;
            public String psid;
            public long time_begin;
            public long time_end;
            public String duration;// 时长 "29 天" "33 小时" "不限期"

        }
    }

    /**
     * payVideoInfo is left untouched.
     */
    public static void clear() {
        payShowInfo = null;
    }

    public static boolean isTrial() {
        // The && chain binds tighter than ?:, so the whole null-guarded chain is the condition and
        // the result is just its value: true only when try_type is 1.
        return PayInfo.payShowInfo != null
                && PayInfo.payShowInfo.results != null
                && PayInfo.payShowInfo.results.try_type == 1 ? true : false;
    }

    // 需要付费，有类似付费按钮的文案提示
    public static boolean isNeedToPay() {
        // True only for pay_type 2; isFree4Vip answers pay_type 1, so at most one of the two is
        // true, and any other value makes both false.
        return PayInfo.payShowInfo != null
                && PayInfo.payShowInfo.results != null
                && PayInfo.payShowInfo.results.pay_type == 2 ? true : false;
    }

    public static boolean isFree4Vip() {
        return PayInfo.payShowInfo != null
                && PayInfo.payShowInfo.results != null
                && PayInfo.payShowInfo.results.pay_type == 1 ? true : false;
    }
    
    
    public static boolean isTimeLimitFree() {
        // True only when time_limit_free is 1; a missing payShowInfo or results gives false.
        return PayInfo.payShowInfo != null
                && PayInfo.payShowInfo.results != null
                && PayInfo.payShowInfo.results.time_limit_free == 1? true : false;
    }
    

}
