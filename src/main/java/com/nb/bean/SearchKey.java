package com.nb.bean;

import android.os.Build;

import java.io.UnsupportedEncodingException;

/**
 * The index letter of a name, for the lettered lists of cities and contacts: the upper-case first
 * Latin letter, or the pinyin initial of a first Chinese character, else '#'.
 */
final class SearchKey {
    // First GB2312 code of each initial; the first-level hanzi (0xB0A1-0xD7F9) are in pinyin order.
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();
    private static Object hanLatin;

    private SearchKey() {
    }

    static char of(String name) {
        if (name == null || name.trim().length() == 0) {
            return '#';
        }
        char c = name.trim().charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return Character.toUpperCase(c);
        }
        if (c < 0x80) {
            return '#';
        }
        char key = fromGb2312(c);
        return key != '#' ? key : fromTransliterator(c);
    }

    private static char fromGb2312(char c) {
        try {
            byte[] b = String.valueOf(c).getBytes("GB2312");
            if (b.length != 2) {
                return '#';
            }
            int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
            for (int i = 0; i < LETTERS.length; i++) {
                if (code >= STARTS[i] && code < STARTS[i + 1]) {
                    return LETTERS[i];
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return '#';
    }

    // Second-level hanzi are in radical order in GB2312; the platform transliterator (API 29+)
    // gives their pinyin.
    private static synchronized char fromTransliterator(char c) {
        if (Build.VERSION.SDK_INT < 29) {
            return '#';
        }
        try {
            if (hanLatin == null) {
                hanLatin = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            String latin = ((android.icu.text.Transliterator) hanLatin).transliterate(String.valueOf(c));
            if (latin.length() > 0) {
                char first = Character.toUpperCase(latin.charAt(0));
                if (first >= 'A' && first <= 'Z') {
                    return first;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return '#';
    }
}
