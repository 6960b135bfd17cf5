package com.github.houbb.stream2batch.api;

import java.util.Collection;

/**
 * 将数据写入到其他系统
 */
public interface IStoreBatch<T> {

    /**
     * 保存数据
     *
     * @param collection 队列
     */
    void store(final Collection<T> collection);

}
