/*
 * Keeps a window of mCapcity slots in which slot i holds the item at position mFirstPosition + i.
 * addData first works out where a block lands relative to the window. From that it picks how far
 * to slide the window (offset), which slot the block starts in (shiftStart) and the new first
 * position. It then moves or clears the existing slots and copies the block in. getData and
 * isAvaiable read only through this mapping, so a position outside the window reads as empty.
 * DataCacheWithReserved adds a second cache over a range set at construction, and reads check that
 * cache first.
 */
package com.youku.tv.ui;

import java.util.ArrayList;
import java.util.List;

/** DataCache 以固定容量的数组缓存从 mFirstPosition 开始的一段连续数据，
 *  添加超出当前范围的数据时会整体移动缓存窗口。
 * 
 *  void addData(List<T> data, int length, int position) 往对象添加数据，支持范围写入
 *  
 *  boolean isAvaiable(int position) 判断某个position是否能得到数据
 *  T getData(int position) 从缓存中获取数据，返回null表示该position没有数据
 * */
public class DataCache<T> implements AbsDataCache<T> {
	private final static String TAG = DataCache.class.getSimpleName();
	
	private final static boolean DEBUG_ADD = false;
	
	/**
	 * A null slot means nothing is loaded for that position.
	 */
	private Object[] mData;
	private int mCapcity;
	private int mFirstPosition;
	
	public DataCache(int capcity, int firstPosition) {
		mCapcity = capcity;
		mFirstPosition = firstPosition;
		mData = new Object[mCapcity];
	}
	
	public int getPosition() {
		return mFirstPosition;
	}
	
	public int getCapcity() {
		return mCapcity;
	}
	
	/**
	 * Copies the list into an array and hands it to the array version, which reads min(capacity,
	 * length) entries, so data must hold at least that many.
	 */
	public void addData(List<T> data, int length, final int position) {
    	@SuppressWarnings("unchecked")
    	T[] array = (T[])new Object[data.size()];
    	for (int i = 0; i < data.size(); i++) {
    		array[i] = data.get(i);
    	}
    	addData(array, length, position);
	}
	
	public void addData(T [] data, int length, final int position) {
		int offset;
		int shiftStart;
		int shiftCount;
		int newPosition;
		int oldFirstPosition = mFirstPosition;
		int capcity = mCapcity;
		
		// The block starts past the window's end. If it is shorter than the capacity and ends less
		// than one capacity past the window, the window slides forward just far enough that the
		// block ends in the last slot. Otherwise the window restarts at position. Example: first
		// 0, capacity 10, position 12, length 3 give offset -5, shiftStart 7 and new first 5, so
		// positions 12 to 14 land in slots 7 to 9.
		if (position > oldFirstPosition + capcity) {
			if (length < capcity && 
					position - oldFirstPosition < capcity * 2 &&
					position + length - (oldFirstPosition + capcity) < capcity) {
				
				// 更新位移值
				offset = -(position + length - capcity - oldFirstPosition);
				
				// 计算处理copy数据数组的起始位置
				shiftStart = (capcity - length);
				
				// 计算处理copy数量
				shiftCount = Math.min(capcity, length);
				
				// 计算结束操作后新的位置
				newPosition = oldFirstPosition - offset;
			} else {
				
				// 更新位移值
				offset = -capcity;
				
				// 计算处理copy数据数组的起始位置
				shiftStart = 0;
				
				// 计算处理copy数量
				shiftCount = Math.min(capcity, length);
				
				// 更新新的first position
				newPosition = position;
			}
		} else if (position >= oldFirstPosition) {
			// A block at least one capacity long replaces the whole window, which then starts at
			// position. A shorter block that reaches the window's end slides the window as above:
			// first 0, capacity 10, position 8, length 4 give offset -2 and slots 6 to 9. A block
			// that fits is written in place from slot position - first.
			if (length >= capcity) {
				
				// 更新位移值
				offset = -capcity;
				
				// 计算处理copy数据数组的起始位置
				shiftStart = 0;
				
				// 计算处理copy数量
				shiftCount = Math.min(capcity, length);
				
				// 更新新的first position
				newPosition = position;
			} else if (position + length >= oldFirstPosition + capcity) {
				
				// 更新位移值
				offset = -(position + length - capcity - oldFirstPosition);
				
				// 计算处理copy数据数组的起始位置
				shiftStart = (capcity - length);
				
				// 计算处理copy数量
				shiftCount = Math.min(capcity, length);
					
				// 计算结束操作后新的位置
				newPosition = oldFirstPosition - offset;
				
			} else {
				
				// 更新位移值
				offset = 0;
				
				// 计算处理copy数据数组的起始位置
				shiftStart = (position - oldFirstPosition);
                
				// 计算处理copy数量
				shiftCount = Math.min(capcity, length);
				
				// 位置不变
				newPosition = oldFirstPosition;
			}
			
		} else {
			// The block starts before the window. If it ends at or before the window's start,
			// nothing overlaps, so offset = capacity forces a full clear and the window restarts
			// at position.
			if (position + capcity <= oldFirstPosition) {
				
				offset = capcity;
				shiftStart = 0;

				// 计算处理copy数量
				shiftCount = Math.min(capcity, length);
				
				newPosition = position;
			} else {
				
				int c = Math.max(length, oldFirstPosition - position);
				// This reduces to oldFirstPosition - position, the number of slots the kept items
				// move toward the end. Example: first 10, capacity 10, position 7 give offset 3,
				// so old slot 0 moves to slot 3 and the block fills slots 0 to 2.
				offset = (oldFirstPosition + capcity) - (position + capcity);
				shiftStart = 0;
				
				// 计算处理copy数量
				shiftCount = Math.min(capcity, length);
				newPosition = position;
				
			}
		}
		
		// 判断是否要整体清理数据
		if (Math.abs(offset) >= capcity) {
			// 清理全部的数据
			clearData(0, capcity);

			// 整体copy数据
			for (int i = shiftStart; i < shiftCount; i++) {
				mData[i] = data[i];
			}
		} else {
			// A negative offset moves kept items toward slot 0 and empties the freed slots at the
			// end. Zero or a positive offset moves them toward the end and empties the freed slots
			// at the front. An offset of 0 copies the array onto itself and clears nothing.
			if (offset < 0) {
				// 整体后移数据
				Object[] tmpData = mData.clone();
				System.arraycopy(mData, -offset, tmpData, 0, tmpData.length + offset);
				mData = tmpData;
				// capcity + offset is the first slot left without an item after the move.
				clearData(capcity + offset, -offset);
			} else {
				// 整体前移数据
				Object[] tmpData = mData.clone();
				System.arraycopy(mData, 0, tmpData, offset, tmpData.length - offset);
				mData = tmpData;
				clearData(0, offset);
			}
		}
		
		// copy新的数据置对应的位置
		for (int i = 0; i < shiftCount; i++) {
			// Block item i goes to slot shiftStart + i, which equals position + i - newPosition
			// under the new mapping in every branch above.
			mData[i + shiftStart] = data[i];
		}
		
		// Updated last, because every slot computation above uses the old first position.
		mFirstPosition = newPosition;
	}
	
