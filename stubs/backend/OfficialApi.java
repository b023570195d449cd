/*
 * Part of the backend stand-in (see BackendServer): the official (system) messages to each user, the
 * newest one and how many are unread, for the conversation list. Seed data: seed-official.json beside it.
 */
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class OfficialApi {
    static final class Message {
        int uid;
        String title;
        String content;
        String time;
        boolean read;
    }

    static final class Seed {
        List<Message> messages = new ArrayList<>();
    }

    private final BackendState state;
    /** oldest first */
    private final List<Message> messages = new ArrayList<>();

    OfficialApi(BackendState state) throws IOException {
        this.state = state;
        try (InputStream in = OfficialApi.class.getResourceAsStream("seed-official.json")) {
            Seed seed = new Gson().fromJson(new String(BackendServer.readAll(in), StandardCharsets.UTF_8), Seed.class);
            messages.addAll(seed.messages);
        }
    }

    void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/q100/getOfficialLastMessage", r -> {
            int uid = state.session(r).uid;
            List<Object> list = new ArrayList<>();
            for (int i = messages.size() - 1; i >= 0 && list.isEmpty(); i--) {
                Message m = messages.get(i);
                if (m.uid == uid) {
                    list.add(CoreApi.map("id", String.valueOf(i + 1), "title", m.title, "content", m.content,
                            "time", m.time, "unreadCount", 0));
                }
            }
            return list;
        });
        routes.put("/q100/getUnReadSystemmsg", r -> {
            int uid = state.session(r).uid;
            int count = 0;
            for (Message m : messages) {
                if (m.uid == uid && !m.read) {
                    count++;
                }
            }
            return CoreApi.map("count", count);
        });
    }
}
