/* Stand-in for RongCloud IM's FileMessage (stubs/): small working replacement; the app only tests for this body type. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class FileMessage extends MessageContent {
}
