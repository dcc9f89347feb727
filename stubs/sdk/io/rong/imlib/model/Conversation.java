// Stand-in for the Rong Cloud IM library (io.rong.imlib.model): a conversation; here only its
// types, whose getName() is the type's lower-case name as used in conversation-list URIs.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    public enum ConversationType {
        PRIVATE,
        GROUP,
        DISCUSSION,
        PUBLIC_SERVICE,
        APP_PUBLIC_SERVICE,
        SYSTEM;

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
