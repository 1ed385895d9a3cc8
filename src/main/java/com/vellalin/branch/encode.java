package com.vellalin.branch;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;

public class encode {
    // Percent-encodes '%' and every char above U+00FF as UTF-8 bytes; other chars pass through.
    public static String stobm(String text) {
        // StringBuffer is synchronized, but the buffer never leaves this method.
        StringBuffer result = new StringBuffer();

        for(int index = 0; index < text.length(); ++index) {
            char current = text.charAt(index);
            if (current == '%') {
                result.append("%25");
            } else if (current >= 0 && current <= 255) {
                // Latin-1 chars such as 'é' are appended raw, not encoded.
                result.append(current);
            } else {
                byte[] bytes = null;

                try {
                    // One char encodes to two or three UTF-8 bytes, and a surrogate pair such as an
                    // emoji to four, each at 0x80 or above, so each hex form always has two digits.
                    // For example, '€' (U+20AC) becomes "%E2%82%AC".
                    int codePoint = text.codePointAt(index);
                    bytes = new String(Character.toChars(codePoint)).getBytes("utf-8");
                    index += Character.charCount(codePoint) - 1;
                } catch (Exception e) {
                    bytes = new byte[0];
                }

                for(int byteIndex = 0; byteIndex < bytes.length; ++byteIndex) {
                    byte value = bytes[byteIndex];
                    int unsigned = value;
                    // Java bytes are signed, so 0xE2 reads as -30, and -30 + 256 gives 226, which
                    // is "E2".
                    if (value < 0) {
                        unsigned = value + 256;
                    }

                    result.append("%" + Integer.toHexString(unsigned).toUpperCase());
                }
            }
        }

        return result.toString();
    }

    // Decodes %XX sequences into single chars, then reinterprets the Latin-1 bytes as UTF-8.
    public static String sutf8to(String text) {
        StringBuffer result = new StringBuffer();

        for(int index = 0; index < text.length(); ++index) {
            char current = text.charAt(index);
            if (current == '%') {
                StringBuffer hex = new StringBuffer();
                // Expects two hex digits after '%'. A trailing '%' throws
                // StringIndexOutOfBoundsException, and non-hex digits throw NumberFormatException.
                hex.append(text.charAt(index + 1)).append(text.charAt(index + 2));
                result.append((char)Integer.valueOf(hex.toString(), 16).intValue());
                index += 2;
            } else {
                result.append(current);
            }
        }

        String decoded;
        try {
            // Each decoded char is turned back into one byte, so "%E2%82%AC" becomes the bytes E2
            // 82 AC, which then decode as UTF-8.
            decoded = new String(result.toString().getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Returns null if either charset is unavailable.
            decoded = null;
        }

        return decoded;
    }

    public static String[] sl(String str, String regex) {
        return str.split(regex);
    }

    // Skips only one char after the start marker; a null marker means the string's start or end.
    public static String icodesj(String text, String start, String end) {
        if (start != null && end != null) {
            // If start is absent, indexOf returns -1 and the +1 makes this 0, so the search runs
            // over the whole text.
            String afterStart = text.substring(text.indexOf(start) + 1);
            int endIndex = afterStart.indexOf(end);
            // Throws if end is not found, because endIndex is then -1.
            return afterStart.substring(0, endIndex);
        } else {
            if (start == null) {
                int endIndex = text.indexOf(end);
                return text.substring(0, endIndex);
            } else if (end == null) {
                int startIndex = text.indexOf(start);
                return text.substring(startIndex + 1, text.length());
            } else {
                // Reached only when both markers are null.
                return null;
            }
        }
    }

    // Returns the text between the markers, or null if a given marker is missing.
    public static String sj(String text, String start, String end) {
        int from = 0;
        if (start != null) {
            from = text.indexOf(start);
            if (from == -1) {
                return null;
            }

            from += start.length();
        }

        int to;
        if (end == null) {
            to = text.length();
        } else {
            // The search for end starts after the start marker, so an earlier copy of end is
            // ignored.
            to = text.indexOf(end, from);
            if (to == -1) {
                return null;
            }
        }

        return text.substring(from, to);
    }

    public static String sr(String str, String target, String replacement) {
        return str.replace(target, replacement);
    }

    public static Object sgsz(Object array, int index) {
        Object o = null;

        try {
            // A non-array or an out-of-range index is logged, and the method returns null.
            o = Array.get(array, index);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return o;
    }

    public static void endkey(Context context, View v){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
    }

    public static boolean ifbh(String base, String contains){
        return base.contains(contains);
    }

}
