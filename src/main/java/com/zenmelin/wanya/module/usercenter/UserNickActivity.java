/*
 * Nickname editor that is opened for a result. It pre-fills the nickname from the intent and shows
 * the keyboard. A text watcher keeps the input to at most 8 characters made of ASCII letters,
 * digits and CJK characters from U+4E00 to U+9FA5. The title bar's right button validates the text
 * and returns it as the "nick" extra with RESULT_OK. On a validation error it only shows a toast
 * and the screen stays open.
 */
package com.zenmelin.wanya.module.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gyf.immersionbar.ImmersionBar;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wolf.common.listener.SimpleTextWatcher;
import com.zenmelin.wolf.common.util.KeyboardUtil;
import com.zenmelin.wolf.common.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class UserNickActivity extends WanYaBaseActivity {

    private EditText nickInput;
    private SimpleTextWatcher nickWatcher;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_nick;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(R.id.top).keyboardEnable(true, 53).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        nickInput = (EditText) findViewById(R.id.editView);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        nickInput.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showSoftInput(nickInput.getContext(), nickInput);
            }
        });
    }

    @Override
    protected void initViews() {
        getTitleView().setupRightView(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String input = nickInput.getText().toString();
                // validateNick returns null when the nickname passes and otherwise returns the
                // message to toast.
                String error = validateNick(input);
                if (error == null) {
                    Intent intent = new Intent();
                    intent.putExtra("nick", input);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return;
                }
                showToast(error);
            }
        });
        nickWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is left alone, so the field can still be cleared.
                if (s == null || s.length() == 0) {
                    return;
                }
                String input = s.toString();
                // Text over 8 characters is cut to its first 8 and set back. That setText calls
                // this watcher again with the shorter text, and the filter runs on that pass.
                // Example: "abcdefghij" becomes "abcdefgh".
                if (input.length() > 8) {
                    showToast("昵称长度超过限制");
                    input = input.substring(0, 8);
                    nickInput.setText(input);
                    nickInput.setSelection(nickInput.getText().length());
                    return;
                }
                //过滤特殊字符，只保留中文、英文、数字
                input = filter(input);
                // setText only runs when filtering removed something. The call it triggers sees
                // text that is already clean, which ends the recursion. Example: "ab!c" is set to
                // "abc", and the next pass finds nothing to remove.
                if (!s.toString().equals(input)) {
                    nickInput.setText(input);
                    nickInput.setSelection(nickInput.getText().length());
                }
            }

            //过滤emoji 或者其他非文字类型的字符
            String filter(String source) throws PatternSyntaxException {
                // 只允许字母和数字和中文
                String regex = "[^a-zA-Z0-9\u4E00-\u9FA5]";
                // The negated class matches every character outside ASCII letters, digits and
                // U+4E00 to U+9FA5, so spaces, punctuation and emoji are removed. Example: "a b😀1"
                // becomes "ab1".
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(source);
                source = matcher.replaceAll("");
                return source.trim();
            }
        };
        nickInput.addTextChangedListener(nickWatcher);
    }

    @Override
    protected void initData() {
        String nick = getIntent().getStringExtra("nick");
        if (!TextUtils.isEmpty(nick)) {
            nickInput.setText(nick);
            nickInput.setSelection(nick.length());
        }
    }

    public String validateNick(String nick) {
        //昵称是否为空
        if (TextUtils.isEmpty(nick.trim())) {
            return "昵称不能为空";
        }
        //输入内容是否合法无非法符号
        if (!StringUtil.isValidText(nick)) {
            return "昵称输入不合法";
        }
        if (nick.length() < 1 || nick.length() > 8) {
            return "昵称长度超过限制";
        }
        return null;
    }


    @Override
    protected void onDestroy() {
        if (nickWatcher != null) {
            nickInput.removeTextChangedListener(nickWatcher);
        }
        super.onDestroy();
    }

    /**
     * The caller receives the edited nickname in onActivityResult under requestCode, in the "nick"
     * extra.
     */
    public static void start(Activity activity, String input, int requestCode) {
        Intent intent = new Intent(activity, UserNickActivity.class);
        intent.putExtra("nick", input);
        activity.startActivityForResult(intent, requestCode);
    }
}
