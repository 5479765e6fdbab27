/*
 * Builds a service screen that, on each pull-to-refresh, requests service data for the current
 * student and fills a banner carousel, up to three news rows, a column of school application views
 * and a grid of other entries. A refresh starts by itself shortly after the view is created, and
 * again whenever the children widget reports a change. Each refresh runs getService, which closes
 * the pull header through refreshComplete on every path where the bound views still exist. The
 * banner, news and other data live in field lists that the adapters display and the click handlers
 * index by position, so a tap resolves against the last successful response. Taps on the banner, a
 * news row, an other entry or the more link open WebViewActivity with the target URL under the
 * "page_url" extra.
 */
package com.aldemex.msedu.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.aldemex.msedu.constants.Constants;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.ApplicationBean;
import com.aldemex.msedu.model.bean.BannerBean;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.model.bean.NewsBean;
import com.aldemex.msedu.model.bean.OtherInfoBean;
import com.aldemex.msedu.model.bean.ServiceResponseNew;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.ui.activity.WebViewActivity;
import com.aldemex.msedu.ui.adapter.OtherAdapter;
import com.aldemex.msedu.ui.adapter.ServiceNewsAdapter;
import com.aldemex.msedu.ui.widget.ChildrenView;
import com.aldemex.msedu.ui.widget.NoScrollGridView;
import com.aldemex.msedu.ui.widget.ServiceApplicationView;
import com.aldemex.msedu.ui.widget.TitleBarWidget;
import com.aldemex.msedu.ui.widget.banner.Banner;
import com.aldemex.msedu.ui.widget.banner.other.BannerImageLoader;
import com.aldemex.msedu.ui.widget.banner.other.GlideImage;
import com.aldemex.msedu.ui.widget.banner.other.OnBannerListener;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.GlideLoadUtils;
import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.SPUtil;
import com.aldemex.msedu.utils.StringOperator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnBannerListener so that OnBannerClick receives the banner taps registered in
 * onCreateView.
 */
public class ServiceFragment extends Fragment implements OnBannerListener {

    /**
     * Holds the ButterKnife binding made in onCreateView; it is released in onDestroyView.
     */
    private Unbinder sUnbinder;
    @BindView(R.id.service_ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * 存放banner的list
     */
    private List<BannerBean> sListBanner = new ArrayList<>();
    /**
     * 存放滚动新闻的list
     */
    private List<NewsBean> mNewsBeans = new ArrayList<>();

    /**
     * Shares the mNewsBeans list instance, so getService must refill that list in place and then
     * notify the adapter rather than replace it.
     */
    private ServiceNewsAdapter mNewsAdapter;
    @BindView(R.id.news_gridview)
    NoScrollGridView mNewsGridView;
    @BindView(R.id.rl_news)
    RelativeLayout mNewsLayout;
    @BindView(R.id.application)
    LinearLayout mApplicationLayout;
    /**
     * Holds the subscription of the most recent request; each refresh overwrites it, and onDestroy
     * disposes the one it holds.
     */
    private Disposable disposable;
    private RetrofitService sApi;
    /**
     * Shared with otherAdapter and read by position in onItemClick, so it must keep the same order
     * as the grid.
     */
    private List<OtherInfoBean> sListOther = new ArrayList<>();

    private OtherAdapter otherAdapter;

    @BindView(R.id.nlv_other)
    NoScrollGridView gvOther;
    @BindView(R.id.children_view)
    ChildrenView mChildrenView;
    /**
     * Placeholder over the banner area, hidden as soon as the banner loader is asked to show an
     * image.
     */
    @BindView(R.id.iv_default)
    ImageView ivDefault;
    @BindView(R.id.sv_service)
    ScrollView svService;
    @BindView(R.id.banner)
    Banner banner;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained once per fragment instance; getService sends every request through it.
        sApi = RetrofitService.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service, container, false);
        sUnbinder = ButterKnife.bind(this, view);
        // A change of children reloads this screen and posts an update event on the default
        // EventBus for the friend circle screen.
        mChildrenView.setOnChildrenChangedListener(new ChildrenView.OnChildrenChangedListener() {
            @Override
            public void onChange() {
                mPtrFrameLayout.autoRefresh();
                EventBus.getDefault().post(new FriendCircleFragment.UpdateDynamicMessage());
            }
        });
        banner.setIndicatorGone();
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        banner.isAutoPlay(true);
        //设置轮播的时间间隔
        banner.setDelayTime(2000);
        //设置指示器位置
        banner.setIndicatorGravity(6);
        //设置图片轮播的点击事件
        banner.setOnBannerListener(this);
        // Both adapters wrap the field lists themselves, so later in-place changes to those lists
        // show up after notifyDataSetChanged.
        mNewsAdapter = new ServiceNewsAdapter(getActivity(), mNewsBeans);
        mNewsGridView.setAdapter(mNewsAdapter);
        otherAdapter = new OtherAdapter(getActivity(), sListOther);
        gvOther.setAdapter(otherAdapter);
        svService.fullScroll(ScrollView.FOCUS_UP);
        int color = getResources().getColor(R.color.color_0f1c33);
        TitleBarWidget.injectView(view)
                .setTitle(R.string.service, color);

