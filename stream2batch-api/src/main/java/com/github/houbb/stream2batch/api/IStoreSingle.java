package com.github.houbb.stream2batch.api;

/**
 * 将数据写入到其他系统
 */
public interface IStoreSingle<T> {

    /**
     * 保存数据
     *
     * @param message 单条数据
     */
    void store(final T message);

}
