/*
 * Template for batch-save error handling: the public onError callback passes each exception
 * straight to the subclass's error method and adds no handling of its own.
 */
package com.github.houbb.stream2batch.core.support.handler.fire;

import com.github.houbb.stream2batch.api.IFireBatchSaveErrorHandler;

public abstract class AbstractFireBatchSaveErrorHandler implements IFireBatchSaveErrorHandler {

    /**
     * 发生异常
     * @param exception 异常
     */
    protected abstract void error(final Exception exception);

    @Override
    public void onError(Exception exception) {
        this.error(exception);
    }

}
