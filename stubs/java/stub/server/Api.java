/*
 * Stand-in content server (stub.server), replacing the app's remote server API: one area of the
 * API. ContentServer asks each handler in turn; a handler answers the paths of its area.
 */
package stub.server;

import java.io.IOException;

public interface Api {
    /** Answers the call and returns true if its path belongs to this area. */
    boolean handle(Call call) throws IOException;
}
