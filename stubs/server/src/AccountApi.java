// Stand-in server (see StubServer.java): the endpoints of the account screens (bind, WeChat user info, logout).
class AccountApi {

    static void routes() {
    }
}
