/*
 * InputFilter that keeps only the characters whose single-character string matches the given
 * regex.
 */
package com.bravotec.yygamesdk.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 只允许输入与正则匹配的字符（如汉字）
 */
public class ChineseInputFilter implements InputFilter {
    private String regex;

    public ChineseInputFilter(String regex) {
        this.regex = regex;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder accepted = new StringBuilder();
        for (int i = start; i < end; i++) {
            String c = String.valueOf(source.charAt(i));
            // Each char is tested alone, so the regex must describe one character; for example,
            // with a Han-only regex, pasting a汉 keeps only 汉.
            if (InputUtils.matchRegex(c, regex)) {
                accepted.append(c);
            }
        }
        // 全部合法时返回null，保留原输入
        return accepted.length() == end - start ? null : accepted;
    }
}
