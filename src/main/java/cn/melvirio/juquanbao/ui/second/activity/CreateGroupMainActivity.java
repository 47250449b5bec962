/*
 * Entry screen for building a group, with two routes: one row opens CreateGroupActivity and the
 * other starts the face-to-face flow at CreateGroupFaceActivity1. This screen is not finished when
 * either one starts, so Back returns here.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;

public class CreateGroupMainActivity extends BaseActivity {

	private RelativeLayout invite_create;
	private RelativeLayout face_to_face_create;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setTitle("建群")
				.setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_create_group_main);
	}

	@Override
	public void initView() {
		invite_create = (RelativeLayout) findViewById(R.id.invite_create);
		face_to_face_create = (RelativeLayout) findViewById(R.id.face_to_face_create);
	}

	@Override
	public void initData() {
		// Listeners are attached in initData, which relies on initView having already found both
		// rows.
		invite_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, CreateGroupActivity.class));
			}
		});
		face_to_face_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, CreateGroupFaceActivity1.class));
			}
		});
	}
}
