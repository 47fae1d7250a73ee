/*
 * Asynchronous result callback: complete with the data, or onError with an error code as text.
 */
package cn.zenrevik.offprint.delegate;

public interface IDataGet<T> {
    void onError(String code);

    void complete(T data);
}
