package com.talmetec.util;

/**
 * Answer of a give-money call: the server message, or the new total.
 */
public interface GMListener
{
    void gMF(String e);

    /**
     * total is the balance after the give, taken from "total".
     */
    void gMS(long total);
}
