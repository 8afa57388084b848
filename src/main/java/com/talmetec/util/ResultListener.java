package com.talmetec.util;

/**
 * Receives what a ResultPoster fetched, on the main thread: the answer, the saved file path, or
 * null on failure.
 */
interface ResultListener
{
    /**
     * Called once per poster, on the main thread; result is null after any failure, so check it
     * before use.
     */
    void onResult(String result);
}
