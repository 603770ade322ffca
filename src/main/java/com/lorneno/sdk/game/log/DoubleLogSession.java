/*
 * Process-wide holder of the current DoubleUser. getInstance creates the single instance on first
 * use, and every caller shares the one session field through setSession and getSession.
 */
package com.lorneno.sdk.game.log;

import com.lorneno.sdk.bean.DoubleUser;

public class DoubleLogSession {
	private static DoubleLogSession mInstance;
	/**
	 * null until setSession is called.
	 */
	private DoubleUser session;
	
	/**
	 * Synchronized, so threads calling this first at the same time still share one instance.
	 */
	public static synchronized DoubleLogSession getInstance(){
		if( mInstance == null ){
			mInstance = new DoubleLogSession();
		}
		return mInstance;
	}
	
	public DoubleUser getSession() {
		return session;
	}
	public void setSession(DoubleUser session) {
		this.session = session;
	}
	
}
