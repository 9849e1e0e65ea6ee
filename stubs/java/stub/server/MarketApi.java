/*
 * Stand-in content server (stub.server), replacing the app market's server (the URLs of
 * UrlContainerForMarket): the market statistics the apps component sends (app start-up,
 * download, list) are recorded with the app's other statistics calls.
 */
package stub.server;

import java.io.IOException;

final class MarketApi implements Api {

    public boolean handle(Call call) throws IOException {
        if (!call.path.startsWith("/xl/v1/app/statis/")) {
            return false;
        }
        synchronized (AppApi.STATS) {
            AppApi.STATS.add(call.path + "?" + call.exchange.getRequestURI().getRawQuery());
        }
        call.json(Catalogue.reply("success"));
        return true;
    }
}
