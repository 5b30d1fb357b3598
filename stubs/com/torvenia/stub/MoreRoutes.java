/*
 * Stand-in for the app's content server: the endpoints of the 更多 tab: search, sign-in, favourites, recommend, feedback, help and settings.
 */
package com.torvenia.stub;

public class MoreRoutes {

    static void register(ContentServer server) {
    }
}
