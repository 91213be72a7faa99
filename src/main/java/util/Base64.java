package util;

import java.nio.charset.Charset;

/**
 * This class is used to encode text and binary data into Base64 text. 
 *
 */
public class Base64 {

  /**
   * The UTF-8 character set is needed to encode a java String
   */
  private static final Charset UTF8 = Charset.forName("UTF-8");

  /**
   * Everything that is output when encoding must be in Base64 text. This
   * creates an array of Base64 symbols from which to look up these
   * characters.
   */
  private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

  /**
   * Encode an array of bytes into Base64 text.
   * 
   * Every three bytes of input require 4 bytes of output. Therefore the total
   * amount of bytes to be encoded must be a multiple of 3. If they are not, 
   * padding must be used to ensure that a multiple of 3 is being used. This
   * padding is signified by an = symbol at the end of the base64 string. 
   * 
   * These three input bytes, that are 8 bits each than need to be converted to
   * four characters each, for 6 bits output per character. To do this, the 
   * proper mapping must be found for each character.
   * 
   * The first step is to convert three 8 bit bytes, that is 24 bits into four
   * sets of 6 bits. 
   * 
   * 
   * @param bytes The array of bytes to be encoded
   * @param offset The index of the first byte to be encoded
   * @param len The length of the bytes to be encoded
   * @return A String of the encoded bytes
   */
  public static String encodeBytes(byte[] bytes, int offset, int len) {
    //The current index
    int index = 0;
    //The characters representing the encoded string
    char[] chars = new char[(len + 2) / 3 * 4];
    
    //The buffer that bits are stored in
    int buffer = 0;
    //The number of bits currently in the buffer
    int bitCount = 0;

    //Loop once for every byte
    for (int a = 0; a < len; a++) {
      //The buffer is move over 8 to allow for one more set of bits
      buffer <<= 8;
      //The number of unread bites increases by 8
      bitCount += 8;

      //The buffer is still masked with the first byte in the buffer. This
      //removes the effects of any negative, i.e. one bits, at the beginning
      buffer |= bytes[offset + a] & 0xff;
      
      //As long as the number of unread bits is 6 or more, they can be
      //converted into a character
      while (6 <= bitCount) 
      {
        //Reduce the number of unread bits
        bitCount -= 6;
        
        //Move the buffer to the right to remove the used 6 bits. Then mask
        //with 6 ones (111111) to get the 6 bits. Use these as the index to
        //find the associated character, and add it to the char collection.
        chars[index++] = ALPHABET[buffer >> bitCount & 0x3f];
      }
    }
    
    //If there are leftover bits that haven't been encoded...
    if (0 < bitCount) 
    {
      //Move the bits all over to bring them to the beginning of the byte
      buffer <<= 6 - bitCount;
      
      //Use these as the index to find the associated character, and add
      //it to the char collection.
      chars[index++] = ALPHABET[buffer & 0x3f];
    }

    //Pad the remaining buffer with equals (=)
    while (index < chars.length) {
      // Output length is always (len + 2) / 3 * 4 with no line breaks. With len 4, the 32 bits
      // give five full characters plus one from the 2 leftover bits, then two '='. With len 5, six
      // characters plus one leftover give a single '='. Empty input gives "".
      chars[index++] = '=';
    }

    //Return the String of the character collection
    return new String(chars);
  }

  /**
   * Encode an array of bytes into Base64 text.
   * @param bytes The array of bytes to be encoded
   * @return A String of the encoded bytes
   */
  public static String encodeBytes(byte [] bytes)
  {
    // Encodes the whole array. A null array throws NullPointerException at bytes.length.
    return encodeBytes(bytes,0,bytes.length);
  }

  
  /**
   * Encode a String into Base64 text.
   * @param str The string to be encoded
   * @return A String of the encoded bytes
   */
  public static String encodeStringUtf8(String str) {
    // Text becomes UTF-8 bytes first, so a non-ASCII character takes two to four bytes. For
    // example, "é" is two bytes and encodes to "w6k=".
    return encodeBytes(str.getBytes(UTF8));
  }

}
