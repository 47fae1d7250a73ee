/*
 * Serializable book record that pages pass to each other.
 */
package cn.zenrevik.offprint.entity;

public class BookBean implements java.io.Serializable {
	public int mBookId;
	public String mTitle;
	public String mArtist;
	public int mCount; // 章节数
	public String mImgUrl;
	public String mSummary;
	public int mOrderType;
}
