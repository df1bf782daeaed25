/*
 * Splash screen for this build. updateSchools makes sure the school and area rows for the resource
 * ids exist; if they already exist, it only refreshes the school's domain and OPAC URL when they
 * differ from the constants here. delayStart runs one-time work when the installed version name
 * changes, then forwards to a push notification or to redirect's result. Once delayStart finishes,
 * isLoaded lets a tap on the layout open the main screen.
 */
package com.gartetor.jiangyintsg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.gartetor.WebInterfaces;
import com.gartetor.dao.RssSharedData;
import com.gartetor.document.MyStyle;
import com.gartetor.jiangyintushuguan.R;
import com.gartetor.school.dao.SqliteAreaDao;
import com.gartetor.school.dao.SqliteSchoolsDao;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.MainActivity;
import com.gartetor.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * splash activity
 */
public class Logo extends com.gartetor.ui.Logo implements View.OnClickListener {

	private String LOGO = "/images/logos/schools/2921/logo_phmbl.png"; 
	private String OPACURL = "http://opac.library.example:8007/sms/opac/search/showiphoneSearch.action";
	/**
	 * Stored URL-encoded as the school's domain, so comparisons in updateSchools use the encoded
	 * form.
	 */
	private String URL = "opac.library.example:8007";
	
	private SqliteSchoolsDao schoolsDao;
	private SqliteAreaDao areaDao;
	
