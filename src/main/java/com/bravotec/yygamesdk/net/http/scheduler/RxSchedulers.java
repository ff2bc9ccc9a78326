/*
 * Supplies a transformer that moves subscription onto RxJava's io scheduler and moves delivery
 * onto the Android main thread, through a scheduler built from a main-looper Handler.
 */
package com.bravotec.yygamesdk.net.http.scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * 线程切换
 */
public class RxSchedulers {
    /**
     * Runs each task on the Android main thread.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            // Each task is posted, so it runs on a later main-looper turn even when called from
            // the main thread.
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    /**
     * 请求在io线程执行,结果回调到主线程
     */
    public static <T> ObservableTransformer<T, T> io() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Apply with compose(RxSchedulers.io()); the call runs on io threads while onNext,
                // onError and onComplete arrive on the main thread.
                return upstream.subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD);
            }
        };
    }
}
