/*
 * Stores items by position range and reports whether a given position is filled yet.
 */
package com.youku.tv.ui;

import java.util.List;

public interface AbsDataCache <T>{
	public void addData(T[] array, int start, int end);
	public void addData(List<T> data, int start, int end);
	public boolean isAvaiable(int position);
	public T getData(int position);
}
