/*
 * Game server stand-in, part of GameServer: the endpoints of the friend screens (support_get, which
 * without a code lists support candidates for home, friend_apply, friend_result, friend_update, friend_get, friend_delete). Applications and
 * friendships are kept in Player.applications and Player.friends, both sides of a friendship alike.
 */
package com.nordemex.srpg.host;

import com.nordemex.srpg.host.GameServer.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FriendApi {
    /** Friend points a player earns when a friend fights them. */
    static final int FIGHT_FP = 10;

    static void register(GameServer server) {
        server.apis.put("support_get", (player, form) -> {
            GameServer.known(player);
            if (form.get("code") == null) {
                // support candidates: up to count players, neither the caller nor his friends, with a leader unit
                List<Map<String, Object>> candidates = new ArrayList<>();
                for (Player other : server.players.values()) {
                    Map<String, Object> profile = StartApi.profile(other);
                    if (other != player && !player.friends.contains(other.userId) && profile.containsKey("unit")
                            && candidates.size() < Integer.parseInt(form.get("count"))) {
                        candidates.add(profile);
                    }
                }
                return candidates;
            }
            Player found = server.playerByCode(form.get("code"));
            return found == null ? null : Collections.singletonList(StartApi.profile(found));
        });
        server.apis.put("friend_apply", (player, form) -> {
            server.playerById(form.get("user_id")).applications.put(GameServer.known(player).userId, StartApi.now());
            return null;
        });
        server.apis.put("friend_result", (player, form) -> {
            Player applicant = server.playerById(form.get("user_id"));
            GameServer.known(player).applications.remove(applicant.userId);
            if ("0".equals(form.get("status"))) {
                player.friends.add(applicant.userId);
                applicant.friends.add(player.userId);
            }
            return null;
        });
        server.apis.put("friend_update", (player, form) -> {
            GameServer.known(player);
            Map<String, String> result = new LinkedHashMap<>();
            if (form.containsKey("user_id")) {
                // after a fight: the friend fought earns points
                server.playerById(form.get("user_id")).fp += FIGHT_FP;
                result.put("fp", "0");
            } else {
                result.put("fp", String.valueOf(player.fp));
                player.fp = 0;
            }
            return result;
        });
        server.apis.put("friend_get", (player, form) -> {
            GameServer.known(player);
            return Collections.singletonMap("unit", server.playerById(form.get("user_id")).party);
        });
        server.apis.put("friend_delete", (player, form) -> {
            Player friend = server.playerById(form.get("user_id"));
            GameServer.known(player).friends.remove(friend.userId);
            friend.friends.remove(player.userId);
            return null;
        });
    }
}
