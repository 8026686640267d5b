/*
 * Turns a count into a short string with Chinese units. Values below 10000 stay unchanged. Values
 * up to 999999 get one decimal plus 万. Values up to 99999998 become a whole number plus 万. Values
 * from 100000000 get one decimal plus 亿.
 */
package com.galsavan.superrecord.utils

import java.text.DecimalFormat

object NumUtils {
    // Java代码可以直接访问NumUtils.numberFilter(num)
    @JvmStatic
    fun numberFilter(number: Int): String {
        var decimalFormatter: DecimalFormat
        var returnValue = ""
        when {
            // 小于1W时，返回原来的数字
            number < 10000 -> returnValue += number.toString()
            // 1W到999999之间，保留一位小数的*W形式
            10000 <= number && number <= 999999 -> {
                decimalFormatter = DecimalFormat("##.#")
                // For 123456 the float 12.3456 formats as "12.3", which gives "12.3万". The "##.#"
                // pattern drops a trailing .0, so 20000 gives "2万".
                returnValue += decimalFormatter.format(number / 10000.0f).toString() + "万"
            }
            // 1000000到99999998之间，返回整数*W的形式
            1000000 <= number && number <= 99999998 -> returnValue += (number / 10000).toString() + "万"
            // 大于等于1亿时，保留一位小数的*亿形式
            number > 10000 * 10000 - 1 -> {
                // Integer division in the branch above turns 1234567 into "123万". This branch
                // starts at 100000000, so 99999999 alone falls through to the else case.
                decimalFormatter = DecimalFormat("##.#")
                returnValue += decimalFormatter.format(number / (10000 * 10000).toFloat())
                    .toString() + "亿"
            }
            // 其余情况（99999999）返回原来的数字
            else -> returnValue += number.toString()
        }
        return returnValue
    }
}
