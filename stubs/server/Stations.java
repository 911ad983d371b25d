// Part of the server stand-in (the app's backend cannot be had): power-station projects and station data.
package stubs.server;

import org.json.JSONException;

/** Power-station projects and station data. */
public final class Stations {

    private final StubServer server;

    Stations(StubServer server) throws JSONException {
        this.server = server;
    }
}
