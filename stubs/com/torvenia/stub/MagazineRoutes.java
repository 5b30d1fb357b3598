/*
 * Stand-in for the app's content server: the endpoints of magazines: the magazine tab, lists, issues, letters and paid issues.
 */
package com.torvenia.stub;

public class MagazineRoutes {

    static void register(ContentServer server) {
    }
}
