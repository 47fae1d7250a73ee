package cn.zenrevik.offprint.delegate;

/**
 * 异步取数据的回调
 */
public interface IDataGet<T> {
    void onError(String code);

    void complete(T data);
}
