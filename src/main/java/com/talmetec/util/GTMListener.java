package com.talmetec.util;

/**
 * Answer of a get-total-money call: the server message, or the currency name and the total.
 */
public interface GTMListener
{
    void gTMF(String e);

    /**
     * A missing "name" or "total" arrives as an empty name or 0.
     */
    void gTMS(String name, long total);
}
