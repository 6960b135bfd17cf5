/*
 * Reports batch-save failures by logging each exception at error level with a fixed
 * "[StreamToBatch]" prefix, through the error hook that the parent's onError calls.
 */
package com.github.houbb.stream2batch.core.support.handler.fire;

import com.github.houbb.log.integration.core.Log;
import com.github.houbb.log.integration.core.LogFactory;

public class SystemFireBatchSaveErrorHandler extends AbstractFireBatchSaveErrorHandler {

     private static final Log log = LogFactory.getLog(SystemFireBatchSaveErrorHandler.class);

    @Override
    protected void error(Exception exception) {
        log.error("[StreamToBatch] FireBatchSave meet ex", exception);
    }

}
