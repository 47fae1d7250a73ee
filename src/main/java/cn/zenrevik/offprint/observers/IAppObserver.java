/*
 * Observer contract with one callback that takes no arguments and returns nothing.
 */
package cn.zenrevik.offprint.observers;

public interface IAppObserver {
    // 系统回收Activity前通知
    void IAppObserver_OnSysKillActivity();
}
