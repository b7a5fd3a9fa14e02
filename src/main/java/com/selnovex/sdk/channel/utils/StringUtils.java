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
            Number n = def instanceof Long ? (Number) num.longValue() : (Number) num.intValue();
            return (T) n;
        } catch (Exception e) {
            return def;
        }
    }
}
