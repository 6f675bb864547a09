/*
 * Turns a message's content into a short text for display by checking its concrete type in a fixed
 * order.
 */
package com.zenmelin.app.chat.notification;

import android.content.Context;

import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import com.zenmelin.app.chat.model.MessageExtras;
import com.zenmelin.wolf.common.ResourceHelper;

public class MessageSummary {

    /**
     * A null message matches no instanceof check and returns "unknown message type". Only the
     * image, voice and file branches use the context, to read resource strings.
     */
    public static String describe(MessageContent message, Context context) {
        if (message instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) message;
            MessageExtras extras = new MessageExtras(textMessage);
            // The sub-type comes from the message_sub_type extra and defaults to 0. A value of 1
            // gives the gift label, 2 to 4 give the extra's message text or a fixed default, and
            // any other value gives the plain text. For example, extra
            // {"message_sub_type":3,"message":"hi"} gives "hi".
            int subType = extras.optInt("message_sub_type", 0);
            if (subType == 1) return "[礼物]";
            if (subType == 2 || subType == 3 || subType == 4) {
                return extras.optString("message", "我可爱的粉丝们，我开播了快来一起玩");
            }
            return textMessage.getContent();
        }
        if (message instanceof LocationMessage) {
            return "[位置消息]";
        }
        if (message instanceof ImageMessage) {
            return getString(context, ResourceHelper.getStringId("picture"));
        }
        if (message instanceof VoiceMessage) {
            return getString(context, ResourceHelper.getStringId("voice_prefix"));
        }
        if (message instanceof FileMessage) {
            return getString(context, ResourceHelper.getStringId("file"));
        }
        return "unknown message type";
    }

    static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

}
