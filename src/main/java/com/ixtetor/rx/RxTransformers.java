package com.ixtetor.rx;

import b.a.c_2;
import b.a.d.d_2;
import b.a.g_2;

import com.ixtetor.callback.RequestListener;

/**
 * Rx转换器
 */

public class RxTransformers {
    /**
     * 按需选择带callback反馈的转换器或默认转换器
     *
     */
    public static  <T> g_2<T, T> transformer(boolean progress, RequestListener listener) {
        // When progress is false the listener is ignored and no start or finish callback is made.
        if(progress){
            return transformerWithCallback(listener);
        }else{
            return defaultTransformer();
        }
    }

    /**
     * Adds the two listener hooks, and a second b(...) step before the finish hook, to the chain
     * used by defaultTransformer.
     */
    public static  <T> g_2<T, T> transformerWithCallback(RequestListener listener) {
        return new g_2<T, T>() {
            @Override
            public org.a.a_2<T> a(c_2<T> upstream) {

                return upstream
                        .b(b.a.g.a_2.a())
                        .a(new d_2<org.a.c_2>() {
                            @Override
                            public void a(org.a.c_2 subscription) throws Exception {
                                // The listener may be null; each callback is then skipped.
                                if (listener != null) {
                                    listener.onStart2();
                                }
                            }
                        })
                        .b(b.a.a.b.a_2.a())
                        .a(new b.a.d.a_2() {
                            @Override
                            public void a() throws Exception {
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }
                        })
                        .c(b.a.a.b.a_2.a())
                        .a(b.a.a.b.a_2.a())
                        .c();
            }
        };
    }

    /**
     * 默认转化器
     * 注意：不回调开始及结束
     */
    public static  <T> g_2<T, T> defaultTransformer() {

        return new g_2<T, T>() {
            @Override
            public org.a.a_2<T> a(c_2<T> upstream) {
                return upstream
                        .b(b.a.g.a_2.a())
                        .c(b.a.a.b.a_2.a())
                        .a(b.a.a.b.a_2.a())
                        .c();
            }
        };
    }

    /**
     * 设置Rx全局错误处理
     */
    public static void initErrorHandler(){
        b.a.f.a_2.a(new d_2<Throwable>() {
            @Override
            public void a(Throwable throwable) throws Exception {
                // Throwables reaching this handler are only printed, never rethrown.
                throwable.printStackTrace();
            }
        });
    }

}
