/*
 * Checks a 14-character authorization code shaped XXXX-XXXX-XXXX and turns it into key bytes for
 * the inherited toSecretKey. getKeyBytes checks the length and dash positions, then maps the
 * digits 5, 1, 0 and 2 to S, I, O and Z. Every other character must appear in a 32-symbol
 * alphabet. The final character is checked as a weighted checksum over the eleven characters
 * before it, and only those eleven converted characters become the key.
 */
package com.elronor.crossworks.pkix;

import com.elronor.util.CharacterConvert;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;

public class AuthCodeKey extends TextKey {
    public AuthCodeKey(String str) {
        super(str);
    }

    protected byte[] getKeyBytes() throws InvalidKeyException {
        int LENGTH = 14;
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ346789";
        StringBuffer sb = new StringBuffer(LENGTH - 2);
        int z = 0;

        // Check the general length and format
        if (text.length() != LENGTH) {
            throw new InvalidKeyException("Incorrect authorization code length.");
        }
        if (text.charAt(4) != '-' || text.charAt(9) != '-') {
            throw new InvalidKeyException("Authorization code is in incorrect format.");
        }

        int i = 0;
        int i_x = 0;
        int zc = 0;
        boolean check_char = true;

        while (i < LENGTH) {

            char c = text.charAt(i);

            switch (c) {
                // Skipped characters
            case '-':
                // A dash is skipped only at the two separator positions; a dash anywhere else
                // leaves check_char true and then fails the alphabet lookup.
                check_char = (i != 4 && i != 9);
                break;
                // Commonly ambiguous characters, convert and note
            case '5': c = 'S';
            case 'S':
                check_char = true; break;
            case '1': c = 'I';
            case 'I':
                check_char = true; break;
            case '0': c = 'O';
            case 'O':
                check_char = true; break;
            case '2': c = 'Z';
            case 'Z':
                check_char = true; break;
                // Everything else is checked against the alphabet
            default:
                check_char = true;
            }

            // Each counted character adds (alphabet index + 1) * (its position among counted
            // characters + 1) to zc; e.g. a leading 'C' (index 2) adds 3 * 1 = 3, and the last
            // character must equal alphabet[zc % 32].
            if (check_char) {
                // Find the index in the alphabet
                if ((i_x = alphabet.indexOf(c)) == -1) {
                    throw new InvalidKeyException("Authorization code contained invalid characters.");
                }

                // The last character is the checksum verification char
                if (!(i+1 < LENGTH)) {
                    // check the verification character
                    if (c == alphabet.charAt(zc % alphabet.length())) {
                        // OK
                    } else {
                        // Failed
                        throw new InvalidKeyException("Verification checksum failed.");
                    }

                } else {
                    // Append characters before the checksum verfication char
                    sb.append(c);

                    // Add to checksum
                    zc += (i_x+1) * (z+1);
                    z++;
                }
            }
            i++;
        }

        try {
            // The bytes hold only the eleven converted characters, without dashes or checksum, so
            // codes differing only by '5' versus 'S' give the same key.
            return sb.toString().getBytes(CharacterConvert.getEncodingName());
        } catch (UnsupportedEncodingException usee) {
            throw new InvalidKeyException(usee.toString());
        }
    }
}
