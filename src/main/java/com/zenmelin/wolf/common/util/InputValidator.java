/*
 * Tracks whether each watched EditText holds at least its required number of characters, and
 * reports whether the whole form passes. watchFields gives each ValidatedField a slot in the
 * shared validStates array, starts it as invalid and attaches a text watcher. Each text change
 * updates that field's slot, then recomputes the combined result over all slots and passes it to
 * the listener. The listener may be set before or after watchFields, because the watcher reads the
 * field when each edit happens.
 */
package com.zenmelin.wolf.common.util;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.util.SparseBooleanArray;
import android.widget.EditText;

import com.zenmelin.wolf.common.listener.SimpleTextWatcher;

/**
 * 输入区域表单验证,
 * <p>
 * 1. 确保监测的对象是EditText 子对象
 * <p>
 * 2. 将{@link EditText}装配到 {@link ValidatedField}
 * <p>
 * 3. 将{@link ValidatedField}通过 {@link InputValidator#watchFields(ValidatedField...)}
 * <p>
 * 4. 如果想定制验证规则, 可以在派生类中改写{@link ValidatedField#getMinLength()}
 * <p>
 * 5. 给{@link InputValidator#setListener(OnValidChangedListener)} 设置回调,
 * <p>
 * 6. 在 {@link OnValidChangedListener#onValidChanged(boolean)}中获取验证结果,
 */

public class InputValidator {

    /**
     * Keys are field positions, from 0 up to one less than the count passed to watchFields. The
     * value is true once that field has reached its minimum length. It stays null until
     * watchFields first runs.
     */
    private SparseBooleanArray validStates;
    private OnValidChangedListener listener;

    /**
     * 设置需要监测的输入框
     * <p>
     * <p>
     * 最好在一开始就设定
     *
     * @param validatedFields {@link ValidatedField}
     */
    public void watchFields(@NonNull ValidatedField... validatedFields) {
        // The capacity comes only from the first call. A later call reuses the same array and
        // numbers its fields from 0 again, so it writes into the slots of the earlier fields.
        if (validStates == null) {
            validStates = new SparseBooleanArray(validatedFields.length);
        }
        for (int i = 0; i < validatedFields.length; i++) {
            // Each field starts invalid, even if its EditText already holds text, until that
            // EditText reports its next change.
            validStates.put(i, false);
            final ValidatedField field = validatedFields[i];
            // Final copies let the anonymous watcher capture this field's position and object.
            final int index = i;
            SimpleTextWatcher watcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Only the character count is checked. With minLength 6, "abcde" is invalid
                    // and "abcdef" is valid.
                    if (editable.length() < field.getMinLength()) {
                        // 输入内容小于规定长度就说明还没准备好
                        validStates.put(index, false);
                    } else {
                        // 大于等于规定长度即视为有效
                        validStates.put(index, true);
                    }
                    // This fires on every edit, including when the combined result is unchanged.
                    // With two fields, typing into the first gives slots {true, false}, so the
                    // listener receives false.
                    if (listener != null) {
                        listener.onValidChanged(allFieldsValid());
                    }
                }
            };
            field.getEditText().addTextChangedListener(watcher);
        }
    }

    /**
     * 检查是否所有输入都已经准备好
     *
     * @return 是否所有输入都已经准备好
     */
    private boolean allFieldsValid() {
        if (validStates != null) {
            for (int i = 0; i < validStates.size(); i++) {
                // Slots that were never written read as false through the default. Any single
                // false slot ends the loop early.
                if (!validStates.get(i, false)) {
                    return false;
                }
            }
            return true;
        } else {
            // A null array means no field has been watched yet, and that case counts as valid.
            return true;
        }
    }

    /**
     * 目前为空实现
     */
    public void onValidationReset() {

    }

    /**
     * 需要监测的输入框对象
     */
    public static class ValidatedField {
        private EditText editText;

        /**
         * With the default of 1, any non-empty text passes. A value of 0 or less makes the field
         * always valid.
         */
        private int minLength = 1;

        public ValidatedField(EditText editText) {
            this.editText = editText;
        }

        public ValidatedField(EditText editText, int minLength) {
            this.editText = editText;
            this.minLength = minLength;
        }

        public EditText getEditText() {
            return editText;
        }

        public int getMinLength() {
            return minLength;
        }
    }

    /**
     * 表单合法性变化回调
     */
    public interface OnValidChangedListener {
        void onValidChanged(boolean isValid);
    }

    public void setListener(OnValidChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Applies the same length rule as the watcher inside watchFields. Its listener and array are
     * fixed when it is constructed, so a later setListener call does not reach it.
     */
    private static class FieldWatcher extends SimpleTextWatcher {

        private SparseBooleanArray validStates;

        private int minLength = 1;
        private int index;

        private OnValidChangedListener listener;

        public FieldWatcher(int minLength, int index, OnValidChangedListener listener, SparseBooleanArray validStates) {
            super();
            this.minLength = minLength;
            this.index = index;
            this.listener = listener;
            this.validStates = validStates;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() < minLength) {
                // 输入内容小于规定长度就说明还没准备好
                validStates.put(index, false);
            } else {
                // 大于等于规定长度即视为有效
                validStates.put(index, true);
            }
            if (listener != null) {
                listener.onValidChanged(allFieldsValid());
            }
        }

        /**
         * 检查是否所有输入都已经准备好
         *
         * @return 是否所有输入都已经准备好
         */
        private boolean allFieldsValid() {
            if (validStates != null) {
                for (int i = 0; i < validStates.size(); i++) {
                    if (!validStates.get(i, false)) {
                        return false;
                    }
                }
                return true;
            } else {
                return true;
            }
        }
    }
}
