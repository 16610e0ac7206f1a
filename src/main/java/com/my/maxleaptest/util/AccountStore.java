/*
 * Keeps a single User in the app-private file account.txt. saveUser turns the user into JSON with
 * Gson, encrypts it through CryptoUtils and replaces the file. loadUser reads the whole file,
 * decrypts it and parses it back, and deleteUser removes the file. Failures are logged through
 * MessageUtils.logDebug and come back as null or false rather than as exceptions.
 */
package com.my.maxleaptest.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.maxleaptest.model.User;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;

public class AccountStore {
	private static AccountStore instance;

	public AccountStore() {

	}

	/**
	 * Gets the unique instance of AccountStore.
	 */
	public static AccountStore getInstance() {
		if (instance == null) {
			instance = new AccountStore();
		}
		return instance;
	}

	
	public User loadUser(Context context){
		try {
			InputStream inputStream = context.openFileInput("account.txt");
			
			String ret = "";

			if ( inputStream != null ) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				// readLine drops the line breaks that Base64.DEFAULT puts into the saved text, so
				// the lines are joined with no separator before decrypting.
				while ( (receiveString = bufferedReader.readLine()) != null ) {
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				ret = stringBuilder.toString();
				ret = CryptoUtils.decrypt(ret);
			} else {
				return null;
			}

			// decrypt returns null when the cipher fails, and isEmpty covers both null and "", so
			// an unreadable or empty file yields a null user.
			if (TextUtils.isEmpty(ret)) return null;
			
			Gson gson = new Gson();
			Type type = new TypeToken<User>(){}.getType();
			return gson.fromJson(ret, type);

		}
		catch (FileNotFoundException e) {
			MessageUtils.logDebug("Exception ======= File not found: " + e.toString());
			return null;
		} catch (IOException e) {
			MessageUtils.logDebug("Exception ======= Can not read file: " + e.toString());
			return null;
		}
	}
	
	
	public boolean saveUser(Context context, User user){
		boolean success = false;
		
		Gson gson = new Gson();
		Type type = new TypeToken<User>(){}.getType();
		
		String json = gson.toJson(user, type);
		MessageUtils.logDebug(json);
		
		try {
			String encrypted = null;
			// Opening the file with MODE_PRIVATE replaces its previous content, so the file is
			// rewritten whole on every save.
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("account.txt", Context.MODE_PRIVATE));
			

			encrypted = CryptoUtils.encrypt(json);
			
			// A null from encrypt is written as empty content rather than stopping the save.
			if (encrypted == null) {
				encrypted = "";
			}

			try {
				outputStreamWriter.write(encrypted);
			} finally {
				outputStreamWriter.close();
			}
			// success is set only after both write and close finish without an IOException.
			success = true;
		} catch (IOException e) {
			MessageUtils.logDebug("Exception ======= File write failed: " + e.toString());
		} 
		
		
		return success;
	}
	
	public void deleteUser(Context context) {
		// deleteFile returns false when no file exists, and that result is only logged.
		boolean deleted = context.deleteFile("account.txt");
		MessageUtils.logDebug("========account file is delete:" + deleted);
	}

	
}
