/*
 * Receives session messages on the thread that created this handler and has
 * AppConfig.currentSession unpack each one into a reply object. It then sends the reply to the
 * Login method for its concrete type. The type tests run in order, so a reply that is an instance
 * of several listed types reaches only the first match, and a reply matching none is only logged.
 * AppConfig.currentSession must be set before any message arrives, since every message is unpacked
 * through it.
 */
package com.dramelia.map.presentation;

import android.os.Handler;
import android.os.Message;

import com.dramelia.map.reply.MapSessionAltservers;
import com.dramelia.map.reply.MapSessionBookmarks;
import com.dramelia.map.reply.MapSessionClientCommands;
import com.dramelia.map.reply.MapSessionConfigValue;
import com.dramelia.map.reply.MapSessionConnected;
import com.dramelia.map.reply.MapSessionError;
import com.dramelia.map.reply.MapSessionHostkey;
import com.dramelia.map.reply.MapSessionKeyboardInteraction;
import com.dramelia.map.reply.MapSessionListener;
import com.dramelia.map.reply.MapSessionMessageOfTheDay;
import com.dramelia.map.reply.MapSessionPasswordPrompt;
import com.dramelia.map.reply.MapSessionReply;
import com.dramelia.map.reply.MapSessionTerminating;
import com.dramelia.map.reply.MapSessionUserMessages;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;

class LoginMessageHandler extends Handler {
	final Login loginActivity;
	
	LoginMessageHandler(Login login) {
		this.loginActivity = login;
	}
	
	@Override
	public void handleMessage(Message msg) {
		MapSessionReply reply = AppConfig.currentSession.unpackMessage(msg);
		// Every reply is logged in its unpacked form before dispatch, including replies that no
		// branch handles.
		AppUtils.logDebug(reply.toString());
		if(reply instanceof MapSessionHostkey){
		    loginActivity.handleHostKey(reply);
		}else if(reply instanceof MapSessionPasswordPrompt){
		    loginActivity.handlePasswordPrompt(reply);
		}else if(reply instanceof MapSessionAltservers){
		    loginActivity.handleAltservers(reply);
		}else if(reply instanceof MapSessionConfigValue){
		    loginActivity.handleConfigValue(reply);
		}else if(reply instanceof MapSessionKeyboardInteraction){
		    loginActivity.handleKeyboardInteraction(reply);
		}else if(reply instanceof MapSessionError){
		    loginActivity.handleSessionError(reply);
		}else if(reply instanceof MapSessionTerminating){
		    // A terminating reply closes the session instead of going to a handle method.
		    loginActivity.closeSession(reply);
		}else if(reply instanceof MapSessionConnected){
		    loginActivity.handleConnected(reply);
		}else if(reply instanceof MapSessionClientCommands){
		    loginActivity.handleClientCommands(reply);
		}else if(reply instanceof MapSessionBookmarks){
		    loginActivity.handleBookmarks(reply);
		}else if(reply instanceof MapSessionListener){
		    loginActivity.handleListener(reply);
		}else if(reply instanceof MapSessionUserMessages){
	        loginActivity.handleUserMessages(reply);
	    }else if(reply instanceof MapSessionMessageOfTheDay){
	        loginActivity.handleMessageOfTheDay(reply);
	    }
		// The base Handler still runs after dispatch; Handler's own handleMessage does nothing by
		// default.
		super.handleMessage(msg);
	}
}
