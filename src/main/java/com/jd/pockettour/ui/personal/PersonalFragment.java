/*
 * Shows the personal-centre tab. It shows the stored phone number or a login prompt, depending on
 * whether a "uuid" preference is present. onCreateView binds the views, fills the top bar and
 * three entry rows, and routes clicks through this fragment. A tap opens login, a ModuleActivity
 * screen built from a numbered Module, or the red-envelope screen, and the login-checked entries
 * first pass BaseActivity.checkLogin(false). A receiver is registered in onViewCreated for the
 * login and logout broadcast actions and unregistered in onDestroy.
 */
package com.jd.pockettour.ui.personal;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.Module;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.BaseFragment;
import com.jd.pockettour.ui.LoginActivity;
import com.jd.pockettour.ui.ModuleActivity;
import com.jd.pockettour.ui.hb.RedEnvelopesActivity;
import com.jd.pockettour.ui.widget.MyFoodDetailScrollView;
import com.jd.pockettour.ui.widget.PersonalCenterView;
import com.jd.pockettour.ui.widget.Topbar;
import com.jd.pockettour.util.PrefStore;

public class PersonalFragment extends BaseFragment implements View.OnClickListener {

    private Topbar topBar;

    ImageView topPicView;
    private View loginArea;
    private TextView loginTelView;
    private TextView unloginView;

    private PersonalCenterView footPrintView;

    private PersonalCenterView downloadView;

    private PersonalCenterView redPackageView;

    int scrollOffset = 0;
    MyFoodDetailScrollView scrollArea;

    /**
     * A non-empty "uuid" preference counts as logged in, and the stored "phone" value is shown.
     * The views must already be bound, so this is called only after onCreateView has looked them
     * up.
     */
    protected final void updateLoginState() {
        if (!TextUtils.isEmpty(PrefStore.getString2(getActivity(), "uuid"))) {
            loginTelView.setText(PrefStore.getString2(getActivity(), "phone"));
            loginArea.setVisibility(View.VISIBLE);
            unloginView.setVisibility(View.GONE);
        } else {
            loginArea.setVisibility(View.GONE);
            unloginView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The right_top_btn_area case is the settings button
        // that was given this listener through topBar.setRightBtn.
        switch (v.getId()) {
            case R.id.unlogin_tv:
                // uuid is checked again, so tapping the prompt while already logged in does
                // nothing; LoginActivity receives "fromCheckLogin" set to true.
                if (TextUtils.isEmpty(PrefStore.getString2(getActivity(), "uuid"))) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("fromCheckLogin", true);
                    startActivity(intent);
                    applyTransition();
                }
                break;
            case R.id.foot_print:
                // The travel and red-envelope entries open only when checkLogin(false) succeeds;
                // the download entry needs no login.
                if (((BaseActivity) getActivity()).checkLogin(false)) {
                    Intent footIntent = new Intent(getActivity(),
                            ModuleActivity.class);
                    // Each ModuleActivity screen receives its Module through the "intent_module"
                    // extra; only the travel and settings modules get a titleName.
                    Module footModule = new Module(16);
                    footModule.titleName = "我的旅行";
                    footIntent.putExtra("intent_module", footModule);
                    startActivity(footIntent);
                    applyTransition();
                }
                break;
            case R.id.download:
                Intent downloadIntent = new Intent(getActivity(),
                        ModuleActivity.class);

                Module downloadModule = new Module(17);
                downloadIntent.putExtra("intent_module", downloadModule);
                startActivity(downloadIntent);
                applyTransition();
                break;
            case R.id.red_package:
                if (((BaseActivity) getActivity()).checkLogin(false)) {
                    Intent intent = new Intent(getActivity(), RedEnvelopesActivity.class);
                    startActivity(intent);
                    applyTransition();
                }
                break;
            case R.id.right_top_btn_area:
                Intent sellingsIntent = new Intent(getActivity(),
                        ModuleActivity.class);
                Module sellingsModule = new Module(18);
                sellingsModule.titleName = "设置";
                sellingsIntent.putExtra("intent_module", sellingsModule);
                startActivity(sellingsIntent);
                applyTransition();
                break;
            default:
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so it is not attached to the container here.
        View view = inflater.inflate(R.layout.fragment_personal, null);
        topBar = ((Topbar) view.findViewById(R.id.topbar));
        topPicView = (ImageView) view.findViewById(R.id.top_pic);

        loginArea = view.findViewById(R.id.login_ll);
        loginTelView = (TextView) view.findViewById(R.id.login_tel_tv);
        unloginView = (TextView) view.findViewById(R.id.unlogin_tv);

        footPrintView = (PersonalCenterView) view
                .findViewById(R.id.foot_print);
        downloadView = (PersonalCenterView) view
                .findViewById(R.id.download);
        redPackageView = (PersonalCenterView) view
                .findViewById(R.id.red_package);
        topBar.setTitle("我的");
        topBar.setLeftBtnVisiable(View.GONE);
        topBar.setRightBtn(R.drawable.settings, this);

        footPrintView.setInfo(R.drawable.my_travel, "我的旅行", "");
        downloadView.setInfo(R.drawable.download, "离线下载",
                "");
        redPackageView.setInfo(R.drawable.my_wallet, "我的红包", "");

        unloginView.setOnClickListener(this);
        footPrintView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        redPackageView.setOnClickListener(this);

        // Sets the initial login display once the views are bound.
        updateLoginState();

        scrollArea = (MyFoodDetailScrollView) view
                .findViewById(R.id.scroll_area);
        // post queues ScrollPostTask on the UI thread, so it runs after this method returns and
        // the view is in place.
        scrollArea.post(new ScrollPostTask(this));

        scrollArea.setOnOverScrollDownListener(new OverScrollListener(this));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onViewCreated registered on the same activity.
        getActivity().unregisterReceiver(loginReceiver);
    }

    /**
     * Built during construction with a reference to this fragment, ready before onViewCreated
     * registers it.
     */
    private BroadcastReceiver loginReceiver = new LoginReceiver(this);


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One receiver listens for both the login-success and logout-success actions.
        IntentFilter intentFilter = new IntentFilter(
                "com.jd.pockettour.util.Constantslogin_success");
        intentFilter.addAction("com.jd.pockettour.util.Constantslogin_out_success");
        getActivity().registerReceiver(loginReceiver, intentFilter);
    }
}
