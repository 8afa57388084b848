package com.talmetec.util;

import java.util.List;

/**
 * Answer of the offer list request: a failure code, or the rows of one page.
 */
public interface GALListener
{
    /**
     * errCode may be null. FirstPageListener treats null like any code other than "1".
     */
    void gALF(String errCode);

    void gALS(List items);
}
