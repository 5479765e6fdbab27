/*
 * Shows a pull-to-refresh service page with a banner carousel, three app grids (recent, school,
 * other), a latest-news row and an extra info grid. The lists behind these widgets are filled from
 * one server request. onCreateView hands each list to its adapter and schedules an automatic
 * refresh. Every refresh, whether pulled, automatic or caused by a change of child, runs
 * getService, which parses the JSON reply and refills the lists in place. Clicks on the banner,
 * news row, "more" link or any grid item open WebViewActivity with a "page_url" extra read from
 * the same lists, so a click position lines up with what the adapter shows.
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
import android.widget.TextView;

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
import com.aldemex.msedu.model.bean.ServiceResponse;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.ui.activity.WebViewActivity;
import com.aldemex.msedu.ui.adapter.OtherAdapter;
import com.aldemex.msedu.ui.adapter.ServiceAppAdapter;
import com.aldemex.msedu.ui.widget.ChildrenView;
import com.aldemex.msedu.ui.widget.NoScrollGridView;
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
import com.aldemex.msedu.utils.language.LanguageUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ServiceFragment2 extends Fragment implements OnBannerListener {
	@BindView(R.id.children_view)
	ChildrenView mChildrenView;
	@BindView(R.id.service_ptr_frame)
	PtrClassicFrameLayout mPtrFrameLayout;
	@BindView(R.id.sv_service)
	ScrollView svService;
	@BindView(R.id.banner)
	Banner banner;
	@BindView(R.id.iv_default)
	ImageView ivDefault;
	@BindView(R.id.ll_recent_app)
	LinearLayout llRApp;
	@BindView(R.id.gv_recent_app)
	NoScrollGridView gvRApp;
	@BindView(R.id.tv_recent_app)
	TextView tvRApp;
	@BindView(R.id.ll_school_app)
	LinearLayout llSApp;
	@BindView(R.id.gv_school_app)
	NoScrollGridView gvSApp;
	@BindView(R.id.tv_school_app)
	TextView tvSApp;
	@BindView(R.id.ll_other_app)
	LinearLayout llOApp;
	@BindView(R.id.gv_other_app)
	NoScrollGridView gvOApp;
	@BindView(R.id.tv_other_app)
	TextView tvOApp;
	@BindView(R.id.rl_news)
	RelativeLayout rlNews;
	@BindView(R.id.tv_news)
	TextView tvNews;
	@BindView(R.id.tv_news_time)
	TextView tvNewsTime;
	@BindView(R.id.iv_news_icon)
	ImageView ivNewsIcon;
	@BindView(R.id.nlv_other)
	NoScrollGridView gvOther;

	private Unbinder sUnbinder;
	private RetrofitService sApi;
	/**
	 * These lists are created once and passed to the adapters and banner. getService changes them
	 * with clear and addAll and never replaces them, so the adapters keep reading the same
	 * instances.
	 */
	private List<BannerBean> sListBanner = new ArrayList<>();
	private List<ApplicationBean.ApplicationDataBean> sListRApp = new ArrayList<>();
	private List<ApplicationBean.ApplicationDataBean> sListSApp = new ArrayList<>();
	private List<ApplicationBean.ApplicationDataBean> sListOApp = new ArrayList<>();
	/**
	 * First news item of the last successful reply; null until then, and while null a tap on the
	 * news row does nothing.
	 */
	private NewsBean sNewsBean;
	private ServiceAppAdapter rAppAdapter;
	private ServiceAppAdapter sAppAdapter;
	private ServiceAppAdapter oAppAdapter;
	private OtherAdapter otherAdapter;
	private List<OtherInfoBean> sListOther = new ArrayList<>();

	/**
	 * Only the latest request is kept. It is disposed in onDestroy, not in onDestroyView, so a
	 * reply can still arrive after the views are unbound.
	 */
	private Disposable disposable;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here, before onCreateView can start the first refresh that uses it.
		sApi = RetrofitService.getInstance();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_service2, container, false);
		sUnbinder = ButterKnife.bind(this, rootView);

		// When the selected child changes, the page reloads through the refresh handler, and an
		// UpdateDynamicMessage is posted on the default EventBus.
		mChildrenView.setOnChildrenChangedListener(new ChildrenView.OnChildrenChangedListener() {
			@Override
			public void onChange() {
				mPtrFrameLayout.autoRefresh();
				EventBus.getDefault().post(new FriendCircleFragment.UpdateDynamicMessage());
			}
		});

		// The image loader hides ivDefault the first time it displays a banner image.
		banner.setIndicatorGone();
		banner.setImageLoader(new GlideImageLoader());
		//设置是否自动轮播
		banner.isAutoPlay(true);
		//设置轮播图片间隔时间
		banner.setDelayTime(2000);
		//设置指示器的位置
		banner.setIndicatorGravity(6);
		banner.setOnBannerListener(this);

		// Each adapter wraps one of the list fields, so notifyDataSetChanged after getService
		// refills a list is enough to redraw its grid.
		rAppAdapter = new ServiceAppAdapter(getActivity(), sListRApp);
		gvRApp.setAdapter(rAppAdapter);
		sAppAdapter = new ServiceAppAdapter(getActivity(), sListSApp);
		gvSApp.setAdapter(sAppAdapter);
		oAppAdapter = new ServiceAppAdapter(getActivity(), sListOApp);
		gvOApp.setAdapter(oAppAdapter);
		otherAdapter = new OtherAdapter(getActivity(), sListOther);
		gvOther.setAdapter(otherAdapter);

		svService.fullScroll(ScrollView.FOCUS_UP);

		int titleColor = getResources().getColor(R.color.color_0f1c33);
		TitleBarWidget.injectView(rootView).setTitle(R.string.service, titleColor);

		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getService();
			}
		});
		// The first load is posted to run 100 ms later, after onCreateView has returned the root
		// view, and not started during inflation.
		mPtrFrameLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPtrFrameLayout.autoRefresh();

			}
		}, 100);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mChildrenView.showChildrenIcon();
	}

	/**
	 * The news row opens the stored news item only once a reply has set sNewsBean. "More" needs a
	 * current student, though it only checks for one, and opens a fixed list URL passed through
	 * StringOperator.append.
	 */
	@OnClick({R.id.rl_news, R.id.tv_more})
	public void onClick(View view) {
		switch (view.getId()) {
			//最新动态
			case R.id.rl_news:
				if (sNewsBean != null) {
					String newsUrl = sNewsBean.getContent_url();
					String targetUrl = Constants.getWebUrl(newsUrl);
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("page_url", targetUrl);
					startActivity(intent);
				}
				break;
			//更多
			case R.id.tv_more:
				LoginResponse.StudentsBean student = AppUtil.getStudent();
				if (student == null) {
					return;
				}
				StringBuffer url = new StringBuffer();
				url.append("http://news.example/UI/Services/NewsList.aspx");
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("page_url", StringOperator.append(url.toString()));
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * The parent id picks the grid, and position indexes that grid's backing list. URLs from the
	 * three app grids go through Constants.getWebUrl; the extra info grid passes
	 * getApplication_url unchanged.
	 */
	@OnItemClick({R.id.gv_recent_app, R.id.gv_school_app, R.id.gv_other_app, R.id.nlv_other})
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		String url;
		switch (parent.getId()) {
			case R.id.gv_recent_app:
				url = sListRApp.get(position).getMenu_url();
				url = Constants.getWebUrl(url);
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("page_url", url);
				startActivity(intent);
				break;
			case R.id.gv_school_app:
				url = sListSApp.get(position).getMenu_url();
				url = Constants.getWebUrl(url);
				Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
				intent2.putExtra("page_url", url);
				startActivity(intent2);
				break;
			case R.id.gv_other_app:
				url = sListOApp.get(position).getMenu_url();
				url = Constants.getWebUrl(url);
				Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
				intent3.putExtra("page_url", url);
				startActivity(intent3);
				break;
			case R.id.nlv_other:
				url = sListOther.get(position).getApplication_url();
				Intent intent4 = new Intent(getActivity(), WebViewActivity.class);
				intent4.putExtra("page_url", url);
				startActivity(intent4);
				break;
			default:
				break;
		}
	}

	/**
	 * After this, the bound view fields are null. A late reply then stops at the mPtrFrameLayout
	 * null check in its callbacks.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		sUnbinder.unbind();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (disposable != null) {
			disposable.dispose();
		}
	}

	/**
	 * Loads the page data. Each early exit calls refreshComplete so the pull indicator does not
	 * stay spinning. For example, with no current student, the indicator closes and no request is
	 * sent.
	 */
	private void getService() {
		String mobile = SPUtil.getString("MOBILE");
		LoginResponse.StudentsBean student = AppUtil.getStudent();
		if (student == null) {
			mPtrFrameLayout.refreshComplete();
			return;
		}
		final String familyId = student.getFamily_id();
		final String companyId = student.getCompany_id();
		LogUtil.d("mobile:" + mobile + "," + "family_id:" + familyId + "," + "company_id:" + companyId);
		// The request needs the stored mobile number, both student ids, and a context for the
		// observer. getContext is null once the fragment is detached.
		if (familyId == null || companyId == null || getContext() == null || mobile == null) {
			mPtrFrameLayout.refreshComplete();
			return;
		}
		Map<String, String> paraMap = new HashMap<>();
		paraMap.put("family_id", familyId);
		paraMap.put("mobile", mobile);
		paraMap.put("company_id", companyId);
		// The new Disposable overwrites the field, so onDestroy only disposes the most recent
		// request.
		disposable = sApi.getService(paraMap, new DefaultDisposableObserver<String>(getContext()) {
			@Override
			public void onSuccess(String result) {
				// The reply may arrive after onDestroyView has unbound the views. Returning here
				// avoids touching null widgets.
				if (mPtrFrameLayout == null) {
					return;
				}
				mPtrFrameLayout.refreshComplete();

				// A null body still ends the refresh, but it leaves every section as it was.
				if (result == null) {
					return;
				}
				Gson gson = new Gson();
				ServiceResponse serviceResponse = gson.fromJson(result, ServiceResponse.class);
				LogUtil.json(serviceResponse.toString());


				List<BannerBean> banners = serviceResponse.getBanner();
				// A response without a banner list leaves the banner unchanged; the app grids,
				// news and other info are still updated.
				if (banners != null) {
					sListBanner.clear();
					sListBanner.addAll(banners);

					// Image paths are collected in the same order as sListBanner, so the position
					// given to OnBannerClick indexes the matching BannerBean.
					List<String> path = new ArrayList<>();
					for (BannerBean bannerBean : sListBanner) {
						path.add(bannerBean.getPath());
					}
					LogUtil.d(path.toString());
					//设置轮播要显示的图片
					banner.setImages(path);
					banner.start();
				}

				// A section is shown only when its data list is non-empty. Example: a reply with 3
				// recent apps replaces sListRApp with those 3 and shows the block. A later reply
				// with an empty list hides the block, but the old 3 stay in the list out of sight.
				// The title uses getApplication_ename when LanguageUtil.isEnglish is true,
				// otherwise getApplication_name.
				ApplicationBean recent_application = serviceResponse.getRecent_application();
				List<ApplicationBean.ApplicationDataBean> rAppData = recent_application == null ? null
						: recent_application.getApplication_data();
				if (rAppData != null && rAppData.size() != 0) {
					sListRApp.clear();
					sListRApp.addAll(rAppData);
					rAppAdapter.notifyDataSetChanged();
					llRApp.setVisibility(View.VISIBLE);
					if (!LanguageUtil.isEnglish()) {
						tvRApp.setText(recent_application.getApplication_name());
					} else {
						tvRApp.setText(recent_application.getApplication_ename());
					}
				} else {
					llRApp.setVisibility(View.GONE);
				}

				// Same rule as the recent apps block, applied to the school apps and their own
				// list, adapter and title.
				ApplicationBean school_application = serviceResponse.getSchool_application();
				List<ApplicationBean.ApplicationDataBean> sAppData = school_application == null ? null
						: school_application.getApplication_data();
				if (sAppData != null && sAppData.size() != 0) {
					sListSApp.clear();
					sListSApp.addAll(sAppData);
					sAppAdapter.notifyDataSetChanged();
					llSApp.setVisibility(View.VISIBLE);
					if (!LanguageUtil.isEnglish()) {
						tvSApp.setText(school_application.getApplication_name());
					} else {
						tvSApp.setText(school_application.getApplication_ename());
					}
				} else {
					llSApp.setVisibility(View.GONE);
				}

				// Same rule again, for the other apps block.
				ApplicationBean other_application = serviceResponse.getOther_application();
				List<ApplicationBean.ApplicationDataBean> oAppData = other_application == null ? null
						: other_application.getApplication_data();
				if (oAppData != null && oAppData.size() != 0) {
					sListOApp.clear();
					sListOApp.addAll(oAppData);
					oAppAdapter.notifyDataSetChanged();
					llOApp.setVisibility(View.VISIBLE);
					if (!LanguageUtil.isEnglish()) {
						tvOApp.setText(other_application.getApplication_name());
					} else {
						tvOApp.setText(other_application.getApplication_ename());
					}
				} else {
					llOApp.setVisibility(View.GONE);
				}


				// Only the first news item is shown. If that element is null, sNewsBean becomes
				// null, the row is hidden and taps on it are ignored.
				List<NewsBean> news = serviceResponse.getNews();
				if (news != null && news.size() != 0) {
					sNewsBean = news.get(0);
					if (sNewsBean == null) {
						rlNews.setVisibility(View.GONE);
					} else {
						String news_title = sNewsBean.getContent_title();
						tvNews.setText(news_title);
						String iconUrl = sNewsBean.getPhoto_url();
						GlideLoadUtils.getInstance().glideLoad(ServiceFragment2.this, iconUrl, ivNewsIcon,
								R.mipmap.app_logo);
						// The subtitle joins publisher and publish time with " | ", so "A" and "B"
						// give "A | B".
						String newsMore = sNewsBean.getPublish_by() + " | " + sNewsBean.getPublish_time();
						tvNewsTime.setText(newsMore);
						rlNews.setVisibility(View.VISIBLE);
					}
				} else {
					rlNews.setVisibility(View.GONE);
				}

				// Unlike the app sections, this section toggles visibility on the grid itself
				// rather than on a wrapping layout.
				List<OtherInfoBean> other_info = serviceResponse.getOther_info();
				if (other_info != null && other_info.size() != 0) {
					sListOther.clear();
					sListOther.addAll(other_info);
					otherAdapter.notifyDataSetChanged();
					gvOther.setVisibility(View.VISIBLE);
				} else {
					gvOther.setVisibility(View.GONE);
				}
			}

			// The base observer's handling runs first; then the indicator is closed if the views
			// are still bound.
			@Override
			protected void onBusinessError(int code, String errorMessage) throws Exception {
				super.onBusinessError(code, errorMessage);
				if (mPtrFrameLayout == null) {
					return;
				}
				mPtrFrameLayout.refreshComplete();
			}

			// Network and other failures end the refresh the same way as business errors.
			@Override
			protected void onFailure(Throwable e, boolean isNetworkError) throws Exception {
				super.onFailure(e, isNetworkError);
				if (mPtrFrameLayout == null) {
					return;
				}
				mPtrFrameLayout.refreshComplete();
			}
		});
	}


	/**
	 * Position indexes sListBanner, which is valid because the banner images were set from that
	 * list in the same order.
	 */
	@Override
	public void OnBannerClick(int position) {
		String bannerUrl = sListBanner.get(position).getPicture_href();
		String targetUrl = Constants.getWebUrl(bannerUrl);
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("page_url", targetUrl);
		startActivity(intent);
	}

	/**
	 * Banner image loader. Each path is one string from the list passed to banner.setImages. It is
	 * wrapped in GlideImage, and the resulting URL is loaded with R.mipmap.banner_default. Every
	 * display call hides ivDefault, so the placeholder image disappears once the banner shows
	 * anything.
	 */
	private class GlideImageLoader extends BannerImageLoader {
		@Override
		public void displayImage(Context context, Object path, ImageView imageView) {
			String imageUrl = path.toString();
			loadImage(imageUrl, imageView);
		}

		private void loadImage(String path, ImageView imageView) {
			GlideImage glideImage = new GlideImage(path);
			String imageUrl = glideImage.getImageUrl();
			ivDefault.setVisibility(View.GONE);
			GlideLoadUtils.getInstance().glideLoad(getActivity(), imageUrl, imageView, R.mipmap.banner_default);
		}
	}

}
