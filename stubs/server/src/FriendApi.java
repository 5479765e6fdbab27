// Stand-in server (see StubServer.java): the endpoints of the friend circle (posts, likes, replies, files, user tree).
class FriendApi {

    static void routes() {
    }
}
