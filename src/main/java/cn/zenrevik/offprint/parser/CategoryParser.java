/*
 * Singleton that maps a category JSON object to a CategoryBean, returning null when the id is
 * missing or the name is empty.
 */
package cn.zenrevik.offprint.parser;

import cn.zenrevik.offprint.entity.CategoryBean;
import cn.zenrevik.offprint.simplenetwork.UrlManager;

import org.json.JSONObject;

/**
 * 分类解析：{"id","name","img","leaf"}。
 */
public class CategoryParser implements IParser<CategoryBean> {
	private static final CategoryParser mIns = new CategoryParser();

	public static CategoryParser getIns() {
		return mIns;
	}

	@Override
	public CategoryBean parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		int id = json.optInt("id", -1);
		String name = json.optString("name", "");
		if (id < 0 || name.length() == 0) {
			return null;
		}
		CategoryBean bean = new CategoryBean();
		bean.mId = id;
		bean.mName = name;
		// The icon URL comes from UrlManager using only the img field.
		bean.mImgUrl = UrlManager.getCatIcon(json.optString("img", ""));
		// Any nonzero int counts as a leaf; a missing key reads as 0, so the category is not a
		// leaf.
		bean.setLeaf(json.optInt("leaf") != 0);
		return bean;
	}
}
