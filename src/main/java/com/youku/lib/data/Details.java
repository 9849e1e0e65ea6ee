package com.youku.lib.data;

import java.util.ArrayList;

/**
 * Show details: the launcher's Details plus the related people, display fields, content label, age
 * group, default image and video type.
 */
public class Details extends com.youku.launcher.lib.data.Details {

    public ArrayList<RelatedPerson> related_person;

    public ArrayList<String> display_fields;

    public ArrayList<String> content_label;

    public ArrayList<String> agegroup;

    public String img_default;

    public String show_videotype;
}
