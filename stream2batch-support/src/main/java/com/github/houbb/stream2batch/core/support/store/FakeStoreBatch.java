/*
 * Batch store that writes nothing anywhere: doStore logs the whole collection, blocks the calling
 * thread for one second, then logs completion, so callers see a realistic delay without a
 * database.
 */
package com.github.houbb.stream2batch.core.support.store;

import com.github.houbb.log.integration.core.Log;
import com.github.houbb.log.integration.core.LogFactory;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

/**
 * 避免操作数据库
 * @param <T> 泛型参数
 */
public class FakeStoreBatch<T> extends AbstractStoreBatch<T> {

    private static final Log log = LogFactory.getLog(FakeStoreBatch.class);

    @Override
    protected void doStore(Collection<T> list) {
        log.info("[Stream2Batch] Fake store batch start, list={}", list);

        try {
            // A fixed one-second pause per batch, however many elements it holds.
            TimeUnit.MILLISECONDS.sleep(1000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        log.info("[Stream2Batch] Fake store batch end");
    }

}
