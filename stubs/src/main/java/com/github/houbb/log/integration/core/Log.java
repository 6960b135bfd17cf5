/*
 * Stand-in for the maker's logging library, not the real one: each call is handed on to SLF4J.
 */
package com.github.houbb.log.integration.core;

import org.slf4j.Logger;

/**
 * 日志
 */
public class Log {

    /**
     * 实际的 SLF4J 日志
     */
    private final Logger logger;

    /**
     * @param logger 实际的 SLF4J 日志
     */
    Log(final Logger logger) {
        this.logger = logger;
    }

    /**
     * 信息日志
     * @param format 格式，{} 为占位符
     * @param args 参数
     */
    public void info(final String format, final Object... args) {
        logger.info(format, args);
    }

    /**
     * 错误日志，带异常堆栈
     * @param message 信息
     * @param throwable 异常
     */
    public void error(final String message, final Throwable throwable) {
        logger.error(message, throwable);
    }

}
