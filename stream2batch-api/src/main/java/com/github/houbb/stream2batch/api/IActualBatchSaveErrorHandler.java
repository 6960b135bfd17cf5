package com.github.houbb.stream2batch.api;

import java.util.List;

/**
 * 实际批量保存的错误信息
 *
 */
public interface IActualBatchSaveErrorHandler<T> {

    /**
     * 错误处理信息
     * @param e 异常信息
     * @param messages 写入的信息
     */
    void onError(final Exception e, final List<T> messages);

}
