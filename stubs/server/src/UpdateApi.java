// Stand-in server (see StubServer.java): the endpoints of the update server (update.example).
class UpdateApi {

    static void routes() {
    }
}
