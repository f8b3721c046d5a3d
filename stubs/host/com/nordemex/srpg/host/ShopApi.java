/*
 * Game server stand-in, part of GameServer: the shop's endpoints. unit_get and item_get draw count
 * units (of server.properties player_units) or items (of summon_items) from the master data, each
 * weighted by its rank: a normal summon (kbn 1, paid with friend points) favours low ranks, a rare
 * one (kbn 2, paid with jems) high ranks. charge_log records a paid purchase.
 */
package com.nordemex.srpg.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ShopApi {
    static final String[] STATS = {"HP", "P_ATK", "M_ATK", "P_DEF", "M_DEF", "TEC", "AGI"};

    static void register(GameServer server) {
        server.apis.put("unit_get", (player, form) -> {
            GameServer.known(player);
            List<Map<String, String>> result = new ArrayList<>();
            for (Map<String, String> unit : draw(server, server.playerUnits(), form)) {
                Map<String, String> drawn = new LinkedHashMap<>();
                drawn.put("unit_id", unit.get("UNIT_ID"));
                drawn.put("attr", String.valueOf(1 + server.random.nextInt(4)));
                for (String stat : STATS) {
                    drawn.put(stat.toLowerCase(), unit.get(stat));
                }
                drawn.put("rank", unit.get("RANK"));
                result.add(drawn);
            }
            return result;
        });
        server.apis.put("item_get", (player, form) -> {
            GameServer.known(player);
            List<String> ids = Arrays.asList(server.settings.getProperty("summon_items").split(","));
            List<Map<String, String>> items = new ArrayList<>();
            for (Map<String, String> item : server.master.get("M_ITEM")) {
                if (ids.contains(item.get("ITEM_ID"))) {
                    items.add(item);
                }
            }
            List<Map<String, String>> result = new ArrayList<>();
            for (Map<String, String> item : draw(server, items, form)) {
                Map<String, String> drawn = new LinkedHashMap<>();
                drawn.put("item_id", item.get("ITEM_ID"));
                drawn.put("rank", item.get("RANK"));
                result.add(drawn);
            }
            return result;
        });
        server.apis.put("charge_log", (player, form) -> {
            Map<String, String> charge = new LinkedHashMap<>();
            charge.put("item_id", form.get("item_id"));
            charge.put("order_id", form.get("order_id"));
            GameServer.known(player).charges.add(charge);
            return null;
        });
    }

    /** count rows of the pool, each drawn with weight 2^(7-rank) for kbn 1 and 2^(rank-1) for kbn 2. */
    static List<Map<String, String>> draw(GameServer server, List<Map<String, String>> pool, Map<String, String> form) {
        boolean rare = "2".equals(form.get("kbn"));
        int total = 0;
        int[] weights = new int[pool.size()];
        for (int i = 0; i < weights.length; i++) {
            int rank = Integer.parseInt(pool.get(i).get("RANK"));
            weights[i] = 1 << (rare ? rank - 1 : 7 - rank);
            total += weights[i];
        }
        List<Map<String, String>> drawn = new ArrayList<>();
        for (int n = Integer.parseInt(form.get("count")); n > 0; n--) {
            int pick = server.random.nextInt(total);
            int i = 0;
            while (pick >= weights[i]) {
                pick -= weights[i++];
            }
            drawn.add(pool.get(i));
        }
        return drawn;
    }
}
