// Stand-in for the MVCHelper library (com.shizhefei.mvc): a running request of a data source.
package com.shizhefei.mvc;

public interface RequestHandle {

    void cancle();

    boolean isRunning();
}
