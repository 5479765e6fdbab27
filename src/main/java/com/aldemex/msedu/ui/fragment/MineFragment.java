/*
 * Shows the "mine" tab: the user's avatar, name and phone, a list of operate entries fetched from
 * the server, and a fixed list of four menu entries, each opening another screen. onCreate gets
 * the API service and builds the fixed list. onCreateView binds the views, attaches both lists to
 * adapters and starts a pull-to-refresh that fetches the operate list, and it refreshes again
 * whenever the children view reports a change. The adapters hold the fragment's own list objects,
 * so getOperateList refills sListOperates in place and notifies its adapter. User details arrive
 * through setUserInfo or from MyConstants.userInfo when the fragment is shown again, and an avatar
 * changed in UserInfoActivity comes back through onActivityResult with request code 8.
 */
package com.aldemex.msedu.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.integration.android.IntentIntegrator;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.aldemex.msedu.constants.Constants;
import com.aldemex.msedu.constants.MyConstants;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.model.bean.OperateResponse1;
import com.aldemex.msedu.model.bean.UiItemBean;
import com.aldemex.msedu.model.bean.UserInfoResponse;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.ui.activity.AboutUsActivity;
import com.aldemex.msedu.ui.activity.ScanActivity;
import com.aldemex.msedu.ui.activity.SettingActivity;
import com.aldemex.msedu.ui.activity.UserInfoActivity;
import com.aldemex.msedu.ui.activity.WebViewActivity;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.adapter.OptionAdapter;
import com.aldemex.msedu.ui.widget.ChildrenView;
import com.aldemex.msedu.ui.widget.NoScrollListView;
import com.aldemex.msedu.ui.widget.TitleBarWidget;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.BitmapUtil;
import com.aldemex.msedu.utils.GlideLoadUtils;
import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.StringOperator;
import com.aldemex.msedu.utils.ToastUtil;
import com.aldemex.msedu.utils.language.LanguageUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends Fragment {
    private static final String TAG = "MineFragment";
    /**
     * Service singleton obtained in onCreate and used by getOperateList.
     */
    private RetrofitService sApi;
    @BindView(R.id.mine_ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @BindView(R.id.iv_user_logo)
    ImageView ivUserLogo;
    @BindView(R.id.tv_user_type)
    TextView tvUserType;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_phone)
    TextView tvUserPhone;
    @BindView(R.id.lv_function_1)
    NoScrollListView nlv1;
    @BindView(R.id.lv_function_2)
    NoScrollListView nlv2;
    @BindView(R.id.children_view)
    ChildrenView mChildrenView;

    private Unbinder sUnbinder;// ButterKnife

    /**
     * 自定义的列表数据
     */
    private List<UiItemBean> sListItems = new ArrayList<>();
    /**
     * Backing list for nlv1. optionAdapter1 holds this same instance, so it must be cleared and
     * refilled, never replaced.
     */
    private List<UiItemBean> sListOperates = new ArrayList<>();
    private OptionAdapter optionAdapter1;
    /**
     * Handle for the latest operate-list request. It is disposed when a newer request starts and
     * in onDestroy.
     */
    private Disposable sOperate1Disposable;
    /**
     * Values passed to UserInfoActivity. They stay null until setUserInfo runs.
     */
    private String user_name, user_logo, user_phone;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sApi = RetrofitService.getInstance();
        // Runs once per fragment instance, not on every view creation. sListItems is only appended
        // to, so building it in onCreateView would repeat the four entries each time the view is
        // recreated.
        initOptionList();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        sUnbinder = ButterKnife.bind(this, rootView);

        optionAdapter1 = new OptionAdapter(getActivity(), sListOperates);
        nlv1.setAdapter(optionAdapter1);
        OptionAdapter optionAdapter2 = new OptionAdapter(getActivity(), sListItems);
        nlv2.setAdapter(optionAdapter2);
        int color = getResources().getColor(R.color.color_0f1c33);
        TitleBarWidget.injectView(rootView).setTitle(R.string.mine, color);

        // Keys the header's "last updated" time to this fragment.
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                getOperateList();
                // The header closes after a fixed 1000 ms, whether or not the request started by
                // getOperateList has finished.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (frame != null) {
                            frame.refreshComplete();
                        }
                    }
                }, 1000);
            }
        });
        // autoRefresh triggers onRefreshBegin, so the operate list loads as soon as the view is
        // created.
        mPtrFrameLayout.autoRefresh();
        // When the children view reports a change, the list is refreshed, and getOperateList reads
        // the student's family id anew.
        mChildrenView.setOnChildrenChangedListener(new ChildrenView.OnChildrenChangedListener() {
            @Override
            public void onChange() {
                mPtrFrameLayout.autoRefresh();
            }
        });
        return rootView;
    }

    /**
     * The order of the adds sets the positions that onItemClick maps for lv_function_2: 0 setting,
     * 1 feedback, 2 about us, 3 privacy. The two must change together.
     */
    private void initOptionList() {
        UiItemBean item_setting = new UiItemBean();
        item_setting.setItem_icon(R.drawable.icon_option_1);
        item_setting.setItem_name(getResources().getString(R.string.title_setting));

        UiItemBean item_feed_back = new UiItemBean();
        item_feed_back.setItem_icon(R.drawable.icon_option_3);
        item_feed_back.setItem_name(getResources().getString(R.string.title_feed_back));

        UiItemBean item_about_us = new UiItemBean();
        item_about_us.setItem_icon(R.drawable.icon_option_2);
        item_about_us.setItem_name(getResources().getString(R.string.title_about_us));

        UiItemBean item_privacy_services = new UiItemBean();
        item_privacy_services.setItem_icon(R.drawable.icon_service_rule);
        item_privacy_services.setItem_name(getResources().getString(R.string.privacy_services_title));

        sListItems.add(item_setting);
        sListItems.add(item_feed_back);
        sListItems.add(item_about_us);
        sListItems.add(item_privacy_services);
    }

    @OnClick({R.id.rl_mine_info, R.id.ln_scan_code})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_mine_info:
                Intent intent = new Intent();
                //做Activity是否被回收的处理
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                intent.setClass(activity, UserInfoActivity.class);
                intent.putExtra("user_logo", user_logo);
                intent.putExtra("user_name", user_name);
                intent.putExtra("user_phone", user_phone);
                // Request code 8 is the one onActivityResult checks for the avatar result.
                startActivityForResult(intent, 8);
                break;
            case R.id.ln_scan_code:
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    // The cast requires the host activity to be a BaseActivity.
                                    // Because the integrator is built on the activity, the scan
                                    // result goes to the activity's onActivityResult, not this
                                    // fragment's.
                                    IntentIntegrator integrator = new IntentIntegrator((BaseActivity) getContext());
                                    integrator.setCaptureActivity(ScanActivity.class).initiateScan();
                                } else {
                                    ToastUtil.showLongToast(getString(R.string.msedu_refuse_per_scan_camera));
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    @OnItemClick({R.id.lv_function_1, R.id.lv_function_2})
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int viewId = parent.getId();
        //做Activity是否被回收的处理
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        switch (viewId) {
            case R.id.lv_function_1:
                Intent intent = new Intent();
                // position indexes sListOperates, which matches nlv1's rows because the adapter
                // shows that same list. The stored page path is turned into a full URL by
                // Constants.getWebUrl.
                String web_url = Constants.getWebUrl(sListOperates.get(position).getPage_url());
                intent.putExtra("page_url", web_url);
                LogUtil.d("page_url=" + web_url);
                intent.setClass(activity, WebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.lv_function_2:
                switch (position) {
                    case 0:
                        //设置
                        intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(activity, SettingActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        //进入web h5页面
                        intent = new Intent();
                        String url = "http://app.example/UI/Help/HelpAndFeedback.aspx";
                        // The URL is passed through StringOperator.append before WebViewActivity
                        // receives it.
                        url = StringOperator.append(url);
                        intent.putExtra("page_url", url);
                        intent.setClass(activity, WebViewActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        //关于我们
                        intent = new Intent();
                        intent.setClass(activity, AboutUsActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        //隐私条款和服务
                        intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("page_url", "http://app.example/fuk.html");
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //设置头像code
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            String user_logo = data.getStringExtra("logo_url");
            if (!TextUtils.isEmpty(user_logo)) {
                this.user_logo = user_logo;
                GlideLoadUtils.getInstance().glideLoad(getContext(), this.user_logo, ivUserLogo, R.drawable.logo_default_circle);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the children icon each time the fragment resumes.
        mChildrenView.showChildrenIcon();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields. sUnbinder is set in onCreateView, so this relies on the
        // view having been created.
        sUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The request is disposed only when the fragment itself is destroyed, not when its view
        // is.
        if (sOperate1Disposable != null) {
            sOperate1Disposable.dispose();
        }
    }

    /**
     * 如果用户信息有修改,一般情况下在其他页面,重新回到这个页面,这个方法就会被回调,修改界面信息
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //不可见时不刷消息
        if (!hidden) {
            // Only the name is compared. If the name is unchanged but the phone or avatar changed,
            // nothing is re-applied.
            if (MyConstants.userInfo != null
                    && !tvUserName.getText().toString().equals(MyConstants.userInfo.getNAME())) {
                setUserInfo(MyConstants.userInfo);
            }
        }
    }

    public void setUserInfo(UserInfoResponse userInfoResponse) {
        //首先判断中英文
        LanguageUtil.isEnglish();
        user_name = userInfoResponse.getNAME();
        user_logo = userInfoResponse.getUser_image();
        user_phone = userInfoResponse.getMobile();
        tvUserName.setText(user_name);
        tvUserPhone.setText(user_phone);
        //设置图片
        GlideLoadUtils.getInstance().glideLoadAsBitmap(getContext(), user_logo, R.drawable.logo_default_circle, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Bitmap circleBitmap = BitmapUtil.getCircleBitmap(resource);
                ivUserLogo.setImageBitmap(circleBitmap);
            }
        });
    }

    private void getOperateList() {
        LoginResponse.StudentsBean studentsBean = AppUtil.getStudent();
        // Skips the request when there is no current student, when its family id is null, or when
        // the fragment has no context, for example once it is detached.
        if (studentsBean == null) {
            return;
        }
        String family_id = studentsBean.getFamily_id();
        LogUtil.d("family_id=" + family_id);
        if (family_id == null || getContext() == null) {
            return;
        }
        // An earlier request still under way is disposed, so only the latest one is kept.
        if (sOperate1Disposable != null) {
            sOperate1Disposable.dispose();
        }
        sOperate1Disposable = sApi.getOperateList1(family_id, new DefaultDisposableObserver<List<OperateResponse1>>(getContext()) {
            @Override
            public void onSuccess(List<OperateResponse1> responses) {
                // A null response keeps the list that is already shown.
                if (responses == null) {
                    return;
                }
                //先清空
                sListOperates.clear();
                for (OperateResponse1 operate1 : responses) {
                    UiItemBean operateItem = new UiItemBean();
                    // The language is checked once per item, choosing the English or the default
                    // service name.
                    if (LanguageUtil.isEnglish()) {
                        operateItem.setItem_name(operate1.getServicesEname());
                    } else {
                        operateItem.setItem_name(operate1.getServicesName());
                    }
                    operateItem.setItem_icon_url(operate1.getServicesLogo());
                    operateItem.setPage_url(operate1.getServicesPath());
                    sListOperates.add(operateItem);
                }
                optionAdapter1.notifyDataSetChanged();
            }
        });
    }

}
