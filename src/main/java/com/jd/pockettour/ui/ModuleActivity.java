/*
 * Hosts one fragment chosen by the module id in the Serializable "intent_module" extra. onCreate
 * shows the top bar with the module title, or hides it when the title is empty. It then maps ids
 * 16 to 19 to a fragment and commits that fragment into module_container, and any other id throws.
 * Back presses go to the hosted fragment first and reach the default handling only when it returns
 * false.
 */
package com.jd.pockettour.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.Module;
import com.jd.pockettour.ui.discover.FindWebFragment;
import com.jd.pockettour.ui.fragment.DownloadFragment;
import com.jd.pockettour.ui.fragment.MyTrajectoryFragment;
import com.jd.pockettour.ui.fragment.SettingFragment;
import com.jd.pockettour.ui.widget.Topbar;

/**
 * 按模块ID加载对应Fragment的Activity
 */
public class ModuleActivity extends BaseActivity {

	private Module module;
	private Topbar topbar;
	private Fragment currentFragment;
	
	@Override
	public void onBackPressed() {
		// The cast requires that every fragment placed here extends BaseFragment; currentFragment
		// is assigned in onCreate.
		if (!((BaseFragment) currentFragment).onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module);
		
		module = (Module) getIntent().getSerializableExtra("intent_module");
		topbar = (Topbar) findViewById(R.id.topbar);
		
		if (!TextUtils.isEmpty(module.titleName)) {
			topbar.setTitle(module.titleName);
			topbar.setVisibility(View.VISIBLE);
		} else {
			topbar.setVisibility(View.GONE);
		}
		
		BaseFragment fragment = null;
		
		if (module != null) {
			
			switch (module.moduleId) {
			// personal
			case 16:
				fragment = new MyTrajectoryFragment();
				break;
			case 17:
				fragment = new DownloadFragment();
				break;
			case 18:
				fragment = new SettingFragment();
				break;
				
			case 19:
				fragment=new FindWebFragment();
				break;

			default:	break;
			}
		}
		
		if (fragment != null) {
			currentFragment = fragment;
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.module_container, fragment);
			// commitAllowingStateLoss lets the commit go through even after state has been saved,
			// at the cost of the change possibly being lost from that saved state.
			ft.commitAllowingStateLoss();
		} else {
			// Any id without a case above ends here, so each new module id needs its own case.
			throw new RuntimeException("can't create module fragment! pls check module conf.");
		}
		
	}
	

}
