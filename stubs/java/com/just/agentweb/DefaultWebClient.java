// Replacement for com.just.agentweb.DefaultWebClient (AgentWeb, not served): the ways a link to another app may be opened.
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {
        /** Open the other app at once. */
        DERECT,
        /** Ask the user first (here: treated as not opening it). */
        ASK,
        /** Never open it. */
        DISALLOW
    }
}
