package com.aldemex.msedu.model.datasource.rxjava_retrofit;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Actions a data source registers while building one request; RxDataSource runs them with the
 * request's result before the result is passed on, and not at all if the request fails.
 */
public class DoneActionRegister<DATA> {
    private final List<Consumer<DATA>> mActions = new ArrayList<>();

    public void addAction(Consumer<DATA> action) {
        mActions.add(action);
    }

    void done(DATA data) throws Exception {
        for (Consumer<DATA> action : mActions) {
            action.accept(data);
        }
    }
}
