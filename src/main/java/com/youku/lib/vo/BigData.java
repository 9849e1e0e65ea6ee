/*
 * Holds a list response as a status string plus an ordered list of Data items, with value equality
 * for comparing two responses. BigData.equals checks status first, then compares the two lists
 * item by item in order. Each pair of items is compared with Data.equals, which looks only at
 * title and big_horizontal_image. toString prints those same two fields, one line per item. Data
 * is an inner (non-static) class, so every Data instance needs an enclosing BigData.
 */
package com.youku.lib.vo;

import java.util.ArrayList;
import java.util.List;

public class BigData {
    public String status = "";
    /**
     * Starts as an empty list, so size() in equals and toString works on a freshly built instance.
     */
    public List<Data> results = new ArrayList<BigData.Data>();

    public class Data {
        public String big_vertical_image;
        public String middle_vertical_image;
        public String title = "";
        public String videoid;
        public String mtype;
        public String second_title;
        public String dct;
        public String type;
        public String id;
        public String showid;
        public String abver;
        public String minutes_and_seconds;
        public String pg;
        public String big_horizontal_image = "";
        public String module;
        public String dma;
        public int total_vv;
        public String apt;
        public String req_id;
        public String middle_horizontal_image;
        public String pos;
        public String stripe_bottom;
        public String algInfo;
        public String seconds;

        /**
         * Two items are equal when both title and big_horizontal_image match. Every other field,
         * including videoid and id, is ignored. Both fields default to "" on a new instance.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o != null && o instanceof Data) {
                Data v = (Data) o;
                return this.title.equals(v.title) && this.big_horizontal_image.equals(v.big_horizontal_image);
            }
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && o instanceof BigData) {
            BigData v = (BigData) o;
            if (this.status.equals(v.status)) {
                // Only the other object's list is checked for null here.
                if (v.results == null) {
                    return false;
                }
                // Sizes must match before any item is compared, and order matters: [A, B] against
                // [B, A] fails at i = 0 even though the items are the same.
                int fsize = this.results.size();
                if (fsize == v.results.size()) {
                    for (int i = 0; i < fsize; i++) {
                        Data d1 = this.results.get(i);
                        Data d2 = v.results.get(i);
                        if (!d1.equals(d2)) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Builds one line per item, for example "0th: title: X image: Y\r\n". An empty list gives
        // "".
        String res = "";
        int fsize = this.results.size();
        for (int i = 0; i < fsize; i++) {
            Data d1 = this.results.get(i);
            res += i + "th: "
                    + "title: " + d1.title + " "
                    + "image: " + d1.big_horizontal_image + "\r\n";
        }
        return res;
    }
}
