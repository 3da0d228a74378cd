package com.raldavia.hifi.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;

/**
 * Reads the publisher's server answers and keeps what they hold
 */
public class ResponseParser {

	/** Deletes a folder and all it holds */
	public static boolean deleteDirectory(File path) {
		File[] files = path.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDirectory(file);
				} else {
					file.delete();
				}
			}
		}
		return path.delete();
	}

	/**
	 * Reads the answer to an authentication, {"authenticated":true,"guid":"..."}:
	 * keeps the account's guid and returns whether the user is authenticated
	 */
	public static boolean parseAuthenticateUserResponse(String response) {
		JsonObject answer = new Gson().fromJson(response, JsonObject.class);
		if (answer == null || !answer.has("authenticated") || !answer.get("authenticated").getAsBoolean()) {
			return false;
		}
		OneComAppPrefs.getSingleInstance().getAppPrefs().edit()
				.putString("guid", answer.get("guid").getAsString()).apply();
		return true;
	}
}
