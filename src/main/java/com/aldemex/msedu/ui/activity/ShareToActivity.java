/*
 * Lets the user choose who can see a post: everyone, selected users, or only themself, shown as
 * three fixed rows of a list. The chosen row index and the selected users arrive in the starting
 * intent and are returned with RESULT_OK when the confirm button is tapped. Tapping the
 * selected-users row opens a user picker for result with request code 9. A JSON user list returned
 * under "json" replaces the selection and, if it is non-empty, checks that row.
 */
package com.aldemex.msedu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.ShareToUser;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.widget.TitleBarWidget;
import com.aldemex.msedu.utils.AppUtil;

import java.util.ArrayList;

public class ShareToActivity extends BaseActivity {

    /**
     * Row positions double as the visibility type values, so a list position and the returned
     * "type" extra are the same number.
     */
    public static final int TYPE_PUBLIC = 0;
    public static final int TYPE_SELECTED = 1;
    public static final int TYPE_PRIVATE = 2;

    /**
     * Base address of a web user picker; the family id is appended to it.
     */
    public static final String H5_APP_SELECT_USER_PATH = "https://app.example//selectUser/index.html?userid=";
    private ShareToAdapter mAdapter;
    /**
     * Index of the checked row, 0 to 2, which is also the value returned as "type".
     */
    private int mSelectPos;
    /**
     * Replaced by the intent extra in init and again by the parsed result in onActivityResult.
     */
    ArrayList<ShareToUser> mSelectedUsers = new ArrayList<>();
    
    @BindView(R.id.listview)
    ListView mListView;

    @BindView(R.id.btn_confirm)
    Button mOkBtn;
    
    @Override
    protected void init(Bundle savedInstanceState) {
        int titleColor = getResources().getColor(R.color.color_0f1c33);
        TitleBarWidget.injectActivity(this)
                .setBackground(android.R.color.white)
                .setTitle(R.string.save_dynamic_whocansee, titleColor)
                .setBackButton(R.drawable.icon_back);

        mAdapter = new ShareToAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new ShareOnItemClickListener());
        // Falls back to the public row when the caller passes no "type".
        mSelectPos = getIntent().getIntExtra("type",TYPE_PUBLIC);
        mSelectedUsers = (ArrayList<ShareToUser>) getIntent().getSerializableExtra("select_user_list");
        // Returns the current type and user list to the caller, then closes the screen.
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type",mSelectPos);
                intent.putExtra("select_user_list",mSelectedUsers);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
    }

    /**
     * Passes the current selection so the picker can start from it; request code 9 is the code
     * onActivityResult accepts.
     */
    private void toSelectUser() {
        Intent intent = new Intent(this, SelectUserActivity.class);
        intent.putExtra("select_user_list",mSelectedUsers);
        startActivityForResult(intent, 9);
    }

    /**
     * Builds the page address by appending the family id and uses the same request code 9, so its
     * result takes the same path as the native picker.
     */
    private void openH5SelectUser(){
        String url = H5_APP_SELECT_USER_PATH + AppUtil.getFamilyId();
        Intent intent = new Intent(ShareToActivity.this, WebViewActivity.class);
        intent.putExtra("page_url", url);
        intent.putExtra("select_user_list",mSelectedUsers);
        startActivityForResult(intent, 9);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes leave the current selection unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode==9){
            String json = data.getStringExtra("json");
            // A result without "json" also leaves the selection and the type unchanged.
            if (json == null){
                return;
            }
            Gson gson = RetrofitService.buildGson();
            // The TypeToken carries the generic type, so Gson builds an ArrayList of ShareToUser
            // rather than of plain maps.
            mSelectedUsers = gson.fromJson(json,new TypeToken<ArrayList<ShareToUser>>(){}.getType());
            // An empty list keeps the previous type; for example, if public was checked and the
            // picker returns zero users, public stays checked.
            if (mSelectedUsers.size()>0) {
                mSelectPos = TYPE_SELECTED;
            }
            // Redraws the rows so the selected-users count and the checked radio match the new
            // state.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_share_to;
    }

    class ShareToAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Always three rows, one for each TYPE constant.
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row instead of reusing convertView, so every radio starts
            // unchecked and only the row matching mSelectPos gets checked.
            View view = LayoutInflater.from(ShareToActivity.this).inflate(R.layout.item_share_to, parent, false);
            RadioButton radio =view.findViewById(R.id.rb);
            TextView title = view.findViewById(R.id.title);
            TextView subTitle = view.findViewById(R.id.subtitle);
            TextView select = view.findViewById(R.id.tv_select);
            ImageView next = view.findViewById(R.id.iv_next);
            if (position == TYPE_PUBLIC){
                title.setText(R.string.share_to_public);
                subTitle.setText(R.string.share_to_public_subtilte);
            }else if(position == TYPE_SELECTED){
                title.setText(R.string.share_to_target);
                subTitle.setText(R.string.share_to_target_subtilte);
                // Only the selected-users row shows the count and the arrow; the other rows keep
                // the layout's default visibility.
                select.setVisibility(View.VISIBLE);
                next.setVisibility(View.VISIBLE);
                // The count is formatted into the string; with four users, for example, the
                // resource is filled with 4.
                select.setText(getString(R.string.share_to_select_users,mSelectedUsers.size()));
            }else if (position == TYPE_PRIVATE){
                title.setText(R.string.share_to_private);
                subTitle.setText(R.string.share_to_private_subtitle);
            }

            if (mSelectPos == position){
                radio.setChecked(true);
            }
            return view;
        }
    }

    class ShareOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping this row does not change mSelectPos right away; it changes only when the
            // picker returns a non-empty list.
            if (position == TYPE_SELECTED) {
                toSelectUser();
            }else{
                mSelectPos = position;
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
