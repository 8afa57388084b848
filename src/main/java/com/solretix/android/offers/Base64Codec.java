package com.solretix.android.offers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 with the standard alphabet. encode puts a space after every 15 groups (60 characters),
 * and decode skips any character at or below ' ', so encoded output decodes back.
 */
public class Base64Codec
{
 
  private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
 /**
  * Translates the specified base64 character into a sextet value. 
  * @param ch the base64 character
  * @return the corresponding sextet value
  */
 private static int decodeSextet
    (
     char ch         
    )
 {
  int sextet = 0;
  if( ch >= 'A' && ch <= 'Z' )
  {
   sextet = ch - 0x41;
  }
  else if( ch >= 'a' && ch <= 'z' )
  {
   // e.g. 'c' is 0x63, giving 2 + 26 = 28.
   sextet = ch - 0x61 + 26;
  }
  else if( ch >= '0' && ch <= '9' )
  {
   sextet = ch - 0x30 + 26 + 26;
  }
  else 
  {
   switch( ch )
   {
    case '+' :
     sextet = 62;      
     break;
    case '/' :
     sextet = 63;      
     break;
    // Padding counts as zero bits; decodeInto stops before writing bytes for it.
    case '=' :
     sextet = 0;
     break;
    default :
     // Unchecked, so one stray character fails the whole decode.
     throw new RuntimeException( "unexpected code: " + ch );
   }
  }
  return sextet;
 }
 /**
  * BASE64编码
  * 
  */
 public static String encode
    (
     byte[] nodeBytes
    )
 {
  int groups = nodeBytes.length;
  StringBuffer base64 = new StringBuffer( nodeBytes.length * 3 / 2 ); // very rough count
  int thisGroup = 0;
  // The loop runs while at least three bytes remain; e.g. 7 bytes give two full groups and one
  // byte left.
  int pad = groups - 3;
  int groupsOnLine = 0;
  for( thisGroup = 0; thisGroup <= pad; )
  {
   int thisGroupUninterpreted =   
      ((nodeBytes[ thisGroup++ ] & 0xFF) << 16)
      |
      ((nodeBytes[ thisGroup++ ] & 0xFF) << 8)
      |
      (nodeBytes[ thisGroup++ ] & 0xFF)
      ;
   /**
    * 把三个字节变为四个字节
    */
   base64.append( ALPHABET[ (thisGroupUninterpreted >> 18) & 0x3F ] );
   base64.append( ALPHABET[ (thisGroupUninterpreted >> 12) & 0x3F ] );
   base64.append( ALPHABET[ (thisGroupUninterpreted >> 6) & 0x3F ] );
   base64.append( ALPHABET[ thisGroupUninterpreted & 0x3F ] );
   // a space after every 15 groups
   if( groupsOnLine >= 14 )
   {
    base64.append( " " );
    groupsOnLine = 0;
   }
   else
   {
    groupsOnLine++;
   }
  }//End of for( thisGroup = 0; thisGroup <= pad; )
  // encode the remaining one or two bytes with padding
  int group = thisGroup;
  int left = nodeBytes.length - group;
  if( left == 2 )  
  {// 2 bytes left
   int thisGroupUninterpreted =
      ((nodeBytes[ group++ ] & 0xFF) << 16)
      |
      ((nodeBytes[ group++ ] & 0xFF) << 8)
      ;
   base64.append( ALPHABET[ (thisGroupUninterpreted >> 18) & 0x3F ] );
   base64.append( ALPHABET[ (thisGroupUninterpreted >> 12) & 0x3F ] );
   base64.append( ALPHABET[ (thisGroupUninterpreted >> 6) & 0x3F ] );
   base64.append( "=" );
  }
  else if( group == 0 + nodeBytes.length - 1 )
  {// 1 bytes left
   int thisGroupUninterpreted
              = (nodeBytes[ group++ ] & 0xFF) << 16;
   base64.append( ALPHABET[ (thisGroupUninterpreted >> 18) & 0x3F ] );
   base64.append( ALPHABET[ (thisGroupUninterpreted >> 12) & 0x3F ] );
   base64.append( "==" );
  }
  return base64.toString();
 }
 /**
  * Decodes base64 text into the given stream, skipping whitespace.
  * @param encoded the base64-encoded values
  * @param toAppendToOutput stream that receives the decoded bytes
  */
 private static void decodeInto
    (
     String encoded
     , OutputStream toAppendToOutput
    ) throws IOException
 {
  int thisByte = 0;
  int endOfEncoded = encoded.length();
  // Each block is read as four consecutive characters starting at a non-whitespace one; fewer than
  // four left throws StringIndexOutOfBoundsException.
  while( thisByte < endOfEncoded )
  {
   // throw away any whitespace
   if( encoded.charAt( thisByte ) <= ' ' )
   {
    ++thisByte;
    continue;
   }// end skipping whitespace   
   // termination of string
   if(  thisByte == endOfEncoded )
   {
    break; 
   }// terminate
   // read four bytes
   int byteAsInt = 0;
   for( int b = 0; b < 4; ++b )
   {
    byteAsInt += decodeSextet( encoded.charAt( thisByte + b ) );
    if( b < 3 )
    {
     byteAsInt <<= 6;
    }// end of if( b < 3 )
   }// endo of for
   // reinterpret as three bytes
   toAppendToOutput.write( (byteAsInt >> 16) & 0xFF );
   // "xx==" yields one byte and "xxx=" two; decoding stops at the first padded block.
   if( encoded.charAt(  thisByte + 2  ) == '=' )
   {//The third letter of the block is '=': 不完整的块
    break;
   }
   toAppendToOutput.write( (byteAsInt >> 8) & 0xFF );
   if( encoded.charAt(  thisByte + 3  ) == '=' )
   { // The fourth letter of the block is '='
    break;
   }
   toAppendToOutput.write( byteAsInt & 0xFF );
   // that block is complete, we move the thisByte pointer.
   thisByte += 4;
  }// end of while
  return;
 }
 /**
  * BASE64解码字符串
  */
 public static byte[] decode
    (
     String base64
    )
 {
  // we need a place to append bytes
  ByteArrayOutputStream bout 
             = new ByteArrayOutputStream();
  try
  {
   decodeInto( base64, bout );
  }
  catch( IOException ioException )
  {
   // Rethrown unchecked so callers of decode need not declare IOException.
   throw new RuntimeException();
  }
  byte[] bytes = bout.toByteArray();
  try
  {
   bout.close();
  }
  catch( IOException ioException )
  {//Couldn't close the output stream
   System.err.println( "Error while decoding BASE64: "
           + ioException.toString() );
  }
  return bytes;
 }
}
