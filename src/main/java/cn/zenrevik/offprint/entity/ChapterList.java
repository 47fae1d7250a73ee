/*
 * Chapters plus the summary and order read from the same response; a list built empty has a null
 * summary and order 0.
 */
package cn.zenrevik.offprint.entity;

import java.util.ArrayList;

/**
 * 一本书的章节列表，附带简介与排序方式。
 */
public class ChapterList extends ArrayList<ChapterBean> {
	private static final long serialVersionUID = 1L;
	public String mSummary;
	public int mOrder;

	public String getSummary() {
		return mSummary;
	}

	public int getOrder() {
		return mOrder;
	}
}
