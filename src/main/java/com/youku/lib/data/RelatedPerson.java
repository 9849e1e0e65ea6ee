/*
 * Plain data holder for one related person, carrying both image sizes and an index.
 */
package com.youku.lib.data;

public class RelatedPerson {
    public String thumburl;// 参演人员图片
    public String thumburl_hd;// 参演人员高清图片
    public String personname;
    public String personid;
    public int index;
}
