// Stand-in server (see StubServer.java): the endpoints of the IM REST and IM SDK endpoints on classcard.example.
class ImApi {

    static void routes() {
    }
}
