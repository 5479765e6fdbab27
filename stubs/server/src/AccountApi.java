// Stand-in server (see StubServer.java): the endpoints of the account screens (bind, WeChat user info, logout).
import java.util.Map;

class AccountApi extends StubServer {

    static void routes() {
        api("/api/Family/BindUser", false, AccountApi::bindUser);
        api("/api/user/LoginOut", true, AccountApi::logout);
        wx("/sns/userinfo", AccountApi::wxUserInfo);
    }

    /** Form OpenID, mobile, verify_code, device_mac, device_id, user_image: binds the WeChat account to the family. */
    static Object bindUser(Req r) throws Fail {
        Map<String, Object> wx = find("wechat", "openid", r.p("OpenID"));
        if (wx == null) throw new Fail(1005, "Unknown WeChat account");
        Object answer = login(r); // the code check and new SecretKey of a phone login
        wx.put("mobile", r.p("mobile"));
        wx.put("user_image", r.p("user_image"));
        return answer;
    }

    /** Signed; form user_id (mobile), SecretKey: ends the family's session, its key signs nothing more. */
    static Object logout(Req r) throws Fail {
        if (!r.family.get("mobile").equals(r.p("user_id")) || !r.family.get("SecretKey").equals(r.p("SecretKey"))) {
            throw new Fail(401, "Token invalid");
        }
        r.family.remove("SecretKey");
        return "";
    }

    /** Query access_token, openid (checked as /sns/auth does): the account's nickname and avatar. */
    static Object wxUserInfo(Req r) throws Fail {
        wxAuth(r);
        Map<String, Object> wx = find("wechat", "openid", r.p("openid"));
        return map("openid", wx.get("openid"), "nickname", wx.get("nickname"), "headimgurl", wx.get("headimgurl"),
                "unionid", wx.get("unionid"));
    }
}
