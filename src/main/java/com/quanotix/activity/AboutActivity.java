/*
 * Shows the about screen, where five text rows each open another activity when tapped. onCreate
 * inflates the layout, sets the title and calls initView. initView binds the rows and registers
 * this activity as their click listener, so onClick picks the target activity from the tapped
 * view's id and opens it through UIManager.switcher.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
      
        // Sets the title bar with the about caption and the back label through TitleManager.
        TitleManager.showTitle(this,null,R.string.about_title,true,0,
                R.string.tv_back,0);
        // initView must run after setContentView, because findViewById finds nothing until the
        // layout is inflated.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
      
    }

    private TextView mTvProfile;
    private TextView mTvTeam;
    private TextView mTvProfessor;
    private TextView mJob;
	private TextView mTvJoin;
	/**
     * 初始化控件
     */
    void initView() {
        mTvProfile =  (TextView) findViewById(R.id.tv_profile);
        mTvProfile.setOnClickListener(this);
        mTvTeam = (TextView) findViewById(R.id.tv_team);
        mTvTeam.setOnClickListener(this);
        mTvProfessor = (TextView) findViewById(R.id.tv_professor);
        mTvProfessor.setOnClickListener(this);
        mJob = (TextView) findViewById(R.id.tv_job);
        mJob.setOnClickListener(this);
        mTvJoin = (TextView) findViewById(R.id.tv_join);
        mTvJoin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the five rows bound in initView reach this method, and each id maps to exactly one
        // target activity.
        switch (v.getId()) {
            case R.id.tv_profile://关于我们
                UIManager.switcher(this, CompanyAboutActivity.class);
                break;
            case R.id.tv_team://团队介绍
                UIManager.switcher(this, ManagerTeamActivity.class);
                break;
            case R.id.tv_professor://专家顾问
                UIManager.switcher(this, ProfessorActivity.class);
                break;
            case R.id.tv_job://招聘信息
                UIManager.switcher(this, JobsActivity.class);
                break;
            case R.id.tv_join://加入我们
                UIManager.switcher(this, PartnerActivity.class);
                break;
        }

    }
}
