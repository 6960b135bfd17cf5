/*
 * Single-element store that writes nothing anywhere: doStore logs the entity, blocks the calling
 * thread for ten milliseconds, then logs completion.
 */
package com.github.houbb.stream2batch.core.support.store;

import com.github.houbb.log.integration.core.Log;
import com.github.houbb.log.integration.core.LogFactory;

import java.util.concurrent.TimeUnit;

/**
 * 避免操作数据库
 * @param <T> 泛型参数
 */
public class FakeStoreSingle<T> extends AbstractStoreSingle<T> {

    private static final Log log = LogFactory.getLog(FakeStoreSingle.class);

    @Override
    protected void doStore(T entity) {
        log.info("[Stream2Batch] Fake store single start, entity={}", entity);

        try {
            TimeUnit.MILLISECONDS.sleep(10);
        } catch (InterruptedException e) {
            // An interrupt during the pause ends the call with a RuntimeException wrapping the
            // InterruptedException, so the end log line is skipped.
            throw new RuntimeException(e);
        }

        log.info("[Stream2Batch] Fake store single end", entity);
    }

}
