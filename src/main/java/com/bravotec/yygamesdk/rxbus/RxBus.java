/*
 * Tag-based event bus: subscribe stores a subscriber, a tag and a callback. post queues one
 * main-thread delivery for each subscription whose tag equals the given one, and unregister
 * removes every subscription of a subscriber. All list access is synchronized on the list. Each
 * delivery checks a flag, so an unregister between post and delivery is honored.
 */
package com.bravotec.yygamesdk.rxbus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件总线：按 tag 投递给订阅者，在主线程回调
 */
public class RxBus {
    /**
     * Shared bus returned by getDefault; the implicit public constructor still lets other
     * instances be made.
     */
    private static final RxBus defaultBus = new RxBus();

    private final List<Subscription> subscriptions = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RxBus getDefault() {
        return defaultBus;
    }

    public <T> void subscribe(Object subscriber, String tag, Callback<T> callback) {
        synchronized (subscriptions) {
            subscriptions.add(new Subscription(subscriber, tag, callback));
        }
    }

    public void post(final Object event, String tag) {
        synchronized (subscriptions) {
            for (final Subscription subscription : subscriptions) {
                // Matching is by exact tag; several subscriptions with the same tag each get their
                // own delivery.
                if (subscription.tag.equals(tag)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            subscription.deliver(event);
                        }
                    });
                }
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscriptions) {
            // Walks backwards so that removing by index does not skip the next element;
            // subscribers are compared by identity.
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                if (subscriptions.get(i).subscriber == subscriber) {
                    // Clearing the flag also stops deliveries already queued on the handler.
                    subscriptions.remove(i).active = false;
                }
            }
        }
    }

    public interface Callback<T> {
        void onEvent(T t);
    }

    private static class Subscription {
        final Object subscriber;
        final String tag;
        final Callback callback;
        /**
         * Volatile because unregister may clear it on another thread while the main thread reads
         * it.
         */
        volatile boolean active = true;

        Subscription(Object subscriber, String tag, Callback callback) {
            this.subscriber = subscriber;
            this.tag = tag;
            this.callback = callback;
        }

        @SuppressWarnings("unchecked")
        void deliver(Object event) {
            // 投递前已取消订阅的不再回调
            if (active) {
                // The event is passed through unchecked, so a type that differs from the
                // callback's T fails inside the callback.
                callback.onEvent(event);
            }
        }
    }
}
