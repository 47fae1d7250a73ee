/*
 * Serializable category record; CategoryListFrg saves it in its instance state under the key cat.
 */
package cn.zenrevik.offprint.entity;

/**
 * 分类；叶子分类下直接是书。
 */
public class CategoryBean implements java.io.Serializable {
	public int mId;
	public String mName;
	public String mImgUrl;
	private boolean mIsLeaf;

	public boolean isLeaf() {
		return mIsLeaf;
	}

	public void setLeaf(boolean leaf) {
		mIsLeaf = leaf;
	}
}
