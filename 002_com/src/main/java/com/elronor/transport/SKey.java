package com.elronor.transport;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * S/Key one-time passwords (RFC 1760, RFC 2289) for firewalls and proxies that challenge with
 * "s/key COUNT SEED" or "otp-ALG COUNT SEED". The password is given in the hexadecimal form.
 */
public class SKey {

    private static final Pattern CHALLENGE =
        Pattern.compile("(?i)(otp-(md4|md5|sha1)|s/key|skey)\\W*(\\d+)\\s+([a-z0-9]+)");

    /**
     * Reads the challenge from the text of an HTTP (Proxy-)Authenticate header.
     * @return count, seed and hash algorithm, or null when the text holds no challenge
     */
    public static String[] parseHTTPSKeyResponse(String authenticate) {
        String[] parms = parse(authenticate);
        return (parms[0] == null) ? null : parms;
    }

    /**
     * Reads the challenge from an FTP reply line. Every firewall type names the challenge after
     * its S/Key or OTP keyword.
     * @return count, seed and hash algorithm; all null when the line holds no challenge
     */
    public static String[] parseFTPSKeyResponse(int firewallType, String reply) {
        return parse(reply);
    }

    private static String[] parse(String text) {
        String[] parms = new String[3];
        Matcher m = (text == null) ? null : CHALLENGE.matcher(text);
        if (m != null && m.find()) {
            parms[0] = m.group(3);
            parms[1] = m.group(4);
            parms[2] = (m.group(2) != null) ? m.group(2).toLowerCase() : "md4";
        }
        return parms;
    }

    /**
     * Computes the one-time password for the pass phrase.
     * @param count the challenge's iteration count
     * @param seed the challenge's seed
     * @param algorithm md4, md5 or sha1
     * @return the password as 16 hexadecimal digits, or null when the challenge is not usable
     */
    public static String generate(String password, String count, String seed, String algorithm) {
        if (password == null || count == null || seed == null || algorithm == null) {
            return null;
        }
        try {
            int n = Integer.parseInt(count.trim());
            byte[] key = fold(hash(algorithm, (seed.toLowerCase() + password).getBytes("ISO8859_1")), algorithm);
            for (int i = 0; i < n; i++) {
                key = fold(hash(algorithm, key), algorithm);
            }
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < key.length; i++) {
                hex.append(Character.toUpperCase(Character.forDigit((key[i] >> 4) & 0xf, 16)));
                hex.append(Character.toUpperCase(Character.forDigit(key[i] & 0xf, 16)));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] hash(String algorithm, byte[] data) throws Exception {
        MessageDigest md;
        if (algorithm.equalsIgnoreCase("md4")) {
            md = sun.security.provider.MD4.getInstance();
        } else if (algorithm.equalsIgnoreCase("md5")) {
            md = MessageDigest.getInstance("MD5");
        } else if (algorithm.equalsIgnoreCase("sha1")) {
            md = MessageDigest.getInstance("SHA-1");
        } else {
            throw new IllegalArgumentException(algorithm);
        }
        return md.digest(data);
    }

    /**
     * Folds a digest to 64 bits: MD4 and MD5 XOR their two halves; SHA1 XORs its five words
     * into two and gives each in little-endian order (RFC 2289 appendix A).
     */
    private static byte[] fold(byte[] digest, String algorithm) {
        byte[] key = new byte[8];
        if (digest.length == 20) {
            int[] w = new int[5];
            for (int i = 0; i < 5; i++) {
                w[i] = ((digest[4 * i] & 0xff) << 24) | ((digest[4 * i + 1] & 0xff) << 16)
                     | ((digest[4 * i + 2] & 0xff) << 8) | (digest[4 * i + 3] & 0xff);
            }
            w[0] ^= w[2] ^ w[4];
            w[1] ^= w[3];
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 4; j++) {
                    key[4 * i + j] = (byte)(w[i] >> (8 * j));
                }
            }
        } else {
            for (int i = 0; i < 8; i++) {
                key[i] = (byte)(digest[i] ^ digest[i + 8]);
            }
        }
        return key;
    }
}
