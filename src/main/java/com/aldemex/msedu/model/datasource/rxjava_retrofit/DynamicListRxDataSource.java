/*
 * Pages through the dynamic list endpoint for RxJava list loading. Refresh requests page one and
 * load-more requests the page after the last committed one, and both go through one loader. The
 * shared state is the committed page and the server-reported page total, and comparing the two
 * tells whether another page exists.
 */
package com.aldemex.msedu.model.datasource.rxjava_retrofit;

import com.aldemex.msedu.model.bean.DynamicListResponse;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.exception.BizException;
import com.aldemex.msedu.model.http.response.base.BaseResponse;
import com.aldemex.msedu.utils.AppUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class DynamicListRxDataSource extends RxDataSource<List<DynamicListResponse.Dynamic>> {

    private static final int PAGE_SIZE = 10;

    private int mPage = 1;
    private int mTotalPage = 1;

    @Override
    public Observable<List<DynamicListResponse.Dynamic>> refreshRX(DoneActionRegister<List<DynamicListResponse.Dynamic>> doneAction) throws Exception {
        return load(1, doneAction);
    }

    @Override
    public Observable<List<DynamicListResponse.Dynamic>> loadMoreRX(DoneActionRegister<List<DynamicListResponse.Dynamic>> doneAction) throws Exception {
        return load(mPage + 1, doneAction);
    }

    private Observable<List<DynamicListResponse.Dynamic>> load(final int page, DoneActionRegister<List<DynamicListResponse.Dynamic>> doneAction) throws Exception {
        // The page is committed only when this registered action runs, not when the request is
        // built. A load-more that never completes leaves mPage unchanged, so the next load-more
        // asks for the same page again.
        doneAction.addAction(new Consumer<List<DynamicListResponse.Dynamic>>() {
            @Override
            public void accept(List<DynamicListResponse.Dynamic> dynamics) throws Exception {
                mPage = page;
            }
        });

        String familyId = AppUtil.getFamilyId();
        return RetrofitService.getInstance().getApi()
                .getDynamicList(familyId, page, PAGE_SIZE)
                .flatMap(new Function<BaseResponse<DynamicListResponse>, Observable<List<DynamicListResponse.Dynamic>>>() {
                    @Override
                    public Observable<List<DynamicListResponse.Dynamic>> apply(BaseResponse<DynamicListResponse> response) throws Exception {
                        // Any status other than 200 becomes an error that carries the server's
                        // code and info text.
                        if (response.getStatusCode() != 200) {
                            return Observable.error(new BizException(response.getStatusCode(), response.getInfo()));
                        }
                        DynamicListResponse data = response.getData();
                        if (data == null) {
                            return Observable.error(new BizException(-1, "data error."));
                        }
                        mTotalPage = data.getTotalPage();
                        return Observable.just(data.getDynamicLists());
                    }
                });
    }

    @Override
    public boolean hasMore() {
        // Example: after page 1 loads with a reported total of 3, 1 < 3 allows load-more; once
        // page 3 commits, 3 < 3 stops further paging.
        return mPage < mTotalPage;
    }
}
