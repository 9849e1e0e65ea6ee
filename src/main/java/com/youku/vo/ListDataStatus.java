/*
 * Paging state: whether more pages exist, the current page, the page size and the last item count.
 */
package com.youku.vo;

public class ListDataStatus {
	public boolean hasNext;
	public int curPage;
	public int pageSize;
	public int lastCount;
}
