/*
 * Input helpers: one attaches filters to an EditText, and the others match strings against regular
 * expressions, including an 11-digit phone check.
 */
package com.bravotec.yygamesdk.util;

import android.text.InputFilter;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputUtils {

    public static void limitInput(EditText editText, int maxLength) {
        // When maxLength is above zero, the array gets a length filter in slot 1; otherwise it has
        // one slot. Slot 0 is filled on the next line in both cases.
        InputFilter filters[] = maxLength > 0
                ? new InputFilter[]{null, new InputFilter.LengthFilter(maxLength)}
                : new InputFilter[1];
        // Slot 0 gets a ChineseInputFilter built with the CJK character range U+4E00 to U+9FA5.
        filters[0] = new ChineseInputFilter("[\\u4E00-\\u9FA5]+");
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setFilters(filters);
    }

    /**
     * 判断电话号码
     */
    public static boolean isPhoneNumber(String tel) {
        try {
            // Needs exactly 11 digits starting with 1, e.g. 13800000000; a null tel makes matcher
            // throw, which is caught and returned as false.
            String regExp = "[1]\\d{10}";
            Pattern p = Pattern.compile(regExp);
            Matcher m = p.matcher(tel);
            return m.matches();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Unlike isPhoneNumber, this lets a bad pattern or a null string throw.
     */
    public static boolean matchRegex(String str, String reg) {
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }
}
