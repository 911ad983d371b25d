// Part of the server stand-in (the app's backend cannot be had): the goods shop: goods, favourites, addresses, orders.
package stubs.server;

import org.json.JSONException;

/** The goods shop: goods, favourites, addresses, orders. */
public final class Shop {

    private final StubServer server;

    Shop(StubServer server) throws JSONException {
        this.server = server;
    }
}
