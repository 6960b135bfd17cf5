/*
 * Holds the settings for turning single records into batched saves: whether to batch or save one
 * at a time, whether saving is asynchronous, size and interval thresholds, async queue and thread
 * sizing, two store callbacks and two error callbacks. Every getter and setter reads or writes its
 * field directly, with no validation and no copying. Until set, the booleans read false, the ints
 * read 0 and the callbacks read null, so callers must fill in whatever their chosen mode needs.
 */
package com.github.houbb.stream2batch.api;

/**
 * 批量配置信息
 *
 * （1）批量修改标识
 * （2）批量大小
 * （3）batch 批量保存接口
 * （4）single 单条保存接口
 */
public class BatchConfig<T> {

    /**
     * 批量保存标识
     *
     * 1.1 如果为 true，则开启批量保存
     * 1.2 如果为 false，则以单条的模式进行保存
     */
    private boolean batchSaveFlag;

    /**
     * 触发批量保存的队列大小
     *
     * 当队列达到这个长度，则发起一次批量保存
     */
    private int batchSize;


    /**
     * 触发批量保存的固定时间间隔
     */
    private int batchFixedTimeInterval;

    /**
     * 批量异步保存标识
     *
     * 1.1 如果为 true，则开启异步保存
     * 1.2 如果为 false，则认为是同步保存
     */
    private boolean batchSaveAsyncFlag;

    /**
     * 异步保存的等待队列大小
     */
    private int batchSaveAsyncQueueSize;

    /**
     * 异步保存时候的线程数
     */
    private int batchSaveAsyncThreadNum;

    /**
     * 批量保存接口
     */
    private IStoreBatch<T> storeBatch;

    /**
     * 单条保存接口
     */
    private IStoreSingle<T> storeSingle;

    /**
     * 批量获取触发错误信息
     */
    private IFireBatchSaveErrorHandler fireBatchSaveErrorHandler;

    /**
     * 第三方保存服务错误信息
     */
    private IActualBatchSaveErrorHandler<T> actualBatchSaveErrorHandler;


    /**
     * Returns the handler stored by the matching setter, or null if none was set.
     */
    public IFireBatchSaveErrorHandler getFireBatchSaveErrorHandler() {
        return fireBatchSaveErrorHandler;
    }

    public void setFireBatchSaveErrorHandler(IFireBatchSaveErrorHandler fireBatchSaveErrorHandler) {
        this.fireBatchSaveErrorHandler = fireBatchSaveErrorHandler;
    }

    public IActualBatchSaveErrorHandler<T> getActualBatchSaveErrorHandler() {
        return actualBatchSaveErrorHandler;
    }

    /**
     * Shares the type parameter T with both store callbacks, so this handler's list holds the same
     * element type they store.
     */
    public void setActualBatchSaveErrorHandler(IActualBatchSaveErrorHandler<T> actualBatchSaveErrorHandler) {
        this.actualBatchSaveErrorHandler = actualBatchSaveErrorHandler;
    }

    /**
     * The batch callback is kept apart from storeSingle, and setting one never clears the other,
     * so both may be present at once.
     */
    public IStoreBatch<T> getStoreBatch() {
        return storeBatch;
    }

    public boolean isBatchSaveAsyncFlag() {
        return batchSaveAsyncFlag;
    }

    public void setBatchSaveAsyncFlag(boolean batchSaveAsyncFlag) {
        this.batchSaveAsyncFlag = batchSaveAsyncFlag;
    }

    public void setStoreBatch(IStoreBatch<T> storeBatch) {
        this.storeBatch = storeBatch;
    }

    public boolean isBatchSaveFlag() {
        return batchSaveFlag;
    }

    public void setBatchSaveFlag(boolean batchSaveFlag) {
        this.batchSaveFlag = batchSaveFlag;
    }

    public int getBatchSize() {
        return batchSize;
    }

    /**
     * Any int is accepted here, including zero or negatives, since no range is checked.
     */
    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public int getBatchFixedTimeInterval() {
        return batchFixedTimeInterval;
    }

    public void setBatchFixedTimeInterval(int batchFixedTimeInterval) {
        this.batchFixedTimeInterval = batchFixedTimeInterval;
    }

    public int getBatchSaveAsyncQueueSize() {
        return batchSaveAsyncQueueSize;
    }

    public void setBatchSaveAsyncQueueSize(int batchSaveAsyncQueueSize) {
        this.batchSaveAsyncQueueSize = batchSaveAsyncQueueSize;
    }

    public int getBatchSaveAsyncThreadNum() {
        return batchSaveAsyncThreadNum;
    }

    public void setBatchSaveAsyncThreadNum(int batchSaveAsyncThreadNum) {
        this.batchSaveAsyncThreadNum = batchSaveAsyncThreadNum;
    }

    public IStoreSingle<T> getStoreSingle() {
        return storeSingle;
    }

    /**
     * Stores the reference exactly as passed, null included.
     */
    public void setStoreSingle(IStoreSingle<T> storeSingle) {
        this.storeSingle = storeSingle;
    }

}
