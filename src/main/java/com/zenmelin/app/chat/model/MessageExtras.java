/*
 * Keeps a text message's extra string as a JSONObject so callers can read and write typed keys and
 * then store the whole object back as JSON. One constructor parses the extra of an existing
 * message, and the other starts empty with a new message. The put methods change the object and
 * the opt methods read it with a default. build and attachTo serialize the object at the moment
 * they are called, so puts made afterwards need another call.
 */
package com.zenmelin.app.chat.model;

import android.text.TextUtils;

import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于消息扩展属性的助手类。主要包括以下功能：
 * 1. 简化对扩展属性的读写。
 * 2. 屏蔽扩展属性的序列化和反序列化。
 */
public class MessageExtras {

    /**
     * Never null after either constructor; an empty or unparseable extra becomes an empty object.
     */
    private JSONObject extras;

    /**
     * 通过已有的消息对象来构造并读取里面的 extra
     *
     * @param message 文本消息的 content
     */
    public MessageExtras(MessageContent message) {
        // The content must be a TextMessage, otherwise this cast throws ClassCastException.
        this.message = (TextMessage) message;
        String rawExtras = this.message.getExtra();
        if (!TextUtils.isEmpty(rawExtras)) {
            try {
                this.extras = new JSONObject(rawExtras);
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed extra JSON is dropped, so a later build replaces it with only the keys
                // put afterwards.
                this.extras = new JSONObject();
            }
        } else {
            this.extras = new JSONObject();
        }
    }

    /**
     * 以空的扩展属性构造. build() writes them into a new, empty text message.
     */
    public MessageExtras() {
        this.extras = new JSONObject();
        this.message = TextMessage.obtain("");
    }

    public void putString(String key, String value) {
        try {
            // Null or empty keys are ignored without notice; a null value makes org.json remove
            // the key instead of storing it.
            if (!TextUtils.isEmpty(key)) {
                this.extras.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putObject(String key, JSONObject value) {
        try {
            if (!TextUtils.isEmpty(key)) {
                this.extras.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putInt(String key, int value) {
        try {
            if (!TextUtils.isEmpty(key)) {
                this.extras.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putLong(String key, long value) {
        try {
            if (!TextUtils.isEmpty(key)) {
                this.extras.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putBoolean(String key, boolean value) {
        try {
            if (!TextUtils.isEmpty(key)) {
                this.extras.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String optString(String key, String defaultValue) {
        return this.extras.optString(key, defaultValue);
    }

    public int optInt(String key, int defaultValue) {
        // org.json converts a numeric string such as "3" to 3; a missing or non-numeric value
        // gives defaultValue.
        return this.extras.optInt(key, defaultValue);
    }

    public long optLong(String key, long defaultValue) {
        return this.extras.optLong(key, defaultValue);
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        return this.extras.optBoolean(key, defaultValue);
    }

    /**
     * Writes the extras into the message this object was read from (or the new one of the empty
     * constructor) and returns that same instance.
     */
    public TextMessage build() {
        String json = this.extras.toString();
        this.message.setExtra(json);
        return this.message;
    }

    /**
     * Leaves this object's own message untouched and overwrites any extra already on the given
     * message.
     */
    public TextMessage attachTo(TextMessage message) {
        String json = this.extras.toString();
        message.setExtra(json);
        return message;
    }

    /**
     * The message that build writes into; set once by whichever constructor ran.
     */
    private TextMessage message;

}
