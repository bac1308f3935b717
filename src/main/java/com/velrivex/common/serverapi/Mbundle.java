/*
 * Stores request parameters as an ordered string map: mKeys keeps the order in which keys were
 * first added, while mParameters holds the values. Index-based access such as getKey and getValue
 * walks mKeys, which is how encodeParams keeps parameters in insertion order; sortAll builds a new
 * bundle whose keys follow natural String order.
 */
package com.velrivex.common.serverapi;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Mbundle {
	public Bundle mParameters = null;

	public Mbundle() {
		mParameters = new Bundle();
		mKeys = new ArrayList<String>();
	}

	/**
	 * Each key is listed once; adding an existing key replaces its value and keeps its original
	 * position.
	 */
	private List<String> mKeys = null;// 不需要存在Bundle里面 Bundle里面只存值

	public void add(String key, String value) {
		if (mKeys.contains(key)) {
			mParameters.putString(key, value);
		} else {
			mKeys.add(key);
			mParameters.putString(key, value);
		}
	}

	public Boolean contains(String key) {
		if (mKeys.contains(key))
			return true;
		else
			return false;
	}

	public void remove(String key) {
		mKeys.remove(key);
		mParameters.remove(key);
	}

	public void remove(int location) {
		String key = mKeys.get(location);
		mParameters.remove(key);
		mKeys.remove(key);
	}

	public int getLocation(String key) {
		if (mKeys.contains(key))
			return mKeys.indexOf(key);
		else
			return -1;
	}

	public String getKey(int location) {
		// An out-of-range index gives "" instead of throwing, unlike getValue(int) and
		// remove(int).
		if (location >= 0 && location < mKeys.size())
			return mKeys.get(location);
		else
			return "";
	}

	public String getValue(String key) {
		return mParameters.getString(key);
	}

	public String getValue(int location) {
		String key = mKeys.get(location);
		return mParameters.getString(key);
	}

	public int size() {
		return mKeys.size();
	}
	
	public void addAll(Mbundle bundle){
		int size = bundle.size();
		for (int i = 0; i < size; i++)
			this.add(bundle.getKey(i), bundle.getValue(i));
	}

	public static Mbundle sortAll(Mbundle bundle) {
		final Bundle params = bundle.mParameters;
		// TreeSet orders keys by String.compareTo, so keys c, a, b come back as a, b, c, and "B"
		// precedes "a".
		Set<String> paramKeys = new TreeSet<String>(params.keySet());
		Mbundle mb = new Mbundle();
		for (String key : paramKeys) {
			mb.add(key, params.getString(key));
		}
		return mb;
	}
	
	public boolean isEmpty(){
		// Emptiness is judged from the Bundle of values, not from mKeys.
		if(mParameters != null && mParameters.size() != 0)
			return false;
		return true;
	}
	
	public void clear(){
		mKeys.clear();
		mParameters.clear();
	}
}
