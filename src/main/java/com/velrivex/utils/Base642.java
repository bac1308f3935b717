/*
 * Encodes bytes to Base64 text and decodes it back, using the A–Z, a–z, 0–9, +, / alphabet with =
 * padding and no line breaks. Decoding first compacts out spaces, tabs, CR and LF. It returns null
 * for a null string, a length not divisible by four, a character outside the alphabet, misplaced
 * padding, or padding whose unused bits are not zero.
 */
package com.velrivex.utils;

public final class Base642
{
	
	private static final char[] encodeTable = new char[64];
	/**
	 * Indexed by ASCII code. Characters outside the alphabet map to -1, which isBase64Char treats
	 * as invalid.
	 */
	private static final byte[] decodeTable = new byte[128];
	
	static
	{
		int i;
		for (i = 0; i < 128; i++)
			decodeTable[i] = -1;
		for (i = 'Z'; i >= 'A'; i--)
			decodeTable[i] = (byte)(i - 'A');
		for (i = 'z'; i >= 'a'; i--)
			decodeTable[i] = (byte)(i - 'a' + 26);
		for (i = '9'; i >= '0'; i--)
			decodeTable[i] = (byte)(i - '0' + 52);
		decodeTable[(int)'+'] = 62;
		decodeTable[(int)'/'] = 63;

		for (i = 0; i <= 25; i++)
			encodeTable[i] = (char)('A' + i);
		for (i = 0; i <= 25; i++)
			encodeTable[(26 + i)] = (char)('a' + i);
		for (i = 0; i <= 9; i++)
			encodeTable[(52 + i)] = (char)('0' + i);
		encodeTable[62] = 43;
		encodeTable[63] = 47;
	}
	
    /**
     * Compacts the array in place by moving non-whitespace characters forward and returns the new
     * length. Characters past that length are stale and must not be read.
     */
    private static int stripWhitespace(char data[]) {
        if(data == null) {
            return 0;
        }
        
        int sz = data.length;
        int p = 0;
        for (int q = 0; q < sz; q++)
        {
            if (!isWhitespace(data[q]))
                data[p++] = data[q];
        }
        return p;
    }
	
	
	public static String encode(byte data[]) {
        if(data == null) {
            return null;
        }
        
        // Length in bits, so mod is 8 or 16 when one or two bytes are left over. For example, 4
        // bytes are 32 bits: quot 1, mod 8, so 8 output characters, the last two being '='.
        int len = data.length * 8;
        if(len == 0) {
            return "";
        }
        int mod = len % 24;
        int quot = len / 24;
        int out = !(mod == 0) ? quot + 1 : quot;
        char base64Data[] = new char[out * 4];
        int k = 0;
        int l = 0;

        while (k < quot * 4) {
            byte b = data[l++];
            byte b2 = data[l++];
            byte b3 = data[l++];
            byte l2l = (byte)(b2 & 0xf);
            byte l0l = (byte)(b & 3);
            byte b3o;
            // >> sign-extends a negative byte. When the top bit is set, the XOR clears the copied
            // sign bits, leaving the top six bits of b as 0 to 63. For example, 0x80 gives 0x20.
            b3o = (byte)(b & 0xFFFFFF80) != 0 ? (byte)(b >> 2 ^ 0xc0) : (byte)(b >> 2);
            byte b4o;
            // Same correction with 0xf0, leaving the top four bits of b2.
            b4o = (byte)(b2 & 0xFFFFFF80) != 0 ? (byte)(b2 >> 4 ^ 0xf0) : (byte)(b2 >> 4);
            byte b5o;
            // Same correction with 0xfc, leaving the top two bits of b3.
            b5o = (byte)(b3 & 0xFFFFFF80) != 0 ? (byte)(b3 >> 6 ^ 0xfc) : (byte)(b3 >> 6);
            base64Data[k++] = encodeTable[b3o];
            // The second character joins the low two bits of b with the high four bits of b2.
            base64Data[k++] = encodeTable[b4o | l0l << 4];
            base64Data[k++] = encodeTable[b5o | l2l << 2];
            base64Data[k++] = encodeTable[b3 & 0x3f];
        }
        
        // One leftover byte gives two characters plus "==". Two leftover bytes give three
        // characters plus "=".
        switch (mod) {
        case 8: 
            byte b8 = data[l++];
            byte b0l = (byte)(b8 & 3);
            byte b0o;
            b0o = (byte)(b8 & 0xFFFFFF80) != 0 ? (byte)(b8 >> 2 ^ 0xc0) : (byte)(b8 >> 2);
            base64Data[k++] = encodeTable[b0o];
            base64Data[k++] = encodeTable[b0l << 4];
            base64Data[k++] = '=';
            base64Data[k++] = '=';
            break;
        case 16: 
            byte bt16 = data[l++];
            byte bt216 = data[l++];
            byte bto2l = (byte)(bt216 & 15);
            byte btol = (byte)(bt16 & 3);
            byte btoo;
            btoo = (byte)(bt16 & 0xFFFFFF80) != 0 ? (byte)(bt16 >> 2 ^ 0xc0) : (byte)(bt16 >> 2);
            byte bt3o;
            bt3o = (byte)(bt216 & 0xFFFFFF80) != 0 ? (byte)(bt216 >> 4 ^ 0xf0) : (byte)(bt216 >> 4);
            base64Data[k++] = encodeTable[btoo];
            base64Data[k++] = encodeTable[bt3o | btol << 4];
            base64Data[k++] = encodeTable[bto2l << 2];
            base64Data[k++] = '=';
            break;
        }
        return new String(base64Data);
	}
	
	
	private static boolean isBase64Char(char c) {
        // The c < 128 test comes first so that decodeTable is never indexed past its end.
        return c < 128 && decodeTable[c] != -1;
	}

