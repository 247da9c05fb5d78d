package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Account endpoints: register, SMS/mail codes, binds, nickname, QQ, icon, passwords, unsubscribe,
 * feedback, messages per device and the user's gifts. Codes the server makes are kept in section
 * "codes" {account, code, type}; new passwords it sends are kept in "outbox" {account, text}.
 * Dev/lastCode {account} tells the last code made for an account.
 */
final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        s.register("User", "verifyPhone", r -> {
            String phone = r.str("phone");
            if (!isPhone(phone)) throw new ApiError(0, "手机号格式不正确");
            if (byField(r, "phone", phone) != null) throw new ApiError(0, "该手机号已注册");
            return null;
        });
        s.register("User", "sendMsg", r -> {
            String account = r.str("phone").trim();
            int type = r.num("type", 0);
            boolean mail = account.contains("@");
            if (!mail && !isPhone(account)) throw new ApiError(0, "请输入正确的手机号");
            Map<String, Object> owner = byField(r, mail ? "email" : "phone", account);
            if ((type == 1 || type == 3) && owner != null) throw new ApiError(0, mail ? "该邮箱已被绑定" : "该手机号已被使用");
            if ((type == 4 || type == 5) && owner == null) throw new ApiError(0, "该手机号未注册");
            makeCode(r.server.store(), account, type);
            r.msg = "验证码已发送";
            return null;
        });
        s.register("Dev", "lastCode", r -> {
            Map<String, Object> c = r.server.store().find("codes", "account", r.str("account"));
            if (c == null) throw new ApiError(0, "没有验证码");
            return c.get("code");
        });
        s.register("User", "register", r -> {
            String phone = r.str("phone");
            String pwd = r.str("pwd");
            if (byField(r, "phone", phone) != null || byField(r, "userName", phone) != null) throw new ApiError(0, "该手机号已注册");
            checkPassword(pwd);
            if (!checkCode(r.server.store(), phone, r.str("code"))) throw new ApiError(0, "验证码错误");
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("userId", String.valueOf(r.server.store().nextId()));
            u.put("userName", phone);
            u.put("pwd", pwd);
            u.put("nickName", "");
            u.put("sex", "0");
            u.put("userIcon", "");
            u.put("phone", phone);
            u.put("email", "");
            u.put("qq", "");
            u.put("token", "");
            r.server.store().list("users").add(u);
            r.msg = "注册成功";
            return null;
        });
        s.register("User", "resetPassword", r -> {
            Map<String, Object> u = byField(r, "phone", r.str("phone"));
            if (u == null) throw new ApiError(0, "该手机号未注册");
            checkPassword(r.str("pwd"));
            if (!checkCode(r.server.store(), r.str("phone"), r.str("code"))) throw new ApiError(0, "验证码错误");
            u.put("pwd", r.str("pwd"));
            u.put("token", "");
            r.msg = "密码修改成功";
            return null;
        });
        s.register("User", "sendCode", r -> {
            Map<String, Object> u = r.needUser();
            String account = r.str("account");
            if (!account.equals(u.get("userName")) && !account.equals(u.get("phone")) && !account.equals(u.get("email")))
                throw new ApiError(0, "账号不符");
            boolean mail = "2".equals(r.str("type"));
            String target = str(u, mail ? "email" : "phone");
            if (target.isEmpty()) throw new ApiError(0, mail ? "该账号未绑定邮箱" : "该账号未绑定手机");
            sendNewPassword(r, u, target);
            r.msg = mail ? "新密码已发送至您绑定的邮箱" : "新密码已发送至您绑定的手机";
            return null;
        });
        s.register("User", "verifyCode", r -> {
            Map<String, Object> u = r.needUser();
            String account = r.str("account");
            String field = "2".equals(r.str("type")) ? "email" : "phone";
            if (account.isEmpty() || !account.equals(u.get(field))) throw new ApiError(0, "账号不符");
            if (!checkCode(r.server.store(), account, r.str("code"))) throw new ApiError(0, "验证码错误");
            sendNewPassword(r, u, account);
            r.msg = "验证成功，新密码已发送至" + account;
            return null;
        });
        Api bind = r -> {
            Map<String, Object> u = r.needUser();
            String field = field(r.str("type"));
            String account = r.str("account").trim();
            checkUserPassword(u, r.str("pwd"));
            checkAccount(r, field, account, u);
            if (!checkCode(r.server.store(), account, r.str("code"))) throw new ApiError(0, "验证码错误");
            u.put(field, account);
            return null;
        };
        s.register("User", "bind", bind);
        s.register("User", "bindEmail", bind);
        s.register("User", "changeBind", r -> {
            Map<String, Object> u = r.needUser();
            String field = field(r.str("type"));
            String newField = r.str("newType").isEmpty() ? field : field(r.str("newType"));
            String newAccount = r.str("newAccount").trim();
            checkUserPassword(u, r.str("pwd"));
            if (!r.str("account").equals(u.get(field))) throw new ApiError(0, "原绑定信息不符");
            checkAccount(r, newField, newAccount, u);
            if (!checkCode(r.server.store(), newAccount, r.str("code"))) throw new ApiError(0, "验证码错误");
            u.put(field, "");
            u.put(newField, newAccount);
            return null;
        });
        s.register("User", "unbind", r -> {
            Map<String, Object> u = r.needUser();
            String field = field(r.str("type"));
            String account = r.str("account");
            checkUserPassword(u, r.str("pwd"));
            if (account.isEmpty() || !account.equals(u.get(field))) throw new ApiError(0, "原绑定信息不符");
            if (str(u, "phone".equals(field) ? "email" : "phone").isEmpty()) throw new ApiError(0, "至少保留一种绑定方式");
            if (!checkCode(r.server.store(), account, r.str("code"))) throw new ApiError(0, "验证码错误");
            u.put(field, "");
            return null;
        });
        s.register("User", "phoneAndEmail", r -> {
            Map<String, Object> u = r.needUser();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("phoneNum", str(u, "phone"));
            m.put("email", str(u, "email"));
            m.put("bindPhone", str(u, "phone").isEmpty() ? 0 : 1);
            m.put("bindEmail", str(u, "email").isEmpty() ? 0 : 1);
            return m;
        });
        s.register("User", "updateQq", r -> {
            Map<String, Object> u = r.needUser();
            u.put("qq", r.str("qq").trim());
            r.msg = "修改成功";
            return null;
        });
        s.register("User", "updateNickname", r -> {
            Map<String, Object> u = r.needUser();
            String nick = r.str("nickName").trim();
            if (nick.isEmpty()) throw new ApiError(0, "昵称不能为空");
            if (!str(u, "userId").equals(r.str("userId"))) throw new ApiError(0, "用户不符");
            u.put("nickName", nick);
            r.msg = "修改成功";
            return null;
        });
        s.register("User", "uploadIcon", r -> {
            Map<String, Object> u = r.needUser();
            u.put("userIcon", r.str("userIcon"));
            return null;
        });
        s.register("User", "unsubscribe", r -> {
            Map<String, Object> u = r.needUser();
            r.server.store().list("users").remove(u);
            r.msg = "注销成功";
            return null;
        });
        s.register("User", "feedback", r -> {
            String content = r.str("content").trim();
            if (content.isEmpty()) throw new ApiError(0, "反馈内容不能为空");
            Map<String, Object> u = r.user();
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("userId", u == null ? "" : str(u, "userId"));
            f.put("imei", r.headers.getOrDefault("devicenum", ""));
            f.put("content", content);
            f.put("time", System.currentTimeMillis() / 1000);
            r.server.store().list("feedback").add(f);
            r.msg = "感谢您的反馈";
            return null;
        });
        s.register("Message", "getList", r -> {
            String imei = r.str("imei");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : r.server.store().list("messages")) {
                String to = str(m, "imei");
                if (to.isEmpty() || to.equals(imei)) out.add(m);
            }
            return out;
        });
        s.register("Gift", "myGifts", r -> {
            String userId = str(r.needUser(), "userId");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> g : r.server.store().list("user_gifts")) {
                if (userId.equals(str(g, "userId"))) out.add(g);
            }
            return out;
        });
    }

    /** True when the last code made for this account is this one; a matching code is used up. */
    static boolean checkCode(Store store, String account, String code) {
        synchronized (store) {
            Iterator<Map<String, Object>> it = store.list("codes").iterator();
            while (it.hasNext()) {
                Map<String, Object> c = it.next();
                if (account.equals(c.get("account"))) {
                    if (!code.isEmpty() && code.equals(c.get("code"))) {
                        it.remove();
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }
    }

    private static void makeCode(Store store, String account, int type) {
        synchronized (store) {
            store.list("codes").removeIf(c -> account.equals(c.get("account")));
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("account", account);
            c.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
            c.put("type", type);
            store.list("codes").add(c);
        }
    }

    private static void sendNewPassword(Req r, Map<String, Object> u, String target) {
        String pwd = String.format("%08d", RANDOM.nextInt(100000000));
        u.put("pwd", pwd);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("account", target);
        m.put("text", "您的新密码为" + pwd);
        r.server.store().list("outbox").add(m);
    }

    private static void checkAccount(Req r, String field, String account, Map<String, Object> u) throws ApiError {
        boolean mail = "email".equals(field);
        if (mail ? !account.matches("[^@\\s]+@[^@\\s]+") : !isPhone(account))
            throw new ApiError(0, mail ? "请输入正确的邮箱" : "请输入正确的手机号");
        Map<String, Object> owner = byField(r, field, account);
        if (owner != null && owner != u) throw new ApiError(0, mail ? "该邮箱已被绑定" : "该手机号已被绑定");
    }

    private static void checkUserPassword(Map<String, Object> u, String pwd) throws ApiError {
        if (!str(u, "pwd").equals(pwd)) throw new ApiError(0, "密码错误");
    }

    private static void checkPassword(String pwd) throws ApiError {
        if (pwd.length() < 6 || pwd.length() > 30) throw new ApiError(0, "请输入6-30个字符的密码");
    }

    private static String field(String type) {
        return "2".equals(type) ? "email" : "phone";
    }

    private static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    private static Map<String, Object> byField(Req r, String field, String value) {
        if (value.isEmpty()) return null;
        return r.server.store().find("users", field, value);
    }

    private static String str(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : String.valueOf(v);
    }
}
