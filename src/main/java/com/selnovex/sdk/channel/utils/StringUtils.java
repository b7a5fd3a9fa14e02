package com.selnovex.sdk.channel.utils;

import java.math.BigDecimal;

/** String helpers. */
public class StringUtils {

    /**
     * Parses the text as a number of the default's type (0L gives a Long, 0 an Integer), dropping
     * any fraction; returns the default when the text is no number.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Number> T string2Num(String text, T def) {
        try {
            BigDecimal num = new BigDecimal(text.trim());
            return (T) (def instanceof Long ? Long.valueOf(num.longValue()) : Integer.valueOf(num.intValue()));
        } catch (Exception e) {
            return def;
        }
    }
}
