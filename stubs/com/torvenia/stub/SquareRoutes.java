/*
 * Stand-in for the app's content server: the endpoints of the micro-blog square, topics, comments, topic groups, publishing and props.
 */
package com.torvenia.stub;

public class SquareRoutes {

    static void register(ContentServer server) {
    }
}
