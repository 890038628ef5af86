/*
 * Applies RC4 with a fixed text key to a byte array. It builds a 256-entry permutation from the
 * key, then XORs each byte with the keystream, so running it twice restores the input. The array
 * is changed in place and returned, and a null array gives null.
 */
package com.ta.utdid2.a.a;

public class e {

    public static byte[] a(byte[] data) {
        a state = null;
        String key = "QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn3j5JELI8H6wtACbUnZ5cc3aYTsTRbmkAkRJeYbtx92LPBWm7nBO9UIl7y5i5MQNmUZNf5QENurR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5dsBdyhxa7Id1APtybSdDgicBDuNjI0mlZFUzZSS9dmN8lBD0WTVOMz0pRZbR3cysomRXOO1ghqjJdTcyDIxzpNAEszN8RMGjrzyU7Hjbmwi6YNK";
        // A new state is built on every call, so the output depends only on the input bytes.
        if (data != null && (state = a(key)) != null) {
            return a(data, state);
        }
        return null;
    }

    /**
     * This holds the RC4 permutation and the two stream indices.
     */
    private static class a {
        public int x;
        public int y;
        public int[] state = new int[256];
    }

    private static a a(String key) {
        if (key != null) {
            a rc4State = new a();
            // The permutation starts as the identity, where each entry equals its index.
            for (int i = 0; i < 256; ++i) {
                rc4State.state[i] = i;
            }
            rc4State.x = 0;
            rc4State.y = 0;
            int j = 0, k = 0;
            try {
                for (int i = 0; i < 256; ++i) {
                    // Key scheduling: j mixes in the next key character's code, and k wraps around
                    // so the key repeats until all 256 entries have been swapped.
                    j = (key.charAt(k) + rc4State.state[i] + j) % 256;
                    int temp = rc4State.state[i];
                    rc4State.state[i] = rc4State.state[j];
                    rc4State.state[j] = temp;
                    k = (k + 1) % key.length();
                }
            } catch (Exception e) {
                return null;
            }
            return rc4State;
        }
        return null;
    }

    private static byte[] a(byte[] buffer, a rc4State) {
        if (buffer != null && rc4State != null) {
            int x = rc4State.x, y = rc4State.y;

            // The keystream step advances x, moves y by the entry at x, swaps the two entries, and
            // uses their sum mod 256 to pick the next keystream byte.
            for (int i = 0, k; i < buffer.length; ++i) {
                x = (x + 1) % 256;
                y = (rc4State.state[x] + y) % 256;
                int temp = rc4State.state[x];
                rc4State.state[x] = rc4State.state[y];
                rc4State.state[y] = temp;
                k = (rc4State.state[x] + rc4State.state[y]) % 256;
                // The XOR writes into the caller's array.
                buffer[i] ^= rc4State.state[k];
            }

            // The indices are saved back so the same state could continue the stream, but each
            // call here builds a fresh state.
            rc4State.x = x;
            rc4State.y = y;
            return buffer;
        }
        return null;
    }
}
