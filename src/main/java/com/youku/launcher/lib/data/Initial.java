/*
 * Startup response: guid, status, description, code and format, plus nested update details,
 * start-image details and two feature flags. Update and StartImageInfo are non-static inner
 * classes, so their instances need an enclosing Initial.
 */
package com.youku.launcher.lib.data;

public class Initial {

    public class Update {
        public String version;
        public String desc;
        public String download;
        public String market;
        public int type;
    }

    public class StartImageInfo {

        public String image;
        public String title;
        /**
         * stay_time and image_type are plain ints with no unit or range enforced here.
         */
        public int stay_time;
        public int image_type;

    }

    public String guid;
    public String status;
    public String desc;
    public int code;
    public String format;
    public Update update;
    public StartImageInfo init_img_info;
    public boolean helper_switch;
  /**
   * Starts true, so it stays true unless something assigns false; helper_switch starts false.
   */
  public boolean soft_decoder=true;
}
