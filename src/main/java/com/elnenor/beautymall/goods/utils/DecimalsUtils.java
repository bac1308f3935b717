/*
 * Formats money, sales counts and integers into display strings, mapping zero, negative and NaN
 * amounts to "0.00".
 */
package com.elnenor.beautymall.goods.utils;

import java.text.DecimalFormat;

public class DecimalsUtils {

    /**
     * 保留两位小数，例如：560.00 或 10.56
     */
    public static String keepTwoDecimals(double d) {
        // Any value that is not above zero gives "0.00". For example, 560 gives "560.00".
        return d > 0 ? new DecimalFormat("0.00").format(d) : "0.00";
    }

    /**
     * 保留两位小数，如果是整数就是560.00,小数就是0.56
     */
    public static String dealMoney(double d) {
        if (d > 0) {
            // Values below 1 use the "0.00" pattern so 0.56 keeps its leading zero, because
            // "#,###.00" would give ".56". Larger values get grouping: 1234.5 gives "1,234.50".
            if (d < 1) {
                return new DecimalFormat("0.00").format(d);
            }
            return new DecimalFormat("#,###.00").format(d);
        } else {
            return "0.00";
        }
    }

    /**
     * 将商品销量进行格式化处理
     */
    public static String dealSalse(int num) {
        StringBuffer sb = new StringBuffer();
        sb.append("销量：");
        // 100000 or more is shown as "10万+件". Zero and negative counts are shown as 0.
        if (num >= 100000) {//销量被格式化为10万+
            sb.append("10万+");
            sb.append("件");
        } else if (num > 0) {
            sb.append(num);
            sb.append("件");
        } else {
            sb.append(0);
            sb.append("件");
        }
        return sb.toString();
    }

    /**
     * 将整数进行格式化处理
     */
    public static String dealInteger(int num) {
        return new DecimalFormat("#,###").format(num);
    }

    /**
     * 如果不包含小数点，原样返回。 如果包含小数，去除掉末尾的零，如果小数位没有数字了，就将小数点也去掉。
     */
    public static String subZeroAndDot(String s) {
        // Only applies when a dot appears after the first character. For example, "12.500" becomes
        // "12.5", "12.00" becomes "12", and "100" is returned unchanged.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉后面无用的零
            s = s.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        return s;
    }
}
