// Stand-in server (see StubServer.java): the endpoints of the web page host bridge (user info, user query, uploads, pay).
class WebApi {

    static void routes() {
    }
}
