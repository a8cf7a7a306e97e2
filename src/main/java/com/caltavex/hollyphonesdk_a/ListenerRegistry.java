/*
 * Keeps a set of CallStateListener objects and fans start and state-change events out to them.
 * Registration and removal go straight into a ConcurrentHashMap that maps each listener to itself.
 * Both notify methods route through forEachListener, which walks that map's entries.
 */
package com.caltavex.hollyphonesdk_a;

import androidx.core.util.Consumer;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 负责管理通话状态监听器的注册、注销以及事件分发。
 * <p>
 * 内部使用 {@link ConcurrentHashMap} 存储监听器。
 */
public class ListenerRegistry {
    /**
     * 存储所有已注册的通话状态监听器。
     */
    public final ConcurrentHashMap<CallStateListener, CallStateListener> listeners = new ConcurrentHashMap<>();

    /**
     * 注册一个通话状态监听器。
     *
     * @param listener 待注册的监听器，传入 null 时直接忽略。
     */
    public void registerListener(CallStateListener listener) {
        if (listener == null) {
            return;
        }
        // Keying the listener by itself makes the map act as a set: registering the same instance
        // twice leaves one entry, so it is notified once.
        listeners.put(listener, listener);
    }

    /**
     * 注销一个通话状态监听器。
     *
     * @param listener 待注销的监听器，传入 null 时直接忽略。
     */
    public void unregisterListener(CallStateListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * 清空所有已注册的监听器。
     */
    public void clearListeners() {
        listeners.clear();
    }

    /**
     * 通知所有已注册的监听器，通话流程已开始。
     */
    public void notifyStart() {
        forEachListener(CallStateListener::onStart);
    }

    /**
     * 通知所有已注册的监听器，通话状态已发生变化。
     */
    public void notifyStateChanged(boolean isConnected, boolean isCalling) {
        forEachListener(listener -> listener.onStateChanged(isConnected, isCalling));
    }

    /**
     * 空实现。
     */
    public void onStateChanged(boolean isConnected, boolean isCalling) {
    }

    /**
     * 遍历所有监听器并执行给定的消费操作。
     * <p>
     * 遍历过程中若发现监听器为空引用，则将其从注册表中移除。
     *
     * @param consumer 对每个有效监听器执行的消费操作。
     */
    public final void forEachListener(Consumer<CallStateListener> consumer) {
        // ConcurrentHashMap iterators are weakly consistent, so a listener may unregister during
        // dispatch without a ConcurrentModificationException; call order follows the map, not
        // registration order.
        Iterator<Map.Entry<CallStateListener, CallStateListener>> iterator = listeners.entrySet().iterator();
        while (iterator.hasNext()) {
            CallStateListener listener = iterator.next().getValue();
            if (listener == null) {
                iterator.remove();
                continue;
            }
            // An exception thrown by one listener propagates out and skips the listeners not yet
            // visited.
            consumer.accept(listener);
        }
    }
}
