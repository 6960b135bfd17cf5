/*
 * Template for batch storage: store hands the whole collection unchanged to the subclass's
 * doStore, so any handling of an empty or null collection is left to that subclass.
 */
package com.github.houbb.stream2batch.core.support.store;

import com.github.houbb.stream2batch.api.IStoreBatch;

import java.util.Collection;

/**
 * 一批数据存储接口
 *
 * @param <T> 元素类型
 */
public abstract class AbstractStoreBatch<T> implements IStoreBatch<T> {

    /**
     * 批量存储
     *
     * @param list 数据列表
     */
    protected abstract void doStore(final Collection<T> list);

    @Override
    public void store(Collection<T> list) {
        this.doStore(list);
    }

}
