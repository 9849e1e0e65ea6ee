package com.youku.tv.ui;

import java.util.List;

/** 该接口描述从DataSource得到的数据如何交给UI Collection显示
 *  DataSource -> T data
 *   		   |
 *   		   |
 * 	 		   V
 *	data | UI Collection 
 * 		 |
 * 		 |
 * 	     V
 * 		模块能显示的的数据
 * 
 * */
public interface IDataCollection<Item, ClickItem> {
	// 设置该Collection的全部数据
	public void setData(List<Item> dataList);

	// 增加Collection更多的数据
	public void appendData(List<Item> dataList);
	
	// 设置数据Click响应对象
	public void setOnDataClickListener(OnDataClickListener<ClickItem> listener);
	
	/**
	 * Item is what the collection shows. ClickItem is what a click hands back, and it may differ
	 * from Item.
	 */
	public interface OnDataClickListener<ClickItem> {
		// 当该UI的数据被点击的时候将作出反映
		public void onDataClick(ClickItem clickItem);
	}
}
