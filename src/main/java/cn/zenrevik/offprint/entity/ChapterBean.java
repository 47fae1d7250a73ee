/*
 * Chapter row state that BookPlaylistAdapter reads for the name, colour, marks and button text.
 */
package cn.zenrevik.offprint.entity;

/**
 * 章节。mCacheState：0 未下载，1 下载中，2 已下载。
 */
public class ChapterBean {
	public int mRid;
	public String mName;
	public int mCacheState;
	public boolean mIsPlaying;
	public boolean mIsError;
}
