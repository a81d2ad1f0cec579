// Stand-in for comScore's Configuration (com.comscore:android-analytics): the list of client
// (publisher) configurations. Added clients are written to the log.
package com.comscore;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Configuration {

    private final List<ClientConfiguration> clients = new ArrayList<>();

    Configuration() {
    }

    public void addClient(ClientConfiguration client) {
        clients.add(client);
        Log.i(Analytics.TAG, "addClient " + client);
    }

    List<ClientConfiguration> getClients() {
        return clients;
    }
}
