/*
 * Ranking lists a book list can be fetched by; BookListFragment asks for HOT.
 */
package cn.zenrevik.offprint.entity;

/**
 * 榜单类型，HOT 必须在最前（首页取 values()[0]）。
 */
public enum RankType {
	HOT, LATEST, EDITOR_REC, DLOAD_WEEK, DLOAD_MONTH, PLAY_WEEK, PLAY_MONTH, PRIVATE_REC
}
