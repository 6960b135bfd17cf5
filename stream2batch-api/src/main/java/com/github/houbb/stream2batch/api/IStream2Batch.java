package com.github.houbb.stream2batch.api;

/**
 * 流批处理接口
 *
 */
public interface IStream2Batch<T> {

    /**
     * 执行
     * @param message 消息
     */
    void execute(final T message);

    /**
     * 关闭资源
     */
    void shutdown();


}
