/*
 * Holds the three credentials that the Watson services read: an API key for image classification,
 * and a user and password pair for translation. Each value is a plain mutable field, and it stays
 * null until its setter runs.
 */
package com.telbetix.watson.conf;

public class WatsonConf {
	
	private String visualRecognitionApiKey;
	private String languageTranslationCredentialsUser;
	private String languageTranslationCredentialsPassword;
	
	public String getVisualRecognitionApiKey() {
		return visualRecognitionApiKey;
	}

	public void setVisualRecognitionApiKey(String visualRecognitionApiKey) {
		this.visualRecognitionApiKey = visualRecognitionApiKey;
	}

	public String getLanguageTranslationCredentialsUser() {
		return languageTranslationCredentialsUser;
	}

	public void setLanguageTranslationCredentialsUser(String languageTranslationCredentialsUser) {
		this.languageTranslationCredentialsUser = languageTranslationCredentialsUser;
	}

	public String getLanguageTranslationCredentialsPassword() {
		return languageTranslationCredentialsPassword;
	}

	public void setLanguageTranslationCredentialsPassword(String languageTranslationCredentialsPassword) {
		this.languageTranslationCredentialsPassword = languageTranslationCredentialsPassword;
	}
	
}
