// Part of the server stand-in (the app's backend cannot be had): home, search, messages, news and help.
package stubs.server;

import org.json.JSONException;

/** Home, search, messages, news and help. */
public final class Infos {

    private final StubServer server;

    Infos(StubServer server) throws JSONException {
        this.server = server;
    }
}
