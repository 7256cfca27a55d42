/*
 * Holds an earnings community entry's content, title, updater name, update timestamp, head image
 * URL and count, all private without accessors.
 */
package com.welvilin.data;

public class EarningsCommunityData {
	
	public EarningsCommunityData() {
		
	}
	
	//最新消息
	
	private String mContent = null;
	//标题
	private String mTitle = null;
	//更新者姓名
	private String mName = null;
	

	private long mUpdateTimeStamp = 0;
	
	private String mHeadUrl = null;
	
	//条数
	
	private int mContentNum = 0;

}
