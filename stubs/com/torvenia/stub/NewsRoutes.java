/*
 * Stand-in for the app's content server: the endpoints of news tab refresh aside, the news reader, specials, votes and the share area.
 */
package com.torvenia.stub;

public class NewsRoutes {

    static void register(ContentServer server) {
    }
}
