package com.talmetec.util;

/**
 * Answer of a set-total-money call: the server message, or the currency name and the new total.
 */
public interface STMListener
{
    /**
     * Failure path; e carries the server message.
     */
    void sTMF(String e);

    void sTMS(String name, long total);
}
