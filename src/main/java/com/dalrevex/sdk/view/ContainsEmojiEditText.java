/*
 * EditText that undoes any insertion containing characters outside a "normal" set.
 * beforeTextChanged saves the text before each edit. onTextChanged looks at the inserted run
 * ending at the cursor and, if containsEmoji finds a match, restores the saved text and moves the
 * cursor to the end. The resetText flag keeps the watcher from reacting to its own restoring
 * setText.
 */
package com.dalrevex.sdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 不支持输入表情的输入框
 */

public class ContainsEmojiEditText extends AppCompatEditText {
    /**
     * Saved as a String copy, so later edits to the live buffer do not change it.
     */
    private String inputAfterText;
    /**
     * Set to true just before the restoring setText. The next onTextChanged clears it, and while
     * it is true the snapshot is not overwritten.
     */
    private boolean resetText;
    private int cursorPos;

    public ContainsEmojiEditText(Context context) {
        super(context);
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEditText();
    }

    private void initEditText() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!resetText) {
                    cursorPos = getSelectionEnd();
                    // 这里用s.toString()而不直接用s是因为如果用s，
                    // 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
                    // inputAfterText也就改变了，那么表情过滤就失败了
                    int first = cursorPos - count;
                    int end = cursorPos;
                    // Insertions of fewer than two chars are never checked, e.g. typing "a" (count
                    // 1) returns at once. A surrogate-pair emoji counts as 2. first < 0 guards the
                    // case where the cursor sits before the end of the inserted run.
                    if (count < 2 || first < 0) {
                        return;
                    }
                    // Example: with "ab" and an emoji pasted at the end, the cursor is 4 and count
                    // is 2, so first = 2 and the chars from 2 to 4 are checked.
                    CharSequence sub = s.subSequence(first, end);
                    if (containsEmoji(sub.toString())) {
                        resetText = true;
                        //是表情符号就将文本还原为输入表情符号之前的内容
                        setText(inputAfterText);
                        CharSequence text = getText();
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;
                            // The cursor goes to the end of the restored text, not back to where
                            // it was before the insertion.
                            Selection.setSelection(spanText, text.length());
                        }
                    }

                } else {
                    resetText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 是否包含emoji表情
     */
    public static boolean containsEmoji(String string) {
        // Tests each UTF-16 char on its own, so one surrogate half is enough to return true.
        int len = string.length();
        for (int i = 0; i < len; i++) {
            char hs = string.charAt(i);
            if (!isNormalCharacter(hs))
                return true;
        }
        return false;

    }


    /**
     * 是否为普通字符（非表情的UTF-16编码字符）
     */
    private static boolean isNormalCharacter(char codePoint) {
        // A char holds at most 0xFFFF, so only the first six tests can match. Surrogates
        // 0xD800–0xDFFF, 0xFFFE, 0xFFFF and control chars other than tab, LF and CR count as not
        // normal. Symbols inside 0x20–0xD7FF, such as 0x2600, pass as normal.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
