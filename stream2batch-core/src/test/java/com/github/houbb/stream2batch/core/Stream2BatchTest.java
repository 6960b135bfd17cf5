/*
 * Drives Stream2Batch through BatchConfig with store callbacks that record into saves and threads.
 * Each test checks the saved batches in order, the thread that ran the save, or which error
 * handler received a failure. Because saves is a blocking queue, timer and pool tests can wait
 * with a poll timeout instead of sleeping.
 */
package com.github.houbb.stream2batch.core;

import com.github.houbb.stream2batch.api.BatchConfig;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * {@link Stream2Batch} 的各项功能
 */
public class Stream2BatchTest {

    /**
     * 保存的消息、批次与收到的异常，按发生顺序
     */
    private final BlockingQueue<Object> saves = new LinkedBlockingQueue<>();

    /**
     * 每次保存所在的线程
     */
    private final List<Thread> threads = new CopyOnWriteArrayList<>();

    @Test
    public void singleModeSavesAtOnceOnCallingThread() {
        BatchConfig<String> config = new BatchConfig<>();
        config.setStoreSingle(message -> {
            threads.add(Thread.currentThread());
            saves.add(message);
        });
        // With the batch flag left off, storeSingle runs at once on the calling thread, so poll
        // without a timeout already finds "a".
        new Stream2Batch<>(config).execute("a");
        assertEquals("a", saves.poll());
        assertEquals(Thread.currentThread(), threads.get(0));
    }

    @Test
    public void batchBySizeSavesFullQueueInOrderOnCallingThread() {
        Stream2Batch<String> stream = new Stream2Batch<>(batchConfig(2));
        stream.execute("a");
        stream.execute("b");
        // "c" stays in the list because size 2 is not reached again and shutdown is never called,
        // so only one batch exists.
        stream.execute("c");
        assertEquals(Arrays.asList(Arrays.asList("a", "b")), new ArrayList<>(saves));
        assertEquals(Thread.currentThread(), threads.get(0));
    }

    @Test
    public void batchByTimeSavesPartBatchAndNothingWhenEmpty() throws Exception {
        BatchConfig<String> config = batchConfig(100);
        // Batch size 100 is never reached, so only the 20 ms timer can save "a".
        config.setBatchFixedTimeInterval(20);
        Stream2Batch<String> stream = new Stream2Batch<>(config);
        stream.execute("a");
        assertEquals(Arrays.asList("a"), saves.poll(2, TimeUnit.SECONDS));
        // Several empty ticks pass during the sleep, and shutdown's own flush also finds nothing,
        // which proves empty flushes skip the store.
        Thread.sleep(100);
        stream.shutdown();
        assertTrue(saves.isEmpty());
    }

    @Test
    public void asyncSavesOnPoolThread() throws Exception {
        // Batch size 1 makes every execute flush, and the single pool thread runs the save.
        BatchConfig<String> config = async(batchConfig(1), 10);
        Stream2Batch<String> stream = new Stream2Batch<>(config);
        stream.execute("a");
        assertEquals(Arrays.asList("a"), saves.poll(2, TimeUnit.SECONDS));
        assertNotEquals(Thread.currentThread(), threads.get(0));
        stream.shutdown();
    }

    @Test(expected = IllegalArgumentException.class)
    public void asyncBadQueueSizeFailsInConstructor() {
        new Stream2Batch<>(async(batchConfig(1), 0));
    }

    @Test
    public void storeErrorIsDroppedOrGoesToActualHandlerWithItsBatch() {
        RuntimeException boom = new RuntimeException("boom");
        BatchConfig<String> config = batchConfig(1);
        config.setStoreBatch(batch -> {
            throw boom;
        });
        Stream2Batch<String> stream = new Stream2Batch<>(config);
        // No actual handler is set yet, so this failure is only logged and the batch is dropped,
        // leaving saves empty.
        stream.execute("a");

        // The handler is set on the config after construction and still catches the failure of
        // "b", because save reads it at each failure.
        config.setActualBatchSaveErrorHandler((e, messages) -> saves.add(Arrays.asList(e, messages)));
        stream.execute("b");
        assertEquals(Arrays.asList(Arrays.asList(boom, Arrays.asList("b"))), new ArrayList<>(saves));
    }

