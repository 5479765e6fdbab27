package com.aldemex.msedu.model.datasource.rxjava_retrofit;

import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A paged data source for MVCHelper written as RxJava observables. Each page's observable runs on
 * the io thread; on the main thread the actions registered for that request run first, then the
 * page is sent on. An error is sent as well, so a failed load also ends the refresh.
 */
public abstract class RxDataSource<DATA> implements IAsyncDataSource<DATA> {

    public abstract Observable<DATA> refreshRX(DoneActionRegister<DATA> doneAction) throws Exception;

    public abstract Observable<DATA> loadMoreRX(DoneActionRegister<DATA> doneAction) throws Exception;

    @Override
    public RequestHandle refresh(ResponseSender<DATA> sender) throws Exception {
        DoneActionRegister<DATA> register = new DoneActionRegister<>();
        return load(sender, refreshRX(register), register);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<DATA> sender) throws Exception {
        DoneActionRegister<DATA> register = new DoneActionRegister<>();
        return load(sender, loadMoreRX(register), register);
    }

    private RequestHandle load(final ResponseSender<DATA> sender, Observable<DATA> observable,
            final DoneActionRegister<DATA> register) {
        final Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DATA>() {
                    @Override
                    public void accept(DATA data) throws Exception {
                        register.done(data);
                        sender.sendData(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        sender.sendError(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));
                    }
                });
        return new RequestHandle() {
            @Override
            public void cancle() {
                disposable.dispose();
            }

            @Override
            public boolean isRunning() {
                return !disposable.isDisposed();
            }
        };
    }
}
