package cn.zenrevik.offprint.messagemgr;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 观察者注册与同步通知，调用方所在线程即通知线程（一般为主线程）。
 */
public class MessageManager {
    private static final MessageManager mIns = new MessageManager();
    private final Map<MessageID, List<Object>> mObservers = new EnumMap<MessageID, List<Object>>(MessageID.class);

    public static MessageManager getInstance() {
        return mIns;
    }

    public synchronized void attachMessage(MessageID id, Object observer) {
        List<Object> list = mObservers.get(id);
        if (list == null) {
            list = new ArrayList<Object>();
            mObservers.put(id, list);
        }
        if (observer != null && !list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void detachMessage(MessageID id, Object observer) {
        List<Object> list = mObservers.get(id);
        if (list != null) {
            list.remove(observer);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> void syncNotify(MessageID id, Caller<T> caller) {
        List<Object> copy;
        synchronized (this) {
            List<Object> list = mObservers.get(id);
            if (list == null) {
                return;
            }
            // 复制一份，回调中可以增删观察者
            copy = new ArrayList<Object>(list);
        }
        for (Object observer : copy) {
            caller.ob = (T) observer;
            caller.call();
        }
    }

    public static abstract class Caller<T> {
        public T ob;

        public abstract void call();
    }
}
