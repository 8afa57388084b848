package com.jallanex;

public class Base64Encoder
{
  private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

  public static String encode(byte[] data)
  {
    int length = data.length;
    StringBuffer buffer = new StringBuffer(3 * data.length / 2);
    int lastFullGroup = length - 3;
    int groupsOnLine = 0;
    int index = 0;
    while (index <= lastFullGroup)
    {
      int bits = (0xFF & data[index]) << 16 | (0xFF & data[(index + 1)]) << 8 | 0xFF & data[(index + 2)];
      buffer.append(ALPHABET[0x3F & bits >> 18]);
      buffer.append(ALPHABET[0x3F & bits >> 12]);
      buffer.append(ALPHABET[0x3F & bits >> 6]);
      buffer.append(ALPHABET[bits & 0x3F]);
      index += 3;
      // A space separates every 15 encoded groups
      int nextCount = groupsOnLine + 1;
      if (groupsOnLine >= 14)
      {
        buffer.append(" ");
        nextCount = 0;
      }
      groupsOnLine = nextCount;
    }
    if (index == length - 2)
    {
      int high = (0xFF & data[index]) << 16;
      index++;
      int bits = (0xFF & data[index]) << 8 | high;
      buffer.append(ALPHABET[0x3F & bits >> 18]);
      buffer.append(ALPHABET[0x3F & bits >> 12]);
      buffer.append(ALPHABET[0x3F & bits >> 6]);
      buffer.append("=");
    }
    else if (index == length - 1)
    {
      int bits = (0xFF & data[index]) << 16;
      buffer.append(ALPHABET[0x3F & bits >> 18]);
      buffer.append(ALPHABET[0x3F & bits >> 12]);
      buffer.append("==");
    }
    return buffer.toString();
  }
}
