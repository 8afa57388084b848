package com.talmetec.util;

/**
 * Answer of a spend-money call: the server message, or the new total.
 */
public interface SMListener
{
    /**
     * Failure path; e carries the server message instead of a total.
     */
    void sMF(String e);

    void sMS(long total);
}
