package com.talmetec.util;

import java.util.List;

/**
 * Answer of the deep-task list request: a failure code, or the rows.
 */
public interface GATLListener
{
    /**
     * DeepListListener ignores errCode and shows one message for every failure.
     */
    void gALF(String errCode);

    void gALS(List items);
}
