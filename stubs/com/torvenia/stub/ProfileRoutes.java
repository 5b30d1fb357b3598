/*
 * Stand-in for the app's content server: the endpoints of my micro-blog: profile, fans and follows, messages, wages, personal center, other readers' profiles.
 */
package com.torvenia.stub;

public class ProfileRoutes {

    static void register(ContentServer server) {
    }
}
