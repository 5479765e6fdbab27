// Stand-in server (see StubServer.java): the endpoints of the main screen and its tabs (service, mine, profile).
class MainApi {

    static void routes() {
    }
}
