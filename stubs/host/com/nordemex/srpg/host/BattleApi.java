/*
 * Game server stand-in, part of GameServer: what the battles' result screens call that no other part
 * answers: friend_apply (a friend request to the player fought or supported by), friend_update (a
 * friend battle fought); and, minimal until the quest part's own answers, arena_result (the points of
 * an arena battle) and tower_result / tower2_result (the month's rank of a tower run).
 */
package com.nordemex.srpg.host;

import com.nordemex.srpg.host.GameServer.Player;
import com.nordemex.srpg.host.GameServer.Refusal;

import java.util.Map;

class BattleApi {
    static void register(GameServer server) {
        server.apis.put("friend_apply", (player, form) -> {
            Player me = GameServer.known(player);
            Player to = server.playerById(form.get("user_id"));
            if (to == me || me.friends.contains(to.userId)) {
                throw new Refusal("ERROR", "already friends");
            }
            to.applications.put(me.userId, me.user.get("name"));
            return null;
        });
        server.apis.put("friend_update", (player, form) -> {
            Player me = GameServer.known(player);
            Player friend = server.playerById(form.get("user_id"));
            if (!me.friends.contains(friend.userId)) {
                throw new Refusal("ERROR", "not a friend");
            }
            // The friend fought earns the friend FP of version_get, as a supporting friend does.
            friend.fp += 10;
            return Map.of("fp", String.valueOf(friend.fp));
        });
        server.apis.put("arena_result", (player, form) -> {
            Player me = GameServer.known(player);
            // A win earns 10 points, a loss costs 5, a draw nothing; the player's total is kept.
            int point = "0".equals(form.get("result")) ? 10 : "1".equals(form.get("result")) ? -5 : 0;
            String key = "1".equals(form.get("kbn")) ? "ar_in_point" : "ar_te_point";
            me.user.put(key, String.valueOf(Integer.parseInt(me.user.getOrDefault(key, "0")) + point));
            return Map.of("point", String.valueOf(point));
        });
        server.apis.put("tower_result", (player, form) -> rank(server, GameServer.known(player), form, "ko"));
        server.apis.put("tower2_result", (player, form) -> rank(server, GameServer.known(player), form, "floor"));
    }

    /** Keeps the player's run and answers its rank among all players' runs: more of by first, fewer turns next. */
    private static Map<String, String> rank(GameServer server, Player me, Map<String, String> form, String by) {
        String tower = "ko".equals(by) ? "tower_" : "tower2_";
        me.user.put(tower + by, form.get(by));
        me.user.put(tower + "turn", form.get("turn"));
        int rank = 1;
        for (Player other : server.players.values()) {
            String score = other.user.get(tower + by);
            if (other == me || score == null) {
                continue;
            }
            int cmp = Integer.compare(Integer.parseInt(score), Integer.parseInt(form.get(by)));
            if (cmp > 0 || cmp == 0 && Integer.parseInt(other.user.get(tower + "turn")) < Integer.parseInt(form.get("turn"))) {
                rank++;
            }
        }
        return Map.of("rank", String.valueOf(rank));
    }
}
