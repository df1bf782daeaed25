/*
 * Login screen for this build. It feeds the shared login flow with the school and area whose ids
 * come from string resources, loading them through the SQLite DAOs. Back navigation in either form
 * cancels the screen with a slide-out animation.
 */
package com.gartetor.jiangyintsg;

import android.os.Bundle;

import com.gartetor.jiangyintushuguan.R;
import com.gartetor.school.dao.SqliteAreaDao;
import com.gartetor.school.dao.SqliteSchoolsDao;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;

/**
 * login activity
 */
public class LoginActivity extends com.gartetor.ui.LoginActivity {

    private SqliteSchoolsDao schoolsDao;
    private SqliteAreaDao areaDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both DAOs are assigned before super.onCreate, so getSchoolInfo and getAreaInfo work even
        // if they are called during it.
        schoolsDao = SqliteSchoolsDao.getInstance(this);
        areaDao = SqliteAreaDao.getInstance(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected SchoolInfo getSchoolInfo() {
        // The id resource must hold digits only, or parseInt throws NumberFormatException.
        return schoolsDao.get(Integer.parseInt(getResources().getString(R.string.school_id)));
    }

    @Override
    protected AreaInfo getAreaInfo() {
        return areaDao.get(Integer.parseInt(getResources().getString(com.superlib.R.string.area_id)));
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(com.gartetor.core.R.anim.hold, com.gartetor.core.R.anim.slide_out_bottom);
        // Both back paths close the screen the same way and report RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onBackBtnPressed() {
        finish();
        overridePendingTransition(com.gartetor.core.R.anim.hold, com.gartetor.core.R.anim.slide_out_bottom);
        setResult(RESULT_CANCELED);
    }

}
