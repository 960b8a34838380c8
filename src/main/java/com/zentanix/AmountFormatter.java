/*
 * Static string filters; each compiles its pattern on every call and runs Matcher.replaceAll with
 * an empty replacement. Character-class patterns delete each unwanted character and keep the rest.
 * Patterns anchored with ^ and $ instead either erase the whole input when it fully matches or
 * return it unchanged, so a non-empty input comes back empty only on a full match.
 */
package com.zentanix;

import android.annotation.SuppressLint;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings({"unused"})
public class AmountFormatter {
    @SuppressLint("ShowToast")
    public static String stripSymbols(String param)
            throws java.util.regex.PatternSyntaxException {
        // Removes the listed symbols anywhere in the string without trimming, so "$12+3" becomes
        // "123".
        Pattern regex2 = Pattern.compile("[|\"￥$%@#—+=「」『』〖〗【】×÷∧√＆]");
        Matcher matcher = regex2.matcher(param);
        return matcher.replaceAll("");
    }

    public static String keepAsciiOnly(String param)
            throws java.util.regex.PatternSyntaxException {
        Pattern regex2 = Pattern.compile(
                "^[A-Z0-9a-z!！？……￥`@#$%^&*.~/\\{\\}|()'\"?><,.`\\+-=_\\[\\]:;]*$");
        Matcher matcher = regex2.matcher(param);
        return matcher.replaceAll("");
    }

    public static String keepAmountChars(String param)
            throws java.util.regex.PatternSyntaxException {
        // Keeps ASCII letters and digits, CJK ideographs, '/', and ASCII and full-width commas and
        // full stops, then trims, so "12,5元 !" becomes "12,5元".
        Pattern regex2 = Pattern
                .compile(
                        "[^a-zA-Z0-9\u4E00-\u9FA5//d,//d，//d.//d。]|^((([1-9]{1}//d{0,9}))([0]{1}))((//.(//d){2}))?$");
        Matcher matcher = regex2.matcher(param);
        return matcher.replaceAll("").trim();
    }

    public static String keepNameChars(String param)
            throws java.util.regex.PatternSyntaxException {
        Pattern regex2 = Pattern
                .compile(
                        "[^a-zA-Z0-9\u4E00-\u9FA5]|^((([1-9]{1}//d{0,9}))([0]{1}))((//.(//d){2}))?$");
        Matcher matcher = regex2.matcher(param);
        return matcher.replaceAll("").trim();
    }

    public static String keepAlphanumericChinese(String param)
            throws java.util.regex.PatternSyntaxException {
        // Keeps only ASCII letters, digits and CJK ideographs.
        Pattern regex2 = Pattern.compile(
                "[^a-zA-Z0-9\u4E00-\u9FA5]");
        Matcher matcher = regex2.matcher(param);
        return matcher.replaceAll("").trim();
    }

    @SuppressWarnings("JavadocBlankLines")
    public static String keepAlnumDash(String param)
            throws java.util.regex.PatternSyntaxException {
        Pattern regex2 = Pattern.compile(
                "[^a-zA-Z0-9—\u4E00-\u9FA5]");
        Matcher matcher = regex2.matcher(param);
        return matcher.replaceAll("").trim();
    }

    public static String keepChineseOnly(String param)
            throws java.util.regex.PatternSyntaxException {
        Pattern regex2 = Pattern.compile(
                "[^\\u4e00-\\u9fa5]");
        Matcher matcher = regex2.matcher(param);
        return matcher.replaceAll("").trim();
    }

    public static String removeIdNumber(String param)
            throws java.util.regex.PatternSyntaxException {
        // Strips a trailing run of 15 or 18 digits, or of 17 digits plus X or x. Start positions
        // are tried left to right, so "ab123456789012345678" loses all 18 digits, not just the
        // last 15.
        Pattern regex2 = Pattern.compile(
                "(\\d{15}$|\\d{18}$|\\d{17}(X|x)$)");
        Matcher matcher = regex2.matcher(param);
        return matcher.replaceAll("").trim();
    }

    public static String keepDecimal(String param)
            throws java.util.regex.PatternSyntaxException {
        // Allows up to ten integer digits and an optional one- or two-digit fraction: "12.5"
        // returns "" while "12.345" is unchanged.
        Pattern regex2 = Pattern.compile(
                "^([0-9]{1}\\d{0,9})(\\.(\\d){1,2})?$");
        Matcher matcher = regex2.matcher(param);
        return matcher.replaceAll("").trim();
    }

    public static String keepPositiveInteger(String param)
            throws java.util.regex.PatternSyntaxException {
        // "120" returns "" and "012" is unchanged, because the first digit must be 1 to 9.
        Pattern regex2 = Pattern.compile(
                "^([1-9][0-9]*)$");
        Matcher matcher = regex2.matcher(param);
        return matcher.replaceAll("").trim();
    }

    public static String keepPhoneNumber(String str) throws java.util.regex.PatternSyntaxException {
        // Eleven digits that start with one of the listed three-character prefixes return empty.
        Pattern regex2 = Pattern.compile("^((1[3,8][0-9])|(14[5,7])|(15[^4,\\D])|(17[0,6,7,8]))\\d{8}$");
        Matcher matcher = regex2.matcher(str);
        return matcher.replaceAll("").trim();
    }

    public static String keepEmail(String param)
            throws java.util.regex.PatternSyntaxException {
        Pattern regex2 = Pattern.compile(
                "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
        Matcher matcher = regex2.matcher(param);
        return matcher.replaceAll("").trim();
    }

    public static String keepPassword(String param)
            throws java.util.regex.PatternSyntaxException {
        // The lookaheads demand an uppercase letter and a digit among seven or more ASCII letters
        // or digits, so "Abc1234" returns "" and "abc1234" is unchanged.
        Pattern regex2 = Pattern.compile(
                "^(?=.*?[A-Z])(?=.*?[0-9])[a-zA-Z0-9]{7,}$");
        Matcher matcher = regex2.matcher(param);
        return matcher.replaceAll("").trim();
    }

}