        // Ties the header's last update time to this fragment.
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 下拉刷新会触发该方法，在这里加载网络数据，并且在加载完成后调用frame.refreshComplete()方法
                getService();
            }
        });
        // 自动刷新（第一次进入时使用）
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Running this through postDelayed queues the first refresh on the view's thread,
                // so it starts after onCreateView has returned the view.
                mPtrFrameLayout.autoRefresh();
            }
        }, 100);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only when the view is first created.
        mChildrenView.showChildrenIcon();
    }

    /**
     * The banner calls displayImage once for each item passed to setImages; getService passes the
     * banner path strings.
     */
    private class GlideImageLoader extends BannerImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The path is used through toString, so each banner item must be non-null.
            loadImage(path.toString(), imageView);
        }

        private void loadImage(String path, ImageView imageView) {
            GlideImage glideImage = new GlideImage(path);
            String imageUrl = glideImage.getImageUrl();
            // Hidden on the first image request and left hidden, so later refreshes do not show it
            // again.
            ivDefault.setVisibility(View.GONE);
            // banner_default is passed with the URL as the image resource to use for this view.
            GlideLoadUtils.getInstance().
                    glideLoad(getActivity(), imageUrl, imageView, R.mipmap.banner_default);
        }
    }

    @OnClick({R.id.tv_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_more:
                // With no current student the tap does nothing.
                if (AppUtil.getStudent() == null) {
                    return;
                }
                // The news list URL is built by StringOperator.append from a fixed address.
                String url = StringOperator.append("http://service.example/UI/Services/NewsList.aspx");
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("page_url", url);
                this.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * One handler serves both grids and tells them apart by the id of the AdapterView that was
     * tapped.
     */
    @OnItemClick({R.id.news_gridview,
            R.id.nlv_other
    })
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String appUrl;
        String url;
        NewsBean newsBean;
        OtherInfoBean otherInfoBean;
        switch (adapterView.getId()) {
            case R.id.news_gridview:
                // The position indexes mNewsBeans, which is the same list the news adapter shows.
                newsBean = mNewsBeans.get(i);
                // Constants.getWebUrl turns the item's content URL into the page URL that is
                // opened.
                url = Constants.getWebUrl(newsBean.getContent_url());
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("page_url", url);
                this.startActivity(intent);
                break;
            case R.id.nlv_other:
                // The position indexes sListOther, which otherAdapter displays in the same order.
                otherInfoBean = sListOther.get(i);
                appUrl = otherInfoBean.getApplication_url();
                url = Constants.getWebUrl(appUrl);
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("page_url", url);
                this.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, ButterKnife sets the bound view fields to null, which the null checks
        // on mPtrFrameLayout in the response callbacks depend on.
        sUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stays null when no request was ever sent, for example when every refresh returned early
        // for missing data.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void getService() {
        // The mobile number is read from preferences under the key "MOBILE" and may be null.
        String mobile = SPUtil.getString("MOBILE");
        LoginResponse.StudentsBean student = AppUtil.getStudent();
        if (student == null) {
            // The header has to be closed here, or the pull-to-refresh spinner would keep running
            // with no request pending.
            mPtrFrameLayout.refreshComplete();
            return;
        }
        String family_id = student.getFamily_id();
        String company_id = student.getCompany_id();
        LogUtil.d("mobile:" + mobile + ",family_id:" + family_id + ",company_id:" + company_id);
        // A request is sent only when mobile, both ids and a context are present; otherwise
        // nothing is sent and the refresh header closes.
        if (family_id == null || company_id == null || getContext() == null || mobile == null) {
            mPtrFrameLayout.refreshComplete();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("family_id", family_id);
        params.put("mobile", mobile);
        params.put("company_id", company_id);
        // The observer takes the current context, which was checked for null just above.
        disposable = sApi.getServiceNew(params, new DefaultDisposableObserver<String>(getContext()) {
            @Override
            public void onSuccess(String response) {
                // The response can arrive after onDestroyView has unbound the views; then nothing
                // is updated.
                if (mPtrFrameLayout == null) {
                    return;
                }
                mPtrFrameLayout.refreshComplete();
                // A null body closes the header and keeps all current content.
                if (response == null) {
                    return;
                }
                Gson gson = new Gson();
                // The whole body is parsed into ServiceResponseNew with a new Gson instance; each
                // section below is handled on its own.
                ServiceResponseNew serviceResponse = gson.fromJson(response, ServiceResponseNew.class);
                LogUtil.json(serviceResponse.toString());
                List<BannerBean> banner = serviceResponse.getBanner();
                // A missing banner list leaves the banner as it was; news, school applications and
                // other info are still updated.
                if (banner != null) {
                    // Refilling the list in place keeps banner positions in step with the image
                    // order, which OnBannerClick relies on.
                    sListBanner.clear();
                    sListBanner.addAll(banner);
                    List<String> imgUrls = new ArrayList<>();
                    for (BannerBean bannerBean : sListBanner) {
                        String path = bannerBean.getPath();
                        imgUrls.add(path);
                    }
                    LogUtil.d(imgUrls.toString());
                    // The local list named banner shadows the field, so the view is reached
                    // through ServiceFragment.this.
                    ServiceFragment.this.banner.setImages(imgUrls);
                    ServiceFragment.this.banner.start();
                }
                List<NewsBean> news = serviceResponse.getNews();
                if (news == null || news.size() == 0) {
                    mNewsLayout.setVisibility(View.GONE);
                } else {
                    mNewsLayout.setVisibility(View.VISIBLE);
                    List<NewsBean> newsBeans = news;
                    // Only the first three items are kept; with five news items, subList(0, 3)
                    // keeps indices 0, 1 and 2, and these are copied into mNewsBeans.
                    if (news.size() > 3) {
                        newsBeans = news.subList(0, 3);
                    }
                    mNewsBeans.clear();
                    mNewsBeans.addAll(newsBeans);
                    mNewsAdapter.notifyDataSetChanged();
                }

                List<ApplicationBean> school_application = serviceResponse.getSchool_application();
                if (school_application == null || school_application.size() == 0) {
                    mApplicationLayout.setVisibility(View.GONE);
                } else {
                    mApplicationLayout.setVisibility(View.VISIBLE);
                    // Views from the previous refresh are removed first so that they do not pile
                    // up; then one view is added per application, in response order.
                    mApplicationLayout.removeAllViews();
                    for (ApplicationBean applicationBean : school_application) {
                        ServiceApplicationView serviceApplicationView =
                                new ServiceApplicationView(getContext());
                        mApplicationLayout.addView(serviceApplicationView);
                        // Each view is filled only after it has been added to the layout.
                        serviceApplicationView.update(applicationBean);
                    }
                }
                List<OtherInfoBean> other_info = serviceResponse.getOther_info();
                // An empty or missing list hides the grid but leaves sListOther as it was.
                if (other_info == null || other_info.size() == 0) {
                    gvOther.setVisibility(View.GONE);
                } else {
                    sListOther.clear();
                    sListOther.addAll(other_info);
                    otherAdapter.notifyDataSetChanged();
                    gvOther.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onBusinessError(int errorCode, String errorMessage)
                    throws Exception {
                // A business error only closes the header, and every section keeps its earlier
                // content.
                super.onBusinessError(errorCode, errorMessage);
                if (mPtrFrameLayout == null) {
                    return;
                }
                mPtrFrameLayout.refreshComplete();
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetworkError) throws Exception {
                // A failed request, network error or not, likewise only closes the header.
                super.onFailure(e, isNetworkError);
                if (mPtrFrameLayout == null) {
                    return;
                }
                mPtrFrameLayout.refreshComplete();
            }
        });

    }

    @Override
    public void OnBannerClick(int position) {
        // The position follows the order of sListBanner, the same order used to build the image
        // list given to the banner.
        BannerBean bannerBean = sListBanner.get(position);
        // The page that opens comes from the banner's picture_href, not from the image path shown
        // in the carousel.
        String url = Constants.getWebUrl(bannerBean.getPicture_href());
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("page_url", url);
        this.startActivity(intent);
    }
}
