/*
 * Process-wide observer registry. Objects attach to a MessageID, and syncNotify runs a Caller once
 * for each attached observer on the calling thread. The Caller's ob field is overwritten before
 * each call, so one Caller instance serves every observer and must not be kept for later use.
 */
package cn.zenrevik.offprint.messagemgr;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 观察者注册与同步通知，调用方所在线程即通知线程（一般为主线程）。
 */
public class MessageManager {
    private static final MessageManager mIns = new MessageManager();
    // 写时复制：回调中可以增删观察者
    private final Map<MessageID, CopyOnWriteArrayList<Object>> mObservers = new EnumMap<MessageID, CopyOnWriteArrayList<Object>>(MessageID.class);

    /**
     * Every id gets a list here, so the get calls below never return null.
     */
    private MessageManager() {
        for (MessageID id : MessageID.values()) {
            mObservers.put(id, new CopyOnWriteArrayList<Object>());
        }
    }

    public static MessageManager getInstance() {
        return mIns;
    }

    public void attachMessage(MessageID id, Object observer) {
        // addIfAbsent makes a second attach harmless, and a single detach then removes the
        // observer.
        mObservers.get(id).addIfAbsent(observer);
    }

    public void detachMessage(MessageID id, Object observer) {
        mObservers.get(id).remove(observer);
    }

    @SuppressWarnings("unchecked")
    public <T> void syncNotify(MessageID id, Caller<T> caller) {
        for (Object observer : mObservers.get(id)) {
            // The cast is erased, so an observer of the wrong type only fails with
            // ClassCastException inside call().
            caller.ob = (T) observer;
            caller.call();
        }
    }

    public static abstract class Caller<T> {
        public T ob;

        public abstract void call();
    }
}
