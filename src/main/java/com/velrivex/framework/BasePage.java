/*
 * Abstract RelativeLayout base for pages that gives every IPage callback an empty or false default
 * and adds page-view statistics. Each constructor looks up two page ids through PageLoader.
 * onStart then reports a page start and onStop reports a page end, sending one id to
 * ThirdPartyStat and the other to CircleShenCeStat, each only when that id is positive.
 */
package com.velrivex.framework;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.common.statistics.ThirdPartyStat;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.Utils;

import java.util.HashMap;

abstract public class BasePage extends RelativeLayout implements IPage {
	private boolean mStarted=false;
	/**
	 * Stays -1 until initialize runs; any value of zero or below stops onStart and onStop from
	 * reporting to ThirdPartyStat.
	 */
	private int mPid=-1;
	private int mPidShence=-1;
	public BasePage(Context context, AttributeSet attrs, int defStyle) {
		super( context, attrs, defStyle );

		initialize( context );
	}

	public BasePage(Context context, AttributeSet set) {
		super( context, set );

		initialize( context );
	}

	public BasePage(Context context) {
		super( context );

		initialize( context );
	}
	
	/**
	 * All three constructors call this, so both ids are set before the page is used; the setters
	 * below can replace them later.
	 */
	private void initialize( Context context ) {
		mPid = PageLoader.getPid( this );
		mPidShence = PageLoader.getPidShence( this );


	}
	
	/**
	 * Asks PageLoader on every call instead of returning mPid, so a value passed to setCurPid does
	 * not show up here.
	 */
	public int getPid(){
		return PageLoader.getPid( this );
	}
	public int getPidShence(){
		return PageLoader.getPidShence( this );
	}
	/**
	 * Changes the id that later onStart and onStop calls report; for example, setCurPid(5) makes
	 * them send "5".
	 */
	public void setCurPid(int pid){
		mPid=pid;
	}
	public void setCurPidShence(int pidshence){
		mPidShence=pidshence;
	}

	protected void showToast(String text) {
		DialogUtils.showToast(getContext(), text);
	}
	@Override
	public void onInitialize() {

	}

	@Override
	public void setParams(HashMap<String, String> params) {

	}

	@Override
	public void onPageResult(int requestCode, String[] resultNames, HashMap<String, Object> rets) {

	}

	@Override
	public void onStop() {
		// Uses the same positive-id checks as onStart, so an end is reported exactly when a start
		// would have been.
		if (mPid>0){
			ThirdPartyStat.onPageEnd(this.getContext(),String.valueOf(mPid));
		}
		if (mPidShence>0){
			CircleShenCeStat.onPageEndByRes(mPidShence);
		}
	}
	@Override
	public void onStart() {
		mStarted=true;
		if (mPid>0){
			ThirdPartyStat.onPageStart(this.getContext(),String.valueOf(mPid));
		}
		if (mPidShence>0){
			CircleShenCeStat.onPageStartByRes(mPidShence);
		}
	}

	@Override
	public void onClose() {

	}

	@Override
	public boolean onBack() {
		return false;
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public Object callMethod(String method, Object... args) {
        // Passes this page, the method name and the arguments to Utils.callMethod and returns its
        // result.
        return Utils.callMethod( this, method, args );
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode,
									  Intent intent) {
		return false;
	}

	@Override
	public void isActivePage() {

	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onRestore() {

	}

}
