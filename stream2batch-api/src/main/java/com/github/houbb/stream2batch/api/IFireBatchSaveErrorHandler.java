package com.github.houbb.stream2batch.api;

/**
 * 触发批量保存的错误信息
 *
 */
public interface IFireBatchSaveErrorHandler {

    /**
     * 错误处理信息
     * @param e 异常信息
     */
    void onError(final Exception e);

}
