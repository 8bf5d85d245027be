/*
 * Runs each task on a new named daemon thread, started through one shared instance; no thread is
 * pooled or reused.
 */
package com.belvalix.circle.tool.core.thread;

/**
 * 线程管理: 每个任务在一个命名的守护线程中运行.
 */
public final class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void newThreadRun(String threadName, Runnable task) {
        Thread thread = new Thread(task, threadName);
        // Daemon threads do not keep the JVM alive, so any task still running at exit is stopped.
        thread.setDaemon(true);
        thread.start();
    }
}
