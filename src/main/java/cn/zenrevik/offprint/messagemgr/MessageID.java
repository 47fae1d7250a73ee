/*
 * Keys MessageManager uses to keep observer lists apart; KwPlayer notifies on OBSERVER_PLAYER.
 */
package cn.zenrevik.offprint.messagemgr;

/**
 * 消息类型，每种对应一组观察者。
 */
public enum MessageID {
    OBSERVER_APP, OBSERVER_DOWNLOAD, OBSERVER_PLAYER
}
