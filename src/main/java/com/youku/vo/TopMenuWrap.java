/*
 * Wraps a status and a list of TopMenu entries, each pairing a menu id with its title.
 */
package com.youku.vo;

import java.util.List;

public class TopMenuWrap {
    public String          status;
    public List<TopMenu> results;

    public static class TopMenu {
        public String menu_id;
        public String title;
    }
}
