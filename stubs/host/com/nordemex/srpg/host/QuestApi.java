/*
 * Game server stand-in, part of GameServer: the endpoints of the towers and the arena (tower_get,
 * tower2_get, tower_result, tower2_result, tower_reward_get, tower_reward, tower2_reward,
 * arena_get, arena_result). Tower results are kept per player and month (the best one); ranks and
 * ranking lists are made of them. Arena records (ar_in_/ar_te_ win, lose, point, and the ranking
 * place ar_in_rank / ar_te_rank that user_info hands out) are kept in the player's user fields;
 * opponents are the other players with a party from party_update. Reward tiers by rank are in
 * data/tower_reward.tsv.
 */
package com.nordemex.srpg.host;

import com.nordemex.srpg.host.GameServer.Player;
import com.nordemex.srpg.host.GameServer.Refusal;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class QuestApi {
    static final String[] RESULT_UNIT_KEYS = {"unit_id", "attr", "trans_cnt", "lv", "hp", "p_atk", "m_atk", "p_def",
            "m_def", "tec", "agi", "skill_id_1", "skill_id_2", "skill_id_3", "skill_id_4", "skill_id_5", "skill_kbn_1",
            "skill_kbn_2", "skill_kbn_3", "skill_kbn_4", "skill_kbn_5", "item_id"};

    /** Tower 1: more KOs, then more total damage, then fewer turns. */
    static final Comparator<Map<String, String>> TOWER_1 = Comparator
            .comparingInt((Map<String, String> r) -> -num(r, "ko"))
            .thenComparingInt(r -> -num(r, "total_dmg"))
            .thenComparingInt(r -> num(r, "turn"));

    /** Tower 2: a higher floor, then fewer turns. */
    static final Comparator<Map<String, String>> TOWER_2 = Comparator
            .comparingInt((Map<String, String> r) -> -num(r, "floor"))
            .thenComparingInt(r -> num(r, "turn"));

    static void register(GameServer server) {
        List<Map<String, String>> rewards;
        try {
            rewards = GameServer.readTable(GameServer.DATA.resolve("tower_reward.tsv"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        server.apis.put("tower_result", (player, form) -> keepResult(server, GameServer.known(player), form, true));
        server.apis.put("tower2_result", (player, form) -> keepResult(server, GameServer.known(player), form, false));
        server.apis.put("tower_get", (player, form) -> {
            Map<String, Object> result = towerGet(server, GameServer.known(player), form.get("term"), true);
            result.put("pattern_id", server.settings.getProperty("tower_pattern"));
            return result;
        });
        server.apis.put("tower2_get", (player, form) -> towerGet(server, GameServer.known(player), form.get("term"), false));
        server.apis.put("tower_reward_get", (player, form) -> {
            List<Map<String, String>> tiers = new ArrayList<>();
            for (Map<String, String> tier : rewards) {
                if ("1".equals(tier.get("KBN"))) {
                    tiers.add(reward(tier, true));
                }
            }
            return tiers;
        });
        server.apis.put("tower_reward", (player, form) -> reward(claim(server, GameServer.known(player), form.get("term"), true, rewards), false));
        server.apis.put("tower2_reward", (player, form) -> {
            Map<String, String> result = new LinkedHashMap<>();
            result.put("jem", claim(server, GameServer.known(player), form.get("term"), false, rewards).get("JEM"));
            return result;
        });
        server.apis.put("arena_get", (player, form) -> {
            GameServer.known(player);
            String kbn = form.get("kbn");
            List<Player> opponents = new ArrayList<>();
            for (Player other : server.players.values()) {
                if (other != player && !other.party.isEmpty()) {
                    opponents.add(other);
                }
            }
            if (opponents.isEmpty()) {
                throw new Refusal("ERROR", "no opponent yet");
            }
            Player opponent = opponents.get(server.random.nextInt(opponents.size()));
            List<Map<String, String>> units = new ArrayList<>(opponent.party);
            units.sort(Comparator.comparingInt(u -> num(u, "sort")));
            String prefix = prefix(kbn);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("user_id", String.valueOf(opponent.userId));
            result.put("user_lv", opponent.user.getOrDefault("lv", "1"));
            result.put("rank", String.valueOf(arenaClass(server, kbn, num(opponent.user, prefix + "point"))));
            result.put("name", opponent.user.get("name"));
            result.put("win", opponent.user.getOrDefault(prefix + "win", "0"));
            result.put("lose", opponent.user.getOrDefault(prefix + "lose", "0"));
            // the single arena is fought by the leader alone
            result.put("unit", "1".equals(kbn) ? units.subList(0, 1) : units);
            return result;
        });
        server.apis.put("arena_result", (player, form) -> {
            Map<String, String> user = GameServer.known(player).user;
            String kbn = form.get("kbn");
            String prefix = prefix(kbn);
            int point = 0;
            if ("0".equals(form.get("status"))) {
                // the start is recorded as a loss, taken back when the battle is won
                user.put(prefix + "lose", String.valueOf(num(user, prefix + "lose") + 1));
            } else if ("0".equals(form.get("result"))) {
                Player opponent = server.playerById(form.get("user_id"));
                int own = arenaClass(server, kbn, num(user, prefix + "point"));
                int other = arenaClass(server, kbn, num(opponent.user, prefix + "point"));
                point = Math.max(5, 10 + 5 * (other - own));
                user.put(prefix + "win", String.valueOf(num(user, prefix + "win") + 1));
                user.put(prefix + "lose", String.valueOf(Math.max(0, num(user, prefix + "lose") - 1)));
                user.put(prefix + "point", String.valueOf(num(user, prefix + "point") + point));
            }
            user.putIfAbsent(prefix + "point", "0");
            List<Player> ranked = new ArrayList<>();
            for (Player other : server.players.values()) {
                if (other.user.containsKey(prefix + "point")) {
                    ranked.add(other);
                }
            }
            ranked.sort(Comparator.comparingInt(p -> -num(p.user, prefix + "point")));
            for (int i = 0; i < ranked.size(); i++) {
                ranked.get(i).user.put(prefix + "rank", String.valueOf(i + 1));
            }
            Map<String, String> result = new LinkedHashMap<>();
            result.put("point", String.valueOf(point));
            return result;
        });
    }

    /** Keeps a tower result of this month when it is the player's best; answers its rank. */
    static Map<String, String> keepResult(GameServer server, Player player, Map<String, String> form, boolean tower1) {
        String term = new SimpleDateFormat("yyyyMM").format(new Date());
        Map<String, Map<String, String>> kept = tower1 ? player.tower1 : player.tower2;
        if (!kept.containsKey(term) || order(tower1).compare(form, kept.get(term)) < 0) {
            kept.put(term, new LinkedHashMap<>(form));
        }
        Map<String, String> result = new LinkedHashMap<>();
        result.put("rank", String.valueOf(ranking(server, term, tower1).indexOf(kept.get(term)) + 1));
        return result;
    }

    /** The results of a month in rank order. */
    static List<Map<String, String>> ranking(GameServer server, String term, boolean tower1) {
        List<Map<String, String>> results = new ArrayList<>();
        for (Player player : server.players.values()) {
            Map<String, String> result = (tower1 ? player.tower1 : player.tower2).get(term);
            if (result != null) {
                results.add(result);
            }
        }
        results.sort(order(tower1));
        return results;
    }

    static Comparator<Map<String, String>> order(boolean tower1) {
        return tower1 ? TOWER_1 : TOWER_2;
    }

    static Map<String, Object> towerGet(GameServer server, Player player, String term, boolean tower1) {
        Map<String, String> own = (tower1 ? player.tower1 : player.tower2).get(term);
        List<Map<String, String>> ranking = ranking(server, term, tower1);
        List<Map<String, Object>> users = new ArrayList<>();
        for (Player other : server.players.values()) {
            Map<String, String> result = (tower1 ? other.tower1 : other.tower2).get(term);
            if (result == null) {
                continue;
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("user_id", String.valueOf(other.userId));
            user.put("name", other.user.get("name"));
            user.put("user_lv", other.user.getOrDefault("lv", "1"));
            user.put("rank", String.valueOf(ranking.indexOf(result) + 1));
            for (String key : tower1 ? new String[] {"ko", "wave", "turn", "max_dmg", "total_dmg"} : new String[] {"floor", "turn"}) {
                user.put(key, result.get(key));
            }
            Map<String, String> unit = new LinkedHashMap<>();
            for (String key : RESULT_UNIT_KEYS) {
                unit.put(key, result.get(key));
            }
            user.put("unit", unit);
            users.add(user);
        }
        users.sort(Comparator.comparingInt(u -> Integer.parseInt((String) u.get("rank"))));
        Map<String, Object> answer = new LinkedHashMap<>();
        for (String key : tower1 ? new String[] {"turn", "ko", "total_dmg", "max_dmg"} : new String[] {"floor", "turn"}) {
            answer.put(key, own == null ? null : own.get(key));
        }
        answer.put("rank", own == null ? null : String.valueOf(ranking.indexOf(own) + 1));
        answer.put("user", users);
        return answer;
    }

    /** Last month's reward of a tower, once: the tier of the player's rank (nothing without a result). */
    static Map<String, String> claim(GameServer server, Player player, String term, boolean tower1, List<Map<String, String>> rewards) {
        Map<String, String> own = (tower1 ? player.tower1 : player.tower2).get(term);
        if (own != null && own.containsKey("reward")) {
            throw new Refusal("ERROR", "already received");
        }
        Map<String, String> tier = new LinkedHashMap<>();
        if (own != null) {
            own.put("reward", "1");
            int rank = ranking(server, term, tower1).indexOf(own) + 1;
            for (Map<String, String> row : rewards) {
                if (row.get("KBN").equals(tower1 ? "1" : "2") && num(row, "RANK_FROM") <= rank && rank <= num(row, "RANK_TO")) {
                    tier = row;
                }
            }
        }
        return tier;
    }

    /** A reward tier in the app's shape (a missing tier gives nothing: all "0"). */
    static Map<String, String> reward(Map<String, String> tier, boolean withRanks) {
        Map<String, String> reward = new LinkedHashMap<>();
        for (String key : new String[] {"unit_id", "item_id", "skill_id", "skill_kbn", "attr", "jem"}) {
            reward.put(key, tier.getOrDefault(key.toUpperCase(), "0"));
        }
        if (withRanks && tier.containsKey("RANK_FROM")) {
            reward.put("rank_from", tier.get("RANK_FROM"));
            reward.put("rank_to", tier.get("RANK_TO"));
        }
        return reward;
    }

    static String prefix(String kbn) {
        return "1".equals(kbn) ? "ar_in_" : "ar_te_";
    }

    /** The arena class (M_ARENA RANK) that a player's points reach. */
    static int arenaClass(GameServer server, String kbn, int point) {
        int rank = 1;
        for (Map<String, String> row : server.master.get("M_ARENA")) {
            if (row.get("ARENA_KBN").equals(kbn) && num(row, "POINT") <= point) {
                rank = Math.max(rank, num(row, "RANK"));
            }
        }
        return rank;
    }

    static int num(Map<String, String> row, String key) {
        String value = row.get(key);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }
}
