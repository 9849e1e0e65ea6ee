/*
 * Row model for a person page. It extends the vertical line bean with up to three payloads:
 * profile details, a show list and related people. setStarDetail copies profile fields from a
 * StarInfoResult into a new Detail. It leaves out category, the per-category counts, the
 * background image and the show lists.
 */
package com.youku.vo;

public class StarPageLineItemBean extends VerticalRecyclerLineItemBean{
    
    public Detail starDetail;
    public StarInfoShowList showItemBeanList;
    public StarRelativeResult relativeResult;

    /**
     * A null result leaves starDetail unchanged, keeping any earlier value. Otherwise a fresh
     * Detail replaces it, so later field changes on result do not reach it; the String values
     * themselves are shared.
     */
    public void setStarDetail(StarInfoResult result) {
        if(result != null) {
            starDetail = new Detail();
            starDetail.birthday = result.birthday;
            starDetail.bloodtype = result.bloodtype;
            starDetail.hasThumb = result.hasThumb;
            starDetail.height = result.height;
            starDetail.nationality = result.nationality;
            starDetail.occupation = result.occupation;
            starDetail.personname = result.personname;
            starDetail.gender = result.gender;
            starDetail.homeplace = result.homeplace;
            starDetail.persondesc = result.persondesc;
            starDetail.personid = result.personid;
            starDetail.thumburl = result.thumburl;
            starDetail.thumburl_hd = result.thumburl_hd;
        }
    }

    /**
     * Static nested holder for the copied profile subset, so it can be created without a bean
     * instance.
     */
    public static class Detail{
        public String birthday;
        //血型
        public String bloodtype;
        //血型出生年月后面的
        public String hasThumb;
        //身高
        public String height;
        //国籍
        public String nationality;
        //职业
        public String occupation;
        //描述
        public String persondesc;
        public String gender;
        public String homeplace;
        /** 存在thumburl即为有图片，否则为无图片 */
        public String thumburl;
        public String thumburl_hd;
        public String personid;
        public String personname;
    }
    
}
