/*
 * Implemented by BookParser.Network and CategoryParser; JsonListParser drops their null results.
 */
package cn.zenrevik.offprint.parser;

import org.json.JSONObject;

/**
 * JSON转实体；数据不对时返回null，不抛异常。
 */
public interface IParser<T> {
	T parse(JSONObject json);
}
