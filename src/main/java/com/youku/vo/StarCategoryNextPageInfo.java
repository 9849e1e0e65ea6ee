/*
 * Next page of a person's show list, with its encryption flag.
 */
package com.youku.vo;

public class StarCategoryNextPageInfo {
	public String status;
	public int encrypt_type;
	public StarInfoShowList results;
}
