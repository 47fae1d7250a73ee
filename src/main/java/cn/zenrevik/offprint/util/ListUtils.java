package cn.zenrevik.offprint.util;

import cn.zenrevik.offprint.delegate.IPredicate;

import java.util.List;

public class ListUtils {

    /**
     * 第一个满足条件的下标，没有则 -1
     */
    public static <T> int findIndex(List<T> list, IPredicate<T> predicate) {
        if (list == null || predicate == null)
            return -1;
        for (int i = 0; i < list.size(); i++) {
            if (predicate.isOk(list.get(i)))
                return i;
        }
        return -1;
    }
}
