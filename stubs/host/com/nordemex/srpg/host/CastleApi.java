/*
 * Game server stand-in, part of GameServer: the castle's endpoint secret_get, the secrets on offer:
 * the rows of data/secret.tsv (one price and one reward each, 0 where none; all as strings).
 */
package com.nordemex.srpg.host;

import com.nordemex.srpg.host.GameServer.Refusal;

import java.io.IOException;

class CastleApi {
    static void register(GameServer server) {
        server.apis.put("secret_get", (player, form) -> {
            GameServer.known(player);
            try {
                return GameServer.readTable(GameServer.DATA.resolve("secret.tsv"));
            } catch (IOException e) {
                throw new Refusal("ERROR", e.getMessage());
            }
        });
    }
}
