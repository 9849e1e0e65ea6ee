/*
 * Filter fragment that loads its filter data from the member filters URL. It parses the response
 * JSON directly into a ChannelFilterContent with fastjson.
 */
package com.youku.tv.ui.fragment;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.youku.lib.http.URLContainer;
import com.youku.vo.ChannelFilterContent;

public class MemberFilterFragment extends AbsFilterFragment {

    public MemberFilterFragment() {

    }

    @Override
    public String getFilterURL() {
        return URLContainer.getMemberFilters();
    }
    
    @Override
    public void parseInitBundle(Bundle initBundle){
        super.parseInitBundle(initBundle);
    }

    @Override
    public ChannelFilterContent converStr2FilterContent(String str)
            throws Exception {
        // Parse errors are not caught here; they reach the caller through the declared throws.
        return JSON.parseObject(str,ChannelFilterContent.class);
    }
}
