// Part of the server stand-in (the app's backend cannot be had): life services: top-ups, fuel cards, insurance, recharge.
package stubs.server;

import org.json.JSONException;

/** Life services: top-ups, fuel cards, insurance, recharge. */
public final class Life {

    private final StubServer server;

    Life(StubServer server) throws JSONException {
        this.server = server;
    }
}