	private View logoView;
	/**
	 * Stays false until the end of delayStart; taps before that are ignored.
	 */
	private boolean isLoaded = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		logoView = findViewById(R.id.logoRootLayout);
		logoView.setOnClickListener(this);
	}
	
	private void insertSchoolInfo() {
		String domainStr = null;
		try {
			// Encoding turns ':' into "%3A", e.g. "opac.library.example%3A8007"; Java always
			// supports UTF-8, so the catch leaves the value null only in theory.
			domainStr = URLEncoder.encode(URL, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Arguments in order: the school id, the title, the full logo URL, the OPAC URL, the
		// encoded domain and the area id, then a zero and four empty strings.
		SchoolInfo schoolInfo = new SchoolInfo(Integer.parseInt(getResources().getString(R.string.school_id)), getResources().getString(R.string.app_title),
				"http://" + WebInterfaces.DOMAIN + LOGO, OPACURL, domainStr, Integer.parseInt(getResources().getString(com.superlib.R.string.area_id)), 0, "", "", "","");
		
		schoolsDao.insertOrUpdate(schoolInfo);
	
		AreaInfo areaInfo = new AreaInfo(Integer.parseInt(getResources().getString(com.superlib.R.string.area_id)), LOGO, getResources().getString(R.string.app_title), WebInterfaces.DOMAIN, WebInterfaces.BOOK_DOMAIN, WebInterfaces.ENG_DOMAIN, WebInterfaces.JOUR_DOMAIN, WebInterfaces.NP_DOMAIN, WebInterfaces.QW_DOMAIN, WebInterfaces.WAP_DOMAIN);
		areaDao.insertOrUpdate(areaInfo);
	}

	
	@Override
	protected void updateSchools() {
		schoolsDao = SqliteSchoolsDao.getInstance(this);
		areaDao = SqliteAreaDao.getInstance(this);
		// If either row is missing, both rows are written again from the constants.
		if(!schoolsDao.exist(Integer.parseInt(getResources().getString(R.string.school_id))) || !areaDao.exist(Integer.parseInt(getResources().getString(com.superlib.R.string.area_id)))){
			insertSchoolInfo();
		} else {
			if(schoolsDao.exist(Integer.parseInt(getResources().getString(R.string.school_id)))){
				SchoolInfo schoolInfo = schoolsDao.get(Integer.parseInt(getResources().getString(R.string.school_id)));
				String domainStr = null;
				try {
					domainStr = URLEncoder.encode(URL, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if(schoolInfo != null){
					// Rewrites the row only when a stored value differs, so changing these
					// constants updates existing installs on their next launch.
					if(!schoolInfo.getDomain().equals(domainStr) || !schoolInfo.getOpacUrl().equals(OPACURL)){
						schoolInfo.setDomain(domainStr);
						schoolInfo.setOpacUrl(OPACURL);
						schoolsDao.update(schoolInfo);
					}
				}
			}
			
		}
	}
	@SuppressLint("NewApi")
	@Override
	protected void delayStart() {
		String key = "version";
		SharedPreferences stateSaver = getSharedPreferences("stateSaver", MODE_PRIVATE);
		// The empty default makes a fresh install differ from any version name, so the block below
		// runs on first launch.
		String oldVersion = stateSaver.getString(key, "");
		String currentVersion = "";
		try {
			currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the version is treated as unchanged and the one-time block is
			// skipped.
			currentVersion = oldVersion;
			e.printStackTrace();
		}
		if (!oldVersion.equals(currentVersion)) {
			// Saved before the work, so the block runs once per version change.
			stateSaver.edit().putString(key, currentVersion).commit();
			SharedPreferences fistAcessPreference = getSharedPreferences("fistAcess", MODE_PRIVATE);
			// Defaults to true; this code only reads the flag.
			boolean isFirstAccess = fistAcessPreference.getBoolean("isFirstAccess", true);
			if(isFirstAccess){
				initShelfBook();
			}
			getDeviceInfo(currentVersion);
			// Resets the style only when the new version name is exactly "6.0".
			if (currentVersion.equals("6.0")) {
				RssSharedData.saveMyStyle(this, MyStyle.DEFAULT_STYLE);
			}
		}
		Intent intentPush = getPushNotificationIntent();
		if(intentPush != null) {
			Intent mainIntent = new Intent();
			mainIntent.setClass(Logo.this, MainActivity.class);
			// Main is started beneath the push target, so pressing back from the push screen lands
			// on main.
			startActivities(new Intent[]{mainIntent, intentPush});
			overridePendingTransition(com.gartetor.core.R.anim.slide_in_right, com.gartetor.core.R.anim.hold);
			finish();
		} else {
			// A null result leaves the splash open until the user taps it.
			Intent redirectIntent = redirect();
			if (null != redirectIntent) {
				startActivity(redirectIntent);
				overridePendingTransition(com.gartetor.core.R.anim.slide_in_right, com.gartetor.core.R.anim.hold);
				finish();
			}
		}
		isLoaded = true;
	}

	@Override
	protected Intent redirect() {
		Intent intent = new Intent();
		intent.setClass(Logo.this, MainActivity.class);
		String action = getIntent().getAction();
		// Only ACTION_VIEW launches redirect; any other launch returns null.
		if (action == null || !action.equals(android.content.Intent.ACTION_VIEW)) {
			return null;
		}
		Uri data = getIntent().getData();
		if(null != data) {
			String scheme = data.getScheme();
			// goethe://<isbn> opens the main screen with the captured ISBN
			if (!StringUtil.isEmpty(scheme) && "goethe".equals(scheme)) {
				String url = data.toString();
				if (url != null) {
					int index = url.indexOf("goethe://");
					if (index > -1 && url.length() > index + 9) {
						String isbn = url.substring(index + 9);
						intent.setClass(Logo.this, MainActivity.class);
						intent.putExtra("CaptureIsbn", isbn);
					}
				}
			}
		}
		return intent;
	}

	@Override
	public void onClick(View v) {
		// Before delayStart has finished, taps do nothing.
		if(isLoaded){
			Intent mainIntent = new Intent();
			mainIntent.setClass(Logo.this, MainActivity.class);
			startActivity(mainIntent);
			overridePendingTransition(com.gartetor.core.R.anim.slide_in_right, com.gartetor.core.R.anim.hold);
			finish();
		}
	}

	
}
