/* Stand-in for RongCloud IM's LocationMessage (stubs/): small working replacement; the app only tests for this body type. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
}
