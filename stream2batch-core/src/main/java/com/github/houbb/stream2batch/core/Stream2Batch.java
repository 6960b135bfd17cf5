/*
 * Buffers incoming messages and saves them in batches, or stores each message on its own at once
 * when batching is off. execute appends to a list guarded by its own lock and flushes on the
 * caller's thread once the list reaches the batch size. An optional timer flushes the same list at
 * a fixed interval. flush takes and clears a snapshot under the lock, then saves it inline or
 * hands it to a bounded pool. shutdown needs its order: stop the timer, flush what is left, then
 * drain the pool.
 */
package com.github.houbb.stream2batch.core;

import com.github.houbb.log.integration.core.Log;
import com.github.houbb.log.integration.core.LogFactory;
import com.github.houbb.stream2batch.api.BatchConfig;
import com.github.houbb.stream2batch.api.IActualBatchSaveErrorHandler;
import com.github.houbb.stream2batch.api.IFireBatchSaveErrorHandler;
import com.github.houbb.stream2batch.api.IStream2Batch;
import com.github.houbb.stream2batch.core.support.handler.fire.SystemFireBatchSaveErrorHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 流批处理实现，行为由 {@link BatchConfig} 决定
 *
 * @param <T> 消息类型
 */
public class Stream2Batch<T> implements IStream2Batch<T> {

    private static final Log log = LogFactory.getLog(Stream2Batch.class);

    /**
     * 配置信息
     */
    private final BatchConfig<T> config;

    /**
     * 等待批量保存的消息，按到达顺序
     */
    private final List<T> queue = new ArrayList<>();

    /**
     * 触发批量保存的错误处理
     */
    private final IFireBatchSaveErrorHandler fireBatchSaveErrorHandler;

    /**
     * 异步保存线程池，同步保存时为 null
     */
    private final ExecutorService pool;

    /**
     * 固定时间间隔保存的定时器，未开启时为 null
     */
    private final ScheduledExecutorService timer;

    /**
     * @param config 配置信息
     */
    public Stream2Batch(final BatchConfig<T> config) {
        this.config = config;
        // A missing fire handler falls back to the system one, so the timer's catch and flush's
        // rejection path can always report.
        IFireBatchSaveErrorHandler fireHandler = config.getFireBatchSaveErrorHandler();
        this.fireBatchSaveErrorHandler = fireHandler != null ? fireHandler : new SystemFireBatchSaveErrorHandler();

        int threadNum = config.getBatchSaveAsyncThreadNum();
        // With all threads busy and the bounded queue full, execute on this pool throws
        // RejectedExecutionException, which flush catches. A queue size of 0 makes the
        // ArrayBlockingQueue constructor throw IllegalArgumentException here.
        this.pool = config.isBatchSaveAsyncFlag()
                ? new ThreadPoolExecutor(threadNum, threadNum, 0L, TimeUnit.MILLISECONDS,
                        new ArrayBlockingQueue<Runnable>(config.getBatchSaveAsyncQueueSize()))
                : null;

        int interval = config.getBatchFixedTimeInterval();
        // The first run comes one interval after construction; with 20 ms it flushes at 20, 40, 60
        // ms and so on, and a tick on an empty list saves nothing.
        if (config.isBatchSaveFlag() && interval > 0) {
            this.timer = Executors.newSingleThreadScheduledExecutor();
            // Catching here keeps the periodic task scheduled after a failed save.
            this.timer.scheduleAtFixedRate(() -> {
                try {
                    flush();
                } catch (Exception e) {
                    fireBatchSaveErrorHandler.onError(e);
                }
            }, interval, interval, TimeUnit.MILLISECONDS);
        } else {
            this.timer = null;
        }
    }

    @Override
    public void execute(final T message) {
        if (!config.isBatchSaveFlag()) {
            config.getStoreSingle().store(message);
            return;
        }

        boolean full;
        // The size check runs under the same lock as add, but the save runs outside it. If another
        // thread empties the list first, flush just returns.
        synchronized (queue) {
            queue.add(message);
            // With batch size 2, "a" and "b" give size 2 and one flush of [a, b], while "c" waits
            // for the next flush.
            full = queue.size() >= config.getBatchSize();
        }
        if (full) {
            flush();
        }
    }

    @Override
    public void shutdown() {
        // Stopping the timer first prevents a periodic flush after the pool is shut down, and
        // flushing before stop(pool) keeps that last batch from being rejected.
        stop(timer);
        flush();
        stop(pool);
    }

    /**
     * 取出队列中的全部消息作为一批保存，队列为空时不保存
     */
    private void flush() {
        final List<T> batch;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            // The copy is what gets saved, so messages added after clear do not change a batch
            // that is still being stored.
            batch = new ArrayList<>(queue);
            queue.clear();
        }

        if (pool == null) {
            // With no pool, the store runs on the caller's thread: the producer for a full batch,
            // or the timer thread.
            save(batch);
            return;
        }
        try {
            pool.execute(() -> save(batch));
        } catch (RejectedExecutionException e) {
            fireBatchSaveErrorHandler.onError(e);
        }
    }

    /**
     * 批量保存，失败时交给实际保存的错误处理
     *
     * @param batch 一批消息
     */
    private void save(final List<T> batch) {
        try {
            // The handler is read at each failure, so one set on the config later still takes
            // effect. An exception thrown by the handler leaves save and flush.
            config.getStoreBatch().store(batch);
        } catch (Exception e) {
            IActualBatchSaveErrorHandler<T> handler = config.getActualBatchSaveErrorHandler();
            if (handler == null) {
                log.error("[Stream2Batch] Batch save meet ex, batch dropped", e);
            } else {
                handler.onError(e, batch);
            }
        }
    }

    /**
     * 关闭线程池并等待其任务结束
     *
     * @param service 线程池，可为 null
     */
    private static void stop(final ExecutorService service) {
        if (service == null) {
            return;
        }
        service.shutdown();
        try {
            // Waits with no real bound, so shutdown blocks until every queued save has finished.
            service.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that awaitTermination cleared when it threw.
            Thread.currentThread().interrupt();
        }
    }

}
