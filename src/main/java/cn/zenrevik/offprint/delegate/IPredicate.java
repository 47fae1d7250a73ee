package cn.zenrevik.offprint.delegate;

/**
 * 条件判断
 */
public interface IPredicate<T> {
    boolean isOk(T data);
}
