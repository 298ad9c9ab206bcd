/*
 * Keeps one process-wide offset between server time and elapsedRealtime, a clock counted since
 * boot that user changes to the wall clock do not affect. syncTime records that offset and marks
 * the clock synced.
 */
package com.ixtetor.time;

import android.os.SystemClock;

/**
 * 服务器时间
 */
public class ServerClock {

    private static ServerClock instance;

    private long offsetMillis;
    private boolean synced;

    private ServerClock() {

    }

    public static ServerClock getInstance() {
        if (null == instance) {
            synchronized (ServerClock.class) {
                if (null == instance) {
                    instance = new ServerClock();
                }
            }

        }
        return instance;
    }

    /**
     * 同步服务器时间
     */
    public synchronized long syncTime(long current) {
        offsetMillis = current - SystemClock.elapsedRealtime();
        synced = true;
        return current;
    }
}
