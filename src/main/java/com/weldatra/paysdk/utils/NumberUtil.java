package com.weldatra.paysdk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额数字转换
 */
public class NumberUtil {

    /**
     * Parses an amount in yuan and rounds it to the fen (two decimals). Throws
     * NumberFormatException on text that is not a number.
     */
    public static float parseAmount(String text) {
        return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Converts a balance text to a float; empty or non-numeric text counts as 0.
     */
    public static float toFloat(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0f;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
