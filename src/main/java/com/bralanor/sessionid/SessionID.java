/*
 * Nothing is stored: every call draws a new random UUID string with hyphens.
 */
package com.bralanor.sessionid;

import java.util.UUID;

/**
 * Makes the session IDs of the game: a new random UUID string on every call.
 */
public class SessionID {

    public static String getSessionId() {
        return UUID.randomUUID().toString();
    }
}
