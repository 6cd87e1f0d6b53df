package com.dormefen.comlib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyUtil {

    /** The amount with two decimals, rounded half up: 12.5 gives "12.50". */
    public static String showDecimalMoney(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