    public static byte[] decode(String str) {
        if(str == null) {
            return null;
        }
        char base64Data[] = str.toCharArray();
        
        int len = stripWhitespace(base64Data);
        // After whitespace is removed, only whole four-character groups are accepted. A length of
        // zero decodes to an empty array.
        if (len % 4 != 0)
            return null; 
        int div = len / 4;
        if (div == 0)
            return new byte[0]; 
        byte decodedData[] = new byte[div * 3];
        int q = 0;
        int d = 0;
        int l = 0;
        // Decodes every group except the last, which may carry padding and is handled below.
        for (; q < div - 1; q++)
        {
            char c0 = base64Data[d++];
            if (!isBase64Char(c0))
                return null;
            char c1 = base64Data[d++];
            if (!isBase64Char(c1))
                return null;
            char c2 = base64Data[d++];
            if (!isBase64Char(c2))
                return null;
            char c3 = base64Data[d++];
            if (!isBase64Char(c3))
                return null;
            byte b0 = decodeTable[c0];
            byte b1 = decodeTable[c1];
            byte b2 = decodeTable[c2];
            byte b3 = decodeTable[c3];
            // Table values are 0 to 63, so the shifts need no masking for sign. Each four
            // characters give three bytes.
            decodedData[l++] = (byte)(b0 << 2 | b1 >> 4);
            decodedData[l++] = (byte)((b1 & 0xf) << 4 | b2 >> 2 & 0xf);
            decodedData[l++] = (byte)(b2 << 6 | b3);
        }

        // last quantum, may carry padding
        char c0 = base64Data[d++];
        if (!isBase64Char(c0))
            return null;
        char c1 = base64Data[d++];
        if (!isBase64Char(c1))
            return null;
        byte b0 = decodeTable[c0];
        byte b1 = decodeTable[c1];
        char c2 = base64Data[d];
        char c3 = base64Data[d + 1];
        if (isBase64Char(c2) && isBase64Char(c3)) {
            byte b2 = decodeTable[c2];
            byte b3 = decodeTable[c3];
            decodedData[l++] = (byte)(b0 << 2 | b1 >> 4);
            decodedData[l++] = (byte)((b1 & 0xf) << 4 | b2 >> 2 & 0xf);
            decodedData[l++] = (byte)(b3 | b2 << 6);
            return decodedData;
        }
        // Two '=' mean one byte. The low four bits of the second character must be zero. For
        // example, 8 characters ending in "==" give 4 bytes.
        if (isPadding(c2) && isPadding(c3)) {
            if ((b1 & 0xf) != 0)
                return null;
            // After the loop q is div - 1 and l equals q * 3, so the copy keeps the bytes from the
            // full groups.
            byte tmpData[] = new byte[q * 3 + 1];
            System.arraycopy(decodedData, 0, tmpData, 0, q * 3);
            tmpData[l] = (byte)(b0 << 2 | b1 >> 4);
            return tmpData;
        }
        // One '=' means two bytes, and the low two bits of the third character must be zero. '='
        // followed by an alphabet character matches no case and returns null.
        if (!isPadding(c2) && isPadding(c3)) {
            byte b2 = decodeTable[c2];
            if ((b2 & 3) != 0)
                return null;
            byte tmpData[] = new byte[q * 3 + 2];
            System.arraycopy(decodedData, 0, tmpData, 0, q * 3);
            tmpData[l++] = (byte)(b0 << 2 | b1 >> 4);
            tmpData[l++] = (byte)(b2 >> 2 & 0xf | (b1 & 0xf) << 4);
            return tmpData;
        }
        return null;
    }
	
	
	
	private static boolean isPadding(char octect) {
		return octect == '=';
	}
	
	
	private static boolean isWhitespace(char octect) {
		return octect == ' ' || octect == '\r' || octect == '\n' || octect == '\t';
	}
}
