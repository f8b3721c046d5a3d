/*
 * Game server stand-in, part of GameServer: the endpoints of the start and of the background sync
 * (version_get, create_get, master_get, user_update, backup_update/get/delete, user_info, party_update,
 * support_update).
 */
package com.nordemex.srpg.host;

import com.nordemex.srpg.host.GameServer.Player;
import com.nordemex.srpg.host.GameServer.Refusal;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StartApi {
    static final String[] UNIT_KEYS = {"sort", "unit_id", "attr", "lv", "hp", "p_atk", "m_atk", "p_def", "m_def", "tec",
            "agi", "skill_id_1", "skill_id_2", "skill_id_3", "skill_id_4", "skill_id_5", "skill_kbn_1", "skill_kbn_2",
            "skill_kbn_3", "skill_kbn_4", "skill_kbn_5", "item_id"};

    static void register(GameServer server) throws IOException {
        List<Map<String, String>> welcome = GameServer.readTable(GameServer.DATA.resolve("welcome.tsv"));
        server.apis.put("version_get", (player, form) -> {
            Map<String, String> result = new LinkedHashMap<>();
            result.put("app_android", server.appVersion);
            result.put("master", server.masterVersion);
            result.put("friend_fp", "10");
            result.put("support_fp", "5");
            return result;
        });
        server.apis.put("create_get", (player, form) -> withEof(server.schema()));
        server.apis.put("master_get", (player, form) -> withEof(server.masterInserts()));
        server.apis.put("user_update", (player, form) -> {
            if (player == null) {
                player = server.newPlayer();
                // The device makes its first party of this unit (MainActivity); it is the player's
                // leader until the device's first party_update.
                player.party.add(firstUnit(server));
                welcome(server, player, welcome);
            }
            player.user.putAll(form);
            player.user.put("login_date", now());
            Map<String, String> result = new LinkedHashMap<>();
            result.put("user_id", String.valueOf(player.userId));
            result.put("token", player.token);
            result.put("code", player.code);
            result.put("unit_id", player.party.get(0).get("unit_id"));
            result.put("attr", player.party.get(0).get("attr"));
            return result;
        });
        server.apis.put("party_update", (player, form) -> {
            List<Map<String, String>> party = new ArrayList<>();
            String[] sorts = form.getOrDefault("sort", "").split(",");
            for (int i = 0; i < sorts.length && !sorts[i].isEmpty(); i++) {
                Map<String, String> unit = new LinkedHashMap<>();
                for (String key : UNIT_KEYS) {
                    String[] values = form.getOrDefault(key, "").split(",", -1);
                    unit.put(key, i < values.length ? values[i] : null);
                }
                party.add(unit);
            }
            GameServer.known(player).party = party;
            return null;
        });
        server.apis.put("support_update", (player, form) -> {
            GameServer.known(player);
            Player supporter = server.playerById(form.get("user_id"));
            supporter.fp += "1".equals(form.get("friend_flg")) ? 10 : 5;
            return null;
        });
        server.apis.put("user_info", (player, form) -> {
            GameServer.known(player);
            int mailId = Integer.parseInt(form.getOrDefault("mail_id", "0"));
            List<Map<String, String>> mails = new ArrayList<>();
            for (Map<String, String> mail : player.mails) {
                if (Integer.parseInt(mail.get("id")) > mailId) {
                    mails.add(mail);
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("fp", String.valueOf(player.fp));
            player.fp = 0;
            result.put("ar_in_rank", player.user.getOrDefault("ar_in_rank", "1"));
            result.put("ar_te_rank", player.user.getOrDefault("ar_te_rank", "1"));
            List<Map<String, Object>> applies = new ArrayList<>();
            for (Map.Entry<Integer, String> application : player.applications.entrySet()) {
                Map<String, Object> apply = profile(server.playerById(String.valueOf(application.getKey())));
                apply.put("ins_date", application.getValue());
                applies.add(apply);
            }
            List<Map<String, Object>> friends = new ArrayList<>();
            for (int friendId : player.friends) {
                Player other = server.playerById(String.valueOf(friendId));
                Map<String, Object> friend = profile(other);
                friend.put("login_date", other.user.get("login_date"));
                friend.put("fp", "0");
                friends.add(friend);
            }
            result.put("mail", mails);
            result.put("apply", applies);
            result.put("friend", friends);
            result.put("info", player.infos);
            return result;
        });
        server.apis.put("backup_update", (player, form) -> {
            GameServer.known(player);
            server.backups.put(form.get("code") + "\t" + form.get("password"), new LinkedHashMap<>(form));
            return null;
        });
        server.apis.put("backup_get", (player, form) -> {
            Map<String, String> backup = server.backups.get(form.get("code") + "\t" + form.get("password"));
            if (backup == null) {
                throw new Refusal("ERROR", "no backup for this code and password");
            }
            Map<String, String> result = new LinkedHashMap<>();
            for (Map.Entry<String, String> entry : backup.entrySet()) {
                if (entry.getKey().startsWith("t_")) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
            result.put("now_date", now());
            return result;
        });
        server.apis.put("backup_delete", (player, form) -> {
            server.backups.remove(form.get("code") + "\t" + form.get("password"));
            return null;
        });
    }

    static List<String> withEof(List<String> sql) {
        List<String> result = new ArrayList<>(sql);
        result.add("EOF");
        return result;
    }

    /** A new player's unit: one of the player units of the lowest rank. */
    static String firstUnitId(GameServer server) {
        List<String> ids = new ArrayList<>();
        int lowest = Integer.MAX_VALUE;
        for (Map<String, String> unit : server.playerUnits()) {
            int rank = Integer.parseInt(unit.get("RANK"));
            if (rank < lowest) {
                lowest = rank;
                ids.clear();
            }
            if (rank == lowest) {
                ids.add(unit.get("UNIT_ID"));
            }
        }
        return ids.get(server.random.nextInt(ids.size()));
    }

    /** That unit as the device's party_update will send it: sort 1, lv 1, a random attribute, no skills or item. */
    static Map<String, String> firstUnit(GameServer server) {
        String unitId = firstUnitId(server);
        Map<String, String> unit = new LinkedHashMap<>();
        for (String key : UNIT_KEYS) {
            unit.put(key, "0");
        }
        unit.put("sort", "1");
        unit.put("unit_id", unitId);
        unit.put("attr", String.valueOf(1 + server.random.nextInt(4)));
        unit.put("lv", "1");
        for (Map<String, String> master : server.playerUnits()) {
            if (master.get("UNIT_ID").equals(unitId)) {
                for (String key : new String[] {"hp", "p_atk", "m_atk", "p_def", "m_def", "tec", "agi"}) {
                    unit.put(key, master.get(key.toUpperCase()));
                }
            }
        }
        return unit;
    }

    /** The welcome mails and infos of the data (welcome.tsv) for a new player. */
    static void welcome(GameServer server, Player player, List<Map<String, String>> welcome) {
        for (Map<String, String> row : welcome) {
            if ("mail".equals(row.get("KIND"))) {
                Map<String, String> mail = new LinkedHashMap<>();
                mail.put("id", String.valueOf(++server.lastMailId));
                mail.put("title", row.get("TITLE"));
                mail.put("comment", row.get("COMMENT"));
                mail.put("ad_flg", "0");
                mail.put("coin", row.get("COIN"));
                mail.put("jem", row.get("JEM"));
                mail.put("fp", row.get("FP"));
                player.mails.add(mail);
            } else {
                Map<String, String> info = new LinkedHashMap<>();
                info.put("info_id", String.valueOf(player.infos.size() + 1));
                info.put("ins_date", now());
                info.put("comment", row.get("COMMENT"));
                player.infos.add(info);
            }
        }
    }

    /** What others see of a player: its id, name, level and leader (the unit of sort 1 of its party). */
    static Map<String, Object> profile(Player other) {
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("user_id", String.valueOf(other.userId));
        profile.put("name", other.user.get("name"));
        profile.put("user_lv", other.user.getOrDefault("lv", "1"));
        for (Map<String, String> unit : other.party) {
            if ("1".equals(unit.get("sort"))) {
                profile.put("unit", unit);
            }
        }
        return profile;
    }

    static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }
}