	/**
	 * startIndex + count must not exceed the capacity.
	 */
	private void clearData(int startIndex, int count) {
		for (int i = 0; i < count; i++) {
			mData[startIndex + i] = null;
		}
	}
	
	/**
	 * Returns null both for a position outside the window and for an unfilled slot.
	 */
	public T getData(int position) {
		T d = null;
		if (position >= mFirstPosition && position < mFirstPosition + mCapcity) {
			int index = position - mFirstPosition;
			
			@SuppressWarnings("unchecked")
			T data = (T)mData[index];
			
			d = data;
		}
		return d;
	}
	
	/**
	 * True only when position lies inside the window and its slot is non-null.
	 */
	public boolean isAvaiable(int position) {
		boolean avaiable = false;
		if (position >= mFirstPosition && position < mFirstPosition + mCapcity) {
			int index = position - mFirstPosition;
			Object data = mData[index];
			if (data != null) {
				avaiable = true;
			} else {
				avaiable = false;
			}
		}
		return avaiable;
	}
	
	
	// 以下为添加扩展Cache
	// 该类可用Cache的数据和保留Cache的数据分开管理
	public static class DataCacheWithReserved<T> extends DataCache {
    	
    	private int mReservedCapcity;
    	private int mReservedFirstPosition;
    	private DataCache<T> mReservedItem;
    	
    	public DataCacheWithReserved(int capcity, int firstPosition,
    			int reservedCapcity, int reservedFirstPosition) {
    		super(capcity, firstPosition);
    		
    		mReservedCapcity = reservedCapcity;
    		mReservedFirstPosition = reservedFirstPosition;
    		mReservedItem = new DataCache<T>(mReservedCapcity, mReservedFirstPosition);
    	}
		
    	@Override
    	public void addData(Object[] data, int length, int position) {
    		// The main window is updated first, whatever the reserved range.
    		super.addData((T[])data, length, position);
    		
    		// Only writes that start inside the reserved window are mirrored. add runs to the
    		// window's end, or to the data's end if that comes first, so the reserved cache never
    		// shifts. For example, reserved first 0, capacity 5 and position 2 give add 3, filling
    		// slots 2 to 4; a page of 2 fills slots 2 and 3.
    		if (position >= mReservedFirstPosition && position < mReservedFirstPosition + mReservedCapcity) {
    			int add = mReservedFirstPosition + mReservedCapcity - position;
    			
    			if (data == null || data.length == 0) {
    				add = 0;
    			} else {
    				add = Math.min(add, data.length);
    			}
    			
    			List<T> addedData = new ArrayList<T>();
    			for (int i = 0; i < add; i++) {
    				addedData.add((T)data[i]);
    			}
    			mReservedItem.addData(addedData, add, position);
    		}
    	}
    	
    	@Override
    	public Object getData(int position) {
    		// A position held in both caches returns the reserved copy. A position the reserved
    		// cache lacks falls back to the main window.
    		Object reserved = mReservedItem.getData(position);
    		
    		if (reserved == null) {
    			reserved = super.getData(position);
    		}
    		
    		return reserved;
    	}
    	
    	@Override
    	public boolean isAvaiable(int position) {
    		return mReservedItem.isAvaiable(position)? true: super.isAvaiable(position);
    	}
    }
}
