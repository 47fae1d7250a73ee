/*
 * Single-method test that tells whether a value is accepted.
 */
package cn.zenrevik.offprint.delegate;

public interface IPredicate<T> {
    boolean isOk(T data);
}
