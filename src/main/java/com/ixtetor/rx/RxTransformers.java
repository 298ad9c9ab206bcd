/*
 * Builds reusable RxJava Flowable transformers that run upstream work on the io scheduler and
 * deliver results on the Android main thread, with a backpressure buffer at the end. One variant
 * also calls RequestListener start and finish hooks, and transformer picks between the two.
 * initErrorHandler installs a global handler that prints errors RxJava cannot deliver, so they are
 * not passed to its default handling.
 */
package com.ixtetor.rx;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import com.ixtetor.callback.RequestListener;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

/**
 * Rx转换器
 */

public class RxTransformers {
    /**
     * 按需选择带callback反馈的转换器或默认转换器
     *
     */
    public static  <T> FlowableTransformer<T, T> transformer(boolean progress, RequestListener listener) {
        // With progress false no listener hook runs, even when a listener is given.
        if(progress){
            return transformerWithCallback(listener);
        }else{
            return defaultTransformer();
        }
    }

    /**
     * Adds the two listener hooks, and a second subscribeOn step before the finish hook, to the chain
     * used by defaultTransformer.
     */
    public static  <T> FlowableTransformer<T, T> transformerWithCallback(RequestListener listener) {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {

                // The subscribeOn(mainThread) below doOnSubscribe makes onRequestStart run on the
                // main thread, while the earlier subscribeOn(io) still moves the source's work to
                // io. doFinally calls onFinish once, on completion, error or cancellation.
                return upstream
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription subscription) throws Exception {
                                if (listener != null) {
                                    listener.onRequestStart();
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }
                        })
                        .unsubscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onBackpressureBuffer();
            }
        };
    }

    /**
     * 默认转化器
     * 注意：不回调开始及结束
     */
    public static  <T> FlowableTransformer<T, T> defaultTransformer() {

        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // Same scheduling as transformerWithCallback without the listener hooks;
                // transformer returns it when progress is false.
                return upstream
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onBackpressureBuffer();
            }
        };
    }

    /**
     * 设置Rx全局错误处理
     */
    public static void initErrorHandler(){
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Printing and returning keeps undeliverable errors, such as ones arriving after
                // disposal, away from RxJava's default handler.
                throwable.printStackTrace();
            }
        });
    }

}
