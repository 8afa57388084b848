package com.talmetec.util;

import android.util.Base64;

/**
 * Encodes the key bytes as Base64 text before they are hashed into a signature.
 */
final class HashEncoder
{
    static String encode(byte[] data)
    {
        // NO_WRAP leaves out line breaks, so the text is always one line.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
