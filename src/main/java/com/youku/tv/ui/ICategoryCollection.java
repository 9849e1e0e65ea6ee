/*
 * Data collection of channel results, whose clicked items are also channel results.
 */
package com.youku.tv.ui;

import com.youku.vo.YoukuChannels;

public interface ICategoryCollection extends IDataCollection<YoukuChannels.Result, YoukuChannels.Result>{

}
