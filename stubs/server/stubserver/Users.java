package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Users by mobile, their login tokens, salts and the SMS codes sent to each mobile. */
public final class Users {
    /** How long an SMS code stays valid. */
    public static final long CODE_TTL_MS = 5 * 60 * 1000;

    public static final class User {
        public final int id;
        public final String mobile;
        public String salt;
        /** The salted hash the app sent (setpwdokk / resetokk), or null while the user has none. */
        public String pwd;
        /** The one-time permit the app sends with setpwdokk after its first code login. */
        public String setpwdsn;
        public String nickname;
        /** 0 unset, 1 male, 2 female (MyInformationActivity's choices). */
        public int gender;
        public String avatar;
        /** 1: shows the beautician entry in My tab. */
        public int ismrs = 1;
        /** 1: may make recharge codes (Actvip/newsn). */
        public int newsn_auth = 1;

        User(int id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }
    }

    private static final class Code {
        final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byMobile = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, User> byId = new HashMap<>();
    private final Map<String, String> salts = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCode = new HashMap<>();
    private int nextId = 10001;
    /** Called once for each new user (the areas put in its seed data). */
    java.util.function.Consumer<User> onCreate = u -> { };

    public synchronized User byMobile(String mobile) {
        return mobile == null ? null : byMobile.get(mobile);
    }

    public synchronized User byToken(String token) {
        if (token == null) {
            return null;
        }
        Integer id = tokens.get(token);
        return id == null ? null : byId.get(id);
    }

    public synchronized List<User> all() {
        return new ArrayList<>(byMobile.values());
    }

    /** The user of this mobile, made now if new (with this mobile's salt and a set-password permit). */
    public synchronized User create(String mobile) {
        User u = byMobile.get(mobile);
        if (u == null) {
            u = new User(nextId++, mobile);
            u.salt = salt(mobile);
            u.setpwdsn = hex(8);
            u.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
            byMobile.put(mobile, u);
            byId.put(u.id, u);
            onCreate.accept(u);
        }
        return u;
    }

    /** The salt of a mobile: fixed per mobile (also for one that has no user yet). */
    public synchronized String salt(String mobile) {
        return salts.computeIfAbsent(mobile, m -> hex(4));
    }

    /** A new token for the user. */
    public synchronized String issueToken(User u) {
        String t = hex(16);
        tokens.put(t, u.id);
        return t;
    }

    public synchronized void dropToken(String token) {
        tokens.remove(token);
    }

    /** Removes the user, all its tokens and its salt. */
    public synchronized void delete(User u) {
        byMobile.remove(u.mobile);
        byId.remove(u.id);
        salts.remove(u.mobile);
        tokens.values().removeIf(id -> id == u.id);
    }

    /** Makes a 6-digit code for mobile and purpose ("login", "reset"); the newest one replaces the older. */
    public synchronized String newCode(String mobile, String purpose) {
        String c = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile + "|" + purpose, new Code(c, System.currentTimeMillis() + CODE_TTL_MS));
        lastCode.put(mobile, c);
        return c;
    }

    /** Checks and uses up a code; a wrong, missing or stale one is refused. */
    public synchronized void useCode(String mobile, String purpose, String code) throws Fail {
        Code c = codes.get(mobile + "|" + purpose);
        if (c == null || code == null || !c.code.equals(code)) {
            throw Fail.msg("验证码错误");
        }
        if (System.currentTimeMillis() > c.expires) {
            codes.remove(mobile + "|" + purpose);
            throw Fail.msg("验证码已过期，请重新获取");
        }
        codes.remove(mobile + "|" + purpose);
    }

    /** Test hook: lets a code go stale at once. */
    public synchronized void expireCodes(String mobile) {
        for (Map.Entry<String, Code> e : codes.entrySet()) {
            if (e.getKey().startsWith(mobile + "|")) {
                e.setValue(new Code(e.getValue().code, 0));
            }
        }
    }

    public synchronized String lastCode(String mobile) {
        return lastCode.get(mobile);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
