/*
 * Stand-in for the app's content server: the endpoints of novels: the novel tab, lists, the novel page, the chapter reader, net novels.
 */
package com.torvenia.stub;

public class NovelRoutes {

    static void register(ContentServer server) {
    }
}
