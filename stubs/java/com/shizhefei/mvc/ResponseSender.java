// Stand-in for the MVCHelper library (com.shizhefei.mvc): the answer channel of a data source.
package com.shizhefei.mvc;

public interface ResponseSender<DATA> {

    void sendData(DATA data);

    void sendError(Exception exception);
}
