package com.ixtetor.belroza.publics.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper
{
    private final static String TAG = "com.ixtetor.belroza.publics.g.p";

    /**
     * Returns a boolean indicating whether the given string is a valid phone number.
     *
     * @param target The string to check.
     * @return True if target is a valid phone number, false otherwise.
     */
    public static boolean isPhoneNumber(String target)
    {
        if (TextUtils.isEmpty(target))
        {
            return false;
        }

        // Exactly 11 digits: a 1, then a digit from 3 to 9, then nine digits. 13912345678 matches;
        // 12912345678 and 1391234567 do not.
        Pattern phonePattern = Pattern.compile("^[1][3-9][0-9]{9}$");
        return phonePattern.matcher(target).matches();
    }

    /**
     * Returns a boolean indicating whether the given string contains a valid email address.
     *
     * @param target The string to check.
     * @return True if target contains a valid email address, false otherwise.
     */
    public static boolean isEmailAddress(String target)
    {
        String emailPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(emailPattern);
        Matcher m = p.matcher(target);

        return m.find();
    }

    /**
     * Returns a boolean indicating whether the given string contains only digit characters.
     *
     * @param target The string to check.
     * @return True if target is non-empty and only contains digit characters, false otherwise.
     */
    public static boolean isDigitsOnly(String target)
    {
        if (TextUtils.isEmpty(target))
        {
            return false;
        }

        // [0-9]* also matches the empty string, which the check above already rules out. Only
        // ASCII 0-9 pass.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(target);

        if (!matcher.matches())
        {
            return false;
        }
        return true;
    }

    /**
     * Returns a boolean indicating whether the given string is a decimal number.
     *
     * @param target The string to check.
     * @return True if target is a decimal number, false otherwise.
     */
    public static boolean isDecimalNumber(String target)
    {
        if (TextUtils.isEmpty(target))
        {
            return false;
        }

        // Accepts "12" and "12.5"; rejects ".5", "12.", signs and exponents.
        return target.matches("\\d+(\\.\\d+)?");
    }

    public static SpannableStringBuilder highlightKeyword(Context context, String text,
            String keyword, int attrId)
    {
        try
        {
            // Only the first occurrence is styled. A missing keyword gives -1, setSpan throws, and
            // the catch returns the text unstyled.
            int start1 = text.indexOf(keyword);
            int end1 = start1 + keyword.length();

            SpannableStringBuilder styledContent = new SpannableStringBuilder(text);
            styledContent.setSpan(new TextAppearanceSpan(context, attrId), start1, end1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return styledContent;

        }
        catch (Throwable ex)
        {
            return new SpannableStringBuilder(text);
        }
    }

    public static SpannableStringBuilder highlightTwoKeywords(Context context, String text,
            String keyword1, int attrId1, String keyword2, int attrId2)
    {
        try
        {
            // One missing keyword makes setSpan throw, so neither keyword is styled in that case.
            int start1 = text.indexOf(keyword1);
            int end1 = start1 + keyword1.length();
            int start2 = text.indexOf(keyword2);
            int end2 = start2 + keyword2.length();

            SpannableStringBuilder styledContent = new SpannableStringBuilder(text);
            styledContent.setSpan(new TextAppearanceSpan(context, attrId1), start1, end1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledContent.setSpan(new TextAppearanceSpan(context, attrId2), start2, end2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return styledContent;
        }
        catch (Throwable ex)
        {
            return new SpannableStringBuilder(text);
        }
    }

    public static SpannableStringBuilder highlightFiveKeywords(Context context, String text,
            String keyword1, String keyword2, String keyword3, String keyword4, String keyword5, int attrId)
    {
        try
        {
            // Unlike highlightTwoKeywords, a missing keyword is skipped on its own and the others
            // are still styled. Only each keyword's first occurrence is styled.
            int start1 = text.indexOf(keyword1);
            int end1 = start1 + keyword1.length();
            int start2 = text.indexOf(keyword2);
            int end2 = start2 + keyword2.length();
            int start3 = text.indexOf(keyword3);
            int end3 = start3 + keyword3.length();
            int start4 = text.indexOf(keyword4);
            int end4 = start4 + keyword4.length();
            int start5 = text.indexOf(keyword5);
            int end5 = start5 + keyword5.length();

            SpannableStringBuilder styledContent = new SpannableStringBuilder(text);

            // Only style keywords that occur in the text
            if (start1 != -1)
            {
                styledContent.setSpan(new TextAppearanceSpan(context, attrId), start1, end1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (start2 != -1)
            {
                styledContent.setSpan(new TextAppearanceSpan(context, attrId), start2, end2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (start3 != -1)
            {
                styledContent.setSpan(new TextAppearanceSpan(context, attrId), start3, end3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (start4 != -1)
            {
                styledContent.setSpan(new TextAppearanceSpan(context, attrId), start4, end4,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (start5 != -1)
            {
                styledContent.setSpan(new TextAppearanceSpan(context, attrId), start5, end5,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return styledContent;
        }
        catch (Throwable ex)
        {
            return new SpannableStringBuilder(text);
        }
    }

    public static boolean containsInvalidChars(String text)
    {
        // Returns true at the first char outside the accepted ranges. A null text throws.
        int size = text.length();

        for (int i = 0; i < size; i++)
        {
            char c = text.charAt(i);

            if (!isValidXmlChar(c))
            {
                return true;
            }
        }

        return false;
    }

    private static boolean isValidXmlChar(char c)
    {
        // Accepts tab, LF and CR below 0x20. Supplementary characters such as emoji arrive as
        // surrogate halves (0xD800-0xDFFF), so they count as invalid.
        return (c == 0x9 || c == 0xA || c == 0xD ||
                ((int) c >= 0x20 && (int) c <= 0xD7FF) ||
                ((int) c >= 0xE000 && (int) c <= 0xFFFD) ||
                ((int) c >= 0x10000 && (int) c <= 0x10FFFF));
    }
}