    @Test
    public void rejectedSaveGoesToFireHandler() {
        CountDownLatch release = new CountDownLatch(1);
        BatchConfig<String> config = async(batchConfig(1), 1);
        config.setStoreBatch(batch -> {
            try {
                release.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        config.setFireBatchSaveErrorHandler(saves::add);
        Stream2Batch<String> stream = new Stream2Batch<>(config);
        // One thread and a queue of one: "running" holds the thread on the latch, "waiting" fills
        // the queue, and "rejected" is refused.
        stream.execute("running");
        stream.execute("waiting");
        stream.execute("rejected");
        // The rejection is reported on the caller's thread inside execute, so poll needs no
        // timeout.
        assertTrue(saves.poll() instanceof RejectedExecutionException);
        release.countDown();
        stream.shutdown();
    }

    @Test
    public void timerErrorGoesToFireHandlerAndTimerGoesOn() throws Exception {
        BatchConfig<String> config = batchConfig(100);
        config.setBatchFixedTimeInterval(20);
        config.setStoreBatch(batch -> {
            if (batch.contains("bad")) {
                throw new IllegalStateException("bad");
            }
            saves.add(new ArrayList<>(batch));
        });
        config.setActualBatchSaveErrorHandler((e, messages) -> {
            // The actual handler's IllegalArgumentException escapes save on the timer thread and
            // is caught by the timer task, which passes it to the fire handler.
            throw new IllegalArgumentException(e);
        });
        config.setFireBatchSaveErrorHandler(saves::add);
        Stream2Batch<String> stream = new Stream2Batch<>(config);
        stream.execute("bad");
        assertTrue(saves.poll(2, TimeUnit.SECONDS) instanceof IllegalArgumentException);
        // "ok" being saved on a later tick shows the failed run did not cancel the periodic task.
        stream.execute("ok");
        assertEquals(Arrays.asList("ok"), saves.poll(2, TimeUnit.SECONDS));
        stream.shutdown();
    }

    @Test
    public void shutdownSavesQueuedAndWaitsForPool() {
        BatchConfig<String> config = async(batchConfig(10), 10);
        config.setStoreBatch(batch -> {
            // The save sleeps 100 ms on the pool thread, and batch size 10 is never reached, so
            // only shutdown's flush sends [a, b].
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(100));
            saves.add(new ArrayList<>(batch));
        });
        Stream2Batch<String> stream = new Stream2Batch<>(config);
        stream.execute("a");
        stream.execute("b");
        stream.shutdown();
        // Checked without waiting, which holds only because shutdown blocks until the pool has
        // terminated.
        assertEquals(Arrays.asList(Arrays.asList("a", "b")), new ArrayList<>(saves));
    }

    /**
     * @param batchSize 批量大小
     * @return 批量模式的配置，保存到 saves
     */
    private BatchConfig<String> batchConfig(final int batchSize) {
        BatchConfig<String> config = new BatchConfig<>();
        config.setBatchSaveFlag(true);
        config.setBatchSize(batchSize);
        // Records the saving thread and a copy of each batch into saves.
        config.setStoreBatch(batch -> {
            threads.add(Thread.currentThread());
            saves.add(new ArrayList<>(batch));
        });
        return config;
    }

    /**
     * @param config 配置
     * @param queueSize 等待队列大小
     * @return 开启单线程异步保存的配置
     */
    private static BatchConfig<String> async(final BatchConfig<String> config, final int queueSize) {
        config.setBatchSaveAsyncFlag(true);
        // A single thread makes the running and queued task counts in the rejection test exact.
        config.setBatchSaveAsyncThreadNum(1);
        config.setBatchSaveAsyncQueueSize(queueSize);
        return config;
    }

}
