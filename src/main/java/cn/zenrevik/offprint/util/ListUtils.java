/*
 * Linear search that returns the index of the first element the predicate accepts, or -1 when none
 * does or the list is empty.
 */
package cn.zenrevik.offprint.util;

import cn.zenrevik.offprint.delegate.IPredicate;

import java.util.List;

public class ListUtils {

    public static <T> int findIndex(List<T> list, IPredicate<T> predicate) {
        for (int i = 0; i < list.size(); i++) {
            if (predicate.isOk(list.get(i)))
                return i;
        }
        return -1;
    }
}
