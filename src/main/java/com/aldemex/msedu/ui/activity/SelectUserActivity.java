/*
 * Lets the user pick people from a tree of user nodes and returns them to the caller as JSON.
 * getUserData fetches a flat node list and links it into a tree under a local root on a background
 * thread. While linking, it prechecks leaves that match users passed in by the caller, then shows
 * the root's children. Browsing moves mCurrentNode through the tree, and a breadcrumb row mirrors
 * the path. Check state lives on the nodes themselves, so the total count and the selected-people
 * panel are recomputed from mRootNode. submit collects the checked leaves and finishes with
 * RESULT_OK.
 */
package com.aldemex.msedu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.ShareToUser;
import com.aldemex.msedu.model.bean.UserNode;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.response.base.BaseResponse;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.adapter.UserAdapter;
import com.aldemex.msedu.ui.adapter.UserSelectedAdapter;
import com.aldemex.msedu.ui.widget.TitleBarWidget;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.ScreenUtil;
import com.aldemex.msedu.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SelectUserActivity extends BaseActivity {

	@BindView(R.id.rv_user)
	RecyclerView mUserRecyclerView;
	@BindView(R.id.rl_selected)
	RecyclerView mUserSelectedRecyclerView;
	@BindView(R.id.ll_nav_container)
	ViewGroup mNavContainer;
	@BindView(R.id.sv_nav)
	HorizontalScrollView mNavScrollView;
	@BindView(R.id.cb_all)
	CheckBox mAllCheckBox;
	@BindView(R.id.tv_selected_count)
	TextView mSelectedCountView;
	@BindView(R.id.ll_selected_container)
	ViewGroup mSelectedContainer;
	@BindView(R.id.cover)
	View mCoverView;
	@BindView(R.id.rl_bottom_container)
	ViewGroup mBottomContainer;
	@BindView(R.id.fl_pop_window)
	ViewGroup mPopWindow;
	@BindView(R.id.iv_arrow)
	ImageView mArrowView;
	@BindView(R.id.ll_check_all_container)
	ViewGroup mCheckAllContainer;
	@BindView(R.id.tv_clear_selected)
	TextView mClearSelectedBtn;

	private UserAdapter mUserAdapter;
	private UserSelectedAdapter mUserSelectedAdapter;

	// 当前显示的数据节点
	private UserNode mCurrentNode;
	// 根节点
	private UserNode mRootNode;

	/**
	 * Backing list of mUserAdapter. showNode refills it in place so the adapter keeps the same
	 * list reference.
	 */
	private List<UserNode> mUserNodes = new ArrayList<>();
	/**
	 * Backing list of mUserSelectedAdapter, refilled from the tree whenever the panel opens or is
	 * cleared.
	 */
	private List<UserNode> mUserSelectedNodes = new ArrayList<>();
	/**
	 * Users preselected by the caller, read from the intent. It stays null when the extra is
	 * absent, and then no node is prechecked.
	 */
	private List<ShareToUser> extraSelectedList;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_select_user;
	}

	@Override
	protected void init(Bundle savedInstanceState) {

		int textColor = getResources().getColor(R.color.color_0f1c33);
		TitleBarWidget.injectActivity(this).setBackground(android.R.color.white).setTitle(getString(R.string.title_select_user),textColor).setBackButton(R.drawable.icon_back);
		mUserRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// With no item animator, notifyDataSetChanged redraws the rows without change animations.
		mUserRecyclerView.setItemAnimator(null);
		mUserAdapter = new UserAdapter(this, mUserNodes);
		mUserRecyclerView.setAdapter(mUserAdapter);

		mUserSelectedRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mUserSelectedRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		mUserSelectedAdapter = new UserSelectedAdapter(this, mUserSelectedNodes);
		mUserSelectedRecyclerView.setAdapter(mUserSelectedAdapter);

		getUserData();
		// This works before any data arrives because getUserData has already set mRootNode through
		// createRootNode.
		updateSelectedTotalView();
	}



	private void getUserData() {
		if(null != getIntent().getSerializableExtra("select_user_list")){
			extraSelectedList = (List<ShareToUser>) getIntent().getSerializableExtra("select_user_list");
		}



		// The root is created before the request so that the background callback can attach the
		// built tree to it.
		final UserNode root = createRootNode();
		showLoading();
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("userid", AppUtil.getFamilyId());
		String jsonParam = new Gson().toJson(jsonObject);

		// The body is the JSON object {"userid": family id}, sent with a UTF-8 JSON media type.
		final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
		RequestBody body = RequestBody.create(JSON, jsonParam);
		RetrofitService.getInstance().getApi()
				.QueryXXTUser(body)
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.computation())
				.doOnNext(new Consumer<BaseResponse<String>>() {
					@Override
					public void accept(BaseResponse<String> response) throws Exception {
						int code = response.getStatusCode();

						// Only a 200 status builds the tree, so any other status leaves the root
						// without children from this response.
						if (code == 200) {
							List<UserNode> data = RetrofitService.buildGson().fromJson(response.getData(), new TypeToken<List<UserNode>>() {
							}.getType());
							// A null payload becomes an empty list, so buildTree simply finds no
							// children.
							if (data == null) {
								data = new ArrayList<UserNode>();
							}

							List<UserNode> tree = buildTree(root, data);
							root.setChildrenNodes(tree);
						}
					}
				}).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultDisposableObserver<String>(this) {

			@Override
			protected void onSuccess(String s) throws Exception {
				hideLoading();
				// showNode on the root sets mCurrentNode for the first time, builds the breadcrumb
				// and fills the list. Until then mCurrentNode is null, which updateCurrentNode and
				// the check-all handler guard against.
				showNode(root);
				updateSelectedTotalView();
			}

			@Override
			protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
				super.onFailure(e, isNetWorkError);
				hideLoading();
			}

			@Override
			protected void onBusinessError(int code, String msg) throws Exception {
				super.onBusinessError(code, msg);
				hideLoading();
			}
		});
	}

	/**
	 * 创建根目录
	 */
	private UserNode createRootNode() {
		// The root is reused across calls, so a reload keeps the same object that mCurrentNode and
		// the breadcrumb may point to.
		if (mRootNode != null) {
			return mRootNode;
		}

		UserNode rootNode = new UserNode();
		// Id "0" is the pid that top-level nodes in the response must carry to be placed under
		// this root by buildTree.
		rootNode.setPid("");
		rootNode.setId("0");
		rootNode.setName(getString(R.string.all));
		rootNode.setType("1");
		mRootNode = rootNode;
		return rootNode;
	}

	/**
	 * 构建树结构
	 */
	private List<UserNode> buildTree(UserNode root, List<UserNode> orgList) {
		// Collects each node whose pid equals this node's id, links it to its parent and applies
		// preselection, then recurses into each child. Every level scans the whole flat list. For
		// example, A with pid 0 and B with pid A's id give root→[A], A→[B] and B→[].
		String id = root.getId();
		List<UserNode> childrenNodes = new ArrayList<>();
		for (UserNode node : orgList) {
			if (node.getPid().equals(id)) {
				// The parent link is what createNav and the breadcrumb use to walk back up to the
				// root.
				node.setParentNode(root);
				node = filterUserNode(node);
				childrenNodes.add(node);
			}
		}

		for (UserNode node : childrenNodes) {
			List<UserNode> children = buildTree(node, orgList);
			node.setChildrenNodes(children);
		}

		return childrenNodes;
	}

	/**
	 * 过滤已选人
	 */
	private UserNode filterUserNode(UserNode node) {
		// Only leaf nodes are compared against the caller's list; other nodes are returned
		// unchanged.
		if ((null != extraSelectedList) && node.isLeaf()) {
			for (ShareToUser user : extraSelectedList) {
				// A caller user with an id matches a node by id and stops at the first hit. A
				// caller user without an id matches by mobile when the node's user type is "3",
				// and by userId otherwise; the scan then continues.
				if(null != user.getId()){
					if (node.getId().equals(user.getId())) {
						node.setChecked(true);
						break;
					}
				}else{
					if(node.getUserType().equals(String.valueOf(3))){
						if (node.getMobile().equals(user.getMobile())) {
							node.setChecked(true);
						}
					}else{
						if (node.getUserId().equals(user.getUserId())) {
							node.setChecked(true);
						}
					}
				}

			}
		}

		return node;
	}



	/**
	 * 显示数据
	 */
	public void showNode(UserNode node) {
		// The breadcrumb is rebuilt only when switching to a different node, so refreshing the
		// same node leaves it as is.
		if (node != mCurrentNode) {
			mCurrentNode = node;
			rebuildNav(node);
		}

		List<UserNode> nodeList = node.getChildrenNodes();
		mUserNodes.clear();
		mUserNodes.addAll(nodeList);
		//update ui
		mUserAdapter.notifyDataSetChanged();

		int checkedTotal = node.getChildrenCheckedCount();
		// The check-all box shows whether at least one child is checked, not whether all are; with
		// one of five children checked, it appears ticked.
		mAllCheckBox.setChecked(checkedTotal != 0);
	}

	public void updateCurrentNode() {
		// Nothing is shown yet before the users have loaded.
		if (mCurrentNode != null) {
			showNode(mCurrentNode);
		}
	}


	/**
	 * 导航目录
	 */
	private void rebuildNav(final UserNode node) {
		mNavContainer.removeAllViews();
		createNav(node);
		// The scroll is posted so it runs after the new items are laid out; otherwise the scroll
		// range would not yet include them.
		mNavScrollView.post(new Runnable() {
			@Override
			public void run() {
				//滚动到最右侧
				mNavScrollView.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}

	/**
	 * 创建目录
	 */
	private void createNav(final UserNode node) {
		TextView navItem = createNavItem(node.getName());

		// Non-root items get a left margin and an arrow icon. The recursive call adds the parent's
		// items first, so the row reads from the root on the left to this node on the right. For C
		// under B under the root, the items are added as root, B, C.
		if (!node.isRoot()) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = ScreenUtil.dp2px(SelectUserActivity.this, 11);
			navItem.setLayoutParams(layoutParams);
			navItem.setCompoundDrawablePadding(ScreenUtil.dp2px(SelectUserActivity.this, 11));
			navItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_next_gray, 0, 0, 0);

			createNav(node.getParentNode());
		}

		// Every item except the current node is marked selected and made clickable to jump back to
		// that level. The current node's item stays inert.
		if (node != mCurrentNode) {
			navItem.setSelected(true);
			navItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击跳转
					showNode(node);
				}
			});
		}


		mNavContainer.addView(navItem);

	}

	/**
	 * 创建导航项
	 */
	private TextView createNavItem(String text) {
		TextView view = new TextView(this);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		view.setTextColor(getResources().getColorStateList(R.color.selector_nav_text));
		view.setText(text);

		return view;
	}


	@OnClick({R.id.btn_ok, R.id.ll_check_all_container, R.id.cb_all, R.id.cover, R.id.rl_bottom_container, R.id.tv_clear_selected})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_ok:
				submit();
				break;
			case R.id.ll_check_all_container :
				// Toggles the box and then falls through into the cb_all case, so tapping the row
				// behaves like tapping the box.
				mAllCheckBox.setChecked(!mAllCheckBox.isChecked());
			case R.id.cb_all: {
				// Nothing can be checked before the users have loaded.
				if (mCurrentNode == null) {
					mAllCheckBox.setChecked(false);
					break;
				}
				// Applies the box's new state to all children of the current node, then refreshes
				// the list and the total.
				mCurrentNode.setAllChildChecked(mAllCheckBox.isChecked());
				mUserAdapter.notifyDataSetChanged();
				updateSelectedTotalView();
				break;
			}
			case R.id.cover:
			case R.id.rl_bottom_container:
				toggleSelectedContainer();
				break;
			case R.id.tv_clear_selected:
				mUserSelectedNodes.clear();
				mUserSelectedAdapter.notifyDataSetChanged();
				// Clearing unchecks the whole tree from the root, not just the current level, and
				// then redraws the level being viewed.
				mRootNode.setAllChildChecked(false);
				updateCurrentNode();
				updateSelectedTotalView();
				break;
			default:
				break;
		}
	}



	/**
	 * 回传数据
	 */
	private void submit() {
		// Only checked leaves are collected, so checking a group node sends its leaf users rather
		// than the group itself.
		List<UserNode> list = getAllSelectedUser(mRootNode);
		List<ShareToUser> userList = new ArrayList<>();
		for (UserNode userNode : list) {
			ShareToUser user = new ShareToUser();
			user.setId(userNode.getId());
			user.setUserId(userNode.getUserId());
			user.setName(userNode.getName());
			user.setEname(userNode.getEname());
			user.setType(userNode.getType());
			// A null or empty user type becomes 0.
			int userType = 0;
			if(!TextUtils.isEmpty(userNode.getUserType())){
				userType = Integer.parseInt(userNode.getUserType());
			}
			user.setUserType(userType);
			user.setUserImage(userNode.getUserImage());
			user.setMobile(userNode.getMobile());

			userList.add(user);
		}



		Gson gson = RetrofitService.buildGson();
		String json = gson.toJson(userList);

		Intent result = new Intent();
		// The caller reads the list from the "json" extra. It is serialized with the same Gson
		// setup that parses responses.
		result.putExtra("json", json);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * 更新个数
	 */
	public void updateSelectedTotalView() {
		// Counts from the root rather than mCurrentNode, so the label does not depend on which
		// level is being viewed.
		int total = mRootNode.getChildrenCheckedCount();
		mSelectedCountView.setText(getString(R.string.select_user_selected, total));
	}

	/**
	 * 显示/隐藏已选人列表
	 */
	private void toggleSelectedContainer() {
		// The cover's visibility serves as the panel's open state: if it is shown, this call
		// closes the panel.
		if (mCoverView.isShown()) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
			animation.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The views are hidden only after the slide-out ends, so the panel stays
					// visible while it animates away.
					StatusBarUtil.setColor(SelectUserActivity.this, getResources().getColor(com.hyphenate.easeui.R.color.white), 0);
					mCoverView.setVisibility(View.GONE);
					mPopWindow.setVisibility(View.GONE);
					mArrowView.setRotation(-90);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			mSelectedContainer.startAnimation(animation);
		} else {
			// The panel's list is rebuilt from the tree each time it opens, so it matches the
			// current checks.
			mUserSelectedNodes.clear();
			List<UserNode> users = getAllSelectedUser(mRootNode);
			mUserSelectedNodes.addAll(users);
			mUserSelectedAdapter.notifyDataSetChanged();
			StatusBarUtil.setColor(this, getResources().getColor(R.color.color_4c000000), 0);
			mCoverView.setVisibility(View.VISIBLE);
			mPopWindow.setVisibility(View.VISIBLE);
			mArrowView.setRotation(90);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom_to_top);
			mSelectedContainer.startAnimation(animation);
		}
	}

	/**
	 * 获取全部已选人
	 */
	private List<UserNode> getAllSelectedUser(UserNode startNode) {
		List<UserNode> users = new ArrayList<>();

		// A depth-first walk in which leaves contribute themselves when checked and other nodes
		// contribute only through their children. The result lists leaves in tree order.
		if (startNode.isLeaf()) {
			if (startNode.isChecked()) {
				users.add(startNode);
			}
		} else {
			for (UserNode child : startNode.getChildrenNodes()) {
				List<UserNode> result = getAllSelectedUser(child);
				users.addAll(result);
			}
		}

		return users;
	}
}
