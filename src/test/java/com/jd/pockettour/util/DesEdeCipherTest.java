/*
 * Round-trips Chinese and JSON text through DesEdeCipher with a 24-character key and an
 * 8-character IV. A different key, or a key that is too short, must give null.
 */
package com.jd.pockettour.util;

import com.jd.pockettour.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class DesEdeCipherTest extends AppTest {
    /**
     * 24 ASCII characters make 24 bytes, three 8-byte DES keys.
     */
    private static final String KEY = "0123456789abcdefghijklmn";
    /**
     * 8 bytes, one DES block.
     */
    private static final String IV = "12345678";

    @Test
    public void encryptedTextDecryptsBackWithTheSameKey() {
        String secret = DesEdeCipher.encrypt(KEY, IV, "口袋导游 config {\"regionId\":\"nj-fzm\"}");
        assertNotEquals("口袋导游 config {\"regionId\":\"nj-fzm\"}", secret);
        assertEquals("口袋导游 config {\"regionId\":\"nj-fzm\"}", DesEdeCipher.decrypt(KEY, IV, secret));
    }

    @Test
    public void anotherKeyOrAShortKeyGivesNothing() {
        String secret = DesEdeCipher.encrypt(KEY, IV, "text");
        // A wrong key gives null, not garbled text or an exception.
        assertNull(DesEdeCipher.decrypt("nmlkjihgfedcba9876543210", IV, secret));
        // A short key makes encrypt give null instead of throwing.
        assertNull(DesEdeCipher.encrypt("short", IV, "text"));
    }
}
