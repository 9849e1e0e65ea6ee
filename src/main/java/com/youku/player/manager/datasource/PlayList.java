/*
 * An ArrayList with a cursor (currentIndex) for next/previous navigation, plus paging and
 * total-count bookkeeping. orderType sets the direction: with ORDER_FORWARD (0) next moves to
 * index+1, and any other value moves to index-1. get also moves the cursor whenever it returns a
 * non-null element, so plain reads change what current, next and previous return.
 */
package com.youku.player.manager.datasource;

import java.util.ArrayList;

public class PlayList<T> extends ArrayList<T> {

	@Override
	public T get(int location) {
		T t = super.get(location);
		// Any non-null read repositions the cursor. For example, get(3) followed by next() in
		// forward order returns item 4.
		if (t != null){
			currentIndex = location;
		}
		return t;
	}

	/**
	 * default search sequence - forward
	 */
	private static final int ORDER_FORWARD = 0;
	private static final long serialVersionUID = 1;
	private int currentPage;

	private int pageSize;
	private int currentIndex = 0;
	private int orderType;
	private int totalCount;

	public boolean hasMore() {
		// An empty list always reports more. A non-empty list with totalCount left at 0 reports
		// none, because getTotalCount is then size().
		return size() == 0 || size() < getTotalCount();
	}

	public int getRelativeIndex() {
		// Forward order counts from the end. With size 5 and cursor 1, this gives 5-1-1 = 3; in
		// reverse order it is the cursor itself.
		return orderType == ORDER_FORWARD ? size() - 1 - currentIndex : currentIndex;
	}

	public boolean hasNext() {
		int nextIndex = nextIndex();
		return nextIndex >= 0 && nextIndex < size();
	}

	public boolean hasPrevious() {
		int previousIndex = previousIndex();
		return previousIndex >= 0 && previousIndex < size();
	}

	public T current() {
		// A negative cursor is clamped to 0. An empty list returns null without moving the cursor.
		int index = Math.max(0, currentIndex);
		if (index >= 0 && index < size()) {
			currentIndex = index;
			return get(index);
		} else {
			return null;
		}
	}

	@Override
	public void clear() {
		// Resets page, cursor and total before removing the elements.
		currentPage = 0;
		setCurrentIndex(0);
		setTotalCount(0);
		super.clear();
	}

	public T previous() {
		int index = previousIndex();

		// Out of range returns null and leaves the cursor unchanged. For example, forward order at
		// index 0 gives -1.
		if (index >= 0 && index < size()) {
			currentIndex = index;
			return get(index);
		} else {
			return null;
		}
	}

	public int previousIndex() {
		return orderType == ORDER_FORWARD ? currentIndex - 1 : currentIndex + 1;
	}

	public int nextIndex() {
		return orderType == ORDER_FORWARD ? currentIndex + 1 : currentIndex - 1;
	}

	public T next() {
		int index = nextIndex();

		if (index >= 0 && index < size()) {
			currentIndex = index;
			return get(index);
		} else {
			return null;
		}
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * Returns the pageSize.
	 * 
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * @param pageSize
	 *            the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		// Never smaller than the current size, even if a smaller total was set.
		return Math.max(size(), totalCount);
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

}
