package com.github.houbb.stream2batch.core.support.store;

import com.github.houbb.stream2batch.api.IStoreSingle;

/**
 * 单个数据存储接口
 *
 * @param <T> 元素类型
 */
public abstract class AbstractStoreSingle<T> implements IStoreSingle<T> {

    /**
     * 单个存储
     *
     * @param entity 元素
     */
    protected abstract void doStore(final T entity);

    @Override
    public void store(T entity) {
        // Passes the entity through unchanged, so a null reaches doStore as is.
        this.doStore(entity);
    }

}
